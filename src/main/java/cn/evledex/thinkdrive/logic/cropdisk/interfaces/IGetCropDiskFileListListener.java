/*
 * Callback that receives either the RemoteFile list from a successful enterprise-library listing
 * or an error code with a description.
 */
package cn.evledex.thinkdrive.logic.cropdisk.interfaces;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;

import java.util.List;

public interface IGetCropDiskFileListListener {

	void onSuccessCallback(List<RemoteFile> list);
	
	void onFailCallback(int errorCode, String desc);
}
