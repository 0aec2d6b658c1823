/*
 * Describes moving or copying files into a target folder. It carries the entries to act on, the
 * destination folder id, a creator number, a move-or-copy flag, a group id and a source code. Each
 * entry is a nested FileIdObject holding a file id and a version, and every value passes through
 * its getter and setter unchanged.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.List;

public class FolderMoveOrCopyReq extends BaseRequest<FolderMoveOrCopyReq> {

	private List<FileIdObject> fileIdList;
	private String toFolderId;
	private long creatorUsn;
	/**
	 * isCopy starts at 0, so by the trailing note a request that never calls setIsCopy is a move.
	 */
	private int isCopy;// 0移动 1 复制
	private String groupId;
	/**
	 * comeFrom defaults to 21 rather than 0.
	 */
	private int comeFrom = 21;

	public String getToFolderId() {
		return toFolderId;
	}

	public void setToFolderId(String toFolderId) {
		this.toFolderId = toFolderId;
	}

	public List<FileIdObject> getFileIdList() {
		return fileIdList;
	}

	public void setFileIdList(List<FileIdObject> fileIdList) {
		this.fileIdList = fileIdList;
	}

	public long getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public int getIsCopy() {
		return isCopy;
	}

	public void setIsCopy(int isCopy) {
		this.isCopy = isCopy;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * Unlike the FileIdObject in FolderDeleteReq, this nested class does not implement
	 * Serializable.
	 */
	public static class FileIdObject {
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
