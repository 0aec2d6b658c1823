/*
 * Entry kind as a stored int: 0 for a file, 1 for a folder.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 文件类型
 */
public enum FileType {
	file(0), //文件
	folder(1); //文件夹

	private int value;

	private FileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
