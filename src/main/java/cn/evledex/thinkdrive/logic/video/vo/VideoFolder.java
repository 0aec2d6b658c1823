/*
 * Bean for one local video folder: name, video count, cover thumbnail path and a date. It is not
 * Serializable.
 */
package cn.evledex.thinkdrive.logic.video.vo;

import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;

/**
 * 视频所在的本地目录
 */
public class VideoFolder implements TimeComparator.Time {

	// 目录名
	private String folderName;
	// 视频数
	private int videoCounts;
	// 封面视频的时间
	private long date;
	// 封面缩略图路径
	private String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getVideoCounts() {
		return videoCounts;
	}

	public void setVideoCounts(int videoCounts) {
		this.videoCounts = videoCounts;
	}

	/**
	 * There is no getDate; the stored value can be read only through obtainTime.
	 */
	public void setDate(long date) {
		this.date = date;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	/**
	 * Returns the date from setDate, or 0 if it was never set.
	 */
	@Override
	public long obtainTime() {
		return date;
	}
}
