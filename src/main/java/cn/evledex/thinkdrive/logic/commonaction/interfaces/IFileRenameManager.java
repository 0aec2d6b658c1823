package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.http.model.request.FolderRenameReq;

/**
 * 重命名管理器
 */
public interface IFileRenameManager {
	/**
	 * 重命名
	 * @param context
	 * @param handler
	 * @param req 请求实体
	 */
	public void renameFile(Context context, final Handler handler, final FolderRenameReq req);
}
