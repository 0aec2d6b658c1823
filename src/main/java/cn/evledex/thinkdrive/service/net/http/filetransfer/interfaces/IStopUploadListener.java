/*
 * Three callbacks for a stop-upload request; only the failure one carries error text.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

public interface IStopUploadListener {
	void onStopUploadSuccess(int transferId);

	void onStopUploaded(int transferId);

	void onStopUploadFail(int transferId, String errorInfo);
}
