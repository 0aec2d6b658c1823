package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

import cn.evledex.thinkdrive.service.net.http.httpclient.HttpRequestInterceptor;
import cn.evledex.thinkdrive.service.net.http.httpclient.HttpResponseInterceptor;

/**
 * Declares no methods of its own, so one object intercepts both requests and responses.
 */
public interface HttpProcessor extends HttpRequestInterceptor,
        HttpResponseInterceptor
{
}
