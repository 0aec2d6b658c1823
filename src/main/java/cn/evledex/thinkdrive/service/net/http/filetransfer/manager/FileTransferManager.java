/*
 * Coordinates file downloads and uploads by keeping one database record per transfer and handing
 * runnable tasks to the static DownloadManager and UploadManager. The public download and upload
 * overloads all lead into the private synchronized download and upload methods. These look up or
 * create a FileTransfer record and then restart it, report it finished, or wrap it in a
 * FileTransferTask with a RequestHolder and response handler. Restart, resume and remove
 * operations first stop a running task through stopDownload or stopUpload and continue inside the
 * stop listener callbacks, which those methods call inline before returning. The DAO is obtained
 * lazily on first use. The two listener lists are passed by reference to every response handler
 * built here.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import android.content.Context;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import org.apache.commons.codec.digest.DigestUtils;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.common.UploadType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.DownloadHttpResponseHandler;
import cn.evledex.thinkdrive.service.net.http.asynchttp.DownloadRequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadHttpResponseHandler;
import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadRequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao.FileTransferDao;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IReDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IReUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IRemoveDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IRemoveUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IResumeDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IResumeUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.DownloadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.UploadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.RequestHolder;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName FileTransferManager
 * @Description 文件传输管理器
 */
public class FileTransferManager implements IFileTransferManager {

    private static final String TAG = FileTransferManager.class.getSimpleName();

    /**
     * Stays null until checkFileTransferInfoDao runs. removeFileTreansferRecord uses it directly
     * and relies on its earlier findTransferInfoById call having initialised it.
     */
    private FileTransferDao fileTransferDao = null;
    /**
     * Wrapped with Collections.synchronizedList, which guards single calls but not iteration, so
     * every loop over it here also holds synchronized(downloadListeners). The same list object is
     * given to each DownloadHttpResponseHandler.
     */
    private List<IDownloadListener> downloadListeners = null;
    /**
     * Same arrangement as downloadListeners: a synchronized wrapper, explicit locking around
     * iteration, and the list handed to each UploadHttpResponseHandler.
     */
    private List<IUploadListener> uploadListeners = null;

    /**
     * Only the listener lists are created here; the DAO is fetched on first use, so constructing
     * the manager does not touch the database.
     */
    public FileTransferManager() {
        downloadListeners = Collections
                .synchronizedList(new ArrayList<IDownloadListener>());
        uploadListeners = Collections
                .synchronizedList(new ArrayList<IUploadListener>());
    }

    /**
     * Fetches the FileTransferDao for the database at BaseConfig.DATABASE_PATH on the first call
     * and caches it in the field; every method that reads or writes records calls this before
     * using fileTransferDao.
     */
    private void checkFileTransferInfoDao() {
        if (fileTransferDao == null) {
            fileTransferDao = DaoManagerFactory.getDaoManager(
                    BaseConfig.DATABASE_PATH).getDataHelper(FileTransferDao.class,
                    FileTransfer.class);
        }
    }

    @Override
    public int download(Context context, String url, String localFileDir,
                        String fileName) {
        // The file name doubles as the display name.
        return download(context, url, localFileDir, fileName, fileName);
    }

    @Override
    public int download(Context context, String url, String localFileDir,
                        String fileName, String displayName) {
        // A url-based download at normal priority with no DownloadParams, so the private download
        // keys the record by the MD5 of the url.
        return download(context, url, localFileDir, fileName, displayName, null, Priority.normalPriority.getValue());
    }

    @Override
    public int download(Context context, DownloadParams params) {
        // Stays -1 when params is null, and only a warning is logged.
        int ret = -1;
        if (params == null) {
            EvtLog.w(TAG, "缺少必要参数");
        } else {
            // The url is passed as null, so the record is keyed by params.getFileId() rather than
            // by a url hash; priority is normal.
            ret = download(context, null, params.getLocalFileDir(), params.getFileName(), params.getDisplayName(), params, Priority.normalPriority.getValue());
        }
        return ret;
    }

    @Override
    public int download(Context context, DownloadParams params, int priority) {
        int ret = -1;
        if (params == null) {
            EvtLog.w(TAG, "缺少必要参数");
        } else {
            // Same as the normal-priority overload, but the caller's priority is carried into the
            // FileTransferTask and the hidden-state decision.
            ret = download(context, null, params.getLocalFileDir(), params.getFileName(), params.getDisplayName(), params, priority);
        }
        return ret;
    }

    @Override
    public void reDownload(final Context context, final int downloadId,
                           final IReDownloadListener reDownloadListener) {
        // Restarts at normal priority.
        reDownload(context, downloadId, reDownloadListener, Priority.normalPriority.getValue());
    }

    @Override
    public void reDownload(final Context context, final int downloadId,
                           final IReDownloadListener reDownloadListener, final int priority) {
        // A running download has to be stopped before it is restarted. stopDownload calls the
        // listener below inline, so the restart and the success callback both happen before
        // reDownload returns.
        if (isDownloading(downloadId)) {
            stopDownload(downloadId, new IStopDownloadListener() {
                @Override
                public void onStopDownloadSuccess(int downloadId) {
                    // reDownloadProcess deletes the local file, rewinds the record to zero bytes
                    // and queues it again.
                    reDownloadProcess(context, downloadId, priority);
                    if (reDownloadListener != null) {
                        reDownloadListener.onReDownloadSuccess(downloadId);
                    }
                }

                @Override
                public void onStopDownloaded(int downloadId) {
                    // No live task was found, though the record may have been switched from
                    // working to cancel; the restart proceeds exactly as after a real stop.
                    reDownloadProcess(context, downloadId, priority);
                    if (reDownloadListener != null) {
                        reDownloadListener.onReDownloadSuccess(downloadId);
                    }
                }

                @Override
                public void onStopDownloadFail(int downloadId) {
                    if (reDownloadListener != null) {
                        EvtLog.e(TAG, "停止当前正在下载取消任务失败!");
                        reDownloadListener
                                .onReDownloadFail(
                                        downloadId,
                                        "停止当前正在下载取消失败!");
                    }
                }
            });
        } else {
            // -1 means either no record exists for this id or the rebuilt download could not be
            // set up.
            if (reDownloadProcess(context, downloadId, priority) != -1) {
                if (reDownloadListener != null) {
                    reDownloadListener.onReDownloadSuccess(downloadId);
                }
            } else {
                if (reDownloadListener != null) {
                    EvtLog.e(TAG, "重新下载失败!");
                    reDownloadListener.onReDownloadFail(downloadId, "重新下载失败!");
                }
            }
        }
    }

