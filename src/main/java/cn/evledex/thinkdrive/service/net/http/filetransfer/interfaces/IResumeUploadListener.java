/*
 * Callbacks for resuming an upload; both outcomes carry the transfer id.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

public interface IResumeUploadListener {
	void onResumeUploadSuccess(int transferId);

	void onResumeUploadFail(int transferId, String errorInfo);
}
