/*
 * Marks remote files as favourites by making sure a current copy sits in the local cache,
 * downloading it when it is missing or outdated, and reports progress to a caller's Handler. Each
 * favFile call registers an anonymous download listener with the transfer manager, then queues
 * downloads and records their ids in transferIds so the listener can ignore unrelated transfers.
 * The listener and the up-to-date path both advance index, and the batch is reported once when
 * index reaches transferIdsSize, after which the listener is removed. The index, msg, transferIds
 * and isGobackCheck fields are shared by all calls on one instance.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收藏文件
 */
public class FileFavManager implements IFileFavManager {

    /**
     * Transfer manager used to queue downloads, look up transfer records, and register or remove
     * the listener that each favFile call creates.
     */
    private IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();

    /**
     * Local store of remote file records. Favourite status is written through it with a timestamp
     * when work starts, and with null from listener callbacks.
     */
    private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();

    private Context mContext;

    /**
     * Counts files that have finished by success, pause or failure, or by being found up to date.
     * It is only incremented and is never reset in this class, and each completion check compares
     * it with transferIdsSize.
     */
    private int index = 0;

    /**
     * Both overloads of favFile set this. It counts every id passed in, including files that need
     * no download.
     */
    private int transferIdsSize = 0;

    /**
     * Text attached to refresh and final messages. It starts as the download-success tip; the
     * pause and fail callbacks overwrite it, so later messages from this instance carry the last
     * text set.
     */
    private String msg = "";

    /**
     * Transfer ids returned by download(). Callbacks whose id is not listed here are ignored, and
     * ids are never removed, so ids from earlier calls stay tracked.
     */
    private List<Integer> transferIds = new ArrayList<Integer>();

    /**
     * Set after the first CODE_BACK message, so that message goes out at most once per instance,
     * whether a download starts or a file is found current.
     */
    private boolean isGobackCheck = false;

    /**
     * Reads the success tip from resources at once, so mContext must be non-null.
     */
    public FileFavManager(Context mContext) {
        this.mContext = mContext;
        msg = mContext.getString(R.string.tips_download_suc);
    }

    /**
     * 收藏单个文件
     *
     * @param remoteFileId
     * @param handler
     */
    public void favFile(String remoteFileId, Handler handler) {

    }

