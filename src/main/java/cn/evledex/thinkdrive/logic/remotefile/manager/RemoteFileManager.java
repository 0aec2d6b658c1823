/*
 * Keeps a local database cache of remote drive files and answers queries from it, with most
 * methods handing straight to a RemoteFileDao that is created on first use. Writes from the server
 * go through updateRemoteFileList or updateRemoteFile, which insert unknown file ids and overwrite
 * known ones only when version and data-source rules allow. Listing queries drop enterprise-disk
 * entries that EnterDiskPermissionUtil reports as not visible. Several methods combine local data
 * with other services: getPicThumbnail asks the server for a thumbnail link, correctionFile checks
 * favorites against the download queue, and removeFilesRecursive deletes rows together with their
 * transfer tasks.
 */
package cn.evledex.thinkdrive.logic.remotefile.manager;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.RemoteFileDao;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.http.model.request.GetPicThumbnailReq;
import cn.evledex.thinkdrive.logic.http.model.response.GetPicThumbnailRsp;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.DownloadManager;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>远程文件管理类
 */
public class RemoteFileManager implements IRemoteFileManager {

    /**
     * Shared by every DAO-backed method; it stays null until checkRemoteFileDao first runs, so
     * each method that touches it calls that check before use.
     */
    private RemoteFileDao remoteFileDao = null;

    /**
     * Builds the DAO from the database at BaseConfig.DATABASE_PATH on the first call and reuses it
     * afterwards; later calls do nothing.
     */
    private void checkRemoteFileDao() {
        if (remoteFileDao == null) {
            remoteFileDao = DaoManagerFactory.getDaoManager(
                    BaseConfig.DATABASE_PATH).getDataHelper(
                    RemoteFileDao.class, RemoteFile.class);
        }
    }

