/*
 * Carries a folder-delete request: a group id, a creator number, a list of file entries and a
 * completion flag. Each entry is a nested FileIdObject that pairs a file id with its version.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹删除ReqModel
 * 
 * 
 */
public class FolderDeleteReq extends BaseRequest<FolderCreateReq> {

	private String groupId;
	private long creatorUsn;
	private List<FileIdObject> fileIdList;
	/**
	 * isComplete has no initializer, so it is 0 unless set; the class gives its values no further
	 * meaning.
	 */
	private int isComplete;

	public int getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}

	public long getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public List<FileIdObject> getFileIdList() {
		return fileIdList;
	}

	public void setFileIdList(List<FileIdObject> fileIdList) {
		this.fileIdList = fileIdList;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * This static, Serializable FileIdObject is a separate type from the FileIdObject nested in
	 * FolderMoveOrCopyReq, so entries built for one request cannot be placed in the other's list.
	 */
	public static class FileIdObject implements Serializable {
		String appFileId;
		int fileVersion;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public int getFileVersion() {
			return fileVersion;
		}

		public void setFileVersion(int fileVersion) {
			this.fileVersion = fileVersion;
		}

	}
}
