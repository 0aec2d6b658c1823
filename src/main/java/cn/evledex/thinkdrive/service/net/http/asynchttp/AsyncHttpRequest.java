/*
 * Runs one HTTP exchange, or a multi-step file transfer, on a ThreadTaskObject pool thread and
 * reports to an AsyncHttpResponseHandler. The get and post methods build the URL or request; start
 * records the handler; startTask queues a Runnable whose network work ends in execute, which sends
 * through the shared AsyncHttpClient. A download first posts a DownloadReq through
 * postTransferJson to get the real URL and size, then issues a GET with headers from the handler.
 * An upload repeats rounds of uploadBlock, each posting an UploadReq and then a block built by the
 * handler, with the next round queued from the listener's onSuccess. The volatile flags and
 * currentRequest are shared between the pool thread and cancel.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.IHttpRequestCancelListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.DownloadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.response.DownloadRsp;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.response.UploadRsp;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadData;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 一次异步http请求：在线程池中执行，结果交给AsyncHttpResponseHandler。
 * 上传（分块）与下载（Range续传）的协议步骤也在这里执行。
 */
public class AsyncHttpRequest {
	private static final String TAG = "AsyncHttpRequest";

	/**
	 * Read when each ThreadTaskObject is created, so set it before get or post.
	 */
	private int threadPoolType = 1;
	/**
	 * Added by execute to every request it sends; the JSON steps in postTransferJson do not get
	 * them.
	 */
	private Map<String, String> headParams = new HashMap<String, String>();
	/**
	 * -1 keeps the client's default read timeout; execute applies only values above 0.
	 */
	private int timeout = -1;
	private AsyncHttpResponseHandler responseHandler = null;
	/**
	 * Holds only the most recent task; each upload round replaces it, so cancel can drop just the
	 * newest queued one.
	 */
	private ThreadTaskObject task = null;
	/**
	 * Non-null only while a request is being sent. Readers copy it to a local first because the
	 * pool thread may reset it to null at any moment.
	 */
	private volatile HttpUriRequest currentRequest = null;
	/**
	 * running is true while a task body runs, and cancelled never resets. finished is set only by
	 * single-shot tasks, so an upload is never marked finished.
	 */
	private volatile boolean running = false;
	private volatile boolean cancelled = false;
	private volatile boolean finished = false;

	public AsyncHttpRequest() {
	}

	/**
	 * 1:普通任务线程池 2:下载任务线程池
	 */
	public void setThreadPoolType(int threadPoolType) {
		this.threadPoolType = threadPoolType;
	}

	public void addHeadParam(String name, String value) {
		headParams.put(name, value);
	}

	public void setTimeout(int timeout) {
		// Also changes the request in flight. Unlike execute, it applies 0, which means no read
		// timeout, and negative values too.
		this.timeout = timeout;
		HttpUriRequest request = currentRequest;
		if (request != null) {
			HttpConnectionParams.setSoTimeout(request.getParams(), timeout);
		}
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The URL is built on the caller's thread; only the network work is queued.
		final String fullUrl = appendParams(url, params);
		start(responseHandler, new Runnable() {
			@Override
			public void run() {
				doGet(fullUrl);
			}
		});
	}

	/**
	 * 文件下载：参数带DownloadReq时先向服务端取下载地址，再带Range下载
	 */
	public void get(Context context, final String url, RequestParams params) {
		// The handler comes from params, not from an argument; downloadReq is null for plain
		// RequestParams.
		final AsyncHttpResponseHandler handler = params.getResponseHandler();
		final DownloadReq downloadReq = params instanceof DownloadRequestParams ? ((DownloadRequestParams) params)
				.getDownloadReq() : null;
		// Transfer start is signalled on the caller's thread, before start queues the task and
		// sends the general start message.
		if (handler instanceof BinaryHttpResponseHandler) {
			((BinaryHttpResponseHandler) handler).sendStartTransferMessage();
		}
		start(handler, new Runnable() {
			@Override
			public void run() {
				String downloadUrl = url;
				if (downloadReq != null) {
					downloadUrl = getDownloadUrl(downloadReq);
				}
				// null means getDownloadUrl already reported the outcome or the call was
				// cancelled, so no GET is made.
				if (downloadUrl != null) {
					doGet(downloadUrl);
				}
			}
		});
	}

