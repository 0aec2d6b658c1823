/*
 * Share-list response: getVar returns a Var holding a parentId and a resultList of
 * FileShareFromMeVarRsp entries, each carrying one file's metadata plus a toShares list of user id
 * and name pairs. All three nested classes are inner and non-static, so a ToShareUserInfo needs an
 * entry instance, and an entry or Var needs a response instance. Among the nested classes, only
 * the entry class declares Serializable. Most fields start at null or 0; comeFrom, corpId and
 * diskType have other defaults.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FileShareFromMeRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until set; callers must check it before reading parentId or resultList.
	 */
	private Var var;
	/**
	 * Unlike FileSearchRsp's Var, this one does not implement Serializable and carries no
	 * serialVersionUID.
	 */
	public class Var{
		private String     parentId = null;
		/**
		 * Package-private, unlike the other fields, and null until set, so a missing list and an
		 * empty list are different states for callers.
		 */
		List<FileShareFromMeVarRsp> resultList= null;
		public String getParentId() {
			return parentId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
		public List<FileShareFromMeVarRsp> getResultList() {
			return resultList;
		}
		public void setResultList(List<FileShareFromMeVarRsp> resultList) {
			this.resultList = resultList;
		}
		
	}
	
	public Var getVar() {
		return var;
	}

	/**
	 * Stores the given object itself, so the response and the caller share one Var.
	 */
	public void setVar(Var var) {
		this.var = var;
	}

	/**
	 * One listed file or folder; it is public and inner, so code outside creates it as rsp.new
	 * FileShareFromMeVarRsp().
	 */
	public class FileShareFromMeVarRsp implements Serializable{
		private static final long serialVersionUID = 1L;

		private String     appFileId        = null;
		
		/**
		 * Starts at 21 rather than 0, so an entry whose comeFrom is never filled keeps 21.
		 */
		private int        comeFrom         = 21;

		/**
		 * Likewise starts at 1, not 0.
		 */
		private int        corpId           = 1;

		/**
		 * Dates and times are kept as raw Strings with no parsing in this class.
		 */
		private String     createDate       = null;

		private String     createdByUsn     = null;

		private String     dfsFileId        = null;
		
		/**
		 * Defaults to the user-disk value, whereas FileSearchRsp's Var defaults to all disks.
		 */
		private int        diskType         = DiskType.userDisk.getValue();
		
		private int        fileCount        = 0;
		
		private int        fileLevel       = 0;
		
		private String     fileName         = null;
		
		private String     filePath         = null;
		
		/**
		 * A long, so sizes beyond the int range fit; uploadSize uses the same type.
		 */
		private long       fileSize        = 0;     
		
		private int        fileSort        = 0;     
		
		private int        fileType        = 0;  
		
		private String     groupId          = null;  
		
		private String     groupName		= null;

		/**
		 * A String here, nullable, whereas FileSearchRsp stores haveSub as an int that defaults to
		 * 0.
		 */
		private String     haveSub        = null;          
		
		private int        isFolderAsGroup  = 0;

		private int        isShare          = 0;   
		
		private String     modifyDate       = null;
		
		/**
		 * Per-entry page count, stored as given and not derived from resultList or fileCount.
		 */
		private int        pageCount        = 0;
		
		private String     parentId         = null;

		private String     permission       = null;
		
		/**
		 * The permission string and this map are set separately; nothing here keeps them
		 * consistent.
		 */
		private PermissionMap permissionMap   = null;

		private int        rootUsn          = 0;

		private int        status           = 0;   
		
		private long       uploadSize       = 0;
		
		private String     uploadTime     = null;
		
		private String     userId           = null; 
		
		/**
		 * An int here, while createdByUsn above and FileSearchRsp's usn are Strings.
		 */
		private int usn              = 0; 
		
		private int        version          = 0;
		
		/**
		 * Null until set; the setter keeps the caller's list itself, so later edits to that list
		 * show through getToShares.
		 */
		private List<ToShareUserInfo> toShares = null;
		
		public List<ToShareUserInfo> getToShares() {
			return toShares;
		}
		public void setToShares(List<ToShareUserInfo> toShares) {
			this.toShares = toShares;
		}
		public String getAppFileId() {
			return appFileId;
		}
		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}
		public int getComeFrom() {
			return comeFrom;
		}
		public void setComeFrom(int comeFrom) {
			this.comeFrom = comeFrom;
		}
		public int getCorpId() {
			return corpId;
		}
		public void setCorpId(int corpId) {
			this.corpId = corpId;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getCreatedByUsn() {
			return createdByUsn;
		}
		public void setCreatedByUsn(String createdByUsn) {
			this.createdByUsn = createdByUsn;
		}
		public String getDfsFileId() {
			return dfsFileId;
		}
		public void setDfsFileId(String dfsFileId) {
			this.dfsFileId = dfsFileId;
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
		public String getGroupId() {
			return groupId;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		public String getHaveSub() {
			return haveSub;
		}
		public void setHaveSub(String haveSub) {
			this.haveSub = haveSub;
		}
		public int getIsFolderAsGroup() {
			return isFolderAsGroup;
		}
		public void setIsFolderAsGroup(int isFolderAsGroup) {
			this.isFolderAsGroup = isFolderAsGroup;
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
		public int getPageCount() {
			return pageCount;
		}
		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}
		public String getParentId() {
			return parentId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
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
		public String getUploadTime() {
			return uploadTime;
		}
		public void setUploadTime(String uploadTime) {
			this.uploadTime = uploadTime;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public int getUsn() {
			return usn;
		}
		public void setUsn(int usn) {
			this.usn = usn;
		}
		public int getVersion() {
			return version;
		}
		public void setVersion(int version) {
			this.version = version;
		}
		/**
		 * Pairs a user id with a user name; as an inner class of the entry, each instance holds a
		 * reference to the entry that created it.
		 */
		public class ToShareUserInfo{
			private String     userId           = null; 
			private String     userName         = null;
			public String getUserId() {
				return userId;
			}
			public void setUserId(String userId) {
				this.userId = userId;
			}
			public String getUserName() {
				return userName;
			}
			public void setUserName(String userName) {
				this.userName = userName;
			}

		}
	}

}
