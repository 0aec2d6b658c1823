/*
 * Plain data holder for one photo folder's backup details: the folder, its photo paths, a photo
 * count and an id. The count is stored on its own and is not derived from or checked against the
 * path list.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import java.util.List;

/**   
 * 第一次同步备份信息实现
 */
public class PhotoBackupInfo {
	private String PhotoFolder;
	private List<String> PhotoPath;
	private int PhotoNum;
	private int id;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPhotoFolder() {
		return PhotoFolder;
	}
	public void setPhotoFolder(String PhotoFolder) {
		this.PhotoFolder = PhotoFolder;
	}
	public List<String> getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(List<String> PhotoPath) {
		this.PhotoPath = PhotoPath;
	}
	public int getPhotoNum() {
		return PhotoNum;
	}
	public void setPhotoNum(int PhotoNum) {
		this.PhotoNum = PhotoNum;
	}
}
