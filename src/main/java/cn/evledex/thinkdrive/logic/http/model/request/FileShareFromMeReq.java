/*
 * Adds one value, a parentId, to the fields that BaseRequest supplies for this request body.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 我分享的文件列表ReqModel
 */
public class FileShareFromMeReq extends BaseRequest<FileShareFromMeReq> {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setParentId is called, because no default folder is set here.
	 */
	private String parentId;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
