/*
 * Tip bar style; each constant's value is its own name in lowercase text.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 提示条样式
 */
public enum TipType {
	info("info"),
	warn("warn"),
	error("error");

	private String value;

	private TipType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
