/*
 * Merges the library's request and response interceptor contracts into one type that adds no
 * methods.
 */
package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;

public interface HttpProcessor extends HttpRequestInterceptor,
        HttpResponseInterceptor
{
}
