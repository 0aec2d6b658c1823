package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * Json字符串Http请求回调监听接口类
 * 
 */
public interface ISimpleHttpRequestListener extends IBaseHttpRequestListener
{
    /**
     * 成功回调方法
     * @param response Json字符串
     */
    void onSuccess(String response);
}
