/*
 * Share direction, coded like share_flag: 1 shared by me, 2 shared with me.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 共享标志，同 t_file_share.share_flag
 */
public enum ShareType {
	myshare(1), //我的共享
	sharetome(2); //共享给我的

	private int value;

	private ShareType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
