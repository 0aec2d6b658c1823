/*
 * Request naming one file by its appFileId, which stays null until setAppFileId runs; it passes
 * itself as BaseRequest's type argument.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class ShareNumReq extends BaseRequest<ShareNumReq> {
	private static final long serialVersionUID = 1L;
	
	private String appFileId=null;

	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

}
