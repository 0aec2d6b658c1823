/*
 * Extends the base start and failure callbacks with a success callback whose argument is a
 * BaseResponse subclass M.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 响应由BaseResponse实现Http请求监听接口类
 * 
 * @param <M> 实现BaseResponse的子类
 */
public interface ISimpleJsonRequestListener<M extends BaseResponse> extends IBaseHttpRequestListener
{
    void onSuccess(M jsonObject);
}
