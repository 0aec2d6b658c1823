/*
 * Holds the inputs for renaming a file or folder: its id, the new name, a creator number, the file
 * version and a group id. No field has an initializer, so the strings start as null and the
 * numbers as 0 until they are set.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 文件夹重命名ReqModel
 * 
 * 
 */
public class FolderRenameReq extends BaseRequest<FolderRenameReq> {

	private String appFileId;
	private String newFileName;
	private long creatorUsn;
	private int fileVersion;
	private String groupId;

	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

	public String getNewFileName() {
		return newFileName;
	}

	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}

	public long getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public int getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(int fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