    /**
     * 收藏多个文件
     *
     * @param remoteFileIds 要收藏的文件
     * @param handler       消息通知
     */
    public void favFile(final List<String> remoteFileIds, final Handler handler) {
        // A null list yields a size of 0 and, through the check below, no listener, no downloads
        // and no messages.
        transferIdsSize = remoteFileIds == null ? 0 : remoteFileIds.size();
        if (remoteFileIds != null && remoteFileIds.size() > 0) {
            // 下载监听器
            IDownloadListener downloadListener = new IDownloadListener() {

                // This listener serves every file in the call and is registered before the loop
                // queues any download, so callbacks for the new transfers can reach it.
                @Override
                public void onStartDownload(int transferId) {
                    // The first start of any transfer tracked by this instance sends the go-back
                    // signal, and only once.
                    if (transferIds.contains(transferId)) {
                        if (!isGobackCheck) {
                            handler.obtainMessage(Constant.CODE_BACK)
                                    .sendToTarget();
                            isGobackCheck = true;
                        }

                    }
                }

                @Override
                public void onDownloading(int transferId, long loadedSize,
                                          long totalSize) {
                }

                @Override
                public void onDownloadSuccess(int transferId) {
                    if (transferIds.contains(transferId)) {
                        // The transfer record supplies the file id. If the record is missing, the
                        // status write is skipped, but the refresh and the counting below still
                        // happen.
                        FileTransfer fileTransfer = fileTransferManager
                                .findTransferInfoById(transferId);
                        if (fileTransfer != null) {
                            remoteFileManager.updateFavStatus(
                                    fileTransfer.getFileId(), FavoriteStatus.suc.getValue(), null);
                        }

                        handler.obtainMessage(Constant.MSG_REFRESH_LIST, msg)
                                .sendToTarget();
                        // Example: with three ids, one of them already current, that file brings
                        // index to 1, the two successes bring it to 2 and 3, and at 3 the success
                        // result is sent and the listener removed.
                        index++;
                        if (index == transferIdsSize) {
                            handler.obtainMessage(Constant.RESULTCODE_FAV_SUC,
                                    msg).sendToTarget();
                            fileTransferManager.removeDownloadListener(this);
                        }
                    }
                }

                /**
                 * 下载停止
                 */
                @Override
                public void onDownloadPause(int transferId) {
                    if (transferIds.contains(transferId)) {
                        FileTransfer fileTransfer = fileTransferManager
                                .findTransferInfoById(transferId);
                        if (fileTransfer != null) {
                            remoteFileManager.updateFavStatus(
                                    fileTransfer.getFileId(), FavoriteStatus.pause.getValue(), null);
                        }
                        // The refresh goes out before msg is switched to the pause tip, so it
                        // carries the previous text; the final pause result carries the new one.
                        handler.obtainMessage(Constant.MSG_REFRESH_LIST, msg)
                                .sendToTarget();
                        index++;
                        msg = mContext.getString(R.string.tips_save_pause);
                        if (index == transferIdsSize) {
                            handler.obtainMessage(Constant.RESULTCODE_FAV_PAUSE,
                                    msg).sendToTarget();
                            fileTransferManager.removeDownloadListener(this);
                        }
                    }
                }

                @Override
                public void onDownloadFail(int transferId, int errorCode,
                                           String errorMsg) {
                    if (transferIds.contains(transferId)) {
                        FileTransfer fileTransfer = fileTransferManager
                                .findTransferInfoById(transferId);
                        if (fileTransfer != null) {
                            remoteFileManager.updateFavStatus(
                                    fileTransfer.getFileId(), FavoriteStatus.fail.getValue(), null);
                        }
                        // Unlike the other refreshes, this one carries the error text reported by
                        // the transfer.
                        handler.obtainMessage(Constant.MSG_REFRESH_LIST, errorMsg)
                                .sendToTarget();
                        index++;
                        msg = mContext.getString(R.string.tips_download_fail);
                        if (index == transferIdsSize) {
                            // 只有在非permissionDenied时才发送消息
                            if (errorCode != ThinkDriveExceptionCode.permissionDenied
                                    .getErrorCode()) {
                                handler.obtainMessage(
                                        Constant.RESULTCODE_FAV_FAIL,
                                        msg).sendToTarget();
                            }
                            // The listener is removed once the batch is complete, even when the
                            // failure message is suppressed.
                            fileTransferManager.removeDownloadListener(this);
                        }

                    }
                }
            };

            // 添加到下载监听器队列
            fileTransferManager.addDownloadListener(downloadListener);

            // For each id, the cached copy is reused only when a file exists at CACHE_DIR +
            // filePath + separator + fileName and a download record for it has success status;
            // otherwise a fresh download is queued.
            for (String remoteFileId : remoteFileIds) {
                DownloadParams params = FileTransferUtil.getDownloadParams(
                        remoteFileId, TransferFileType.normal.getValue());
                // The lookup result is used without a null check, so each id must already have a
                // local record.
                RemoteFile rFile = remoteFileManager
                        .findLocalFileByFileId(remoteFileId);
                String localeFileDir = BaseConfig.CACHE_DIR
                        + rFile.getFilePath() + File.separator
                        + rFile.getFileName();
                File localeFile = new File(localeFileDir);
                FileTransfer fileTransfer = fileTransferManager
                        .findTrnsferInfoByFileIdAndType(remoteFileId,
                                TransferType.download.getValue());
                if (localeFile.exists() && fileTransfer != null
                        && fileTransfer.getTransferStatus() == TransferStatus.success.getValue()) {
                    // Example: remote version 4 against local version 3 triggers a re-download; 3
                    // against 3 counts as current.
                    int remoteFileVersion = (int) rFile.getFileVersion();
                    int localeFileVersion = fileTransferManager
                            .findLastestLocaleFileVersion(remoteFileId);
                    if (remoteFileVersion > localeFileVersion) {
                        // The file is marked working with the current time before download() is
                        // called, and the returned transfer id is then tracked.
                        remoteFileManager.updateFavStatus(remoteFileId, FavoriteStatus.working.getValue(), new Date().getTime());
                        transferIds
                                .add(fileTransferManager.download(mContext, params));
                    } else {
                        // A file that is up to date is marked suc immediately and counts towards
                        // index.
                        index++;
                        remoteFileManager.updateFavStatus(remoteFileId, FavoriteStatus.suc.getValue(), new Date().getTime());
                        if (!isGobackCheck) {
                            handler.obtainMessage(Constant.CODE_BACK)
                                    .sendToTarget();
                            isGobackCheck = true;
                        }

                        // Sent only when this file is the last of the batch to finish.
                        if (index == transferIdsSize) {
                            handler.obtainMessage(Constant.RESULTCODE_FAV_SUC,
                                    msg).sendToTarget();
                            // When every file in the call was already current, this is where the
                            // listener registered above is removed, since no download was queued
                            // to reach the callbacks' check.
                            fileTransferManager.removeDownloadListener(downloadListener);
                        }
                    }
                } else {
                    // A missing cache file, a missing download record or an unsuccessful one all
                    // lead here.
                    remoteFileManager.updateFavStatus(remoteFileId, FavoriteStatus.working.getValue(), new Date().getTime());
                    transferIds.add(fileTransferManager.download(mContext,
                            params));
                }

            }
        }
    }

