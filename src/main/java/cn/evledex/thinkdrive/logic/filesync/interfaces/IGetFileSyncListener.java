package cn.evledex.thinkdrive.logic.filesync.interfaces;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;

import java.util.List;

/**
 * 获取文件列表同步的回调接口
 *
 */
public interface IGetFileSyncListener {

	/**
	 * 请求成功的回调
	 * @param fileList 文件列表
	 */
	void onSuccessCallback(List<RemoteFile> fileList, String timeStamp, int curIndex, int total);
	
	/**
	 * 请求失败的回调
	 * @param errorCode 错误码
	 * @param msg 错误描述
	 */
	void onFailCallback(int errorCode, String msg);
	
}
