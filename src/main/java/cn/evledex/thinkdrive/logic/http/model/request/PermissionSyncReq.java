/*
 * Request bean for syncing enterprise disk permissions, made of three Strings: the group, the last
 * update date and the app file id.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 企业网盘权限同步ReqModel
 */
public class PermissionSyncReq extends BaseRequest<PermissionSyncReq> {

	private static final long serialVersionUID = 1L;

	private String groupId;
	/**
	 * The date is a String. No format is parsed or checked here, so whatever text is set is what
	 * is kept.
	 */
	private String lastUpdateDate;
	private String appFileId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
}
