/*
 * Declares a check that receives a request, its response and a shared context, and signals
 * rejection by throwing HttpException.
 */
package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public interface HttpExpectationVerifier
{
    public abstract void verify(HttpRequest httpRequest,
            HttpResponse httpResponse, HttpContext httpContext)
            throws HttpException;
}