    /**
     * <p>更新文件夹信息列表,一般用于远程更新文件列表
     *
     * @param remoteFiles
     */
    @Override
    public void updateRemoteFileList(List<RemoteFile> remoteFiles) {
        // A null or empty list returns at once without opening the DAO.
        if (remoteFiles == null || remoteFiles.size() == 0) {
            return;
        } else {
            checkRemoteFileDao();
            for (RemoteFile rf : remoteFiles) {
                // Each incoming file is matched to its cached row by file id, so the loop inserts
                // new ids and updates existing ones one file at a time.
                final RemoteFile tempRF = remoteFileDao.findLocalFileByFileId(rf.getFileId());
                if (tempRF == null) {
                    try {
                        // An exception from insert is caught and ignored, so the remaining files
                        // in the list are still processed.
                        remoteFileDao.insert(rf);
                    } catch (Exception e) {
                    }
                } else {
                    // Only a strictly newer server version replaces the cached row; for example
                    // cached version 4 and incoming 4 leaves the row untouched, while incoming 5
                    // updates it. The cached row is passed as the update condition.
                    if (tempRF.getFileVersion() < rf.getFileVersion()) {
                        try {
                            remoteFileDao.update(rf, tempRF);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * <p>更新一个远程文件信息,一般用于远程更单个文件信息
     */
    @Override
    public void updateRemoteFile(RemoteFile remoteFile) {
        // A null file returns without touching the database.
        if (remoteFile == null) {
            return;
        } else {
            // Unlike updateRemoteFileList, this path also weighs where each copy came from,
            // through getDataFromType against CacheDataFrom.remoteFile.
            checkRemoteFileDao();
            final RemoteFile tempRF = remoteFileDao.findLocalFileByFileId(remoteFile
                    .getFileId());
            // 1.本地数据没有，直接插入
            if (tempRF == null) {
                try {
                    // Insert failures are caught and ignored, as in the list version.
                    remoteFileDao.insert(remoteFile);
                } catch (Exception e) {
                }
            } else {
                /*
                         * 如果其它类型修改，则修改本地数据:
                         * 1.服务器更新本地没更新
                         * 2.更新请求来自远程而本地数据不是
                         * 3.本地和服务器都更新了
                         */
                if (tempRF.getFileVersion() < remoteFile.getFileVersion() &&
                        remoteFile.getDataFromType() == CacheDataFrom.remoteFile
                                .getValue() &&
                        tempRF.getDataFromType() == CacheDataFrom.remoteFile
                                .getValue() ||
                        remoteFile.getDataFromType() == CacheDataFrom.remoteFile
                                .getValue() &&
                                tempRF.getDataFromType() != CacheDataFrom.remoteFile
                                        .getValue() ||
                        tempRF
                                .getFileVersion() < remoteFile.getFileVersion() &&
                                remoteFile
                                        .getDataFromType() != CacheDataFrom.remoteFile
                                        .getValue() &&
                                tempRF
                                        .getDataFromType() != CacheDataFrom.remoteFile
                                        .getValue()) {
                    // Because && binds tighter than ||, the update runs when the cached row is
                    // older and both copies came from the remote source, when the incoming copy is
                    // remote and the cached one is not (whatever the versions), or when the cached
                    // row is older and neither copy is remote. For example a cached remote row at
                    // version 3 and an incoming non-remote copy at version 5 matches none of
                    // these, so the cached row is kept.
                    try {
                        remoteFileDao.update(remoteFile, tempRF);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 得到已同步的文件夹数据
     *
     * @param parentFileId
     * @return
     */
    @Override
    public long getHaveSyncDataCount(String parentFileId) {
        // Counting is done entirely by the DAO for the given parent folder id.
        checkRemoteFileDao();
        return remoteFileDao.getHaveSyncDataCount(parentFileId);
    }

    /**
     * 获取本地文件,按自然排序降序，去掉企业网盘中不可见的文件
     *
     * @param parentFileId
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Override
    public List<RemoteFile> findLocalFilesOrderByDateDesc(String parentFileId,
                                                          int pageNum, int pageSize) {
        checkRemoteFileDao();
        // The DAO applies ordering and paging; visibility filtering happens afterwards, so a page
        // can hold fewer than pageSize entries.
        List<RemoteFile> list = remoteFileDao.findLocalFilesOrderByDateDesc(
                parentFileId, pageNum, pageSize);
        // Hidden entries are gathered first and removed after the loop, because removing from the
        // list inside the for-each loop would throw ConcurrentModificationException.
        List<RemoteFile> rmList = new ArrayList<RemoteFile>();
        if (list != null && list.size() > 0) {
            for (RemoteFile model : list) {
                if (model.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                    // The permission string is parsed as a long, so a null or non-numeric
                    // permission on an enterprise-disk row throws NumberFormatException out of
                    // this method.
                    if (!(EnterDiskPermissionUtil.isVisible(Long.parseLong(model.getPermission())))) {
                        rmList.add(model);
                    }
                }
            }
            if (rmList.size() > 0) {
                list.removeAll(rmList);
            }
        }
        // A null result from the DAO is returned as null, not as an empty list.
        return list;
    }

    /**
     * 获取本地文件,按文件名降序
     *
     * @param parentFileId
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Override
    public List<RemoteFile> findLocalFilesOrderByFileNameDesc(
            String parentFileId, int pageNum, int pageSize) {
        checkRemoteFileDao();
        // Same paging and enterprise-disk visibility filtering as findLocalFilesOrderByDateDesc,
        // only with file-name ordering from the DAO.
        List<RemoteFile> list = remoteFileDao.findLocalFilesOrderByFileNameDesc(parentFileId, pageNum, pageSize);
        List<RemoteFile> rmList = new ArrayList<RemoteFile>();
        if (list != null && list.size() > 0) {
            for (RemoteFile model : list) {
                if (model.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                    if (!(EnterDiskPermissionUtil
                            .isVisible(Long.parseLong(model.getPermission())))) {
                        rmList.add(model);
                    }
                }
            }
            if (rmList.size() > 0) {
                list.removeAll(rmList);
            }
        }
        return list;
    }

    /**
     * 获取本地子文件数量
     *
     * @param parentFileId 父目录FileId
     * @return 本地存在的子文件数量
     */
    @Override
    public int getLocalSubFileNum(String parentFileId) {
        checkRemoteFileDao();
        // The DAO returns a long count that is narrowed to int by the cast.
        return (int) remoteFileDao.getLocalSubFileNum(parentFileId);
    }

    /**
     * 根据文件ID查找本地文件
     *
     * @param fileId 查询文件Id
     * @return 本地文件
     */
    @Override
    public RemoteFile findLocalFileByFileId(String fileId) {
        checkRemoteFileDao();
        return remoteFileDao.findLocalFileByFileId(fileId);
    }

    /**
     * 查询子文件
     *
     * @param parentId 父文件夹Id
     * @return 子文件信息
     */
    @Override
    public List<RemoteFile> findLocalFilesByParentId(String parentId) {
        checkRemoteFileDao();
        return remoteFileDao.findLocalFilesByParentId(parentId);
    }

    /**
     * 根据路径和文件名查找本地文件
     *
     * @param localePath
     * @param fileName
     * @return
     */
    @Override
    public RemoteFile findLocalFileByPathAndName(String localePath, String fileName) {
        checkRemoteFileDao();
        return remoteFileDao.findLocalFileByPathAndName(localePath, fileName);
    }

    /**
     * 得到根目录的Id
     *
     * @return 用户根目录Id
     */
    @Override
    public String findUserRootParentFileId() {
        checkRemoteFileDao();
        return remoteFileDao.findUserRootParentFileId();
    }

    /**
     * 判断当前文件夹数据是否已同步完成
     *
     * @param parentFileId 需要判断的文件夹Id
     * @return 文件夹已同步->true;否则 false
     */
    @Override
    public boolean isDataSynched(String parentFileId) {

        // Compares the folder's recorded child count with the number of child rows cached locally.
        int localNum = getLocalSubFileNum(parentFileId);
        RemoteFile remoteFile = findLocalFileByFileId(parentFileId);

        // Example: a folder row with fileCount 12 and 12 cached children gives true; 11 cached
        // children, or no cached row for the folder, gives false.
        return remoteFile != null && remoteFile.getFileCount() == localNum;
    }


    /**
     * 根据文件号删除文件
     *
     * @param fileId
     * @return 删除行数
     */
    @Override
    public int removeLocalFileByFileId(String fileId) {
        checkRemoteFileDao();
        return remoteFileDao.removeLocalFileByFileId(fileId);
    }

    /**
     * 更新远程文件夹同步时间,成功返回更新行数
     *
     * @param fileId   文件夹Id
     * @param syncTime 同步时间
     * @return 更新行数
     */
    @Override
    public int updateSyncTime(String fileId, long syncTime) {
        checkRemoteFileDao();
        return remoteFileDao.updateSyncTime(fileId, syncTime);
    }

    /**
     * 更新远程权限同步时间,成功返回更新行数
     *
     * @param fileId   文件夹Id
     * @param syncTime 同步时间
     * @return 更新行数
     */
    @Override
    public int updatePermissionSyncTime(String fileId, long syncTime) {
        checkRemoteFileDao();
        return remoteFileDao.updatePermissionSyncTime(fileId, syncTime);
    }

    /**
     * 更新远程文件夹最后一次刷新时间
     *
     * @param fileId      文件夹Id
     * @param refreshTime 刷新时间
     * @return 更新行数
     */
    @Override
    public int updateLastRefreshTime(String fileId, long refreshTime) {
        checkRemoteFileDao();
        return remoteFileDao.updateLastRefreshTime(fileId, refreshTime);
    }

    /**
     * 更新当前目录的最大权限
     *
     * @param fileId     文件Id
     * @param permission 最大权限
     * @return 更新行数
     */
    @Override
    public int updatePemission(String fileId, String permission) {
        checkRemoteFileDao();
        return remoteFileDao.updatePemission(fileId, permission);
    }

    @Override
    public int updateChildFilePemission(String parentFileId, String permission) {
        checkRemoteFileDao();
        return remoteFileDao.updateChildFilePemission(parentFileId, permission);
    }

    /**
     * <p>插入一条实体数据
     *
     * @param entity 待插入实体数据
     * @return 插入的主键
     */
    @Override
    public long insert(RemoteFile entity) {
        // Stays 0 when the insert throws, so callers see 0 both for a failure and for whatever the
        // DAO returns as 0.
        long ret = 0;

        checkRemoteFileDao();

        try {
            ret = remoteFileDao.insert(entity);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * <p>插入一批实体数据
     *
     * @param entityList 实体数据列表
     * @return 数据库改变true；未改变 false
     */
    @Override
    public boolean batchInsert(List<RemoteFile> entityList) {
        // Stays false if batchInsert throws, since the exception is caught here.
        boolean ret = false;

        checkRemoteFileDao();

        try {
            ret = remoteFileDao.batchInsert(entityList);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * <p>更新实体数据
     *
     * @param entity 待更新实体数据
     * @param where  更新条件
     * @return 更新的实体数据行数
     */
    @Override
    public int update(RemoteFile entity, RemoteFile where) {
        // Returns 0 rows when the update throws.
        int ret = 0;

        checkRemoteFileDao();

        try {
            ret = remoteFileDao.update(entity, where);
        } catch (Exception e) {

        }

        return ret;
    }

    @Override
    public int update(String fileId, RemoteFile entity) {
        return 0;
    }

    /**
     * <p>获取数字大小，缓存文件的大小
     *
     * @return
     */
    @Override
    public long getCacheFileSize() {
        /**
		 * 获取缓存文件的大小=缓存文件夹-收藏文件大小
		 */
        long allFileSize = FileUtil.getFileSize(new File(BaseConfig.CACHE_DIR));
        // Cache size is the whole cache directory minus favorite files still on disk; for example
        // a 500-byte cache holding 120 bytes of favorites reports 380.
        return allFileSize - getFavoriteFileSize();
    }

    /**
     * <p>查询所有的缓存文件
     *
     * @return
     */
    @Override
    public List<RemoteFile> getAllCacheFileInfo() {
        checkRemoteFileDao();
        return remoteFileDao.getAllCacheFileInfo();
    }

    /**
     * <p>查询所有的收藏文件
     *
     * @return
     */
    @Override
    public List<RemoteFile> getAllFavoriteFileInfo() {
        checkRemoteFileDao();
        return remoteFileDao.getAllFavoriteFileInfo();
    }

    /**
     * <p>获取数字大小，收藏文件的大小
     *
     * @return
     */
    @Override
    public long getFavoriteFileSize() {
        // Sums the on-disk length of every favorite file; a null list from the DAO gives 0.
        long favSize = 0;
        checkRemoteFileDao();
        List<RemoteFile> remoteFiles = remoteFileDao.getAllFavoriteFileInfo();
        if (remoteFiles != null) {
            for (RemoteFile rf : remoteFiles) {
                // Each favorite is expected at CACHE_DIR, then its filePath, then its fileName.
                File f = new File(BaseConfig.CACHE_DIR + File.separator
                        + rf.getFilePath(), rf.getFileName());
                // Favorites with no file on disk add nothing to the total.
                if (f.exists()) {
                    favSize += f.length();
                }
            }
        }
        return favSize;
    }

    /**
     * <p>查询文件夹下的收藏文件，不包括子文件夹
     *
     * @param parentFileId 父Id
     * @return 收藏文件列表
     */
    @Override
    public List<RemoteFile> findFavoriteFiles(String parentFileId, long time,
                                              int pageSize, int flag) {
        checkRemoteFileDao();
        // time, pageSize and flag are passed to the DAO unchanged, which decides how they page the
        // result.
        return remoteFileDao.findFavoriteFiles(parentFileId, time, pageSize, flag);
    }


    /**
     * <p>获取父文件夹下的子文件夹
     *
     * @param parentId
     * @return
     */
    @Override
    public List<RemoteFile> getFolderByParentFileId(String parentId) {
        checkRemoteFileDao();
        return remoteFileDao.getFolderByParentFileId(parentId);
    }

    /**
     * <p>更新关注状态
     *
     * @param fileId  fileId
     * @param isFav   关注状态
     * @param favDate 收藏时间
     */
    @Override
    public int updateFavStatus(String fileId, int isFav, Long favDate) {
        checkRemoteFileDao();
        // The call goes to the DAO method spelled upadteFavStatus; a null favDate is also passed
        // through, as correctionFile does.
        return remoteFileDao.upadteFavStatus(fileId, isFav, favDate);
    }

    @Override
    public boolean updatePicThumbnail(String fileId, String picThumbnail) {
        checkRemoteFileDao();
        return remoteFileDao.updatePicThumbnail(fileId, picThumbnail);
    }

    @Override
    public List<RemoteFile> searchFromLocal(String parentFileId, String key,
                                            int diskType, int pageSize, int pageNum) {
        checkRemoteFileDao();
        return remoteFileDao.searchFromLocal(parentFileId, key, diskType, pageSize, pageNum);
    }

    /**
     * 获取缩略图
     *
     * @param downSource
     * @param creatorUsn
     * @param groupId    非个人网盘时使用
     * @param appFileId  文件fileId
     * @param diskType   网盘类型
     * @param listener
     */
    @Override
    public void getPicThumbnail(int downSource, String creatorUsn,
                                String groupId, String appFileId, int fileVersion,
                                int diskType, final IBaseListener listener) {
        // The request is filled from the arguments, with diskType sent as a string and the file
        // version set as version.
        GetPicThumbnailReq req = new GetPicThumbnailReq();
        req.setAppFileId(appFileId);
        req.setComeFrom(ThinkDriveHttpApiUtil.COMEFROM);
        req.setCreatorUsn(creatorUsn);
        req.setDiskType(String.valueOf(diskType));
        req.setDownSource(downSource);
        req.setVersion(fileVersion);
        // For any disk other than the user's own disk the group id is added, and the creator usn
        // is replaced with the group creator's usn when the group is found locally; otherwise the
        // caller's creatorUsn is kept.
        if (diskType != DiskType.userDisk.getValue()) {
            req.setGroupId(groupId);
            GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(
                    groupId);
            if (groupInfo != null) {
                req.setCreatorUsn(groupInfo.getCreatebyusn());
            }
        }

        // The request is sent asynchronously, so this method returns before the listener receives
        // any result.
        AsyncHttpUtil.simpleJsonRequest(
                ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:picThumbnail"), req,
                GetPicThumbnailRsp.class,
                new ISimpleJsonRequestListener<GetPicThumbnailRsp>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(GetPicThumbnailRsp getPicThumbnailRsp) {
                        // A response without a var part is treated as a failure with the default
                        // exception code, even though the HTTP call itself succeeded.
                        GetPicThumbnailRsp.Var var = getPicThumbnailRsp.getVar();
                        if (var != null) {
                            final String downloadUrl = var.getDownloadUrl();
                            // The listener may be null; results are then dropped.
                            if (listener != null) {
                                listener.onSuccess(downloadUrl);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onFailed(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "获取缩略图链接失败!");
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        if (listener != null) {
                            // Network or server failures are forwarded with their own code and
                            // message.
                            listener.onFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 矫正文件收藏
     */
    @Override
    public void correctionFile() {
        checkRemoteFileDao();
        // Starts from every file the DAO reports as being favorited and checks whether each still
        // has a queued download.
        List<RemoteFile> remoteFiles = remoteFileDao
                .getAllFavoritingFiles();
        if (remoteFiles != null) {
            IFileTransferManager fileTransferManager = FileTransferFactory
                    .getFileTransferManager();
            // The ids of all current download tasks are read once, before the loop, and matched
            // against each file's download transfer record id.
            List<Integer> waitDownloadIds = DownloadManager
                    .findAllDownloadTaskIds();
            for (RemoteFile rf : remoteFiles) {
                FileTransfer fileTransfer = fileTransferManager
                        .findTrnsferInfoByFileIdAndType(rf.getFileId(),
                                TransferType.download.getValue());
                boolean isExist = false;
                // A file with no download transfer record, or a null id list, keeps isExist false
                // and is therefore paused.
                if (waitDownloadIds != null && fileTransfer != null) {
                    for (Integer i : waitDownloadIds) {
                        if (i.intValue() == fileTransfer.getId()) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    // Favorites whose download task is not queued are set to the pause status with
                    // no favorite date.
                    updateFavStatus(rf.getFileId(),
                            FavoriteStatus.pause.getValue(),
                            null);
                }
            }
        }
    }

    /**
     * 递归删除文件，及对应下载，上传任务
     *
     * @param fileId
     */
    @Override
    public void removeFilesRecursive(String fileId) {
        // A null id or an id with no cached row ends the recursion for that branch.
        if (fileId == null) return;
        RemoteFile rf = findLocalFileByFileId(fileId);
        if (rf == null) return;
        if (rf.getFileType() == FileType.folder.getValue()) {
            // Children are removed before the folder row itself, so nested folders are emptied
            // depth first; the folder branch does not look up transfer tasks for the folder.
            List<RemoteFile> childRfs = findLocalFilesByParentId(rf.getFileId());
            if (childRfs != null) {
                for (RemoteFile childRf : childRfs) {
                    removeFilesRecursive(childRf.getFileId());
                }
            }
            removeLocalFileByFileId(fileId);
            return;
        } else {
            IFileTransferManager fileTransferManager = FileTransferFactory
                    .getFileTransferManager();
            // For a file, the cached row is removed first, then any download task and any upload
            // task found for the same file id.
            removeLocalFileByFileId(fileId);
            FileTransfer fileTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.download.getValue());
            if (fileTransfer != null) {
                fileTransferManager.removeDownload(fileTransfer.getId(), null);
            }
            fileTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId, TransferType.upload.getValue());
            if (fileTransfer != null) {
                fileTransferManager.removeUpload(fileTransfer.getId(), null);
            }
        }
    }

    /**
     * 查找库的顶级文件列表
     *
     * @param diskType 网盘类型
     * @return 顶级文件列表
     */
    @Override
    public List<RemoteFile> findCropLibRootFileList(int diskType) {
        checkRemoteFileDao();
        // The DAO selects the top-level library files for the given disk type.
        return remoteFileDao.findCropLibRootFileList(diskType);
    }

    @Override
    public int deleteFileByParentId(String parentId) {
        checkRemoteFileDao();
        // Deletion is done by the DAO for rows under the given parent id and it returns the row
        // count.
        return remoteFileDao.deleteFileByParentId(parentId);
    }

    @Override
    public int deleteFolderByParentId(String parentId) {
        checkRemoteFileDao();
        // Same as deleteFileByParentId, but through the DAO's folder-specific delete.
        return remoteFileDao.deleteFolderByParentId(parentId);
    }
}
