/*
 * Bean for one local photo folder: name, photo count, cover path, cover date and a backup check
 * flag. It implements TimeComparator.Time through obtainTime, which returns date. Unlike Photo it
 * is not Serializable, so it cannot go through Java serialization.
 */
package cn.evledex.thinkdrive.logic.photos.vo;

import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;

/**
 * 本地相册(照片所在的目录)
 */
public class PhotoFolder implements TimeComparator.Time {

	// 目录名
	private String folderName;
	// 照片数
	private int imageCounts;
	// 封面照片的时间
	private long date;
	// 封面照片路径
	private String topImagePath;
	// 是否选中备份
	private boolean check;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public long obtainTime() {
		return date;
	}
}
