/*
 * Holds the result of a paged file listing as plain mutable fields. The outer response carries an
 * error code and one Var. Var carries a page number, a page size and a list of CropDiskFileInfo
 * records, and each record is a flat set of per-file attributes. No method computes or checks
 * anything: each getter returns its field as stored and each setter overwrites it, so nothing
 * keeps pageNo, pageSize and the list length consistent. Var and CropDiskFileInfo are non-static
 * inner classes, so their instances are created through an enclosing response object.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 企业网盘获取文件列表 响应消息
 */
public class GetCropDiskFileListRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * The error code is kept exactly as set. Nothing in this class interprets it, and it stays
	 * null until setErrorCode is called.
	 */
	private String					errorCode;

	/**
	 * Has no initializer, so it is null until setVar is called. A caller walking
	 * getVar().getResultList() has to check both levels for null.
	 */
	private Var						var;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(	String errorCode) {
		this.errorCode = errorCode;
	}

	public Var getVar() {
		return var;
	}

	public void setVar(	Var var) {
		this.var = var;
	}

	// 企业网盘文件列表信息

	public class Var implements Serializable {

		/**
		 * Java serialization matches this fixed value against the reading class. Because Var is a
		 * non-static inner class, it carries a hidden reference to its enclosing response, and
		 * serializing a Var writes that enclosing object along with it.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * pageNo and pageSize both default to 0 and are not tied to resultList. For example, a
		 * pageSize of 20 alongside a list of 7 entries is stored as given.
		 */
		private int					pageNo;

		private int					pageSize;

		/**
		 * Stored by reference. getResultList hands back this same list, so changes made through it
		 * show in this object. It stays null, not empty, until setResultList is called.
		 */
		private List<CropDiskFileInfo> resultList;

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(	int pageNo) {
			this.pageNo = pageNo;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(	int pageSize) {
			this.pageSize = pageSize;
		}

		public List<CropDiskFileInfo> getResultList() {
			return resultList;
		}

		public void setResultList(	List<CropDiskFileInfo> resultList) {
			this.resultList = resultList;
		}

	}

	// 企业网盘文件

	public class CropDiskFileInfo implements Serializable {

		/**
		 * Serializing a CropDiskFileInfo also writes its enclosing response through the hidden
		 * outer reference of the inner class. This fixed value lets a stream be read back only by
		 * a class declaring the same number.
		 */
		private static final long	serialVersionUID	= 1L;

		private String				appFileId;

		private int					attentionCount;

		private int					comeFrom;

		/**
		 * corpId is an int here but a String in GetFileSyncRsp.SyncFileItem, so copying it between
		 * the two needs a conversion.
		 */
		private int					corpId;

		/**
		 * createDate and the other time fields are plain Strings with no parsing or format check.
		 * Comparing two of them orders the text, not the times.
		 */
		private String				createDate;

		private int					createdByUsn;

		private String				deviceId;

		private String				dfsFileId;

		private int					diskType;

		private String				endUploadTime;

		private int					fileCount;

		private String				fileDesc;

		private String				fileExtends;

		private String				fileLabel;

		private int					fileLevel;

		private String				fileMd5;

		private String				fileName;

		private String				fileNamePinyin;

		private String				filePath;

		/**
		 * A long, as in GetFileSyncRsp.SyncFileItem, so files of 2 GiB and more fit.
		 */
		private long					fileSize;

		private int					fileSort;

		private int					fileType;

		private String				groupDesc;

		private String				groupId;

		private String				groupName;

		/**
		 * isAttention, isLock and isShare are ints that default to 0, so a flag that was never set
		 * reads the same as an explicit 0.
		 */
		private int					isAttention;

		private int					isLock;

		private int					isShare;

		/**
		 * isSubDir, isUpperCase and isViewFolder are Strings, unlike the int flags above. They
		 * stay null when unset, and nothing here converts them to booleans.
		 */
		private String				isSubDir;

		private String				isUpperCase;

		private String				isViewFolder;

		private String				key;

		private String				lockTime;

		private String				lockUserId;

		private String				modifyDate;

		private String				modifyUser;

		private String				oldFilePath;

		private String				orderBy;

		private String				orderField;

		private String				parentId;

		private String				permission;

		private String				picDownloadUrl;

		private int					rootUsn;

		private int					security;

		/**
		 * Typed as Object, so it holds whatever instance setShare received. A caller must check
		 * the runtime type before casting.
		 */
		private Object				share;

		private String				sizeOperator;

		private String				startUploadTime;

		private int					status;

		private String				statusStr;

		private String				tableName;

		/**
		 * A long like fileSize.
		 */
		private long					uploadSize;

		/**
		 * Like the other time fields, it is held as text exactly as given.
		 */
		private String				uploadTime;

		private String				userId;

		/**
		 * Typed as Object like share, so its runtime type depends entirely on what setUserInfo was
		 * handed.
		 */
		private Object				userInfo;

		private String				userName;

		/**
		 * usn is an int here, while SyncFileItem keeps its usn as a String.
		 */
		private int					usn;

		private int					version;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(	String appFileId) {
			this.appFileId = appFileId;
		}

		public int getAttentionCount() {
			return attentionCount;
		}

		public void setAttentionCount(	int attentionCount) {
			this.attentionCount = attentionCount;
		}

		public int getComeFrom() {
			return comeFrom;
		}

		public void setComeFrom(	int comeFrom) {
			this.comeFrom = comeFrom;
		}

		public int getCorpId() {
			return corpId;
		}

		public void setCorpId(	int corpId) {
			this.corpId = corpId;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(	String createDate) {
			this.createDate = createDate;
		}

		public int getCreatedByUsn() {
			return createdByUsn;
		}

		public void setCreatedByUsn(	int createdByUsn) {
			this.createdByUsn = createdByUsn;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(	String deviceId) {
			this.deviceId = deviceId;
		}

		public String getDfsFileId() {
			return dfsFileId;
		}

		public void setDfsFileId(	String dfsFileId) {
			this.dfsFileId = dfsFileId;
		}

		public int getDiskType() {
			return diskType;
		}

		public void setDiskType(	int diskType) {
			this.diskType = diskType;
		}

		public String getEndUploadTime() {
			return endUploadTime;
		}

		public void setEndUploadTime(	String endUploadTime) {
			this.endUploadTime = endUploadTime;
		}

		public int getFileCount() {
			return fileCount;
		}

		public void setFileCount(	int fileCount) {
			this.fileCount = fileCount;
		}

		public String getFileDesc() {
			return fileDesc;
		}

		public void setFileDesc(	String fileDesc) {
			this.fileDesc = fileDesc;
		}

		public String getFileExtends() {
			return fileExtends;
		}

		public void setFileExtends(	String fileExtends) {
			this.fileExtends = fileExtends;
		}

		public String getFileLabel() {
			return fileLabel;
		}

		public void setFileLabel(	String fileLabel) {
			this.fileLabel = fileLabel;
		}

		public int getFileLevel() {
			return fileLevel;
		}

		public void setFileLevel(	int fileLevel) {
			this.fileLevel = fileLevel;
		}

		public String getFileMd5() {
			return fileMd5;
		}

		public void setFileMd5(	String fileMd5) {
			this.fileMd5 = fileMd5;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(	String fileName) {
			this.fileName = fileName;
		}

		public String getFileNamePinyin() {
			return fileNamePinyin;
		}

		public void setFileNamePinyin(	String fileNamePinyin) {
			this.fileNamePinyin = fileNamePinyin;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(	String filePath) {
			this.filePath = filePath;
		}

		/**
		 * Returns the full long. Narrowing the result to int loses sizes above 2147483647
		 * (Integer.MAX_VALUE), for example a 3 GiB file.
		 */
		public long getFileSize() {
			return fileSize;
		}

		public void setFileSize(	long fileSize) {
			this.fileSize = fileSize;
		}

		public int getFileSort() {
			return fileSort;
		}

		public void setFileSort(	int fileSort) {
			this.fileSort = fileSort;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(	int fileType) {
			this.fileType = fileType;
		}

		public String getGroupDesc() {
			return groupDesc;
		}

		public void setGroupDesc(	String groupDesc) {
			this.groupDesc = groupDesc;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(	String groupId) {
			this.groupId = groupId;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(	String groupName) {
			this.groupName = groupName;
		}

		public int getIsAttention() {
			return isAttention;
		}

		public void setIsAttention(	int isAttention) {
			this.isAttention = isAttention;
		}

		public int getIsLock() {
			return isLock;
		}

		public void setIsLock(	int isLock) {
			this.isLock = isLock;
		}

		public int getIsShare() {
			return isShare;
		}

		public void setIsShare(	int isShare) {
			this.isShare = isShare;
		}

		public String getIsSubDir() {
			return isSubDir;
		}

		public void setIsSubDir(	String isSubDir) {
			this.isSubDir = isSubDir;
		}

		public String getIsUpperCase() {
			return isUpperCase;
		}

		public void setIsUpperCase(	String isUpperCase) {
			this.isUpperCase = isUpperCase;
		}

		public String getIsViewFolder() {
			return isViewFolder;
		}

		public void setIsViewFolder(	String isViewFolder) {
			this.isViewFolder = isViewFolder;
		}

		public String getKey() {
			return key;
		}

		public void setKey(	String key) {
			this.key = key;
		}

		public String getLockTime() {
			return lockTime;
		}

		public void setLockTime(	String lockTime) {
			this.lockTime = lockTime;
		}

		public String getLockUserId() {
			return lockUserId;
		}

		public void setLockUserId(	String lockUserId) {
			this.lockUserId = lockUserId;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public void setModifyDate(	String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public String getModifyUser() {
			return modifyUser;
		}

		public void setModifyUser(	String modifyUser) {
			this.modifyUser = modifyUser;
		}

		public String getOldFilePath() {
			return oldFilePath;
		}

		public void setOldFilePath(	String oldFilePath) {
			this.oldFilePath = oldFilePath;
		}

		public String getOrderBy() {
			return orderBy;
		}

		public void setOrderBy(	String orderBy) {
			this.orderBy = orderBy;
		}

		public String getOrderField() {
			return orderField;
		}

		public void setOrderField(	String orderField) {
			this.orderField = orderField;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(	String parentId) {
			this.parentId = parentId;
		}

		public String getPermission() {
			return permission;
		}

		public void setPermission(	String permission) {
			this.permission = permission;
		}

		public String getPicDownloadUrl() {
			return picDownloadUrl;
		}

		public void setPicDownloadUrl(	String picDownloadUrl) {
			this.picDownloadUrl = picDownloadUrl;
		}

		public int getRootUsn() {
			return rootUsn;
		}

		public void setRootUsn(	int rootUsn) {
			this.rootUsn = rootUsn;
		}

		public int getSecurity() {
			return security;
		}

		public void setSecurity(	int security) {
			this.security = security;
		}

		/**
		 * Returns the stored reference itself, not a copy, so changes made through it affect this
		 * record.
		 */
		public Object getShare() {
			return share;
		}

		public void setShare(	Object share) {
			this.share = share;
		}

		public String getSizeOperator() {
			return sizeOperator;
		}

		public void setSizeOperator(	String sizeOperator) {
			this.sizeOperator = sizeOperator;
		}

		public String getStartUploadTime() {
			return startUploadTime;
		}

		public void setStartUploadTime(	String startUploadTime) {
			this.startUploadTime = startUploadTime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(	int status) {
			this.status = status;
		}

		public String getStatusStr() {
			return statusStr;
		}

		public void setStatusStr(	String statusStr) {
			this.statusStr = statusStr;
		}

		public String getTableName() {
			return tableName;
		}

		public void setTableName(	String tableName) {
			this.tableName = tableName;
		}

		public long getUploadSize() {
			return uploadSize;
		}

		/**
		 * An int argument widens to long without loss. Any value is accepted, including negatives.
		 */
		public void setUploadSize(	long uploadSize) {
			this.uploadSize = uploadSize;
		}

		public String getUploadTime() {
			return uploadTime;
		}

		public void setUploadTime(	String uploadTime) {
			this.uploadTime = uploadTime;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(	String userId) {
			this.userId = userId;
		}

		public Object getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(	Object userInfo) {
			this.userInfo = userInfo;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(	String userName) {
			this.userName = userName;
		}

		public int getUsn() {
			return usn;
		}

		/**
		 * Accepts any int, including 0 and negatives; nothing checks the value.
		 */
		public void setUsn(	int usn) {
			this.usn = usn;
		}

		public int getVersion() {
			return version;
		}

		public void setVersion(	int version) {
			this.version = version;
		}

	}
}
