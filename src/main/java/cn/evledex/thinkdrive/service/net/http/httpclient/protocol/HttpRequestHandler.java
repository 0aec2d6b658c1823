/*
 * Declares a callback that fills in a response for a given request using a shared context, and may
 * throw HttpException or IOException.
 */
package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import java.io.IOException;

public interface HttpRequestHandler
{
    public abstract void handle(HttpRequest httpRequest,
            HttpResponse httpResponse, HttpContext httpContext)
            throws HttpException, IOException;
}
