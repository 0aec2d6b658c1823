package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.os.Handler;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;

import java.util.List;

/**
 * 收藏管理器
 */
public interface IFileFavManager {
	/**
	 * 收藏文件
	 * @param fileId 要收藏的文件id
	 * @param handler
	 */
	public void favFile(String fileId, Handler handler);
	/**
	 * 收藏文件
	 * @param remoteFile 要收藏的文件信息实体 
	 * @param handler
	 */
	public void favFile(RemoteFile remoteFile, Handler handler);
	/**
	 * 收藏文件
	 * @param fileIdList 要收藏的文件id列表
	 * @param handler
	 */
	public void favFile(List<String> fileIdList,Handler handler);
}
