package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 文件重新上传广播监听接口类
 * 
 */
public interface IReUploadListener
{
    /**
     * 重新上传成功
     * @param transferId
     */
    void onReUploadSuccess(int transferId);

    /**
     * 重新上传失败
     * @param transferId
     * @param errorInfo 错误详细信息
     */
    void onReUploadFail(int transferId, String errorInfo);
}
