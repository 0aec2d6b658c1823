/*
 * Builds the parameter objects that the transfer layer takes for a download or an upload. A
 * download starts from a RemoteFile, which is either passed in or looked up by file id through the
 * remote file manager. makeDownloadParams then copies its fields, uses the group creator for group
 * and enterprise disks, and picks the download source from the file's share data. Photo items
 * always become a normal user-disk download, and uploads are filled straight from the arguments
 * with version 0. All methods are static and keep no state.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.FileShare;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;

public class FileTransferUtil {
    /**
     * Uses solidFile when the caller already holds it, which skips the local lookup. With null it
     * falls back to the two-argument overload, so the result is null when no local record has that
     * id.
     */
    public static DownloadParams getDownloadParams(String fileId, int transferFileType, RemoteFile solidFile) {

        DownloadParams downloadParams = null;
        if (solidFile == null) {
            downloadParams = getDownloadParams(fileId, transferFileType);
        } else {
            downloadParams = makeDownloadParams(fileId, solidFile, transferFileType);
        }
        return downloadParams;


    }

    /**
     * Looks the file up by id in the local store through the remote file manager. A missing record
     * yields null, because makeDownloadParams returns null for a null file.
     */
    public static DownloadParams getDownloadParams(String fileId, int transferFileType) {
        DownloadParams downloadParams = null;
        // 获取远程文件对象
        IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
        downloadParams = makeDownloadParams(fileId, remoteFile, transferFileType);
        return downloadParams;


    }

    /**
     * Returns null for a null file. The creator usn is normally the file's own. For a group or
     * enterprise disk whose group is found, the group's creator is used instead; if the group
     * lookup returns null, the file's creator is kept.
     */
    private static DownloadParams makeDownloadParams(String fileId, RemoteFile remoteFile, int transferFileType) {
        DownloadParams downloadParams = null;
        if (remoteFile != null) {
            String createByUsn = remoteFile.getCreateByUsn();
            if (remoteFile.getDiskType() == DiskType.groupDisk.getValue() || remoteFile.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                // 群组和企业网盘使用群组创建人
                GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(remoteFile.getGroupId());
                if (groupInfo != null) {
                    createByUsn = groupInfo.getCreatebyusn();
                }
            }
            downloadParams = new DownloadParams();
            downloadParams.setCreatorUsn(createByUsn);
            downloadParams.setDiskType(remoteFile.getDiskType());
            downloadParams.setDisplayName(remoteFile.getFileName());
            downloadParams.setFileId(fileId);
            downloadParams.setFileName(remoteFile.getFileName());
            downloadParams.setFileVersion(remoteFile.getFileVersion());
            // The local target is the cache directory joined with the remote path, so a file at
            // "/docs" is cached under BaseConfig.CACHE_DIR + "/docs". No separator is added
            // between the two.
            downloadParams.setLocalFileDir(BaseConfig.CACHE_DIR + remoteFile.getFilePath());
            downloadParams.setParentId(remoteFile.getParentId());
            downloadParams.setRemoteDir(remoteFile.getFilePath());
            downloadParams.setTransferFileType(transferFileType);
            // Group id is set only for group and enterprise disks and stays unset for every other
            // disk type.
            if (remoteFile.getDiskType() == DiskType.groupDisk.getValue() || remoteFile.getDiskType() == DiskType.enterpriseDisk.getValue()) {
                downloadParams.setGroupId(remoteFile.getGroupId());
            }
            // Files cached as shared from the user and files shared to the user are both checked
            // against a share record looked up with the share-to-me type. Any other data source
            // downloads from the disk.
            if (remoteFile.getDataFromType() == CacheDataFrom.shareFromMe.getValue() || remoteFile.getDataFromType() == CacheDataFrom.shareToMe.getValue()) {
                FileShare fileShare = FileShareFactory.getFileShareManager().findFileShareInfoByFileId(fileId, ShareType.sharetome.getValue());
                if (fileShare != null && fileShare.getShareFlag() == ShareType.sharetome.getValue()) {
                    // A share-to-me record with a null or empty parent id downloads through the
                    // share source, and one with a parent id gets source 4. A missing record, or
                    // one whose flag is not share-to-me, falls back to the disk source.
                    if (fileShare.getParentId() == null || "".equals(fileShare.getParentId())) {
                        downloadParams.setDownloadSource(DownSource.share.getValue());
                    } else {
                        downloadParams.setDownloadSource(4);

                    }
                } else {
                    downloadParams.setDownloadSource(DownSource.disk.getValue());
                }

            } else {
                downloadParams.setDownloadSource(DownSource.disk.getValue());
            }
        }
        return downloadParams;
    }

    /**
     * Maps a photo item to a download from the user disk with the normal transfer type. The item's
     * app file id becomes the file id, its name fills both the display name and the file name, and
     * no group id is set. A null item yields null.
     */
    public static DownloadParams getDownloadPhoto(PhotoItemInfo fileToRemote) {
        DownloadParams downloadParams = null;

        if (fileToRemote != null) {
            downloadParams = new DownloadParams();
            downloadParams.setParentId(fileToRemote.getParentId());
            downloadParams.setRemoteDir(fileToRemote.getFilePath());
            downloadParams.setFileId(fileToRemote.getAppFileId());
            downloadParams.setDownloadSource(DownSource.disk.getValue());
            downloadParams.setLocalFileDir(BaseConfig.CACHE_DIR
                    + fileToRemote.getFilePath());
            downloadParams.setFileVersion(fileToRemote.getFileVersion());
            downloadParams.setDisplayName(fileToRemote.getFileName());
            downloadParams.setCreatorUsn(fileToRemote.getCreatedByUsn());
            downloadParams.setTransferFileType(TransferFileType.normal.getValue());
            downloadParams.setDiskType(DiskType.userDisk.getValue());
            downloadParams.setFileName(fileToRemote.getFileName());
        }

        return downloadParams;
    }

    /**
     * Copies each argument into a new UploadParams. The file version always starts at 0, and SID
     * is stored as the device id.
     */
    public static UploadParams getUploadParams(String fileId, String parentId,
                                               String groupId, String localFileDir, String remoteDir,
                                               String fileName, String creatorUsn, int diskType,
                                               int transferFileType, String SID) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setCreatorUsn(creatorUsn);
        uploadParams.setDiskType(diskType);
        uploadParams.setFileId(fileId);
        uploadParams.setFileName(fileName);
        uploadParams.setFileVersion(0L);
        uploadParams.setGroupId(groupId);
        uploadParams.setLocalFileDir(localFileDir);
        uploadParams.setParentId(parentId);
        uploadParams.setRemoteDir(remoteDir);
        uploadParams.setTransferFileType(transferFileType);
        uploadParams.setDeviceId(SID);
        return uploadParams;
    }

    /**
     * Same as the ten-argument overload, but with a null device id.
     */
    public static UploadParams getUploadParams(String fileId, String parentId,
                                               String groupId, String localFileDir, String remoteDir,
                                               String fileName, String creatorUsn, int diskType,
                                               int transferFileType) {
        return getUploadParams(fileId, parentId, groupId, localFileDir,
                remoteDir, fileName, creatorUsn, diskType, transferFileType, null);
    }

}