    @Override
    public void resumeDownload(final Context context, final int downloadId,
                               final IResumeDownloadListener resumeDownloadListener) {
        // Resumes at normal priority.
        resumeDownload(context, downloadId, resumeDownloadListener, Priority.normalPriority.getValue());
    }

    @Override
    public void resumeDownload(final Context context, final int downloadId,
                               final IResumeDownloadListener resumeDownloadListener, final int priority) {
        // Even resuming stops a live task first, so the same id is never queued twice; the new
        // task is then built from the stored record.
        if (isDownloading(downloadId)) {
            stopDownload(downloadId, new IStopDownloadListener() {
                @Override
                public void onStopDownloadSuccess(int downloadId) {
                    // resumeDownloadProgress keeps already transferred bytes if the local file
                    // still exists, unlike reDownloadProcess which deletes the file and resets the
                    // record.
                    resumeDownloadProgress(context, downloadId, priority);
                    if (resumeDownloadListener != null) {
                        resumeDownloadListener.onResumeDownloadSuccess(downloadId);
                    }
                }

                @Override
                public void onStopDownloaded(int downloadId) {
                    resumeDownloadProgress(context, downloadId, priority);
                    if (resumeDownloadListener != null) {
                        resumeDownloadListener.onResumeDownloadSuccess(downloadId);
                    }
                }

                @Override
                public void onStopDownloadFail(int downloadId) {
                    if (resumeDownloadListener != null) {
                        EvtLog.e(TAG, "停止当前正在下载取消任务失败!");
                        resumeDownloadListener.onResumeDownloadFail("停止当前正在下载取消任务失败!");
                    }
                }
            });
        } else {
            // -1 from resumeDownloadProgress means the record is missing or the download could not
            // be re-queued.
            if (resumeDownloadProgress(context, downloadId, priority) != -1) {
                if (resumeDownloadListener != null) {
                    resumeDownloadListener.onResumeDownloadSuccess(downloadId);
                }
            } else {
                if (resumeDownloadListener != null) {
                    EvtLog.e(TAG, "恢复下载失败!");
                    resumeDownloadListener.onResumeDownloadFail("恢复下载失败!");
                }
            }
        }
    }

    @Override
    public void stopDownload(int downloadId,
                             IStopDownloadListener stopDownloadListener) {
        // A live task is one DownloadManager still holds under this id.
        FileTransferTask fileTransferTask = DownloadManager.findDownloadTask(downloadId);
        if (fileTransferTask != null) {
            // The record is marked cancel before the task is cancelled, so the stored status
            // already reads cancel when cancellation takes effect.
            updateTransferStatus(downloadId, TransferStatus.cancel.getValue());
            fileTransferTask.cancel();
            if (stopDownloadListener != null) {
                stopDownloadListener.onStopDownloadSuccess(downloadId);
            }
        } else {
            // Without a live task, only a record still marked working is switched to cancel. For
            // example, a record in ready or success keeps its status, and the listener hears
            // onStopDownloaded instead of onStopDownloadSuccess.
            FileTransfer fileTransfer = findTransferInfoById(downloadId);
            if (fileTransfer != null && (fileTransfer.getTransferStatus() == TransferStatus.working.getValue())) {
                updateTransferStatus(downloadId, TransferStatus.cancel.getValue());
            }
            if (stopDownloadListener != null) {
                stopDownloadListener.onStopDownloaded(downloadId);
            }
        }
    }

    @Override
    public void removeDownload(int downloadId,
                               final IRemoveDownloadListener removeDownloadListener) {
        // A running task is stopped first and the record is removed from inside the stop callback.
        // For downloads this also deletes the local file.
        if (isDownloading(downloadId)) {
            stopDownload(downloadId, new IStopDownloadListener() {
                @Override
                public void onStopDownloadSuccess(int downloadId) {
                    removeFileTreansferRecord(downloadId);
                    if (removeDownloadListener != null) {
                        removeDownloadListener.onRemoveSuccess(downloadId);
                    }
                }

                @Override
                public void onStopDownloaded(int downloadId) {
                    removeFileTreansferRecord(downloadId);
                    if (removeDownloadListener != null) {
                        removeDownloadListener.onRemoveSuccess(downloadId);
                    }
                }

                @Override
                public void onStopDownloadFail(int downloadId) {
                    if (removeDownloadListener != null) {
                        EvtLog.e(TAG, "停止下载失败!");
                        removeDownloadListener.onRemoveFail(downloadId,
                                "停止下载失败!");
                    }
                }
            });
        } else {
            // No task is running, so the record and its local file are deleted immediately and
            // success is reported even if no record existed.
            removeFileTreansferRecord(downloadId);
            if (removeDownloadListener != null) {
                removeDownloadListener.onRemoveSuccess(downloadId);
            }
        }
    }

    @Override
    public void addDownloadListener(IDownloadListener downloadListener) {
        // The contains check and the add share one lock, so two threads cannot both add the same
        // listener. A listener added twice is stored once and needs a single
        // removeDownloadListener call.
        synchronized (downloadListeners) {
            if (!downloadListeners.contains(downloadListener)) {
                EvtLog.e("qqqqqqqq", downloadListeners.size() + "");
                downloadListeners.add(downloadListener);
            }
        }
    }

    @Override
    public void removeDownloadListener(IDownloadListener downloadListener) {
        synchronized (downloadListeners) {
            // Removal uses equals; removing an unregistered listener changes nothing.
            downloadListeners.remove(downloadListener);
        }
    }

    @Override
    public int upload(Context context, String url, String localFileDir,
                      String fileName) {
        // A url-based upload; its record key becomes the MD5 of the url joined with the local
        // file's absolute path.
        return upload(context, url, localFileDir, fileName, null);
    }

