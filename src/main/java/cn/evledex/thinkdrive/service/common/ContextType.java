/*
 * Two fixed int codes from getValue: activity 1, fragment 2.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 分享对话框的调用方
 */
public enum ContextType {
	activity(1),
	fragment(2);

	private int value;

	private ContextType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
