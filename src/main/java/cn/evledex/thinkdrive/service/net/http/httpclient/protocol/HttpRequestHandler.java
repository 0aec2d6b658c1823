package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

import cn.evledex.thinkdrive.service.net.http.httpclient.HttpException;
import cn.evledex.thinkdrive.service.net.http.httpclient.HttpRequest;
import cn.evledex.thinkdrive.service.net.http.httpclient.HttpResponse;

import java.io.IOException;

public interface HttpRequestHandler
{
    /**
     * Fills in the given response for the request, and reports protocol errors as HttpException
     * and I/O failures as IOException.
     */
    public abstract void handle(HttpRequest httpRequest,
            HttpResponse httpResponse, HttpContext httpContext)
            throws HttpException, IOException;
}
