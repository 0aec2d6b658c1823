/*
 * Callbacks reporting whether removing a download succeeded, with error text on failure.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

public interface IRemoveDownloadListener {
	void onRemoveSuccess(int transferId);

	void onRemoveFail(int transferId, String errorInfo);
}