    @Override
    public int upload(Context context, UploadParams params) {
        // params must be non-null here because its getters are read before the private upload
        // runs. The url is null, so the record is located by local dir, remote dir and file name.
        return upload(context, null, params.getLocalFileDir(), params.getFileName(), params);
    }

    @Override
    public void reUpload(final Context appContext, final int uploadId,
                         final IReUploadListener reUploadListener) {
        // Same stop-then-restart pattern as reDownload. Uploads carry no priority, and the local
        // file is not deleted because it is the source being sent.
        if (isUploading(uploadId)) {
            stopUpload(uploadId, new IStopUploadListener() {
                @Override
                public void onStopUploadSuccess(int uploadId) {
                    // reUploadProcess rewinds the record to zero bytes and ready, then re-enters
                    // upload with the stored values.
                    reUploadProcess(appContext, uploadId);
                    if (reUploadListener != null) {
                        reUploadListener.onReUploadSuccess(uploadId);
                    }
                }

                @Override
                public void onStopUploaded(int uploadId) {
                    reUploadProcess(appContext, uploadId);
                    if (reUploadListener != null) {
                        reUploadListener.onReUploadSuccess(uploadId);
                    }
                }

                @Override
                public void onStopUploadFail(int uploadId, String errorMsg) {
                    if (reUploadListener != null) {
                        EvtLog.e(TAG, "停止上传失败!");
                        reUploadListener.onReUploadFail(uploadId, "停止上传失败!");
                    }
                }
            });
        } else {
            // -1 covers a missing record, a missing or oversized local file, or a failed record
            // insert during the re-entry.
            if (reUploadProcess(appContext, uploadId) != -1) {
                if (reUploadListener != null) {
                    reUploadListener.onReUploadSuccess(uploadId);
                }
            } else {
                if (reUploadListener != null) {
                    EvtLog.e(TAG, "重新上传失败!");
                    reUploadListener.onReUploadFail(uploadId, "重新上传失败!");
                }
            }
        }
    }

    @Override
    public void resumeUpload(final Context appContext, final int uploadId,
                             final IResumeUploadListener resumeUploadListener) {
        // A running upload is stopped before being resumed so the id is not queued twice.
        if (isUploading(uploadId)) {
            stopUpload(uploadId, new IStopUploadListener() {
                @Override
                public void onStopUploadSuccess(int uploadId) {
                    // If the local file has disappeared, resumeUploadProcess deletes the record
                    // instead of re-queuing it, yet this callback still reports success.
                    resumeUploadProcess(appContext, uploadId);
                    if (resumeUploadListener != null) {
                        resumeUploadListener.onResumeUploadSuccess(uploadId);
                    }
                }

                @Override
                public void onStopUploaded(int uploadId) {
                    resumeUploadProcess(appContext, uploadId);
                    if (resumeUploadListener != null) {
                        resumeUploadListener.onResumeUploadSuccess(uploadId);
                    }
                }

                @Override
                public void onStopUploadFail(int uploadId, String errorMsg) {
                    if (resumeUploadListener != null) {
                        EvtLog.e(TAG, "停止上传失败!");
                        resumeUploadListener.onResumeUploadFail(uploadId, "停止上传失败!");
                    }
                }
            });
        } else {
            // Here a vanished local file yields -1 and a failure callback, because the record is
            // removed and nothing is queued.
            if (resumeUploadProcess(appContext, uploadId) != -1) {
                if (resumeUploadListener != null) {
                    resumeUploadListener.onResumeUploadSuccess(uploadId);
                }
            } else {
                if (resumeUploadListener != null) {
                    EvtLog.e(TAG, "恢复上传失败!");
                    resumeUploadListener.onResumeUploadFail(uploadId, "恢复上传失败!");
                }
            }
        }
    }

    @Override
    public void stopUpload(int uploadId, IStopUploadListener stopUploadListener) {
        // Mirrors stopDownload: mark cancel, then cancel the live task; without a task only a
        // working record becomes cancel and onStopUploaded is reported.
        FileTransferTask fileTransferTask = UploadManager.findUploadTask(uploadId);
        if (fileTransferTask != null) {
            updateTransferStatus(uploadId, TransferStatus.cancel.getValue());
            fileTransferTask.cancel();
            if (stopUploadListener != null) {
                stopUploadListener.onStopUploadSuccess(uploadId);
            }
        } else {
            FileTransfer fileTransfer = findTransferInfoById(uploadId);
            if (fileTransfer != null && (fileTransfer.getTransferStatus() == TransferStatus.working.getValue())) {
                updateTransferStatus(uploadId, TransferStatus.cancel.getValue());
            }
            if (stopUploadListener != null) {
                stopUploadListener.onStopUploaded(uploadId);
            }
        }
    }

    @Override
    public void removeUpload(int uploadId,
                             final IRemoveUploadListener removeUploadListener) {
        // Upload records are removed without deleting the local file, because
        // removeFileTreansferRecord deletes files only for download records.
        if (isUploading(uploadId)) {
            stopUpload(uploadId, new IStopUploadListener() {
                @Override
                public void onStopUploadSuccess(int uploadId) {
                    removeFileTreansferRecord(uploadId);
                    if (removeUploadListener != null) {
                        removeUploadListener.onRemoveUploadSuccess(uploadId);
                    }
                }

                @Override
                public void onStopUploaded(int uploadId) {
                    removeFileTreansferRecord(uploadId);
                    if (removeUploadListener != null) {
                        removeUploadListener.onRemoveUploadSuccess(uploadId);
                    }
                }

                @Override
                public void onStopUploadFail(int uploadId, String errorMgs) {
                    if (removeUploadListener != null) {
                        EvtLog.e(TAG, "删除上传记录失败!");
                        removeUploadListener.onRemoveUploadFail(uploadId,
                                "删除上传记录失败!");
                    }
                }
            });
        } else {
            removeFileTreansferRecord(uploadId);
            if (removeUploadListener != null) {
                removeUploadListener.onRemoveUploadSuccess(uploadId);
            }
        }
    }

    @Override
    public void addUploadListener(IUploadListener uploadListener) {
        synchronized (uploadListeners) {
            // Duplicate registrations are ignored under the list's lock, as for download
            // listeners.
            if (!uploadListeners.contains(uploadListener)) {
                uploadListeners.add(uploadListener);
            }
        }
    }

