/*
 * Holds the id of a file to look up and a source code. The source code defaults to 21 rather than
 * the 0 a new int field would have, and both fields are plain stored values.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 文件查找ReqModel
 * 
 * 
 */
public class FileSearchReq extends BaseRequest<FileSearchReq> {

	private static final long serialVersionUID = 1L;

	// 文件ID
	private String appFileId = null;
	// 来源
	private int comeFrom = 21;

	/**
	 * 文件ID
	 * 
	 * @return
	 */
	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

	/**
	 * 来源（0:个人空间 1:群组 2:机构组 64://首页收藏 65:常用文件）
	 * 
	 * @return
	 */
	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
}
