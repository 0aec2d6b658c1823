/*
 * Collects request parameters in insertion order and turns them into either a UTF-8 form-encoded
 * body or a query string, and holds the response handler for the request.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：put的键值对，及处理响应的回调
 */
public class RequestParams {

	/**
	 * LinkedHashMap keeps first-insertion order; putting an existing key replaces its value but
	 * keeps its position.
	 */
	protected Map<String, String> urlParams = new LinkedHashMap<String, String>();
	protected AsyncHttpResponseHandler responseHandler = null;

	public RequestParams() {
	}

	public void put(String key, String value) {
		// A null key or value is dropped without any error.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * 默认消息体为put的键值对（表单编码）
	 */
	public HttpEntity getEntity() {
		return new UrlEncodedFormEntity(getParamsList(), Consts.UTF_8);
	}

	/**
	 * put的键值对编码后的查询串，无参数时为空串
	 */
	String getParamString() {
		// For example, put("a","1") then put("b","x y") gives a=1&b=x+y, since spaces are
		// form-encoded as '+'.
		return URLEncodedUtils.format(getParamsList(), Consts.UTF_8);
	}

	private List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	public AsyncHttpResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
}
