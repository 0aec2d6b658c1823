package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.http.model.request.FolderDeleteReq;

import java.util.ArrayList;

/**
 * 删除管理器
 */
public interface IFileDeleteManager {
	/**
	 * 删除文件
	 * @param context
	 * @param fileIdList 要删除文件的id列表
	 * @param mReq 请求体
	 */
	public void deleteFile(Context context, final ArrayList<String> fileIdList, FolderDeleteReq mReq, final Handler handler);
}
