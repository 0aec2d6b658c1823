/*
 * Adds a DownloadReq to the inherited request parameters; the getter returns whatever the setter
 * last stored, null by default.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.DownloadReq;

/**
 * 操作请求参数
 */
public class DownloadRequestParams extends RequestParams {

	private DownloadReq downloadReq = null;

	
	public DownloadReq getDownloadReq() {
		return downloadReq;
	}

	public void setDownloadReq(DownloadReq downloadReq) {
		this.downloadReq = downloadReq;
	}
	
}