    @Override
    public void removeUploadListener(IUploadListener uploadListener) {
        synchronized (uploadListeners) {
            // Removal uses equals and is a no-op for an unknown listener.
            uploadListeners.remove(uploadListener);
        }
    }

    @Override
    public FileTransfer findTransferInfoById(int transferId) {
        // Callers here treat a null result as "no record with this id".
        checkFileTransferInfoDao();
        return fileTransferDao.findTransferInfoById(transferId);
    }

    @Override
    public FileTransfer findTrnsferInfoByFileIdAndType(String fileId,
                                                       int transferType) {
        // The transfer type is part of the lookup, so a download and an upload that share a fileId
        // are distinct records.
        checkFileTransferInfoDao();
        return fileTransferDao.findTrnsferInfoByFileIdAndType(fileId, transferType);
    }

    @Override
    public int updateFileTransfer(FileTransfer entity, FileTransfer where) {
        int ret = 0;
        checkFileTransferInfoDao();
        try {
            ret = fileTransferDao.update(entity, where);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public int updateTransferedFileSize(int transferId, long transferedSize) {
        int ret = 0;
        checkFileTransferInfoDao();
        try {
            ret = fileTransferDao.updateTransferedFileSize(transferId,
                    transferedSize);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public int updateTransferStatus(int transferId, int transferStatus) {
        int ret = 0;
        checkFileTransferInfoDao();
        try {
            ret = fileTransferDao.updateTransferStatus(transferId, transferStatus);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public int updateShowState(int transferId, boolean isHidden) {
        int ret = 0;
        checkFileTransferInfoDao();
        try {
            ret = fileTransferDao.updateShowState(transferId, isHidden);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public List<FileTransfer> findUnFinishTransfer(int transferType) {
        checkFileTransferInfoDao();
        return fileTransferDao.findUnFinishTransfer(transferType);
    }

    @Override
    public void stopAllTransferTask() {
        DownloadManager
                .stopAllDownloadTask();
        UploadManager
                .stopAllUploadTask();
    }

    @Override
    public void pauseAllTransferTask(Context context, int transferType) {
        // The task ids of the given type are marked cancel, then that type's manager is stopped.
        List<Integer> transferIds = transferType == TransferType.download.getValue() ? DownloadManager
                .findAllDownloadTaskIds() : UploadManager.findAllUploadTaskIds();
        // Guards against a manager returning no id list.
        if (transferIds != null) {
            for (int transferId : transferIds) {
                updateTransferStatus(transferId, TransferStatus.cancel.getValue());
            }
        }
        if (transferType == TransferType.download.getValue()) {
            DownloadManager
                    .stopAllDownloadTask();
        } else {
            UploadManager
                    .stopAllUploadTask();
        }
    }

    @Override
    public void cancelAllTransferTask(Context context, int transferType) {
        // Each unfinished record goes through removeDownload or removeUpload with no listener.
        // Running tasks are stopped, records are deleted one by one, and downloaded files are
        // deleted with them.
        List<FileTransfer> fileTransfers = findUnFinishTransfer(transferType);
        if (transferType == TransferType.download.getValue()) {
            if (fileTransfers != null) {
                for (FileTransfer fileTransfer : fileTransfers) {
                    removeDownload(fileTransfer.getId(), null);
                }
            }
        } else {
            if (fileTransfers != null) {
                for (FileTransfer fileTransfer : fileTransfers) {
                    removeUpload(fileTransfer.getId(), null);
                }
            }
        }

    }

    @Override
    public void retryAllTransferTask(Context context, int transferType) {
        // Each unfinished record is restarted from zero through reDownload or reUpload at normal
        // priority. Failures are silent because no listener is passed.
        List<FileTransfer> fileTransfers = findUnFinishTransfer(transferType);
        if (transferType == TransferType.download.getValue()) {
            if (fileTransfers != null) {
                for (FileTransfer fileTransfer : fileTransfers) {
                    reDownload(context, fileTransfer.getId(), null);
                }
            }
        } else {
            if (fileTransfers != null) {
                for (FileTransfer fileTransfer : fileTransfers) {
                    reUpload(context, fileTransfer.getId(), null);
                }
            }
        }
    }

    /**
     * 下载
     */
    private synchronized int download(Context context, String url,
                                      String localFileDir, String fileName, String displayName,
                                      DownloadParams params, int priority) {
        // Every public download path and the resume path end here. Because the method is
        // synchronized and reentrant, the recursive calls below and the reDownload re-entry run
        // under the same lock.
        EvtLog.d(TAG, "准备下载...【" + fileName
                + "】");
        // Stays -1 on every early failure; otherwise it becomes the record id.
        int ret = -1;

        FileTransfer fileTransfer = null;
        String fileId = null;
        // Two keying schemes exist. Params-based downloads use the server file id from params,
        // while url-based downloads use md5Hex(url), so requesting the same url twice finds the
        // same record.
        if (params != null) {
            fileId = params.getFileId();
            fileTransfer = findTrnsferInfoByFileIdAndType(fileId,
                    TransferType.download.getValue());
        } else {
            // Without params the url is the only key, so it is required.
            if (url == null) {
                EvtLog.e(TAG, "缺少参数!");
                return -1;
            }

            // 根据url唯一确定下载记录
            fileId = DigestUtils.md5Hex(url);

            fileTransfer = findTrnsferInfoByFileIdAndType(fileId,
                    TransferType.download.getValue());
        }
        // No record yet: insert one with size 0, transferred 0 and status ready, then read it
        // back.
        if (fileTransfer == null) {
            int downloadId = -1;
            if (params != null) {
                // The stored url is whatever was passed in, which the params overloads set to
                // null; the file version is narrowed to int.
                downloadId = addTransferRecord(
                        url,
                        fileId,
                        params.getParentId(),
                        params.getGroupId(),
                        params.getRemoteDir(),
                        localFileDir,
                        fileName,
                        displayName,
                        0,
                        params.getTransferFileType(),
                        TransferType.download.getValue(),
                        params.getDiskType(),
                        params.getDownloadSource(),
                        params.getCreatorUsn(),
                        (int) params.getFileVersion());
            } else {
                // Url-only downloads get neutral defaults: the others file type, all-disk,
                // download source -1, no creator and version 0.
                downloadId = addTransferRecord(
                        url,
                        fileId,
                        null,
                        null,
                        null,
                        localFileDir,
                        fileName,
                        displayName,
                        0,
                        TransferFileType.others.getValue(),
                        TransferType.download.getValue(),
                        DiskType.allDisk.getValue(),
                        -1, null, 0);
            }

            // addTransferRecord returns -1 when the insert threw.
            if (downloadId == -1) {
                EvtLog.e(TAG, "添加下载任务失败!");
                return ret;
            }
            // The record is re-read so the checks below work on the stored values.
            fileTransfer = findTransferInfoById(downloadId);
        } else {
            // An existing record is discarded when it no longer fits the request. The name and
            // directory are compared, and localFileDir.equals dereferences the argument, so the
            // caller's directory must be non-null.
            boolean needRemove = false;
            File localFile = new File(fileTransfer.getLocalFileDir(),
                    fileTransfer.getFileName());
            if (fileTransfer.getFileName().equals(fileName)
                    && localFileDir.equals(fileTransfer.getLocalFileDir())) {
                // A version change makes earlier progress meaningless. For example, a stored
                // version 3 against a requested version 4 triggers removal and a fresh record.
                if (params != null
                        && fileTransfer.getVersion() != params.getFileVersion()) {
                    needRemove = true;
                } else if (fileTransfer.getTransferedSize() != 0
                        && !localFile.exists()) {
                    needRemove = true;
                }
            } else {
                // The same file is now wanted under another name or directory. For example, a
                // record for /x/a.txt requested as /y/a.txt is removed and recreated.
                needRemove = true;
            }
            if (needRemove) {
                // removeDownload deletes the record and its local file, so the recursive call
                // normally finds nothing under this fileId and creates a new record.
                removeDownload(fileTransfer.getId(), null);
                ret = download(context, url, localFileDir, fileName, displayName, params, priority);
                return ret;
            }
        }

        ret = fileTransfer.getId();
        if (fileTransfer.getTransferStatus() == TransferStatus.success
                .getValue()) {
            // A finished download is fetched again from scratch. reDownload deletes the file,
            // resets the record to ready with 0 bytes, and re-enters this method, which then
            // queues a new task.
            reDownload(context, ret, null, priority);
        } else if (fileTransfer != null
                && fileTransfer.getTransferedSize() == fileTransfer
                .getFileSize()
                && fileTransfer.getFileSize() != 0) {
            updateTransferStatus(ret, TransferStatus.success.getValue());
            synchronized (downloadListeners) {
                for (IDownloadListener downloadListener : downloadListeners) {
                    downloadListener.onDownloadSuccess(ret);
                }
            }
        } else if (!isDownloading(ret)) {
            // The handler receives the live listener list, so listeners added after this point are
            // still present in that list.
            DownloadHttpResponseHandler responseHandler = new DownloadHttpResponseHandler(
                    fileTransfer.getFileId(), fileTransfer.getId(), downloadListeners);
            DownloadReq downloadReq = null;
            // Only the params path builds a DownloadReq. For url downloads downloadReq stays null
            // and the request holder carries just the url.
            if (params != null) {
                updateTransferStatus(ret, TransferStatus.ready.getValue());
                List<DownloadReq.FileItem> fileIdList = new ArrayList<DownloadReq.FileItem>();
                // FileItem is an inner class, so an outer DownloadReq instance is needed to create
                // it; that instance is separate from the downloadReq built below.
                DownloadReq.FileItem fileItem = new DownloadReq().new FileItem();
                fileItem.setAppFileId(fileTransfer.getFileId());
                fileItem.setFileVersion(fileTransfer.getVersion());
                fileIdList.add(fileItem);
                downloadReq = new DownloadReq();
                downloadReq.setCreatorUsn(fileTransfer.getCreatorUsn());
                downloadReq.setDiskType(String.valueOf(fileTransfer.getDiskType()));
                downloadReq.setDownSource(String.valueOf(fileTransfer.getDownloadSource()));
                downloadReq.setFileIdList(fileIdList);

                // A group id is sent only for group or enterprise disks.
                if ((fileTransfer.getDiskType() == DiskType.groupDisk.getValue())
                        || (fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue())) {
                    downloadReq.setGroupId(fileTransfer.getGroupId());
                }
            }

            // A record stays hidden only when a max-priority request meets an already hidden
            // record; any other request makes it visible. For example, a hidden record requested
            // at normal priority becomes shown.
            if ((priority == Priority.maxPriority.getValue()) && (fileTransfer.getIsHidden() == 1)) {
                updateShowState(ret, true);
            } else {
                updateShowState(ret, false);
            }

            DownloadRequestParams downloadRequestParams = new DownloadRequestParams();
            downloadRequestParams.setDownloadReq(downloadReq);
            downloadRequestParams.setResponseHandler(responseHandler);

            RequestHolder requestHolder = new RequestHolder();
            requestHolder.setUrl(url);
            requestHolder.setDownloadParams(downloadRequestParams);

            // The task snapshot starts as ready with the caller's priority; from here on
            // DownloadManager owns the task.
            FileTransferTask fileTransferTask = new FileTransferTask();
            fileTransferTask.setContext(context);
            fileTransferTask.setRequestHolder(requestHolder);
            fileTransferTask.setTransferId(ret);
            fileTransferTask.setTransferStatus(TransferStatus.ready.getValue());
            fileTransferTask.setTransferType(TransferType.download.getValue());
            fileTransferTask.setPriority(priority);

            DownloadManager.addDownloadTask(fileTransferTask);
        }
        return ret;
    }

    /**
     * 上传
     */
    private synchronized int upload(Context context, String url,
                                    String localFileDir, String fileName, UploadParams params) {
        // Reached from both public upload overloads, from resumeUploadProcess, and recursively
        // when a finished upload is sent again.
        EvtLog.e(TAG, "准备上传...");
        int ret = -1;
        File file = new File(localFileDir, fileName);
        // No record exists yet, so every listener is told with id -1 and the default error code.
        if (!file.exists()) {
            synchronized (uploadListeners) {
                for (IUploadListener uploadListener : uploadListeners) {
                    uploadListener.onUploadFail(
                            ret,
                            ThinkDriveExceptionCode.defaultExceptionCode
                                    .getErrorCode(), "本地文件不存在!");
                }
            }
            EvtLog.e(TAG, "本地文件不存在!");
            return ret;
        } else if (file.length() > 1073741824L) {
            if (uploadListeners != null) {
                synchronized (uploadListeners) {
                    for (IUploadListener uploadListener : uploadListeners) {
                        uploadListener
                                .onUploadFail(
                                        ret,
                                        ThinkDriveExceptionCode.defaultExceptionCode
                                                .getErrorCode(), "上传文件大小超过"
                                        + FileUtil.formatFileSize(1073741824L) + "!");
                    }
                }
            }

            EvtLog.w(TAG, "上传文件大小超过规定值!");
            return ret;
        }

        FileTransfer fileTransfer = null;
        String fileId = null;
        // Params uploads are matched by local dir, remote dir and file name. Url uploads are
        // matched by md5Hex(url + absolute path), so one url used with two different local files
        // yields two records.
        if (params != null) {
            fileTransfer = findUploadInfo(localFileDir, params.getRemoteDir(), fileName);
        } else {
            if (url == null) {
                EvtLog.e(TAG, "缺少参数!");
                return -1;
            }
            // 根据url和本地文件绝对路径唯一确定上传记录
            fileId = DigestUtils.md5Hex(url + file.getAbsolutePath());

            fileTransfer = findTrnsferInfoByFileIdAndType(fileId, TransferType.upload.getValue());
        }

        if (fileTransfer == null) {
            if (params != null) {
                // Params-based records start with a null fileId. That null later selects the
                // normal rather than fast upload type.
                ret = addTransferRecord(url, null, params.getParentId(), params.getGroupId(), params.getRemoteDir(), localFileDir,
                        fileName, fileName, 0, params.getTransferFileType(),
                        TransferType.upload.getValue(), params.getDiskType(), -1, params.getCreatorUsn(), (int) params.getFileVersion());
            } else {
                ret = addTransferRecord(url, fileId, null, null, null, localFileDir, fileName, fileName, 0, TransferFileType.others.getValue(),
                        TransferType.upload.getValue(), DiskType.allDisk.getValue(), -1, null, 0);
            }

            // -1 here means the record insert threw.
            if (ret == -1) {
                EvtLog.e(TAG, "添加下载任务失败!");
                return ret;
            }
            fileTransfer = findTransferInfoById(ret);
        }
        ret = fileTransfer.getId();

        // A finished upload is sent again. removeUpload deletes only the record, the local file
        // stays, and the recursive call creates a fresh record whose id is returned.
        if (fileTransfer.getTransferStatus() == TransferStatus.success
                .getValue()) {
            removeUpload(ret, null);
            ret = upload(context, url, localFileDir, fileName, params);
        } else if (fileTransfer != null
                && fileTransfer.getTransferedSize() == fileTransfer
                .getFileSize()
                && fileTransfer.getFileSize() != 0) {
            updateTransferStatus(ret, TransferStatus.success.getValue());
            synchronized (uploadListeners) {
                for (IUploadListener uploadListener : uploadListeners) {
                    uploadListener.onUploadSuccess(ret);
                }
            }
        } else if (!isUploading(ret)) {
            // Unlike downloads, both the params and url paths set the record back to ready before
            // queuing.
            updateTransferStatus(ret, TransferStatus.ready.getValue());
            UploadHttpResponseHandler responseHandler = new UploadHttpResponseHandler(
                    fileTransfer.getFileId(), fileTransfer.getId(), uploadListeners);
            UploadReq uploadReq = null;
            if (params != null) {
                uploadReq = new UploadReq();
                uploadReq.setAppFileId(fileTransfer.getFileId());
                uploadReq.setCreatorUsn(fileTransfer.getCreatorUsn());
                uploadReq.setDiskType(String
                        .valueOf(fileTransfer.getDiskType()));
                // The size sent is read from disk now, not from the stored fileSize.
                uploadReq.setFileSize(file.length());
                uploadReq.setParentId(fileTransfer.getParentId());
                // A stored fileId selects fastUpload, and no fileId selects normalUpload.
                // resetTransferRecord clears the fileId of url-less uploads, so a re-upload goes
                // out as a normal upload.
                uploadReq
                        .setUploadType(fileTransfer.getFileId() == null ? UploadType.normalUpload
                                .getValue() : UploadType.fastUpload.getValue());
                uploadReq.setFileName(fileTransfer.getFileName());
                uploadReq.setModel(fileTransfer.getTransferFileType());
                // 若本地基础参数设备名为空，则取设备类型或者设备唯一标识：照片备份时传递的是设备类型，其余传递的是设备唯一标识
                if (params.getDeviceId() == null) {
                    if (fileTransfer.getTransferFileType() == TransferFileType.picBack.getValue()) {
                        uploadReq.setDeviceId(PackageUtil.getDeviceType());
                    } else {
                        uploadReq.setDeviceId(PackageUtil
                                .getTerminalSign(context));
                    }
                } else {
                    uploadReq.setDeviceId(params.getDeviceId());
                }

                // As for downloads, a group id is attached only for group or enterprise disks.
                if ((fileTransfer.getDiskType() == DiskType.groupDisk.getValue())
                        || (fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue())) {
                    uploadReq.setGroupId(fileTransfer.getGroupId());
                }
            }
            UploadRequestParams uploadRequestParams = new UploadRequestParams();
            uploadRequestParams.setUploadReq(uploadReq);
            uploadRequestParams.setFilePath(file.getAbsolutePath());
            uploadRequestParams.setResponseHandler(responseHandler);

            RequestHolder requestHolder = new RequestHolder();
            requestHolder.setUrl(url);
            requestHolder.setUploadParams(uploadRequestParams);

            // No priority is set on upload tasks, unlike download tasks.
            FileTransferTask fileTransferTask = new FileTransferTask();
            fileTransferTask.setContext(context);
            fileTransferTask.setRequestHolder(requestHolder);
            fileTransferTask.setTransferId(ret);
            fileTransferTask.setTransferStatus(TransferStatus.ready.getValue());
            fileTransferTask.setTransferType(TransferType.upload.getValue());

            UploadManager.addUploadTask(fileTransferTask);
        }

        return ret;
    }

    /**
     * 添加传输记录
     *
     * @return 新记录的id，失败时为-1
     */
    private int addTransferRecord(String url, String fileId, String parentId,
                                  String groupId, String remotePath, String localFileDir,
                                  String fileName, String displayName, long fileSize,
                                  int transferFileType, int transferType, int diskType,
                                  int downloadSource, String creatorUsn, int fileVersion) {
        // The DAO returns a long row id, which is narrowed to int on return; it stays -1 when
        // insert throws, after the stack trace is printed.
        long ret = -1;
        checkFileTransferInfoDao();
        FileTransfer fileTransfer = new FileTransfer();
        // Creation and modification times are both stamped from DateUtil.getDate() at insert.
        fileTransfer.setCreateTime(DateUtil.getDate().getTime());
        fileTransfer.setDisplayName(displayName);
        fileTransfer.setFileId(fileId);
        fileTransfer.setFileName(fileName);
        fileTransfer.setFileSize(fileSize);
        fileTransfer.setLocalFileDir(localFileDir);
        fileTransfer.setTransferedSize(0);
        fileTransfer.setTransferFileType(transferFileType);
        fileTransfer.setTransferStatus(TransferStatus.ready.getValue());
        fileTransfer.setTransferType(transferType);
        fileTransfer.setUrl(url);
        fileTransfer.setDiskType(diskType);
        fileTransfer.setDownloadSource(downloadSource);
        fileTransfer.setGroupId(groupId);
        fileTransfer.setModifyTime(DateUtil.getDate().getTime());
        fileTransfer.setParentId(parentId);
        fileTransfer.setRemotePath(remotePath);
        fileTransfer.setCreatorUsn(creatorUsn);
        fileTransfer.setVersion(fileVersion);

        // Only upload records get isHidden set to 0 explicitly; download records keep the model's
        // default, which download reads through getIsHidden.
        if (transferType == TransferType.upload.getValue()) {
            fileTransfer.setIsHidden(0);
        }

        try {
            ret = fileTransferDao.insert(fileTransfer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    /**
     * 添加照片备份配置记录至上传记录
     *
     * @param localFileDir
     * @param fileName
     * @param displayName
     */
    @Override
    public void addPhotoBackRecord(String localFileDir, String fileName, String displayName) {
        // Creates a picBack upload record on the user disk with no url and no fileId; the new id
        // is discarded. Because the url is null, a later resumeUploadProcess rebuilds it through
        // UploadParams.
        addTransferRecord(null, null, null, null, null, localFileDir, fileName, displayName, 0,
                TransferFileType.picBack.getValue(), TransferType.upload.getValue(),
                DiskType.userDisk.getValue(), -1, null, 0);
    }

    /**
     * Rewinds a record to 0 transferred bytes, status ready and a fresh modify time. The record
     * must exist, because the lookup result is used without a null check; the callers here check
     * existence first.
     */
    private int resetTransferRecord(int transferId) {
        checkFileTransferInfoDao();
        FileTransfer fileTransfer = findTransferInfoById(transferId);
        fileTransfer.setModifyTime(DateUtil.getDate().getTime());
        fileTransfer.setTransferedSize(0);
        fileTransfer.setTransferStatus(TransferStatus.ready.getValue());

        // Uploads without a url lose their fileId, so the next attempt is sent as a normal upload
        // rather than a fast upload. Url-based uploads keep it, because it is their lookup key.
        if (fileTransfer.getTransferType() == TransferType.upload.getValue()
                && (fileTransfer.getUrl() == null || "".equals(fileTransfer.getUrl()))) {
            fileTransfer.setFileId(null);
        }

        // The DAO result is returned, but the callers here do not inspect it.
        return fileTransferDao.updateTransferInfo(transferId, fileTransfer);
    }

    private FileTransfer findUploadInfo(String localFileDir, String remoteDir, String fileName) {
        checkFileTransferInfoDao();
        // This is the lookup used for params-based uploads; the three path parts together identify
        // the record.
        return fileTransferDao.findUploadInfo(
                localFileDir, remoteDir, fileName);
    }

    private boolean isDownloading(int downloadId) {
        // "Downloading" means DownloadManager currently holds a task with this id, whether queued
        // or running.
        return DownloadManager.isDownloading(downloadId);
    }

    private boolean isUploading(int uploadId) {
        return UploadManager.isUploading(uploadId);
    }

    /**
     * Full restart: delete the local file, rewind the record, then rebuild the request from the
     * record through resumeDownloadProgress. Returns -1 when no record exists.
     */
    private int reDownloadProcess(Context context, int downloadId, int priority) {
        int ret = -1;
        FileTransfer fileTransfer = findTransferInfoById(downloadId);
        if (fileTransfer != null) {
            File localFile = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
            localFile.delete();
            resetTransferRecord(downloadId);
            ret = resumeDownloadProgress(context, downloadId, priority);
        }
        return ret;
    }

    /**
     * No file is deleted here because the local file is the upload source; only the record is
     * rewound before resumeUploadProcess rebuilds the request.
     */
    private int reUploadProcess(Context context, int uploadId) {
        int ret = -1;
        FileTransfer fileTransfer = findTransferInfoById(uploadId);
        if (fileTransfer != null) {
            resetTransferRecord(uploadId);
            ret = resumeUploadProcess(context, uploadId);
        }

        return ret;
    }

    /**
     * Rebuilds the original request from the stored record. A record without a url becomes
     * DownloadParams at the given priority; a record with a url goes through the four-argument
     * overload, which uses normal priority and ignores the priority argument.
     */
    private int resumeDownloadProgress(Context context, int downloadId, int priority) {
        int ret = -1;
        FileTransfer fileTransfer = findTransferInfoById(downloadId);
        if (fileTransfer != null) {
            File localFile = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
            // A vanished partial file invalidates the stored progress, so the record is rewound;
            // download then finds matching name, dir and version with 0 bytes and keeps the
            // record.
            if (!localFile.exists()) {
                resetTransferRecord(downloadId);
            }
            if ((fileTransfer.getUrl() == null) || ("".equals(fileTransfer.getUrl()))) {
                DownloadParams params = new DownloadParams();
                params.setCreatorUsn(fileTransfer.getCreatorUsn());
                params.setDiskType(fileTransfer.getDiskType());
                params.setDisplayName(fileTransfer.getFileName());
                // The download source is set to disk regardless of the value stored in the record.
                params.setDownloadSource(DownSource.disk.getValue());
                params.setFileId(fileTransfer.getFileId());
                params.setFileName(fileTransfer.getFileName());
                params.setFileVersion(fileTransfer.getVersion());
                params.setLocalFileDir(fileTransfer.getLocalFileDir());
                params.setParentId(fileTransfer.getParentId());
                params.setRemoteDir(fileTransfer.getRemotePath());
                params.setTransferFileType(fileTransfer.getTransferFileType());

                if ((fileTransfer.getDiskType() == DiskType.groupDisk.getValue())
                        || (fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue())) {
                    params.setGroupId(fileTransfer.getGroupId());
                }

                // Returns the record id, or -1 if download could not set it up.
                ret = download(context, params, priority);
            } else {
                ret = download(context, fileTransfer.getUrl(), fileTransfer.getLocalFileDir(),
                        fileTransfer.getFileName());
            }
        }
        return ret;
    }

    private int resumeUploadProcess(Context context, int uploadId) {
        int ret = -1;
        FileTransfer fileTransfer = findTransferInfoById(uploadId);
        if (fileTransfer != null) {
            File localFile = new File(fileTransfer.getLocalFileDir(), fileTransfer.getFileName());
            // A vanished source file cannot be resumed, so the record is deleted and ret stays -1,
            // which makes the calling resume or re-upload report failure.
            if (!localFile.exists()) {
                removeUpload(uploadId, null);
            } else if ((fileTransfer.getUrl() == null) || ("".equals(fileTransfer.getUrl()))) {
                UploadParams params = new UploadParams();
                params.setCreatorUsn(fileTransfer.getCreatorUsn());
                params.setDiskType(fileTransfer.getDiskType());
                // The private upload locates params-based records by local dir, remote dir and
                // name, not by this fileId.
                params.setFileId(fileTransfer.getFileId());
                params.setFileName(fileTransfer.getFileName());
                params.setFileVersion(fileTransfer.getVersion());
                params.setLocalFileDir(fileTransfer.getLocalFileDir());
                params.setParentId(fileTransfer.getParentId());
                params.setRemoteDir(fileTransfer.getRemotePath());
                params.setTransferFileType(fileTransfer.getTransferFileType());

                if ((fileTransfer.getDiskType() == DiskType.groupDisk.getValue())
                        || (fileTransfer.getDiskType() == DiskType.enterpriseDisk.getValue())) {
                    params.setGroupId(fileTransfer.getGroupId());
                }

                ret = upload(context, params);
            } else {
                // The url path re-derives the same md5Hex(url + absolute path) key and therefore
                // finds the same record.
                ret = upload(context, fileTransfer.getUrl(), fileTransfer.getLocalFileDir(),
                        fileTransfer.getFileName());
            }
        }
        return ret;
    }

    private void removeFileTreansferRecord(int transferId) {
        // findTransferInfoById initialises the DAO, which the delete below uses directly.
        FileTransfer fileTransfer = findTransferInfoById(transferId);
        if (fileTransfer != null) {
            // Only download records own their local file, so only those files are deleted; upload
            // sources are kept.
            if (fileTransfer.getTransferType() == TransferType.download.getValue()) {
                File localFile = new File(fileTransfer.getLocalFileDir(),
                        fileTransfer.getFileName());
                if (localFile.exists()) {
                    localFile.delete();
                }
            }
            fileTransferDao.deleteFileTransferRecord(transferId);
        }
    }

    /**
     * 获取最新的本地文件版本
     *
     * @param fileId 文件Id
     */
    @Override
    public int findLastestLocaleFileVersion(String fileId) {
        checkFileTransferInfoDao();
        FileTransfer fileTransfer = fileTransferDao.findLastestTransferInfoByFileId(fileId);
        // -1 signals that no transfer record exists for this fileId.
        return fileTransfer != null ? fileTransfer.getVersion() : -1;
    }

    @Override
    public void cancelWaitingTransfer() {
        checkFileTransferInfoDao();
        // Which records count as waiting and what they become is decided by the DAO method.
        fileTransferDao.cancelWaitingTransfer();
    }

    @Override
    public void correctionTransfer() {
        // Reconciles the database with the managers: every unfinished record whose id no manager
        // task holds is marked cancel. For example, if download records 5 and 7 are unfinished and
        // DownloadManager holds only 7, record 5 becomes cancel.
        List<FileTransfer> fileTransfers = findUnFinishTransfer(TransferType.download.getValue());
        boolean isExist = false;
        if (fileTransfers != null) {
            List<Integer> waitDownloadIds = DownloadManager.findAllDownloadTaskIds();
            for (FileTransfer fileTransfer : fileTransfers) {
                // Reset for each record, since the flag is shared across the loop.
                isExist = false;
                if (waitDownloadIds != null) {
                    for (Integer id : waitDownloadIds) {
                        // The Integer id is unboxed for the comparison.
                        if (id == fileTransfer.getId()) {
                            isExist = true;
                            break;
                        }
                    }
                }

                if (!isExist) {
                    updateTransferStatus(fileTransfer.getId(), TransferStatus.cancel.getValue());
                }
            }
        }

        // The same reconciliation is repeated for uploads against UploadManager's task ids.
        fileTransfers = findUnFinishTransfer(TransferType.upload.getValue());
        if (fileTransfers != null) {
            List<Integer> waitUploadIds = UploadManager.findAllUploadTaskIds();
            for (FileTransfer fileTransfer : fileTransfers) {
                isExist = false;
                if (waitUploadIds != null) {
                    for (Integer id : waitUploadIds) {
                        if (id == fileTransfer.getId()) {
                            isExist = true;
                            break;
                        }
                    }
                }

                if (!isExist) {
                    updateTransferStatus(fileTransfer.getId(), TransferStatus.cancel.getValue());
                }
            }
        }
    }

}
