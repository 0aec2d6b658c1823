package cn.evledex.thinkdrive.logic.commmon;

/**
 * 收藏（离线）状态，normal 即未收藏
 */
public enum FavoriteStatus {
	normal(0), //未收藏
	suc(1), //已收藏
	working(2), //下载中
	fail(3), //失败
	pause(4); //暂停

	private int value;

	private FavoriteStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
