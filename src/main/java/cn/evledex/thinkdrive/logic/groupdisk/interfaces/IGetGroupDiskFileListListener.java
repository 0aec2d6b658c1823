/*
 * Callback pair for file listings: success delivers RemoteFile entries, failure an error code and
 * message. IGroupDiskManager's file and folder listing methods use it.
 */
package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;

import java.util.List;

/**
 * 获取群盘文件夹列表返回给UI层的处理结果接口类
 * @ClassName: IGetGroupDiskFileListListener
 */
public interface IGetGroupDiskFileListListener {

	void onSuccessCallback(List<RemoteFile> remoteFiles);
	void onFailCallback(int errorCode, String errorMsg);
}
