/*
 * Declares operations on locally stored RemoteFile records addressed by file id, parent folder id
 * or path and name: inserts, updates and deletes, paged listings and searches, sync and refresh
 * timestamps, permissions, favourites, cache totals and thumbnails. PhotoBackDiskManager uses two
 * of them, the root parent id and the synced-record count.
 */
package cn.evledex.thinkdrive.logic.remotefile.interfaces;

import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import java.util.List;

public interface IRemoteFileManager {
	int deleteFolderByParentId(String parentFileId);

	int removeLocalFileByFileId(String fileId);

	long insert(RemoteFile remoteFile);

	int update(RemoteFile oldRemoteFile,RemoteFile newRemoteFile);

	int update(String fileId,RemoteFile remoteFile);

	List<RemoteFile> findLocalFilesOrderByFileNameDesc(String parentFileId,int index,int offset);

	List<RemoteFile> findLocalFilesOrderByDateDesc(String parentFileId, int index, int offset);

	List<RemoteFile> findLocalFilesByParentId(String parentId);

	boolean isDataSynched(String parentFileId);

	/**
	 * PhotoBackDiskManager casts this count to int and divides it by its page size of 40 to choose
	 * the first page to fetch, e.g. 85 gives page 3.
	 */
	long getHaveSyncDataCount(String parentFileId);

	RemoteFile findLocalFileByFileId(String fileId);

	int updateLastRefreshTime(String fileId, long lastRefreshTime);

	int updateSyncTime(String fileId, long syncTime);

	int updatePermissionSyncTime(String fileId, long permissionSyncTime);

	List<RemoteFile> searchFromLocal(String parentFileId,String keyword,int fileType,int index,int offset);

	void updateRemoteFile(RemoteFile remoteFile);

	/**
	 * PhotoBackDiskManager.getRootParentFileId returns this value unchanged.
	 */
	String findUserRootParentFileId();

	void updateRemoteFileList(List<RemoteFile> wFiles);

	boolean batchInsert(List<RemoteFile> data);

	/**
	 * Unlike the query methods, this reports its outcome through the IBaseListener rather than a
	 * return value.
	 */
	void getPicThumbnail(int diskType, String fileId,
			String filePath, String filePicDownloadUrl, int picWidth, int proportion, IBaseListener listener);

	List<RemoteFile> getFolderByParentFileId(String parentFileId);

	int updatePemission(String fileId, String permission);

	int updateChildFilePemission(String parentFileId, String permission);

	int updateFavStatus(String fileId, int isFav, Long favTime);

	void correctionFile();

	void removeFilesRecursive(String parentFileId);

	int getLocalSubFileNum(String parentFileId);

	int deleteFileByParentId(String parentFileId);

	RemoteFile findLocalFileByPathAndName(String filePath, String fileName);

	List<RemoteFile> getAllCacheFileInfo();

	long getCacheFileSize();

	List<RemoteFile> findFavoriteFiles(String fileName, long curFavRemoteFileId, int index, int offset);

	List<RemoteFile> getAllFavoriteFileInfo();

	long getFavoriteFileSize();

	List<RemoteFile> findCropLibRootFileList(int boxId);

	boolean updatePicThumbnail(String fileId, String picThumbnailPath);
}
