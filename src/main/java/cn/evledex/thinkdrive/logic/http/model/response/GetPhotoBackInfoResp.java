/*
 * Holds a list of backed-up photo entries: a BaseResponse plus a Var whose resultList has one
 * PhotoBackInfo per entry. PhotoBackInfo only stores values: dates and the picture download URL as
 * raw strings, counts and type codes as ints, and both sizes as longs. Nothing validates or
 * derives values, so unset strings are null and unset numbers are 0.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 照片备份文件列表RspModel
 */
public class GetPhotoBackInfoResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private Var var;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	public static class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Null until setResultList; the setter keeps the caller's list reference rather than
		 * copying it.
		 */
		private List<PhotoBackInfo> resultList;

		public List<PhotoBackInfo> getResultList() {
			return resultList;
		}

		public void setResultList(List<PhotoBackInfo> resultList) {
			this.resultList = resultList;
		}
	}

	/**
	 * 备份的照片
	 */
	public static class PhotoBackInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appFileId;
		private String createdByUsn;
		/**
		 * createDate and modifyDate are raw strings; they are not parsed or compared here.
		 */
		private String createDate;
		private String modifyDate;
		private String parentId;
		private String filePath;
		private String fileName;
		/**
		 * Stored as given; this class builds and checks no URL.
		 */
		private String picDownloadUrl;
		/**
		 * fileCount, fileLevel, fileSort and fileType are plain ints with no range enforced.
		 */
		private int fileCount;
		private int fileLevel;
		private int fileSort;
		private int fileType;
		/**
		 * fileSize and uploadSize are separate longs; nothing here relates one to the other or
		 * keeps uploadSize within fileSize.
		 */
		private long fileSize;
		private long uploadSize;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public String getCreatedByUsn() {
			return createdByUsn;
		}

		public void setCreatedByUsn(String createdByUsn) {
			this.createdByUsn = createdByUsn;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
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

		public String getPicDownloadUrl() {
			return picDownloadUrl;
		}

		public void setPicDownloadUrl(String picDownloadUrl) {
			this.picDownloadUrl = picDownloadUrl;
		}

		public int getFileCount() {
			return fileCount;
		}

		public void setFileCount(int fileCount) {
			this.fileCount = fileCount;
		}

		public int getFileLevel() {
			return fileLevel;
		}

		public void setFileLevel(int fileLevel) {
			this.fileLevel = fileLevel;
		}

		public int getFileSort() {
			return fileSort;
		}

		public void setFileSort(int fileSort) {
			this.fileSort = fileSort;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		public long getUploadSize() {
			return uploadSize;
		}

		public void setUploadSize(long uploadSize) {
			this.uploadSize = uploadSize;
		}
	}
}
