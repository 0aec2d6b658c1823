package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 文件恢复下载广播监听接口类
 * 
 */
public interface IResumeDownloadListener
{
    /**
     * 恢复下载成功
     * @param transferId
     */
    void onResumeDownloadSuccess(int transferId);

    /**
     * 恢复下载失败
     * @param errorInfo 错误详细信息
     */
    void onResumeDownloadFail(String errorInfo);
}
