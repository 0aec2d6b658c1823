/*
 * Maps a string key to the HttpRequestHandler that should serve it.
 */
package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

public interface HttpRequestHandlerResolver
{
    public abstract HttpRequestHandler lookup(String s);
}
