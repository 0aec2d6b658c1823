/*
 * Carries the list of file ids whose sharing is to be cancelled. The list starts as null, and the
 * setter keeps the exact ArrayList passed, not a copy.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.ArrayList;

/**
 * 文件取消分享ReqModel
 * 
 * 
 */
public class FileShareCancelReq extends BaseRequest<FileShareCancelReq> {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> appFileIds = null;
	public ArrayList<String> getAppFileIds() {
		return appFileIds;
	}
	public void setAppFileIds(ArrayList<String> appFileIds) {
		this.appFileIds = appFileIds;
	}
}
