/*
 * Request bean for files shared to me: a parent id and a sender usn, both Strings with plain
 * accessors and null when unset.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 分享给我的文件列表ReqModel
 */
public class FileShareToMeReq extends BaseRequest<FileShareToMeReq> {

	private static final long serialVersionUID = 1L;

	private String parentId;
	private String usnSender;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUsnSender() {
		return usnSender;
	}

	public void setUsnSender(String usnSender) {
		this.usnSender = usnSender;
	}
}
