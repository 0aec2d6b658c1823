/*
 * Callbacks for a user-disk listing request. On success, UserDiskManager calls onSuccessCallback
 * with the converted rows, then onSuccessCallbackRsp with the raw Var.
 */
package cn.evledex.thinkdrive.logic.userdisk.interfaces;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.http.model.response.GetUserDiskFileListRsp;

import java.util.List;

public interface IGetUserDiskFileListListener {
	public void onFailCallback(int errorCode, String errorMsg);

	public void onSuccessCallback(List<RemoteFile> remoteFileList);
	
	/**
	 * 将服务端返回的数据交给外层处理
	 * @param var
	 */
    public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var var);
}
