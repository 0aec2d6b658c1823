package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;

import java.util.List;

/**
 * Entry point for file uploads and downloads. The start methods return a transferId, and every
 * later stop, resume, remove or query call takes that id to name the transfer.
 */
public interface IFileTransferManager {
	/**
	 * 增加文件下载广播监听接口类
	 * @param downloadListener
	 */
	void addDownloadListener(IDownloadListener downloadListener);

	/**
	 * Counterpart of addDownloadListener. Upload listeners are registered separately through
	 * addUploadListener.
	 */
	void removeDownloadListener(IDownloadListener downloadListener);

	void addUploadListener(IUploadListener uploadListener);

	void removeUploadListener(IUploadListener uploadListener);

	/**
	 * 下载文件的方法
	 * 
	 * @param context
	 * @param downloadParams
	 * @return
	 */
	int download(Context context, DownloadParams downloadParams);

	/**
	 * 下载文件的方法
	 * 
	 * @param context
	 * @param downloadUrl
	 * @param destFileName
	 * @param SaveAbsolutePath
	 * @return 返回下载transferId
	 */
	int download(Context context, String downloadUrl, String destFileName, String SaveAbsolutePath);

	int download(Context context, String downloadUrl, String destFileName, String SaveAbsolutePath, String ownerId);

	int download(Context context, DownloadParams downloadParams, int priority);

	/**
	 * 上传文件的方法
	 * 
	 * @param context
	 * @param uploadParams
	 * @return
	 */
	int upload(Context context, UploadParams uploadParams);

	/**
	 * 上传文件的方法
	 * 
	 * @param context
	 * @param srcFileName
	 * @param destFileName
	 * @param destIpPort
	 * @return
	 */
	int upload(Context context, String srcFileName, String destFileName, String destIpPort);

	/**
	 * 停止下载操作
	 * @param transFerId Download ID called when add new download
	 * @param iStopDownloadListener
	 */
	void stopDownload(final int transFerId, final IStopDownloadListener iStopDownloadListener);

	/**
	 * Upload counterpart of stopDownload. The outcome comes only through the listener, since the
	 * method returns nothing.
	 */
	void stopUpload(final int transFerId, final IStopUploadListener iStopUploadListener);

	/**
	 * Removes the transfer named by transFerId. Success or failure is reported to the listener
	 * with that id.
	 */
	void removeDownload(final int transFerId, final IRemoveDownloadListener iRemoveDownloadListener);

	void removeUpload(final int transFerId, final IRemoveUploadListener iRemoveUploadListener);

	/**
	 * 手动重新发起下载，仍旧使用原有的TransferId。
	 * 
	 * @param context
	 * @param transFerId
	 * @param iReDownloadListener
	 */
	void reDownload(final Context context, final int transFerId, final IReDownloadListener iReDownloadListener);

	/**
	 * 手动重新发起下载，仍旧使用原有的TransferId。
	 * 
	 * @param context
	 * @param transFerId
	 * @param iReDownloadListener
	 * @param priority
	 *            下载优先级
	 */
	void reDownload(final Context context, final int transFerId, final IReDownloadListener iReDownloadListener,
			final int priority);

	/**
	 * 手动重新发起上传，仍旧使用原有的TransferId。
	 * 
	 * @param context
	 * @param transFerId
	 * @param iReUploadListener
	 */
	void reUpload(final Context context, final int transFerId, final IReUploadListener iReUploadListener);

	/**
	 * Failure is reported through onResumeDownloadFail, which carries only the error text and not
	 * the transferId.
	 */
	void resumeDownload(final Context context, final int transfeId, final IResumeDownloadListener iResumeDownloadListener);

	void resumeDownload(final Context context, final int transfeId,
			final IResumeDownloadListener iResumeDownloadListener, final int priority);

	void resumeUpload(final Context context, final int transfeId, final IResumeUploadListener iResumeUploadListener);
	
	void cancelWaitingTransfer();
	
	void correctionTransfer();

	void addPhotoBackRecord(String fileId, String name, String upPath);

	FileTransfer findTrnsferInfoByFileIdAndType(String fileName, int FILE_UPLOAD);

	int updateFileTransfer(FileTransfer modifyObj, FileTransfer params);

	int updateShowState(int transferId, boolean isShow);

	/**
	 * @param compareFileName
	 * @return
	 */
	int findLastestLocaleFileVersion(String compareFileName);

	/**
	 * Pause and cancel act on one transferType at a time. stopAllTransferTask below takes no type.
	 */
	void pauseAllTransferTask(Context context, int transferType);

	void cancelAllTransferTask(Context applicationContext, int transferType);

	void stopAllTransferTask();

	/**
	 * @param transferId
	 * @return FileTransfer
	 */
	FileTransfer findTransferInfoById(int transferId);

	/**
	 * @param fileTransferType
	 * @return List<FileTransfer>  
	 */
	List<FileTransfer> findUnFinishTransfer(int fileTransferType);

	int updateTransferedFileSize(int id, long finish);

	void retryAllTransferTask(Context context, int transFileType);

	int updateTransferStatus(int id, int remained);

}
