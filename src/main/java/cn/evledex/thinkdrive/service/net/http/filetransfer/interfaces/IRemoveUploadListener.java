package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

/**
 * Reports the outcome of removeUpload. The method names here include Upload.
 */
public interface IRemoveUploadListener {
	/**
	 * onRemoveSuccess
	 * @param transferId
	 */
	void onRemoveUploadSuccess(int transferId);

	/**
	 * onRemoveFail
	 * @param transferId
	 * @param errorInfo
	 */
	void onRemoveUploadFail(int transferId, String errorInfo);
}