	public void post(Context context, String url, RequestParams params, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		// Same as the full post, with no extra headers.
		post(context, url, null, params, contentType, responseHandler);
	}

	/**
	 * 消息体为params.getEntity()；put的参数（如sid）放在查询串中
	 */
	public void post(Context context, String url, Header[] headers, final RequestParams params,
			final String contentType, AsyncHttpResponseHandler responseHandler) {
		// 子类自定的消息体不含put的参数，这些参数放在查询串中
		final HttpPost httpPost = new HttpPost(params.getClass() != RequestParams.class ? appendParams(url, params)
				: url);
		// setHeaders replaces any headers already on the request; headParams are added later in
		// execute.
		if (headers != null) {
			httpPost.setHeaders(headers);
		}
		start(responseHandler, new Runnable() {
			@Override
			public void run() {
				// The entity is built on the pool thread; setHeader then replaces any Content-Type
				// given in headers.
				httpPost.setEntity(params.getEntity());
				if (contentType != null) {
					httpPost.setHeader("Content-Type", contentType);
				}
				execute(httpPost);
			}
		});
	}

	/**
	 * 表单提交；url为空且参数为UploadRequestParams时执行分块上传
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// All three checks must hold for the block upload; otherwise this is a plain post with no
		// context or content type.
		if (url == null && params instanceof UploadRequestParams
				&& responseHandler instanceof UploadHttpResponseHandler) {
			upload((UploadRequestParams) params, (UploadHttpResponseHandler) responseHandler);
		} else {
			post(null, url, params, null, responseHandler);
		}
	}

	public void cancel() {
		cancel(null);
	}

	/**
	 * 请求结束后取消不做任何事
	 */
	public void cancel(IHttpRequestCancelListener cancelListener) {
		// Does nothing once the outcome is known or when already cancelled, so the handler is not
		// sent cancel after a failure message.
		if (finished || cancelled || (responseHandler != null && responseHandler.failureSent)) {
			return;
		}
		// Set before abort so the pool thread, seeing the flag, stays silent about the exception
		// that abort causes.
		cancelled = true;
		HttpUriRequest request = currentRequest;
		if (request != null) {
			request.abort();
		}
		// Only a task still waiting in the queue is dropped; a running body is stopped by abort
		// and the cancelled checks.
		if (task != null && !running) {
			task.cancel();
		}
		if (responseHandler != null) {
			// The cancel message is sent from the caller's thread.
			responseHandler.sendCancelMessage();
		}
		if (cancelListener != null) {
			cancelListener.onCanceled();
		}
	}

	private void start(AsyncHttpResponseHandler handler, Runnable body) {
		responseHandler = handler;
		startTask(body, true);
	}

	private void startTask(final Runnable body, final boolean finishAfter) {
		// After cancel no new task is queued, which is how an upload loop stops at its next round.
		if (cancelled) {
			return;
		}
		task = new ThreadTaskObject(threadPoolType, TAG) {
			@Override
			public void run() {
				// Checked again on the pool thread because cancel may come while the task waits in
				// the queue.
				if (cancelled) {
					return;
				}
				running = true;
				try {
					body.run();
				} catch (Exception e) {
					EvtLog.e(TAG, String.valueOf(e));
					if (!cancelled && responseHandler != null) {
						responseHandler.sendFailureMessage(getErrorCode(e), e);
					}
				} finally {
					running = false;
					// Upload rounds pass false, so cancel still works between rounds.
					if (finishAfter) {
						finished = true;
					}
				}
			}
		};
		// Only single-shot requests send the general start message; upload already sent its
		// transfer start.
		if (responseHandler != null && finishAfter) {
			responseHandler.sendStartMessage();
		}
		task.start();
	}

	private void doGet(String url) {
		HttpGet httpGet = new HttpGet(url);
		// A binary handler fills the map, and each entry becomes a header ahead of the headParams
		// added in execute.
		if (responseHandler instanceof BinaryHttpResponseHandler) {
			// 断点续传的Range等请求头
			Map<String, String> headerFields = new HashMap<String, String>();
			((BinaryHttpResponseHandler) responseHandler).addHttpHeader(headerFields);
			for (Map.Entry<String, String> entry : headerFields.entrySet()) {
				httpGet.setHeader(entry.getKey(), entry.getValue());
			}
		}
		execute(httpGet);
	}

