package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

import cn.evledex.thinkdrive.service.net.http.httpclient.HttpException;
import cn.evledex.thinkdrive.service.net.http.httpclient.HttpRequest;
import cn.evledex.thinkdrive.service.net.http.httpclient.HttpResponse;

public interface HttpExpectationVerifier
{
    /**
     * Gets the request, the response and the shared context together, and reports a failed check
     * by throwing HttpException.
     */
    public abstract void verify(HttpRequest httpRequest,
            HttpResponse httpResponse, HttpContext httpContext)
            throws HttpException;
}
