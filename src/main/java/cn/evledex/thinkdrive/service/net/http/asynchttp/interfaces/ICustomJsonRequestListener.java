/*
 * Adds a success callback carrying a Serializable result of type M to the base start and failure
 * callbacks.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

import java.io.Serializable;

/**
 * 自定义响应Json字符串Http请求监听接口类
 * 
 */
public interface ICustomJsonRequestListener<M extends Serializable> extends
        IBaseHttpRequestListener
{
    void onSuccess(M jsonObject);
}