	/**
	 * 在当前线程执行请求，并把响应交给回调
	 */
	private void execute(HttpUriRequest request) {
		for (Map.Entry<String, String> entry : headParams.entrySet()) {
			request.addHeader(entry.getKey(), entry.getValue());
		}
		// The default -1, or 0, leaves the client-wide socket timeout from AsyncHttpClient in
		// force.
		if (timeout > 0) {
			HttpConnectionParams.setSoTimeout(request.getParams(), timeout);
		}
		EvtLog.i(TAG, request.getMethod() + " " + request.getURI());
		// Published before the cancelled check, so a later cancel can abort it; a cancel that came
		// earlier ends the call here without sending.
		currentRequest = request;
		if (cancelled) {
			return;
		}
		HttpResponse response = null;
		try {
			response = AsyncHttpClient.getAsyncHttpClient().execute(request);
			if (cancelled) {
				return;
			}
			int statusCode = response.getStatusLine().getStatusCode();
			// Binary handlers fail on any status of 300 or more, e.g. 404 gives
			// servicePageNotFound and 500 gives httpResponseException. Other handlers receive
			// every response and judge the status themselves.
			if (responseHandler instanceof BinaryHttpResponseHandler && statusCode >= 300) {
				responseHandler.sendFailureMessage(getErrorCode(statusCode), new HttpResponseException(statusCode,
						response.getStatusLine().getReasonPhrase()));
			} else if (responseHandler != null) {
				responseHandler.sendResponseMessage(response);
			}
		} catch (Exception e) {
			// An abort from cancel arrives here as an exception and is not reported, since cancel
			// already sent its message.
			if (!cancelled && responseHandler != null) {
				EvtLog.e(TAG, String.valueOf(e));
				responseHandler.sendFailureMessage(getErrorCode(e), e);
			}
		} finally {
			if (response != null) {
				// The body is drained after the handler returns so the pooled connection can be
				// reused; any reading of the body must happen inside sendResponseMessage.
				EntityUtils.consumeQuietly(response.getEntity());
			}
			currentRequest = null;
		}
	}

