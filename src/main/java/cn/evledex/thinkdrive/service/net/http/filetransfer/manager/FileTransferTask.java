/*
 * Holds one transfer's settings and drives its HTTP request: start() builds an AsyncHttpRequest
 * and issues a GET for downloads or a POST for uploads from the RequestHolder, and cancel() stops
 * it. The context, type, id, status, priority and request holder are set through the setters, and
 * the request holder must be set before start or cancel is called.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import android.content.Context;

import cn.evledex.common.threadpool.manager.ThreadPoolManager;
import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.RequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.IHttpRequestCancelListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.RequestHolder;
import cn.evledex.thinkdrive.service.utils.EvtLog;

public class FileTransferTask {

	private static final long serialVersionUID = 1L;
	private Context context = null;
	//priority
	private int priority = Priority.normalPriority.getValue();
	private int transferType = 0;
	private int transferId = 0;
	private int transferStatus = 0;
	private RequestHolder requestHolder = null;
	private AsyncHttpRequest httpRequest = null;

	public void start() {
		if (!networkCheck()) {
			EvtLog.d("---", "非wifi状态下传输!");
			cancel();
		} else {
			httpRequest = new AsyncHttpRequest();
			// Both downloads and uploads run on the POOL_DOWNLOAD pool.
			httpRequest.setThreadPoolType(ThreadPoolManager.POOL_DOWNLOAD);
			RequestParams params = null;
			// If transferType is neither download nor upload, a request object is created but
			// nothing is sent.
			if (transferType == TransferType.download.getValue()) {
				params = requestHolder.getDownloadParams();
				httpRequest.get(context, requestHolder.getUrl(), params);
			} else if (transferType == TransferType.upload.getValue()) {
				params = requestHolder.getUploadParams();
				// The upload POST reuses the response handler stored in the upload params.
				httpRequest.post(requestHolder.getUrl(), params, params.getResponseHandler());
			}
		}
	}

	private boolean networkCheck() {
		return true;
	}
	
	public void cancel() {
		cancel(null);
	}

	/**
	 * Stop a download. This method is called when activity wants to stop a
	 * download.
	 * 
	 * @param httpRequestCancelListener
	 */
	public void cancel(IHttpRequestCancelListener httpRequestCancelListener) {
		// Once start has created a request, cancellation goes through it with the listener; before
		// that, a cancel message is sent straight to the params' response handler and the listener
		// is not used.
		if (httpRequest != null) {
			httpRequest.cancel(httpRequestCancelListener);
		} else {
			// Any type other than download takes the upload branch.
			if (transferType == TransferType.download.getValue()) {
				requestHolder.getDownloadParams().getResponseHandler().sendCancelMessage();
			} else {
				requestHolder.getUploadParams().getResponseHandler().sendCancelMessage();
			}
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public int getTransferId() {
		return transferId;
	}

	public void setTransferId(int transferId) {
		this.transferId = transferId;
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}

	public RequestHolder getRequestHolder() {
		return requestHolder;
	}

	public void setRequestHolder(RequestHolder requestHolder) {
		this.requestHolder = requestHolder;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
