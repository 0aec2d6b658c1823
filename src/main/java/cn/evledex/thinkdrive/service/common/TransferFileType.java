/*
 * Codes 0, 1 and 2 follow declaration order, so getValue equals ordinal().
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 传输文件类型
 */
public enum TransferFileType {
	normal(0), //普通文件
	picBack(1), //照片备份
	others(2); //按url传输

	private int value;

	private TransferFileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
