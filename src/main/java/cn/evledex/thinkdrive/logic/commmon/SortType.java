/*
 * The only sort order; getValue returns the literal text desc.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 排序方式
 */
public enum SortType {
	desc("desc");

	private String value;

	private SortType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
