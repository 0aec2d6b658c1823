/*
 * Declares folder creation: the caller builds a FolderCreateReq and supplies a Handler that
 * receives the result as messages.
 */
package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.http.model.request.FolderCreateReq;

public interface IFolderCreateManager {
	/**
	 * 新建文件夹
	 * @param context
	 * @param req
	 * @param handler
	 */
	public void createFile(Context context, FolderCreateReq req, final Handler handler);
}
