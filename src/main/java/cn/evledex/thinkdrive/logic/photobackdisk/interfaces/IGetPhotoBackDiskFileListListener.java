/*
 * Callbacks for photo backup file list requests: one success method takes the response's Var,
 * another takes a list of PhotoItemInfo, and failure takes a code and a message.
 */
package cn.evledex.thinkdrive.logic.photobackdisk.interfaces;

import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.http.model.response.GetPhotoBackInfoResp;

import java.util.List;

public interface IGetPhotoBackDiskFileListListener {
	void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var var);
	void onSuccessCallback(List<PhotoItemInfo> list);
	void onFailCallback(int code,String message);
}
