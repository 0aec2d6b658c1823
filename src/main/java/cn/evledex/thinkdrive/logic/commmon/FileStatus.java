/*
 * File state codes 0 to 3. remove and remove1 both mean deleted, but they carry different codes.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 文件状态
 */
public enum FileStatus {
	normal(0), //正常
	remove(1), //删除
	remove1(2), //删除
	completelyRemove(3); //彻底删除

	private int value;

	private FileStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
