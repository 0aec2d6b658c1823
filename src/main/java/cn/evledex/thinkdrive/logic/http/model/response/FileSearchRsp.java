/*
 * Search response whose payload is one Var object describing a single file or folder: ids, path
 * and name, dates, size, type, permissions and usn counters, each with a getter and setter. Var is
 * an inner, non-static class, so code outside can only create a Var through an existing response,
 * as in rsp.new Var(). Fields start at null or 0, except diskType, which starts at
 * DiskType.allDisk's value.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

public class FileSearchRsp extends BaseResponse {

	private static final long serialVersionUID = 9175889003382717096L;

	/**
	 * Null until set, so a response whose payload was never filled returns null from getVar.
	 */
	private Var var;
	/**
	 * Serializable on its own, but as an inner class each instance also keeps a reference to the
	 * response that created it.
	 */
	public class Var implements Serializable{	
		private static final long serialVersionUID = 1L;

		private String     appFileId        = null;

		/**
		 * Dates and times are kept as raw Strings; no parsing or format check happens in this
		 * class.
		 */
		private String     createDate       = null;

		/**
		 * Starts at the all-disk value rather than 0, so a Var whose disk type is never set
		 * reports all disks.
		 */
		private int        diskType         = DiskType.allDisk.getValue();
		
		private int        fileCount        = 0;
		
		private int        fileLevel       = 0;    
		
		private String     groupId          = null;  
		
		/**
		 * An int here, while the entry in FileShareFromMeRsp holds haveSub as a String, so values
		 * cannot be copied between the two without conversion.
		 */
		private int        haveSub          = 0;        
		
		private String     permission       = null;
		
		/**
		 * Kept next to the plain permission string; the two are set separately and nothing here
		 * keeps them in step.
		 */
		private PermissionMap permissionMap   = null;

		private String     uploadTime     = null;
		
		private String     fileName         = null;
		
		private String     filePath         = null;
		
		/**
		 * A long, so sizes above the int range fit; uploadSize uses the same type.
		 */
		private long       fileSize        = 0;     
		
		private int        fileSort        = 0;     
		
		private int        fileType        = 0;     
		
		private String     picDownloadUrl   = null;

		private int        isShare          = 0;   
		
		private String     modifyDate       = null; 
		
		private String     parentId         = null;

		/**
		 * rootUsn is an int while usn below is a String; the FileShareFromMeRsp entry stores usn
		 * as an int instead.
		 */
		private int        rootUsn          = 0;

		private int        status           = 0;   
		
		private long       uploadSize       = 0;
		
		private String     userId           = null; 
		
		private String     usn              = null; 

		private int        version          = 0;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public int getDiskType() {
			return diskType;
		}

		public void setDiskType(int diskType) {
			this.diskType = diskType;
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

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public int getHaveSub() {
			return haveSub;
		}

		public void setHaveSub(int haveSub) {
			this.haveSub = haveSub;
		}

		public String getPermission() {
			return permission;
		}

		public void setPermission(String permission) {
			this.permission = permission;
		}

		public PermissionMap getPermissionMap() {
			return permissionMap;
		}

		public void setPermissionMap(PermissionMap permissionMap) {
			this.permissionMap = permissionMap;
		}

		public String getUploadTime() {
			return uploadTime;
		}

		public void setUploadTime(String uploadTime) {
			this.uploadTime = uploadTime;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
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

		public String getPicDownloadUrl() {
			return picDownloadUrl;
		}

		public void setPicDownloadUrl(String picDownloadUrl) {
			this.picDownloadUrl = picDownloadUrl;
		}

		public int getIsShare() {
			return isShare;
		}

		public void setIsShare(int isShare) {
			this.isShare = isShare;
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

		public int getRootUsn() {
			return rootUsn;
		}

		public void setRootUsn(int rootUsn) {
			this.rootUsn = rootUsn;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public long getUploadSize() {
			return uploadSize;
		}

		public void setUploadSize(long uploadSize) {
			this.uploadSize = uploadSize;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUsn() {
			return usn;
		}

		public void setUsn(String usn) {
			this.usn = usn;
		}

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}
		
		
}

	/**
	 * Returns the stored payload object itself, not a copy, so changes to it show in this
	 * response.
	 */
	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}
}
