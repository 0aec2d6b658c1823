/*
 * Request bean for creating a folder under a parent within a group, carrying the new name and the
 * creator's usn.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 新建文件夹ReqModel
 */
public class FolderCreateReq extends BaseRequest<FolderCreateReq> {

	private static final long serialVersionUID = 1L;

	/**
	 * A long that defaults to 0 when unset. CreateFavoriteReq keeps the same-named field as a
	 * String, so callers convert between the two.
	 */
	private long creatorUsn;
	private String fileName;
	private String groupId;
	private String parentId;

	public long getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
