/*
 * Holds a parsed list of files shared with the current user: the BaseResponse fields plus a Var
 * wrapper whose resultList carries one FileShareToMeVarRsp per file. Every type here is a
 * Serializable bean with plain getters and setters and no checks. So var and resultList stay null
 * until set, and callers should test both before iterating.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 分享给我的文件列表RspModel
 */
public class FileShareToMeRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setVar runs; getVar returns it unchanged, so a missing var reaches the caller as
	 * null.
	 */
	private Var var;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	public static class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<FileShareToMeVarRsp> resultList;

		public List<FileShareToMeVarRsp> getResultList() {
			return resultList;
		}

		/**
		 * Stores the caller's list reference rather than a copy, so later changes to that list
		 * show through getResultList.
		 */
		public void setResultList(List<FileShareToMeVarRsp> resultList) {
			this.resultList = resultList;
		}
	}

	/**
	 * 分享给我的文件
	 */
	public static class FileShareToMeVarRsp implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appFileId;
		private String parentId;
		private String filePath;
		private String fileName;
		/**
		 * A long, so sizes past the int maximum of 2147483647 fit; it reads 0 until set.
		 */
		private long fileSize;
		private int fileType;
		private long version;
		private String shareType;
		/**
		 * usnSender is an int while usn further down is a String; nothing here converts between
		 * them.
		 */
		private int usnSender;
		/**
		 * Kept as the raw string; no parsing or format check is done here.
		 */
		private String uploadTime;
		private String userName;
		private String usn;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		public long getVersion() {
			return version;
		}

		public void setVersion(long version) {
			this.version = version;
		}

		public String getShareType() {
			return shareType;
		}

		public void setShareType(String shareType) {
			this.shareType = shareType;
		}

		public int getUsnSender() {
			return usnSender;
		}

		public void setUsnSender(int usnSender) {
			this.usnSender = usnSender;
		}

		public String getUploadTime() {
			return uploadTime;
		}

		public void setUploadTime(String uploadTime) {
			this.uploadTime = uploadTime;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUsn() {
			return usn;
		}

		public void setUsn(String usn) {
			this.usn = usn;
		}
	}
}
