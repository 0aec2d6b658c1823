/*
 * Bean for one local video: its path, thumbnail path, a long date and a selection flag. obtainTime
 * returns date, so ordering through TimeComparator.Time uses the same value as getDate.
 */
package cn.evledex.thinkdrive.logic.video.vo;

import java.io.Serializable;

import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;

/**
 * 本地的一个视频
 */
public class Video implements Serializable, TimeComparator.Time {

	private static final long serialVersionUID = 1L;

	// 视频路径
	private String url;
	// 缩略图路径
	private String thumbnailUrl;
	// 修改时间
	private long date;
	// 是否选中
	private boolean select;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Only flips the flag; no selection count or list elsewhere is updated here.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public long obtainTime() {
		return date;
	}
}
