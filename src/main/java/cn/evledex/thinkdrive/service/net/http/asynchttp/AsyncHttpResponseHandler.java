/*
 * Carries an HTTP result from the request thread to callbacks: the request side calls
 * sendStartMessage, sendResponseMessage, sendFailureMessage or sendCancelMessage, and each packs
 * its data into a Message. sendMessage either runs handleMessage at once or posts the message to
 * the Handler bound to the constructing thread's Looper. handleMessage unpacks the message and
 * calls the matching on* hook, which by default forwards to the optional listener. Subclasses
 * change behaviour per outcome by overriding the hooks, handleFailureMessage or
 * handlerMessageCustom.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleHttpRequestListener;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 异步请求回调父类
 * 
 * 请求线程通过send*Message发送结果；结果在创建本对象的线程（有Looper时）上回调，
 * 没有Looper时直接在请求线程上回调。
 */
public class AsyncHttpResponseHandler {
	// 消息号避开子类使用的100与Integer.MAX_VALUE-1..-4
	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int START_MESSAGE = 2;
	protected static final int CANCEL_MESSAGE = 3;

	private Handler handler = null;
	private ISimpleHttpRequestListener listener = null;
	// 已发出失败结果（此后取消请求不再通知）
	volatile boolean failureSent = false;

	public AsyncHttpResponseHandler() {
		// A Handler is built only when the constructing thread has a Looper; otherwise handler
		// stays null and every callback runs on whichever thread sends the message.
		if (Looper.myLooper() != null) {
			handler = new Handler(Looper.myLooper()) {
				@Override
				public void handleMessage(Message msg) {
					AsyncHttpResponseHandler.this.handleMessage(msg);
				}
			};
		}
	}

	public AsyncHttpResponseHandler(ISimpleHttpRequestListener listener) {
		this();
		this.listener = listener;
	}

	public void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	/**
	 * The listener receives only the body; status code and headers reach only subclasses that
	 * override this method.
	 */
	public void onSuccess(int statusCode, Header[] headers, String content) {
		if (listener != null) {
			listener.onSuccess(content);
		}
	}

	public void onFailure(int errorCode, Throwable e) {
		// A null Throwable yields a null message instead of a NullPointerException.
		onFailure(errorCode, e == null ? null : e.getMessage(), e);
	}

	public void onFailure(int errorCode, String errorMsg, Throwable e) {
		if (listener != null) {
			listener.onFailed(errorCode, errorMsg);
		}
	}

	public void onCancel() {
	}

	/**
	 * 未识别的消息交给子类处理
	 */
	protected void handlerMessageCustom(Message msg) {
	}

	void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE, null));
	}

	protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { Integer.valueOf(statusCode), headers, responseBody }));
	}

	protected void sendFailureMessage(int errorCode, Throwable e) {
		// The flag is set before sending, so it is already true when the failure callback runs,
		// whether that callback runs inline or on the Handler's thread.
		failureSent = true;
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { Integer.valueOf(errorCode), e }));
	}

	public void sendCancelMessage() {
		sendMessage(obtainMessage(CANCEL_MESSAGE, null));
	}

	/**
	 * 读取响应体（UTF-8），状态码>=300为失败
	 */
	protected void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			// The body is read before the status is checked, so an IOException while reading
			// reports jsonResponseException even for an error status, and returns without sending
			// a second message.
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseBody = EntityUtils.toString(entity, Consts.UTF_8);
			}
		} catch (IOException e) {
			sendFailureMessage(ThinkDriveExceptionCode.jsonResponseException.getErrorCode(), e);
			return;
		}
		// For example, 404 becomes a failure with the code mapped by AsyncHttpRequest.getErrorCode
		// and an HttpResponseException carrying 404 and the reason phrase, while 200 with no
		// entity succeeds with a null body.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(AsyncHttpRequest.getErrorCode(status.getStatusCode()), new HttpResponseException(
					status.getStatusCode(), status.getReasonPhrase()));
		} else {
			sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), responseBody);
		}
	}

	protected void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			// The Object[] layouts read here must match those built in sendSuccessMessage and
			// sendFailureMessage: status, headers and body, or error code and Throwable.
			response = (Object[]) msg.obj;
			onSuccess(((Integer) response[0]).intValue(), (Header[]) response[1], (String) response[2]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			handleFailureMessage(((Integer) response[0]).intValue(), (Throwable) response[1]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case CANCEL_MESSAGE:
			onCancel();
			break;
		default:
			handlerMessageCustom(msg);
			break;
		}
	}

	protected void handleFailureMessage(int errorCode, Throwable e) {
		onFailure(errorCode, e);
	}

	/**
	 * 在回调线程上时直接处理，否则投递到回调线程
	 */
	protected void sendMessage(Message msg) {
		// Running inline on the Handler's own thread means the callback finishes before
		// sendMessage returns, instead of waiting behind queued messages.
		if (handler == null || handler.getLooper() == Looper.myLooper()) {
			handleMessage(msg);
		} else {
			handler.sendMessage(msg);
		}
	}

	protected Message obtainMessage(int what, Object obj) {
		if (handler != null) {
			return handler.obtainMessage(what, obj);
		}
		// Without a Handler the message has no target, and sendMessage only ever passes it
		// straight to handleMessage.
		return Message.obtain(null, what, obj);
	}
}