    /**
     * 收藏单个文件
     *
     * @param remoteFile 要收藏的文件的远端文件信息
     * @param handler    消息通知
     */
    public void favFile(final RemoteFile remoteFile, final Handler handler) {
        // Treats the call as a batch of one; a listener callback sends the final result when index
        // reaches 1.
        transferIdsSize = 1;
        IDownloadListener downloadListener = new IDownloadListener() {

            @Override
            public void onStartDownload(int transferId) {
                if (transferIds.contains(transferId)) {
                    if (!isGobackCheck) {
                        handler.obtainMessage(Constant.CODE_BACK)
                                .sendToTarget();
                        isGobackCheck = true;
                    }

                }
            }

            @Override
            public void onDownloading(int transferId, long loadedSize,
                                      long totalSize) {
            }

            @Override
            public void onDownloadSuccess(int transferId) {
                if (transferIds.contains(transferId)) {
                    FileTransfer fileTransfer = fileTransferManager
                            .findTransferInfoById(transferId);
                    if (fileTransfer != null) {
                        remoteFileManager.updateFavStatus(
                                fileTransfer.getFileId(), FavoriteStatus.suc.getValue(), null);
                    }

                    handler.obtainMessage(Constant.MSG_REFRESH_LIST, msg)
                            .sendToTarget();
                    index++;
                    if (index == transferIdsSize) {
                        handler.obtainMessage(Constant.RESULTCODE_FAV_SUC,
                                msg).sendToTarget();
                        fileTransferManager.removeDownloadListener(this);
                    }
                }
            }

            /**
             * 下载停止
             */
            @Override
            public void onDownloadPause(int transferId) {
                if (transferIds.contains(transferId)) {
                    FileTransfer fileTransfer = fileTransferManager
                            .findTransferInfoById(transferId);
                    if (fileTransfer != null) {
                        remoteFileManager.updateFavStatus(
                                fileTransfer.getFileId(), FavoriteStatus.pause.getValue(), null);
                    }
                    handler.obtainMessage(Constant.MSG_REFRESH_LIST, msg)
                            .sendToTarget();
                    index++;
                    msg = mContext.getString(R.string.tips_save_pause);
                    if (index == transferIdsSize) {
                        handler.obtainMessage(Constant.RESULTCODE_FAV_PAUSE,
                                msg).sendToTarget();
                        fileTransferManager.removeDownloadListener(this);
                    }
                }
            }

            // Same as the list version, except that the final failure result uses the save-fail
            // tip and is sent whatever the error code.
            @Override
            public void onDownloadFail(int transferId, int errorCode,
                                       String errorMsg) {
                if (transferIds.contains(transferId)) {
                    FileTransfer fileTransfer = fileTransferManager
                            .findTransferInfoById(transferId);
                    if (fileTransfer != null) {
                        remoteFileManager.updateFavStatus(
                                fileTransfer.getFileId(), FavoriteStatus.fail.getValue(), null);
                    }
                    handler.obtainMessage(Constant.MSG_REFRESH_LIST, errorMsg)
                            .sendToTarget();
                    index++;
                    msg = mContext.getString(R.string.tips_save_fail);
                    if (index == transferIdsSize) {
                        handler.obtainMessage(Constant.RESULTCODE_FAV_FAIL,
                                msg).sendToTarget();
                        fileTransferManager.removeDownloadListener(this);
                    }

                }
            }
        };

        // 添加到下载监听器队列
        fileTransferManager.addDownloadListener(downloadListener);

        // remoteFile must be non-null; its id, path and name build the same cache path as in the
        // list version.
        String remoteFileId = remoteFile.getFileId();

        DownloadParams params = FileTransferUtil.getDownloadParams(
                remoteFileId, TransferFileType.normal.getValue());
        String localeFileDir = BaseConfig.CACHE_DIR + remoteFile.getFilePath()
                + File.separator + remoteFile.getFileName();
        File localeFile = new File(localeFileDir);
        FileTransfer fileTransfer = fileTransferManager
                .findTrnsferInfoByFileIdAndType(remoteFileId,
                        TransferType.download.getValue());
        if (localeFile.exists() && fileTransfer != null
                && fileTransfer.getTransferStatus() == TransferStatus.success.getValue()) {
            // Versions compare the caller's remoteFile against the latest local version known to
            // the transfer manager.
            int remoteFileVersion = (int) remoteFile.getFileVersion();
            int localeFileVersion = fileTransferManager
                    .findLastestLocaleFileVersion(remoteFileId);
            if (remoteFileVersion > localeFileVersion) {
                // Unlike the other two branches, this one does not call checkRemoteFileExist.
                remoteFileManager.updateFavStatus(remoteFileId, FavoriteStatus.working.getValue(), new Date().getTime());
                transferIds
                        .add(fileTransferManager.download(mContext, params));
            } else {
                // Inserts remoteFile into the local store when it has no record, before its status
                // is written.
                checkRemoteFileExist(remoteFile);
                remoteFileManager.updateFavStatus(remoteFileId, FavoriteStatus.suc.getValue(), new Date().getTime());
                if (!isGobackCheck) {
                    handler.obtainMessage(Constant.CODE_BACK)
                            .sendToTarget();
                    isGobackCheck = true;
                }
                // Here the result goes out as a local broadcast instead of a Handler result code,
                // and index is not advanced.
                sendFavStatus(remoteFile);
                // No download is queued in this branch, so the listener is removed at once.
                fileTransferManager.removeDownloadListener(downloadListener);
            }
        } else {
            checkRemoteFileExist(remoteFile);
            remoteFileManager.updateFavStatus(remoteFileId, FavoriteStatus.working.getValue(), new Date().getTime());
            transferIds.add(fileTransferManager.download(mContext, params));
        }
    }

    /**
     * 发消息通知文件收藏的状态
     *
     * @param rmFile
     */
    private void sendFavStatus(RemoteFile rmFile) {
        // Sends the file id under the key remoteFileId in a local broadcast, which only receivers
        // registered with LocalBroadcastManager in this app process get.
        Intent intent = new Intent("cn.evledex.thinkdrive.UPDATE_FAV_SATUS");
        intent.putExtra("remoteFileId", rmFile.getFileId());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 检测remototFile是否在本地的缓存中存在
     *
     * @param rmFile
     */
    private void checkRemoteFileExist(RemoteFile rmFile) {
        // Inserts rmFile only when no record has its id. An insert exception is printed and
        // swallowed, so the caller carries on with the status update.
        RemoteFile rf = remoteFileManager.findLocalFileByFileId(rmFile.getFileId());
        if (rf == null) {
            try {
                remoteFileManager.insert(rmFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
