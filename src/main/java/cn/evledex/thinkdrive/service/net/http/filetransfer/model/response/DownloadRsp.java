/*
 * Response to a download call, with its payload wrapped in Var. The payload holds a download URL,
 * a pack-download flag kept as a String, the file size, and a result code and message. Every field
 * is null until set, except fileSize, which starts at 0.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

public class DownloadRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	private Var var = null;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}
	
	/**
	 * Var is a non-static inner class, so each instance is tied to an enclosing DownloadRsp
	 * object.
	 */
	public class Var implements Serializable {
	
		private static final long serialVersionUID = 1L;
		
		private String downloadUrl = null;
		private String isPackDown = null;
		private long fileSize = 0;
		private String resultCode = null;
		private String resultMsg = null;
		
		public String getDownloadUrl() {
			return downloadUrl;
		}
		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}
		public String getIsPackDown() {
			return isPackDown;
		}
		public void setIsPackDown(String isPackDown) {
			this.isPackDown = isPackDown;
		}
		public long getFileSize() {
			return fileSize;
		}
		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}
		public String getResultCode() {
			return resultCode;
		}
		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}
		public String getResultMsg() {
			return resultMsg;
		}
		public void setResultMsg(String resultMsg) {
			this.resultMsg = resultMsg;
		}
		
		
	}
	
}
