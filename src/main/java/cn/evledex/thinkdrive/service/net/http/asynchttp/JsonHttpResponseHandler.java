/*
 * Turns a raw JSON body into a response object of the given class and hands it to a listener.
 * sendSuccessMessage parses with Gson and posts the result as a SUCCESS_JSON_MESSAGE, which
 * handleMessage unpacks. handleSuccessJsonMessage then runs the onSuccess chain, where
 * DataCheckUtil judges the response's code and summary before the listener hears of success or
 * failure. A null parse result and any error code both end in onFailure, which forwards the code
 * and message to the listener.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Message;

import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import org.apache.http.Header;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import com.google.gson.Gson;

/**
 * JSON 响应回调
 */
public class JsonHttpResponseHandler<M extends BaseResponse> extends AsyncHttpResponseHandler {

	protected static final int SUCCESS_JSON_MESSAGE = 100;

	private Class<M> responseClass = null;
	private ISimpleJsonRequestListener<M> listener = null;

	public JsonHttpResponseHandler(Class<M> responseClass, ISimpleJsonRequestListener<M> listener) {
		this.listener = listener;
		this.responseClass = responseClass;
	}

	public void onSuccess(int statusCode, Header[] headers, M response) {
		onSuccess(statusCode, response);
	}

	public void onSuccess(int statusCode, M response) {
		onSuccess(response);
	}

	public void onSuccess(M response) {

		int exceptionCode = DataCheckUtil.httpResponseDataCheck(response.getCode(), response.getSummary());
		String message = response.getSummary();
		
		
		// A fileExisted code is treated the same as success.
		if (exceptionCode == ThinkDriveExceptionCode.success.getErrorCode()
				|| exceptionCode == ThinkDriveExceptionCode.fileExisted.getErrorCode()) {
			if (listener != null) {
				listener.onSuccess(response);
			}
		} else {
			// The failure message carries the server summary with the checked code appended in
			// brackets.
			onFailure(exceptionCode, new ThinkDriveException(message + "["+ exceptionCode + "]"));
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, Throwable e) {
		if (listener != null) {
			listener.onFailed(errorCode, errorMsg);
		}
	}

	@Override
	protected void sendSuccessMessage(int statusCode, Header[] headers, String rawJsonData) {
		EvtLog.i(getClass().getSimpleName(), "sendSuccessMessage...");
		// A 204 reply has no body, so parsing is skipped and a null response is posted, which the
		// handler side turns into a failure.
		if(statusCode!=204) {
			try{
				M jsonResponse = parseResponse(rawJsonData);
				sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[] {statusCode, headers, jsonResponse }));
			}catch(ThinkDriveException te) {
				// A parse error is routed to the failure path instead of posting a message.
				sendFailureMessage(te.getExceptionCode(), te);
			}		
		} else {
			sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[] {statusCode, headers, null }));
		}	
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case SUCCESS_JSON_MESSAGE:
				Object[] response = (Object[]) msg.obj;
				handleSuccessJsonMessage(((Integer) response[0]).intValue(), (Header[]) response[1],
						(M) response[2]);
				break;
			default:
				super.handleMessage(msg);
		}
	}

	protected void handleSuccessJsonMessage(int statusCode, Header[] headers, M jsonResponse) {
		// A null response, from a 204 or a body that is not JSON, becomes an unknownHostException
		// failure.
		if (jsonResponse != null) {
			onSuccess(statusCode, headers, jsonResponse);
		} else {
			onFailure(ThinkDriveExceptionCode.unknownHostException.getErrorCode(), new ThinkDriveException("非json字符串 "));
		}
	}

	protected M parseResponse(String responseBody) {
		M result = null;
		responseBody = responseBody.trim();
		Gson gson = new Gson();
		// A body that, after trimming, does not open with a brace or bracket is not parsed and
		// yields null.
		if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
			try {
				result = gson.fromJson(responseBody, responseClass);
			} catch (Exception ex) {
				
				// Any Gson error is rethrown as a jsonParseException, which sendSuccessMessage
				// catches.
				throw new ThinkDriveException(ThinkDriveExceptionCode.jsonParseException.getErrorCode(), ex);
			}
		}
		if (result == null) {
			result = null;
		}
		return result;
	}

	@Override
	protected void handleFailureMessage(int errorCode, Throwable e) {
		onFailure(errorCode, e);
	}
}
