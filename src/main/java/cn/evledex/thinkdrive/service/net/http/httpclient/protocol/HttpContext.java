/*
 * Declares a keyed attribute store with set, get and remove by string id, plus a constant "http."
 * prefix.
 */
package cn.evledex.thinkdrive.service.net.http.httpclient.protocol;

public interface HttpContext
{
    public abstract Object removeAttribute(String id);
    
    public abstract void setAttribute(String id, Object obj);
    
    public abstract Object getAttribute(String id);
    
    public static final String RESERVED_PREFIX = "http.";
}
