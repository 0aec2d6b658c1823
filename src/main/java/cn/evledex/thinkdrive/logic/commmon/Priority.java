/*
 * Transfer priority as a stored code: 0 normal, 1 highest.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 传输优先级
 */
public enum Priority {
	normalPriority(0),
	maxPriority(1);

	private int value;

	private Priority(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
