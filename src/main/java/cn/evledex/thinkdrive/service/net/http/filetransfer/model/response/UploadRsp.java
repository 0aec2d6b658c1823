/*
 * Response to an upload call, with its payload in Var, a flat bean of sixteen String fields. These
 * include the command, file ids, fingerprint, upload URLs, range, task number and timestamp. Each
 * field starts null and is read and written only through its own getter and setter, with no checks
 * or conversions. Values such as timestamp and range stay as text for the caller to interpret.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

public class UploadRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * getVar returns null until setVar has been called.
	 */
	private Var var = null;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}
	
	
	/**
	 * Var is a non-static inner class, so an instance is created through an enclosing UploadRsp,
	 * as in rsp.new Var().
	 */
	public class Var implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private String cmd = null;
		/**
		 * comeFrom is a String here, while DownloadReq keeps its comeFrom as an int.
		 */
		private String comeFrom = null;
		private String fastUploadUrl = null;
		private String fileId = null;
		private String appFileId = null;
		private String fingerPrint = null;
		private String flowType = null;
		private String middleUrl = null;
		/**
		 * range is stored as raw text; nothing in this class parses or validates it.
		 */
		private String range = null;
		private String ssoid = null;
		private String taskNo = null;
		private String timestamp = null;
		private String type = null;
		private String userLevel = null;
		private String userNumber = null;
		private String version = null;
		
		
		public String getCmd() {
			return cmd;
		}
		public void setCmd(String cmd) {
			this.cmd = cmd;
		}
		public String getComeFrom() {
			return comeFrom;
		}
		public void setComeFrom(String comeFrom) {
			this.comeFrom = comeFrom;
		}
		public String getFastUploadUrl() {
			return fastUploadUrl;
		}
		public void setFastUploadUrl(String fastUploadUrl) {
			this.fastUploadUrl = fastUploadUrl;
		}
		public String getFileId() {
			return fileId;
		}
		public void setFileId(String fileId) {
			this.fileId = fileId;
		}
		public String getAppFileId() {
			return appFileId;
		}
		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}
		public String getFingerPrint() {
			return fingerPrint;
		}
		public void setFingerPrint(String fingerPrint) {
			this.fingerPrint = fingerPrint;
		}
		public String getFlowType() {
			return flowType;
		}
		public void setFlowType(String flowType) {
			this.flowType = flowType;
		}
		public String getMiddleUrl() {
			return middleUrl;
		}
		public void setMiddleUrl(String middleUrl) {
			this.middleUrl = middleUrl;
		}
		public String getRange() {
			return range;
		}
		public void setRange(String range) {
			this.range = range;
		}
		public String getSsoid() {
			return ssoid;
		}
		public void setSsoid(String ssoid) {
			this.ssoid = ssoid;
		}
		public String getTaskNo() {
			return taskNo;
		}
		public void setTaskNo(String taskNo) {
			this.taskNo = taskNo;
		}
		public String getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getUserLevel() {
			return userLevel;
		}
		public void setUserLevel(String userLevel) {
			this.userLevel = userLevel;
		}
		public String getUserNumber() {
			return userNumber;
		}
		public void setUserNumber(String userNumber) {
			this.userNumber = userNumber;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		
		
	}
	
}
