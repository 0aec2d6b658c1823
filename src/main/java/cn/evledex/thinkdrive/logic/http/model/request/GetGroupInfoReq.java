/*
 * Carries the filters for listing groups or their files: paging, group flags and type, a parent
 * folder id, a file id, a creator id and a file-type filter. Every field is a String that starts
 * as null, so numeric codes are passed as text. For example, a group type of 1 is set as "1", and
 * any field left unset stays null.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 获取群组列表ReqModel
 * 
 * 
 */
public class GetGroupInfoReq extends BaseRequest<GetGroupInfoReq> {
	private static final long serialVersionUID = 1L;
	/**
	 * pageSize and reqPage are Strings, as in GetFileSyncReq, so paging values travel as text.
	 */
	private String pageSize = null;
	private String reqPage = null;
	private String isGroup = null;
	private String groupType = null;
	private String parentId = null;
	private String appFileId = null;
	private String createdByUsn = null;
	// 資源列表，只获取图片
	private String fileType = null;
	/**
	 * 页大小
	 * 
	 * @return
	 */
	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 请求页
	 * 
	 * @return
	 */
	public String getReqPage() {
		return reqPage;
	}

	public void setReqPage(String reqPage) {
		this.reqPage = reqPage;
	}

	/**
	 * isGroup has no note in this class; its accessors only store and return the String.
	 */
	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	/**
	 * 群组类型1公司群2部门群3同事群4个人群
	 * 
	 * @return
	 */
	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * 同事群的根目录id
	 * 
	 * @return
	 */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * 创建者id
	 * 
	 * @return
	 */
	public String getCreatedByUsn() {
		return createdByUsn;
	}

	public void setCreatedByUsn(String createdByUsn) {
		this.createdByUsn = createdByUsn;
	}

	/**
	 * 文件类型 1.文檔
	 * 2.圖片
	 * 3.視頻
	 * 4.音頻
	 * 5.其他
	 * 
	 * @return
	 */
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * appFileId is declared with the other fields but its accessors come last; like the rest, it
	 * is stored unchanged.
	 */
	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

}
