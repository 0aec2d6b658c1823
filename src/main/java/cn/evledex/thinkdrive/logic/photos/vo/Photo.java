/*
 * Bean for one local photo: its path, a long date and a selection flag. obtainTime returns date,
 * so TimeComparator.Time callers see the same value as getDate.
 */
package cn.evledex.thinkdrive.logic.photos.vo;

import java.io.Serializable;

import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;

/**
 * 本地相册中的一张照片
 */
public class Photo implements Serializable, TimeComparator.Time {

	private static final long serialVersionUID = 1L;

	// 照片路径
	private String url;
	// 拍摄时间
	private long date;
	// 是否选中
	private boolean select;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
	 * Only flips the flag; no list or count elsewhere is updated.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public long obtainTime() {
		return date;
	}
}
