/*
 * Three callbacks for a stop-download request; none of them carries error text.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

public interface IStopDownloadListener
{
    void onStopDownloadSuccess(int transferId);

    void onStopDownloaded(int transferId);

    void onStopDownloadFail(int transferId);
}
