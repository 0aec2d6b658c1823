/*
 * Sends one string as the whole POST body, encoded as UTF-8. getEntity logs the string and builds
 * a new StringEntity from its current value on each call.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import cn.evledex.thinkdrive.service.utils.EvtLog;

public class SimplePostRequestParams extends RequestParams {
    private static final String TAG = "SimpleRequestParams";
    /** Post模式所要传递的字符串参数 */
    protected String requestStr = null;

    public String getRequestStr() {
        return requestStr;
    }

    public void setRequestStr(String requestStr) {
        this.requestStr = requestStr;
    }
    
    @Override
	public HttpEntity getEntity() {
    	EvtLog.i(TAG, requestStr);
    	return new StringEntity(requestStr, Consts.UTF_8);
    	
    }
}
