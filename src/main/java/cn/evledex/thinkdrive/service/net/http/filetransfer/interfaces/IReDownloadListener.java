package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 文件重新下载广播监听接口类
 * 
 */
public interface IReDownloadListener
{
    /**
     * 重新下载成功
     * @param transferId
     */
    void onReDownloadSuccess(int transferId);

    /**
     * 重新下载失败
     * @param transferId
     * @param errorInfo 错误详细信息
     */
    void onReDownloadFail(int transferId, String errorInfo);
}
