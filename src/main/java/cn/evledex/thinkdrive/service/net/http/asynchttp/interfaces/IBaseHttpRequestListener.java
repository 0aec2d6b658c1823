package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * Http请求监听基本接口类
 * 
 */
public interface IBaseHttpRequestListener 
{
    /**
     * 开始
     */
    void onStart();
    /**
     * 失败
     * @param errorCode 错误码
     * @param errorInfo 错误详细信息
     */
    void onFailed(int errorCode, String errorInfo);

}
