/*
 * Turns a raw HTTP response into a success or failure message for the login request's listener.
 * The body is read and logged before the status is checked. A status below 300 succeeds with the
 * body, and a 302 that carries a Location header succeeds with that redirect URL in place of the
 * body. A 404, and every other status of 300 or more, fails with a code from
 * ThinkDriveExceptionCode.
 */
package cn.evledex.thinkdrive.logic.user.manager;

import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpResponseHandler;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleHttpRequestListener;
import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.IOException;

public class CustomLoginHttpResponseHandler extends AsyncHttpResponseHandler {

	private static final String TAG = "CustomLoginHttpResponseHandler";

	public CustomLoginHttpResponseHandler(ISimpleHttpRequestListener responseListener) {
		super(responseListener);
	}

	@Override
	protected void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			HttpEntity temp = response.getEntity();
			if (temp != null) {
				// Buffering loads the whole entity into memory. A read error is reported as
				// jsonResponseException and ends handling before the status is looked at.
				HttpEntity entity = new BufferedHttpEntity(temp);
				responseBody = EntityUtils.toString(entity, Consts.UTF_8);
				EvtLog.i(TAG, responseBody);
			}
		} catch (IOException e) {
			sendFailureMessage(ThinkDriveExceptionCode.jsonResponseException.getErrorCode(), e);
			return;
		}
		if (status.getStatusCode() >= 300) {
			if (status.getStatusCode() == 404) {
				sendFailureMessage(ThinkDriveExceptionCode.servicePageNotFound.getErrorCode(), new HttpResponseException(
						status.getStatusCode(), status.getReasonPhrase()));
			} else if(status.getStatusCode() == 302 && response.getHeaders("Location").length > 0){
				// Only the first Location header is used, and the body read above is dropped in
				// this case.
				String redirectUrl = response.getHeaders("Location")[0].getValue();
				EvtLog.e(TAG, "登录重定向地址：" + redirectUrl);
				sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), redirectUrl);
			} else {
				sendFailureMessage(ThinkDriveExceptionCode.httpResponseException.getErrorCode(), new HttpResponseException(
						status.getStatusCode(), status.getReasonPhrase()));
			}
		} else {
			sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), responseBody);
		}
	}

}