	/**
	 * 同步提交传输相关的json请求（带sid与RMKEY），失败已通知回调时返回null
	 */
	private <M extends BaseResponse> M postTransferJson(String resource, Object requestObj, Class<M> responseClass) {
		JsonRequestParams<Object> params = new JsonRequestParams<Object>();
		params.setRequestJsonObj(requestObj);
		// sid is put into params so appendParams adds it to the URL; it is skipped when no user or
		// sid is set.
		if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getSid() != null) {
			params.put("sid", GlobleInfo.userInfo.getSid());
		}
		HttpPost httpPost = new HttpPost(appendParams(ThinkDriveHttpApiUtil.getFullUrl(resource), params));
		httpPost.setEntity(params.getEntity());
		httpPost.setHeader("Content-Type", ContentType.APPLICATION_JSON.toString());
		// Sent as a raw Cookie header, and only when a key is present.
		if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getRmKey() != null) {
			httpPost.setHeader("Cookie", "RMKEY=" + GlobleInfo.userInfo.getRmKey());
		}
		EvtLog.i(TAG, "POST " + httpPost.getURI());
		// Unlike execute, this adds neither headParams nor the custom timeout.
		currentRequest = httpPost;
		if (cancelled) {
			return null;
		}
		String body = null;
		int statusCode = 0;
		try {
			HttpResponse response = AsyncHttpClient.getAsyncHttpClient().execute(httpPost);
			statusCode = response.getStatusLine().getStatusCode();
			// EntityUtils.toString reads the whole body as UTF-8 and closes the stream, which
			// frees the connection.
			body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), Consts.UTF_8);
		} catch (IOException e) {
			if (!cancelled) {
				responseHandler.sendFailureMessage(getErrorCode(e), e);
			}
			return null;
		} finally {
			currentRequest = null;
		}
		if (cancelled) {
			return null;
		}
		// A status of 300 or more fails with the raw body as the exception message.
		if (statusCode >= 300) {
			responseHandler.sendFailureMessage(getErrorCode(statusCode), new HttpResponseException(statusCode, body));
			return null;
		}
		M response = null;
		// Only a trimmed body starting with { or [ goes to Gson. E.g. an HTML page with status 200
		// skips parsing and lands in the null check.
		if (body != null && (body.trim().startsWith("{") || body.trim().startsWith("["))) {
			try {
				response = new Gson().fromJson(body.trim(), responseClass);
			} catch (Exception e) {
				responseHandler.sendFailureMessage(ThinkDriveExceptionCode.jsonParseException.getErrorCode(), e);
				return null;
			}
		}
		// Reached for an empty or non-JSON body; the handler is told, and null is returned as on
		// every failure path.
		if (response == null) {
			responseHandler.sendFailureMessage(ThinkDriveExceptionCode.unknownHostException.getErrorCode(),
					new ThinkDriveException("非json字符串 "));
		}
		return response;
	}

	/**
	 * 下载第一步：取下载地址与文件大小；文件在服务端已不存在时按onFileNotExist处理
	 */
	private String getDownloadUrl(DownloadReq downloadReq) {
		DownloadRsp rsp = postTransferJson(ThinkDriveHttpApiUtil.URL_FILE_DOWNLOAD, downloadReq, DownloadRsp.class);
		if (rsp == null) {
			return null;
		}
		// The server's code and summary are folded into one error code, which picks the branch
		// below.
		int errorCode = DataCheckUtil.httpResponseDataCheck(rsp.getCode(), rsp.getSummary());
		// Only a DownloadHttpResponseHandler gets onFileNotExist for a missing file; other
		// handlers take the general failure path.
		if (errorCode == ThinkDriveExceptionCode.fileUnExist.getErrorCode()
				&& responseHandler instanceof DownloadHttpResponseHandler) {
			((DownloadHttpResponseHandler) responseHandler).onFileNotExist();
			return null;
		}
		if (errorCode != ThinkDriveExceptionCode.success.getErrorCode()) {
			responseHandler.sendFailureMessage(errorCode, new ThinkDriveException(rsp.getSummary() + "[" + errorCode
					+ "]"));
			return null;
		}
		if (rsp.getVar() == null || TextUtils.isEmpty(rsp.getVar().getDownloadUrl())) {
			responseHandler.sendFailureMessage(ThinkDriveExceptionCode.objectNullCode.getErrorCode(),
					new ThinkDriveException("下载地址为空"));
			return null;
		}
		// Size and the first file's version are stored before doGet asks the handler for its
		// headers; later entries in the list are not read.
		if (responseHandler instanceof BinaryHttpResponseHandler) {
			BinaryHttpResponseHandler handler = (BinaryHttpResponseHandler) responseHandler;
			handler.setFileSize(rsp.getVar().getFileSize());
			if (downloadReq.getFileIdList() != null && downloadReq.getFileIdList().size() > 0) {
				handler.setFileVersion(downloadReq.getFileIdList().get(0).getFileVersion());
			}
		}
		return rsp.getVar().getDownloadUrl();
	}

	/**
	 * 分块上传：initUploadReq后，每一轮先提交UploadReq取已传范围，再以multipart提交下一块，
	 * 直到回调判定上传完成
	 */
	private void upload(final UploadRequestParams params, final UploadHttpResponseHandler handler) {
		// Set directly because upload does not go through start.
		responseHandler = handler;
		handler.sendStartTransferMessage();
		// Each onSuccess queues one more uploadBlock round. onFailed queues nothing, so the loop
		// continues only through onSuccess.
		handler.setListener(new IBaseListener() {
			@Override
			public void onSuccess(Object result) {
				// 上一块已保存，继续下一块
				startTask(new Runnable() {
					@Override
					public void run() {
						uploadBlock(params, handler);
					}
				}, false);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
			}
		});
		startTask(new Runnable() {
			@Override
			public void run() {
				// initUploadReq runs once, before the first round.
				handler.initUploadReq(params.getUploadReq());
				uploadBlock(params, handler);
			}
		}, false);
	}

	private void uploadBlock(UploadRequestParams params, UploadHttpResponseHandler handler) {
		// Once the handler holds a file id, it is copied into appFileId for this round and later
		// ones.
		if (handler.getFileId() != null) {
			params.getUploadReq().setAppFileId(handler.getFileId());
		}
		UploadRsp rsp = postTransferJson(ThinkDriveHttpApiUtil.URL_FILE_UPLOAD, params.getUploadReq(), UploadRsp.class);
		if (rsp == null) {
			return;
		}
		int errorCode = DataCheckUtil.httpResponseDataCheck(rsp.getCode(), rsp.getSummary());
		// fileExisted with no var ends the upload with a success message, and no block is posted.
		if (errorCode == ThinkDriveExceptionCode.fileExisted.getErrorCode() && rsp.getVar() == null) {
			// 服务端已有该文件
			handler.sendMessage(handler.obtainMessage(BinaryHttpResponseHandler.SUCCESS_TRANSFER_MESSAGE, null));
			return;
		}
		// fileExisted with a var is treated like success and goes on to post a block.
		if (errorCode != ThinkDriveExceptionCode.success.getErrorCode()
				&& errorCode != ThinkDriveExceptionCode.fileExisted.getErrorCode()) {
			handler.sendFailureMessage(errorCode, new ThinkDriveException(rsp.getSummary() + "[" + errorCode + "]"));
			return;
		}
		if (rsp.getVar() == null) {
			handler.sendFailureMessage(ThinkDriveExceptionCode.objectNullCode.getErrorCode(), new ThinkDriveException(
					"上传信息为空"));
			return;
		}
		UploadData uploadData = null;
		// A thrown exception ends this round with no further message.
		try {
			uploadData = handler.initUploadData(rsp.getVar());
		} catch (ThinkDriveException e) {
			// 0: 服务端已有全部内容（已通知成功）；其他错误已通知
			return;
		}
		params.setUploadData(uploadData);
		String uploadUrl = rsp.getVar().getFastUploadUrl();
		// fastUploadUrl is used unless it is null or empty; then middleUrl is used.
		if (TextUtils.isEmpty(uploadUrl)) {
			uploadUrl = rsp.getVar().getMiddleUrl();
		}
		HttpPost httpPost = new HttpPost(uploadUrl);
		httpPost.setEntity(params.getEntity());
		// The result goes to the handler; a next round can only come from the listener set in
		// upload.
		execute(httpPost);
	}

	private static String appendParams(String url, RequestParams params) {
		// Null params, or an empty param string, return url unchanged.
		if (params == null) {
			return url;
		}
		String paramString = params.getParamString();
		if (paramString.length() == 0) {
			return url;
		}
		// With param string s: /a gives /a?s, and /a?t=2 gives /a?t=2&s.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + paramString;
	}

	static int getErrorCode(int statusCode) {
		// Only 404 has its own code; any other status, e.g. 300 or 503, maps to
		// httpResponseException.
		return statusCode == 404 ? ThinkDriveExceptionCode.servicePageNotFound.getErrorCode()
				: ThinkDriveExceptionCode.httpResponseException.getErrorCode();
	}

	private static int getErrorCode(Exception e) {
		// Subclasses of IOException are tested before IOException itself, which would match them
		// all. E.g. SocketTimeoutException gets socketTimeoutException, a plain IOException gets
		// httpRequestException, and a NullPointerException gets the default code.
		if (e instanceof ThinkDriveException) {
			return ((ThinkDriveException) e).getExceptionCode();
		} else if (e instanceof UnknownHostException) {
			return ThinkDriveExceptionCode.unknownHostException.getErrorCode();
		} else if (e instanceof SocketException) {
			return ThinkDriveExceptionCode.httpSocketException.getErrorCode();
		} else if (e instanceof SocketTimeoutException) {
			return ThinkDriveExceptionCode.socketTimeoutException.getErrorCode();
		} else if (e instanceof SSLPeerUnverifiedException) {
			return ThinkDriveExceptionCode.sslPeerUnverifiedException.getErrorCode();
		} else if (e instanceof IOException) {
			return ThinkDriveExceptionCode.httpRequestException.getErrorCode();
		}
		return ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode();
	}
}
