/*
 * Bundles what one transfer request needs: a URL plus download parameters, upload parameters, or
 * both, each null until set. Nothing here links the URL to either parameter object or checks that
 * at least one of them is present.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.vo;

import cn.evledex.thinkdrive.service.base.BaseEntity;
import cn.evledex.thinkdrive.service.net.http.asynchttp.DownloadRequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.UploadRequestParams;

public class RequestHolder extends BaseEntity<RequestHolder> {

	private static final long serialVersionUID = 1L;
	
	private DownloadRequestParams downloadParams = null;
	private UploadRequestParams uploadParams = null;
	private String url = null;
	
	
	public DownloadRequestParams getDownloadParams() {
		return downloadParams;
	}
	public void setDownloadParams(DownloadRequestParams downloadParams) {
		this.downloadParams = downloadParams;
	}
	public UploadRequestParams getUploadParams() {
		return uploadParams;
	}
	public void setUploadParams(UploadRequestParams uploadParams) {
		this.uploadParams = uploadParams;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	
	
	
}
