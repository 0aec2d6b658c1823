package cn.evledex.thinkdrive.logic.filesync.interfaces;

import cn.evledex.thinkdrive.logic.db.model.GroupInfo;

import java.util.List;

/**
 * 群组列表同步回调接口
 *
 */
public interface IGetGroupSyncListener {

	/**
	 * 请求成功的回调
	 * @param groupList 群组列表
	 */
	void onSuccessCallback(List<GroupInfo> groupList, String lastSyncTime, int curIndex,int total);
	
	/**
	 * 请求失败的回调
	 * @param errorCode 错误码
	 * @param msg 错误描述
	 */
	void onFailCallback(int errorCode, String msg);
	
}
