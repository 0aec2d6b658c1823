/*
 * Where a locally cached file list came from; getValue gives its stored code, 0 to 3.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 本地缓存数据的来源
 */
public enum CacheDataFrom {
	remoteFile(0), //网盘列表
	search(1), //搜索
	shareFromMe(2), //我的共享
	shareToMe(3); //共享给我的

	private int value;

	private CacheDataFrom(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
