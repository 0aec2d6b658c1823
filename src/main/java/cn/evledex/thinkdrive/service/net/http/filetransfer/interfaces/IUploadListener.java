package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * 文件上传广播监听接口类
 * 
 */
public interface IUploadListener {
	/**
	 * 开始上传，启动任务
	 * 
	 * @param transferId
	 */
	void onStartUpload(int transferId);

	/**
	 * 上传中，传输量进度
	 * 
	 * @param transferId
	 * @param finish
	 * @param total
	 */
	void onUploading(int transferId, long finish, long total);

	/**
	 * 上传成功
	 * 
	 * @param transferId
	 */
	void onUploadSuccess(int transferId);

	/**
	 * 上传失败
	 * 
	 * @param transferId
	 * @param localFileSize
	 * @param errorInfo
	 */
	void onUploadFail(int transferId, int localFileSize, String errorInfo);

	/**
	 * 上传暂停
	 * 
	 * @param transferId
	 *            transferId
	 */
	void onUploadPause(int transferId);

}
