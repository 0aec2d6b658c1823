/*
 * Holds one image entry of the image pagers as a serializable bean: file ID, name, local path,
 * disk type, size, sort order, the linked RemoteFile and a display mode. Every getter and setter
 * stores and returns values as given, with no checks, so null and any int are kept unchanged.
 */
package cn.evledex.thinkdrive.ui.widgets.dragimageview;

import java.io.Serializable;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;

/**
 * One image of the image pagers. mode is 0 until set, then 100 shown, 101 loading, 102 load failed.
 */
public class ImageItem implements Serializable {

	/**
	 * A fixed version keeps serialized items readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String fileId;
	private String fileName;
	private String filePath;
	private int diskType;
	private long fileSize;
	private int fileSort;
	/**
	 * Serializing an item with a non-null remoteFile works only if RemoteFile is itself
	 * Serializable.
	 */
	private RemoteFile remoteFile;
	private int mode;

	public ImageItem() {
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getDiskType() {
		return diskType;
	}

	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileSort() {
		return fileSort;
	}

	public void setFileSort(int fileSort) {
		this.fileSort = fileSort;
	}

	public RemoteFile getRemoteFile() {
		return remoteFile;
	}

	public void setRemoteFile(RemoteFile remoteFile) {
		this.remoteFile = remoteFile;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
