/*
 * Streams a download response into a local file and reports its fate through the transfer record
 * and the listeners. Before the request, addHttpHeader asks for the bytes after the stored
 * transferred size. sendResponseMessage works out the full length, seeks to the resume point on a
 * 206 reply or to zero otherwise, and writes while it saves and reports progress. The success,
 * failure and pause paths each update the stored status and notify listeners, and each then calls
 * onTransferFinish to drop the task from DownloadManager.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.DownloadManager;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件下载回调
 */
public class DownloadHttpResponseHandler extends BinaryHttpResponseHandler{
	
	private final static String TAG = "DownloadHttpResponseHandler";
	/**
	 * Read buffer sizes in bytes, 102400 and 10240, picked per response by the config flag read in
	 * sendResponseMessage.
	 */
	private static final int BUFFER_SIZE_WIFI = 10240*10;
	private static final int BUFFER_SIZE_GPRS = 1024*10;
	
	private int errorCode;
	private List<IDownloadListener> downloadListeners = null;
	
	public DownloadHttpResponseHandler(String fileId, int downloadId,List<IDownloadListener> downloadListeners) {
		super(fileId, downloadId);
		this.downloadListeners = downloadListeners;
	}
	
	@Override
	protected void sendResponseMessage(HttpResponse response) {
		byte [] buf = null;
		if(ConfigUtil.getInstance().getUploadInWifiFlag()){
			buf= new byte[BUFFER_SIZE_WIFI];
		}else{
			buf = new byte[BUFFER_SIZE_GPRS];
		}
		int bytesRead = 0;
		HttpEntity entity = response.getEntity();
		
		long totalSize = -1;
		long offSet = 0;
		
		// A chunked body gives no length of its own, so the size already known to the base class
		// is used when it is positive.
		if(entity.isChunked()) {
			
			if (fileSize > 0) {
				totalSize = fileSize;
			} else {
				totalSize = entity.getContentLength();
			}
		} else {
			totalSize = entity.getContentLength();
			// A 206 body is the rest of the file after the stored bytes.
			if (totalSize >= 0 && response.getStatusLine().getStatusCode() == 206 && mFileTransfer != null) {
				totalSize += mFileTransfer.getTransferedSize();
			}
		}
		
		// A negative length fails the transfer before any file is created or opened.
		if(totalSize < 0){
			sendFailureMessage(ThinkDriveExceptionCode.invalidDownloadLength.getErrorCode(), new ThinkDriveException("下载文件长度无效"));
			return;
		}
		
		updateFileSize(totalSize);
		
		RandomAccessFile tmpFileRaf = null;
		InputStream responseContentIs = null;
		File targetFile = new File(mFileTransfer.getLocalFileDir(), mFileTransfer.getFileName());
		
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}

