/*
 * Discussion kind as a stored int: 1 for a post, 2 for a reply.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 讨论类型
 */
public enum DiscussType {
	publish(1), //评论
	reply(2); //回复

	private int value;

	private DiscussType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
