package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * Http请求停止监听基本接口类
 * 
 * 
 */
public interface IHttpRequestCancelListener
{
    /**
     * 停止回调方法
     */
    void onCanceled();

}
