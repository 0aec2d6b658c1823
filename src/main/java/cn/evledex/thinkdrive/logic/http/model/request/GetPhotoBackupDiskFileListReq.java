/*
 * Request bean for listing photo-backup files. Paging and ordering are Strings, while display
 * mode, picture creation, file type, picture size and source are ints. Every field has a plain
 * getter and setter, and nothing is checked or derived here.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 照片备份文件列表ReqModel
 */
public class GetPhotoBackupDiskFileListReq extends BaseRequest<GetPhotoBackupDiskFileListReq> {

	private static final long serialVersionUID = 1L;

	private String parentId;
	/**
	 * Paging values are Strings, so a page number is set as text such as "1"; DiscussListReq holds
	 * the same two values as ints.
	 */
	private String reqPage;
	private String pageSize;
	private String orderBy;
	private String orderField;
	/**
	 * Int fields default to 0 when unset, so a request with no picture size reads back width 0 and
	 * height 0, not absent.
	 */
	private int showType;
	private int isCreatePic;
	private int fileType;
	private int picWidth;
	private int picHeight;
	/**
	 * An int here, while SearchReq keeps its comeFrom as a String.
	 */
	private int comeFrom;
	private String deviceId;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getReqPage() {
		return reqPage;
	}

	public void setReqPage(String reqPage) {
		this.reqPage = reqPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getIsCreatePic() {
		return isCreatePic;
	}

	public void setIsCreatePic(int isCreatePic) {
		this.isCreatePic = isCreatePic;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