		try {
			// The file is new exactly when this flag is true, and only then is it pre-sized to the
			// full length.
			boolean append = false;
			if ( ! targetFile.exists()) {
				append = true;
			}
			tmpFileRaf = new RandomAccessFile(targetFile, "rw");

			if (append) {
				tmpFileRaf.setLength(totalSize);
			}

			if (mFileTransfer != null) {
				offSet = mFileTransfer.getTransferedSize();
			}
			
			// Any status other than 206 means the body starts at byte zero, so the stored offset
			// is dropped and the file is re-sized.
			if(response.getStatusLine().getStatusCode() != 206){
				EvtLog.w(TAG, "不支持断点下载!");
				offSet = 0;
				tmpFileRaf.setLength(totalSize);
			}

			try {
				responseContentIs = entity.getContent();
				EvtLog.d(TAG, "从" + offSet + "位置开始下载");
				tmpFileRaf.seek(offSet);

				// The loop stops when the written offset reaches the full length or the stream
				// ends; each chunk is written at the running offset and saved as the transferred
				// size before listeners hear of it.
				while (offSet != totalSize && bytesRead != -1) {
					bytesRead = responseContentIs.read(buf);
					if (bytesRead != -1) {
						offSet += bytesRead;
						tmpFileRaf.write(buf, 0, bytesRead);
						updateTransferedFileSize(offSet);
						EvtLog.d(TAG, "下载进度:" + offSet + "/" + totalSize);
						if (downloadListeners != null) {
							synchronized (downloadListeners) {
								// Listeners are called from last to first while holding the list's
								// lock, the same pattern every notification in this class uses.
								for (int nIndex = downloadListeners.size() - 1; nIndex >= 0; --nIndex) {
									downloadListeners.get(nIndex).onDownloading(transferId, offSet, totalSize);
								}
							}
						}
					} else {
						// A stream that ends short reports failure here; the offset then stays
						// below the full length, so neither branch after the loop fires.
						if (offSet < totalSize) {
							// 大小不一致，下载出错
							sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("文件大小不一致!"));
						}
					}
				}


				// Only an exact match of written and full length counts as success.
				if (offSet == totalSize) {
					onTransferSuccess();// 两个大小一致才会传输成功
				} else if(offSet > totalSize){	 
					// 大小超出，传输错误
					sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("本地文件长度超过总长度!"));
				}
			} catch (IllegalStateException e) {
				sendFailureMessage(ThinkDriveExceptionCode.downloadException.getErrorCode(), e);
				e.printStackTrace();
			}catch(SocketException e) {
				sendFailureMessage(ThinkDriveExceptionCode.httpSocketException.getErrorCode(), e);
			}catch (IOException e) {
				sendFailureMessage(ThinkDriveExceptionCode.downloadException.getErrorCode(), e);
				e.printStackTrace();
			} finally  {
				// Both the file and the response stream are closed whatever the loop's outcome.
				if (tmpFileRaf != null) {
					try {
						tmpFileRaf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (responseContentIs != null) {
					try {
						responseContentIs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e2) {
			sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("文件不存在!"));
		} catch (IOException e2) {
			// Reached when opening or re-sizing the file fails, before the inner block that would
			// close it.
			if (tmpFileRaf != null) {
				try {
					tmpFileRaf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), new ThinkDriveException("IO异常!"));
		}
		
	}

	@Override
	public void addHttpHeader(Map<String, String> headerFields) {
		// A resume asks for the rest of the file, e.g. a stored size of 4000 gives "bytes=4000-";
		// nothing is added when the stored size is zero.
		long offSet = mFileTransfer.getTransferedSize();
		if(headerFields==null)
			headerFields = new HashMap<String, String>();
		if(offSet!=0)
		{
			headerFields.put("Range", "bytes=" +  offSet + "-");
			EvtLog.e("===", "range>>>"+headerFields.get("Range"));
		}
		
	}
	
	@Override
	public void onFailure(int errorCode, String errorMsg, Throwable e) {
		// A transfer already marked success gets no listener call; a missing, cancelled or paused
		// one is reported as a pause and keeps its status; any other is marked failed. The task is
		// removed in every case.
		EvtLog.e(TAG, "下载失败["+transferId+"]!!!!!");
		
		FileTransfer transfer = getFileTransferInfo();
		
		if(transfer == null || transfer.getTransferStatus() != TransferStatus.success.getValue()){
			if(transfer==null||transfer.getTransferStatus()==TransferStatus.cancel.getValue()||transfer.getTransferStatus()==TransferStatus.pause.getValue())
			{
				if(downloadListeners != null){
					synchronized (downloadListeners) {
						for (int nIndex = downloadListeners.size() - 1; nIndex >= 0; --nIndex) {
							downloadListeners.get(nIndex).onDownloadPause(transferId);
						}
					}
				}
			}else{
				updateTransferStatus(TransferStatus.fail.getValue());
				if(downloadListeners != null){
					synchronized (downloadListeners) {
						for (int nIndex = downloadListeners.size() - 1; nIndex >= 0; --nIndex) {
							downloadListeners.get(nIndex).onDownloadFail(transferId, errorCode, errorMsg);
						}
					}
				}
			}
		}
		onTransferFinish();
	}
	
	@Override
	protected void onTransferSuccess() {
		EvtLog.e(TAG, "下载成功["+transferId+"]!!!!!");
		updateTransferStatus(TransferStatus.success.getValue());
		FileTransfer fileTransfer = getFileTransferInfo();
		if (fileTransfer != null && fileTransfer.getFileSize() != fileTransfer.getTransferedSize()) {
			updateTransferedFileSize(fileTransfer.getFileSize());
		} 
		onTransferFinish();
		if(downloadListeners != null){
			synchronized (downloadListeners) {
				for (int nIndex = downloadListeners.size() - 1; nIndex >= 0; --nIndex) {
					downloadListeners.get(nIndex).onDownloadSuccess(transferId);
				}
			}
		}
	}
	
	@Override
	protected void onTransferFinish() {
		DownloadManager.removeDownloadTask(transferId);
	}
	
	@Override
	protected void onTransferPause() {
		// Unless the record is missing or already successful, it is marked cancel and listeners
		// get a pause; the task is removed either way.
		EvtLog.e(TAG, "停止下载["+transferId+"]!!!!!");
		FileTransfer transfer = getFileTransferInfo();
		
		if(transfer != null && transfer.getTransferStatus() != TransferStatus.success.getValue()){
			updateTransferStatus(TransferStatus.cancel.getValue());
			if(downloadListeners != null){
				synchronized (downloadListeners) {
					for (int nIndex = downloadListeners.size() - 1; nIndex >= 0; --nIndex) {
						downloadListeners.get(nIndex).onDownloadPause(transferId);
					}
				}
			}
		}
		onTransferFinish();
	}
	
	@Override
	protected void onTransferStart() {
		// Marks the record working before listeners are told the download started.
		updateTransferStatus(TransferStatus.working.getValue());
		if (downloadListeners != null) {
			if (downloadListeners != null) {
				synchronized (downloadListeners) {
					for (int nIndex = downloadListeners.size() - 1; nIndex >= 0; --nIndex) {
						downloadListeners.get(nIndex).onStartDownload(transferId);
					}
				}
			}
		}
	}

	/**
	 * A file missing on the server is closed out as a success and then its download record is
	 * removed.
	 */
	public void onFileNotExist() {
		EvtLog.d(TAG, "删除服务器不存在的文件!");
		onTransferSuccess();
		fileTransferManager.removeDownload(transferId, null);
	}
}
