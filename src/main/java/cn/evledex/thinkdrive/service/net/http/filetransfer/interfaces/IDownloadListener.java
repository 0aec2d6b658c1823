package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 文件下载广播监听接口类
 * 
 */
public interface IDownloadListener
{
    /**
     * 开始下载
     * @param transferId
     */
    void onStartDownload(int transferId);

    /**
     * 下载中
     * @param transferId
     * @param currentSize 当前大小
     * @param totalSize 下载总大小
     */
    void onDownloading(int transferId, long currentSize, long totalSize);

    /**
     * 下载成功
     * @param transferId
     */
    void onDownloadSuccess(int transferId);

    /**
     * 下载失败
     * @param transferId
     * @param errorCode 错误码
     * @param errorInfo 错误详细信息
     */
    void onDownloadFail(int transferId, int errorCode, String errorInfo);

    /**
     * 停止下载
     * @param transferId
     */
    void onDownloadPause(int transferId);

}
