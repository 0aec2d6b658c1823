package cn.evledex.thinkdrive.logic.userdisk.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.userdisk.vo.UserDiskFileInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import java.util.List;

/**
 * In UserDiskManager, a pageNum or pageSize of -1 sends the request with no paging fields, and the
 * sync code treats page 1 as the first page. List queries answer through the listener, not a
 * return value. getLocalRootUserDiskFileList and getUserDiskFileInfos can return null instead of
 * an empty list. searchFiles blocks the caller for up to 60 s while online.
 */
public interface IUserDiskManager {	
	/**
	 * 从服务器上获取用户云盘根目录的文件列表
	 * @param pageNum
	 * @param pageSize
	 * @param getUserDiskFileListListener
	 */
	public void getRootUserDiskFileList(int pageNum, int pageSize, IGetUserDiskFileListListener getUserDiskFileListListener);
	
	/**
	 * 从服务器上获取用户云盘指定目录的文件列表
	 * @param parentFileId
	 * @param getUserDiskFileListListener
	 */
	public void getUserDiskFileList(String parentFileId, int pageNum, int pageSize, IGetUserDiskFileListListener getUserDiskFileListListener);
	
	/**
	 * 从服务器上获取用户云盘指定目录的文件分类列表
	 * @param fileSort
	 * @param getUserDiskFileCategoryListener
	 */
	public void getUserDiskFileCategoryList(String fileSort, IGetUserDiskFileListListener getUserDiskFileCategoryListener);
	
	/**
	 * 从服务器上获取用户移动网盘指定目录的文件夹列表
	 * @param fileId
	 * @param getUserDiskFileListListener
	 */
	public void getUserDiskFolderList(String fileId, int pageNum, int pageSize, IGetUserDiskFileListListener getUserDiskFileListListener);
	
	/**
	 * 停止操作
	 */
	public void closeUserDiskFileListRequest();
	
	/**
	 * 获取本地目录的文件
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<RemoteFile> getLocalRootUserDiskFileList(int pageNum, int pageSize);
	
	/**
	 * 获取根目录ID
	 * @return
	 */
	public String getRootParentFileId();
	
	/**
	 * 将文件列表转换为用户云盘文件信息
	 * @param remoteFileList
	 * @return
	 */
	public List<UserDiskFileInfo> getUserDiskFileInfos(List<RemoteFile> remoteFileList);
	
	/**
	 * 全量更新
	 * @param parentFileId
	 * @param listener
	 */
	public void requestAllFileListFromServer(String parentFileId, IBaseListener listener);
	/**
	 * 查询。如果没有网络，则从本地查。
	 * @param context
	 * @param parentId
	 * @param key
	 * @param diskType 网盘类型
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public List<RemoteFile> searchFiles(Context context, String parentId, String key, int diskType, int pageSize, int pageNum);
}
