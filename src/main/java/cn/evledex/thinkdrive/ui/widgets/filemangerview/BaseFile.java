/*
 * Carries one file-list entry as a serializable bean. Its getters and setters store and return
 * values as given, with no parsing or checks, so createTime stays text in the format noted on its
 * field and fileType stays a plain int code.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import java.io.Serializable;

/**
 * 文件列表中文件的基本信息
 */
public class BaseFile implements Serializable {

	/**
	 * A fixed version keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	// 文件ID
	private String fileId;
	// 文件路径
	private String filePath;
	// 文件大小
	private long fileSize;
	// 文件类型(FileType)
	private int fileType;
	// 创建时间 yyyy-MM-dd HH:mm:ss
	private String createTime;
	// 缩略图地址
	private String thumbUrl;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
