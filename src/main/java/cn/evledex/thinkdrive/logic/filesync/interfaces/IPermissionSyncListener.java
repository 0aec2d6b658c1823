package cn.evledex.thinkdrive.logic.filesync.interfaces;

import cn.evledex.thinkdrive.logic.http.model.response.PermissionSyncRsp;

import java.util.List;

/**
 * Receives the outcome of requestPermissionSync: a result list and version string, or an error
 * code and message.
 */
public interface IPermissionSyncListener {

	/**
	 * 请求成功的回调
	 * @param permissionBaseRspList 结果列表
	 * @param version 同步版本号
	 */
	void onSuccessCallback(List<PermissionSyncRsp.PermissionResult> permissionBaseRspList, String version);
	
	/**
	 * 请求失败的回调
	 * @param errorCode 错误码
	 * @param msg 错误描述
	 */
	void onFailCallback(int errorCode, String msg);
	
}
