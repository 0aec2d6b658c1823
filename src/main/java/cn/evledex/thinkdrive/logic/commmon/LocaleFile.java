/*
 * One row of the local file picker. It holds the name, whether the entry is a folder, and whether
 * the user has ticked it. The time and size are kept as strings and are never parsed or compared
 * here.
 */
package cn.evledex.thinkdrive.logic.commmon;

/**
 * 本地文件列表项（选择本地文件上传）
 */
public class LocaleFile {
	private String fileName;
	/**
	 * Toggled by the picker as the user ticks or unticks the row; false until set.
	 */
	private boolean select;
	private boolean directory;
	private String lastModifyTime;
	private String fileSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
