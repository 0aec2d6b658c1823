/*
 * Builds the request body from the held object as a UTF-8 string entity, logging the text it
 * sends.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import com.google.gson.Gson;

/**
 * 操作请求参数
 */
public class JsonRequestParams<T> extends RequestParams {

	private final static String TAG = "JsonRequestParams";

	protected T requestJsonObj = null;

	@Override
	public HttpEntity getEntity() {
		Gson gson = new Gson();
		String jsonData = null;
		// A String is sent as it stands, so it must already be JSON; any other object is
		// serialized with Gson.
		if (getRequestJsonObj() instanceof String) {
			jsonData = (String) getRequestJsonObj();
		} else {
			jsonData = gson.toJson(getRequestJsonObj());
		}
		EvtLog.i(TAG, jsonData);
		return new StringEntity(jsonData, Consts.UTF_8);
	}

	public T getRequestJsonObj() {
		return requestJsonObj;
	}

	public void setRequestJsonObj(T requestJsonObj) {
		this.requestJsonObj = requestJsonObj;
	}
}
