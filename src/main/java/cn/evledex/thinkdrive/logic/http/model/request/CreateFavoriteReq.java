/*
 * Request bean for adding favorites: a group id, a creator usn and a list of file ids, all
 * Strings, each with a plain getter and setter.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 添加收藏ReqModel
 */
public class CreateFavoriteReq extends BaseRequest<CreateFavoriteReq> {

	private static final long serialVersionUID = 1L;

	private String groupId;
	/**
	 * Kept as a String here, while FolderCreateReq holds its creatorUsn as a long.
	 */
	private String creatorUsn;
	private List<String> fileIdList;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public List<String> getFileIdList() {
		return fileIdList;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes by the caller show in this
	 * request; null stays null.
	 */
	public void setFileIdList(List<String> fileIdList) {
		this.fileIdList = fileIdList;
	}
}
