/*
 * Declares the file-sync operations used by callers. Paged, incremental syncs of files, groups and
 * permissions report back asynchronously through listener callbacks. Per-user update methods
 * record the sync times or versions those syncs return. syncDiskFileList applies server-reported
 * moves and renames.
 */
package cn.evledex.thinkdrive.logic.filesync.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.List;

/**
 * 文件同步模块对外接口类
 *
 */
public interface IFileSyncManager {

	/**
	 * 文件列表增量同步
	 * 
	 * @param lastSyncTime 此参数只有当用户点击刷新时生效，其余情况下均传空，如果此参数不为空代表服务器需要搜索一定时间范围内的文件
	 */
	void requestFileSync(Context context, String userId, String parentId, int getRecycleFlag, int beginIndex, int pageSize, String lastSyncTime, IGetFileSyncListener fileSyncListener);
	
	/**
	 * 群组列表增量同步
	 * @param groupType 群组类型，0：群组列表1：收到的邀请列表
	 */
	void requestGroupSync(Context context, int groupType, int beginIndex, int pageSize, String lastSyncTime, IGetGroupSyncListener groupListener);
	
	/**
	 * 批量修改外链类型
	 */
	void updatePermissionSync(Context context, String userId, int permissionType, List<DiskFile> diskFiles);
	
	/**
	 * Results and a version string come back through IPermissionSyncListener.onSuccessCallback, or
	 * an error code and message through onFailCallback.
	 */
	void requestPermissionSync(Context context, String token, String userId, int permissionType, String lastSyncTime, IPermissionSyncListener permissionListener);
	
	/**
	 * 更新群组列表同步时间
	 * @param groupListVersion 更新的同步时间
	 * @return int
	 */
	int updateGroupSyncTime(String userId, String groupListVersion);
	
	/**
	 * 更新群组权限列表同步时间
	 * @param permissionListVersion 更新的同步时间
	 */
	int updateGroupPermissionSyncTime(String userId, String permissionListVersion);
	
	/**
	 * 更新文件列表同步时间
	 * @param parentId 父目录id
	 * @return 影响数据库的条数
	 */
	int updateSyncTime(String userId, String parentId);
	
	/**
	 * Records permissionVersion as the user's permission sync point and returns an int count, in
	 * the same form as the other update methods.
	 */
	int updatePermissionSyncTime(String userId, String permissionVersion);
	
	/**
	 * 同步移动、重命名等操作
	 * @param fileList 服务器返回的文件列表
	 */
	void syncDiskFileList(List<RemoteFile> fileList);
	
}
