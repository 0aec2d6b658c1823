/*
 * getValue gives disk 1 and share 2, one above ordinal().
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 下载来源
 */
public enum DownSource {
	disk(1), //网盘
	share(2); //共享

	private int value;

	private DownSource(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
