/*
 * Declares the contract for groups, group disks and their files. Methods that return a value hand
 * back results directly: counts, GroupInfo and GroupMember lookups, local file search, a single
 * RemoteFile, and int results from the time updates. Methods that return void deliver results
 * later through one of three listeners. IGetGroupDiskInfoListener receives GroupInfo lists,
 * IGetGroupInfoListener receives a group id with its members, and IGetGroupDiskFileListListener
 * receives RemoteFile lists. The file-list calls take a group id, a numeric folder id, a string
 * group folder id and a changeSort flag, plus a page argument.
 */
package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.GroupMember;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;

import java.util.List;

/**
 * 群组以及群盘获取Manager类接口
 * @ClassName: IGroupDiskManager
 */
public interface IGroupDiskManager {
	
	/**
	 * Takes a whole GroupInfo list and returns nothing, so the caller gets no status back.
	 */
	public void updateGroupDiskInfo(List<GroupInfo> gList);
	
	/**
	 * 获取全部群信息
	 * @param onlyCount 是否只需要执行count查询任务
	 * @return
	 */
	public List<GroupInfo> requestAllGroupList(int onlyCount);
	/**
	 * folderType is the same int code that findAllRootGroupInfo takes.
	 */
	public int getGroupInfoCount(int folderType);

	/**
	 * 根据本地路径查找群信息
	 * @param localePath
	 * @return
	 */
	public GroupInfo findGroupInfoByLocalePath(String localePath);

	/**
	 * 根据群ID查找群信息
	 * @param gid
	 * @return
	 */
	public GroupInfo findGroupInfo(String gid);
	/**
	 * Takes the group id as an int, whereas findGroupInfo takes it as a String.
	 */
	public List<GroupMember> findGroupMembers(int gid);
	public List<GroupInfo> findAllRootGroupInfo(int folderType);

	/**
	 * 获取群盘信息
	 * @param iGetGroupDiskInfoListener
	 */
	public void getGroupDiskInfo(IGetGroupDiskInfoListener iGetGroupDiskInfoListener);
	
	/**
	 * 获取群组或群盘信息，分页加载
	 * @param type 0-表示群组，1-表示群盘; 其他:群盘和群组都查询
	 * @param start
	 * @param iGetGroupInfoListener
	 */
	public void getGroupInfoRequest(int type, int start, IGetGroupInfoListener iGetGroupInfoListener);
	
	/**
	 * 按类型异步获取groupId对应的群盘信息
	 * @param groupId
	 */
	public void getGroupDiskInfoByType(String groupId, int type, IGetGroupDiskInfoListener iGetGroupDiskInfoListener);
	
	/**
	 * 查看文件夹内成员
	 */
	public void getGroupDiskFileList(String groupId, int folderId,String groupFolderId,int changeSort, int startPage, IGetGroupDiskFileListListener iGetGroupDiskFileListListener);
	
	/**
	 * 查看自己上传文件：groupId文件夹/（群盘文件夹）；userId-铁盒号码
	 */
	public void getGroupDiskFileList(String groupId, String userId, int folderId,String groupFolderId,int changeSort, int startPage, IGetGroupDiskFileListListener iGetGroupDiskFileListListener);
	
	/**
	 * Returns RemoteFile results directly; start and limit bound the slice returned, and type
	 * selects the kind searched.
	 */
	public List<RemoteFile> searchFromLocal(Context context, String userId, String searchKey, int start, int limit, int type);

	/**
	 * Despite listing files by keyword, it reports GroupInfo through IGetGroupDiskInfoListener,
	 * not RemoteFile.
	 */
	public void getGroupListInfo(String groupId, String userId, String groupFolderId,String keyWord, int changeSort,
			IGetGroupDiskInfoListener iGetGroupDiskInfoListener);
	
	/**
	 * Both sync-time setters take a module key and a long time and return an int.
	 */
	public int updatePermissionSyncTime(String moduleInfo, long syncTime);
	public int updateSyncTime(String moduleInfo, long syncTime);
	/**
	 * Same arguments as the first getGroupDiskFileList overload, with pageNum in place of
	 * startPage; results arrive through the file-list listener.
	 */
	public void getGroupDiskFolderList(String groupId, int folderId,
			String groupFolderId, int changeSort, int pageNum,
			IGetGroupDiskFileListListener iGetGroupDiskFileListListener);
	public int updateLastRefreshTime(String destResId,long lastRefreshTime);
	/**
	 * Returns a single RemoteFile for destResId directly instead of through a listener.
	 */
	public RemoteFile getGroupDiskFileSync(String groupId, String groupFolderId, int changeSort,
			String destResId);
	
	/**
	 * Like getGroupDiskInfo, it takes only a listener and no query arguments.
	 */
	public void getEnterpriseDiskInfo(IGetGroupDiskInfoListener iGetGroupDiskInfoListener);
}
