package cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces;

/**
 * 下载监听基本接口类
 * 
 */
public interface ISimpleDownloadListener
{
    /**
     * 开始下载
     */
    void onStartDownload();

    /**
     * 下载中
     * @param currentSize 当前大小
     * @param totalSize 下载总大小
     */
    void onDownloading(long currentSize, long totalSize);

    /**
     * 下载成功
     */
    void onDownloadSuccess();
    
    /**
     * 下载失败
     * @param errorCode 错误码
     * @param localFileSize 本地文件大小
     * @param errorInfo 错误详细信息
     */
    void onDownloadFail(int errorCode, int localFileSize, String errorInfo);
}
