/*
 * Models a version-check response whose Var payload carries the latest version number and name, a
 * file size, a url, a description and an upgrade level.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

/**
 * 版本检测
 *
 */
public class UpgradeCheckRsp extends BaseResponse {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Var is an inner class, so building one needs an enclosing UpgradeCheckRsp; it defines no
	 * toString, and unset ints and the long read 0 while unset strings read null.
	 */
	public class Var implements Serializable {
		private static final long serialVersionUID = 1L;
		private int latestVersionNo = 0;
		private String latestVersionName = null;
		private long fileSize = 0;
		private String url = null;  
		private String desc = null;
		private int upgradeLevel = 0;
		
		public int getLatestVersionNo() {
			return latestVersionNo;
		}
		public void setLatestVersionNo(int latestVersionNo) {
			this.latestVersionNo = latestVersionNo;
		}
		public String getLatestVersionName() {
			return latestVersionName;
		}
		public void setLatestVersionName(String latestVersionName) {
			this.latestVersionName = latestVersionName;
		}
		public long getFileSize() {
			return fileSize;
		}
		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public int getUpgradeLevel() {
			return upgradeLevel;
		}
		public void setUpgradeLevel(int upgradeLevel) {
			this.upgradeLevel = upgradeLevel;
		}
	}
	
	/**
	 * Unlike the public var in the share response models, var here is private and reachable only
	 * through getVar and setVar.
	 */
	private Var var = null;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}
}
