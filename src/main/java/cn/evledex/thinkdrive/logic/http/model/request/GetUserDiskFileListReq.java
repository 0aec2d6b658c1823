/*
 * Request bean for listing a user's disk files. All nine fields are Strings with plain accessors,
 * so unset fields stay null rather than 0.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 个人网盘文件列表ReqModel
 */
public class GetUserDiskFileListReq extends BaseRequest<GetUserDiskFileListReq> {

	private static final long serialVersionUID = 1L;

	private String parentId;
	/**
	 * Same paging and ordering fields as GetPhotoBackupDiskFileListReq, also held as Strings.
	 */
	private String reqPage;
	private String pageSize;
	private String orderBy;
	private String orderField;
	private String status;
	/**
	 * A String here, whereas the photo-backup request holds fileType as an int.
	 */
	private String fileType;
	private String usn;
	private String fileSort;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getFileSort() {
		return fileSort;
	}

	public void setFileSort(String fileSort) {
		this.fileSort = fileSort;
	}
}
