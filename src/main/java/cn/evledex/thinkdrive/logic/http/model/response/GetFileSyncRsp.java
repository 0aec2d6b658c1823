/*
 * Holds the result of a file-sync request. The response carries one Var, Var carries the sync's
 * disk type, last update date, page and record counts and a list of SyncFileItem entries, and each
 * entry holds per-file and group attributes. Fields start with explicit defaults: diskType starts
 * at DiskType.allDisk.getValue(), counts start at 0, and strings and lists start as null. Each
 * accessor only reads or replaces its field, and nothing checks that recordCount matches the list
 * length or that pageCount agrees with it.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetFileSyncRsp extends BaseResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Explicitly null, so a fresh response has no Var until setVar is called.
	 */
	private Var var = null;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	/**
	 * As a non-static inner class, a Var can only be created from an enclosing response, as in
	 * rsp.new Var(). Serializing it also writes that enclosing response through the hidden outer
	 * reference.
	 */
	public class Var implements Serializable {
		private static final long serialVersionUID = 1L;
		// 同步的磁盘类型
		private int diskType = DiskType.allDisk.getValue();
		// 最后更新时间
		private String lastUpdateDate = null;
		// 页数
		private int pageCount = 0;
		// 记录数
		private int recordCount = 0;
		// 同步返回的文件list
		private List<SyncFileItem> syncFileList = null;

		/**
		 * Returns the allDisk value until setDiskType is called, so an unset disk type and an
		 * explicit all-disk value cannot be told apart.
		 */
		public int getDiskType() {
			return diskType;
		}

		public void setDiskType(int diskType) {
			this.diskType = diskType;
		}

		public String getLastUpdateDate() {
			return lastUpdateDate;
		}

		public void setLastUpdateDate(String lastUpdateDate) {
			this.lastUpdateDate = lastUpdateDate;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		public int getRecordCount() {
			return recordCount;
		}

		public void setRecordCount(int recordCount) {
			this.recordCount = recordCount;
		}

		/**
		 * Returns the stored list reference, which is null until setSyncFileList is called, so
		 * callers must check it before iterating.
		 */
		public List<SyncFileItem> getSyncFileList() {
			return syncFileList;
		}

		public void setSyncFileList(List<SyncFileItem> syncFileList) {
			this.syncFileList = syncFileList;
		}
	}

	/**
	 * Also a non-static inner class, so each item is tied to an enclosing GetFileSyncRsp instance.
	 */
	public class SyncFileItem implements Serializable {
		private static final long serialVersionUID = 1L;
		// app使用的文件id
		private String appFileId = null;
		// 创建时间
		private String createDate = null;
		// 所在磁盘类型
		private int diskType = DiskType.allDisk.getValue();
		// 文件数目
		private int fileCount = 0;
		// 文件级别
		private int fileLevel = 0;
		// 文件属于哪个分组
		private String groupId = null;
		// 是否含有子目录
		private int haveSub = 0;
		// 文件权限
		private String permission = null;
		/**
		 * Held independently of the permission String. Setting either one leaves the other
		 * unchanged.
		 */
		private PermissionMap permissionMap = null;
		// 最后一次上传到服务器的时间
		private String uploadTime = null;
		// 文件名称
		private String fileName = null;
		// 所在文件夹的路径
		private String filePath = null;
		// 文件大小
		private long fileSize = 0;
		// 排序
		private int fileSort = 0;
		// 文件类型
		private int fileType = 0;
		// 图片的地址
		private String picDownloadUrl = null;
		// 是否被分享
		private int isShare = 0;
		// 最后修改时间
		private String modifyDate = null;
		// 父文件夹id
		private String parentId = null;
		private int rootUsn = 0;
		// 文件状态
		private int status = 0;
		// 文件服务器存在的文件大小
		private long uploadSize = 0;
		// 用户id
		private String userId = null;
		// 用户usn
		private String usn = null;
		private int version = 0;
		// 分组相关字段
		private String corpId = null;
		private String createdByName = null;
		private String groupName = null;
		/**
		 * groupType, isFolderAsGroup and memberCount default to 0, so missing group data reads as
		 * 0 rather than as absent.
		 */
		private int groupType = 0;
		private int isFolderAsGroup = 0;
		private int memberCount = 0;
		private String description = null;
		// 讨论组数量
		private int discussCount = 0;

		/**
		 * Starts at 0, like the other int counts in this class.
		 */
		public int getDiscussCount() {
			return discussCount;
		}

		public void setDiscussCount(int discussCount) {
			this.discussCount = discussCount;
		}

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

		/**
		 * A long, as in CropDiskFileInfo; uploadSize too.
		 */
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

		/**
		 * usn is a String here but an int in CropDiskFileInfo. Copying a value across needs
		 * parsing, for example "42" becomes 42 via Integer.parseInt, which throws
		 * NumberFormatException on non-numeric or null text.
		 */
		public void setUsn(String usn) {
			this.usn = usn;
		}

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		/**
		 * corpId is kept as a String here, while CropDiskFileInfo stores it as an int.
		 */
		public String getCorpId() {
			return corpId;
		}

		public void setCorpId(String corpId) {
			this.corpId = corpId;
		}

		public String getCreatedByName() {
			return createdByName;
		}

		public void setCreatedByName(String createdByName) {
			this.createdByName = createdByName;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public int getGroupType() {
			return groupType;
		}

		public void setGroupType(int groupType) {
			this.groupType = groupType;
		}

		public int getIsFolderAsGroup() {
			return isFolderAsGroup;
		}

		public void setIsFolderAsGroup(int isFolderAsGroup) {
			this.isFolderAsGroup = isFolderAsGroup;
		}

		public int getMemberCount() {
			return memberCount;
		}

		public void setMemberCount(int memberCount) {
			this.memberCount = memberCount;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Returns the URL text as stored, without checking it, and null until setPicDownloadUrl is
		 * called.
		 */
		public String getPicDownloadUrl() {
			return picDownloadUrl;
		}

		public void setPicDownloadUrl(String picDownloadUrl) {
			this.picDownloadUrl = picDownloadUrl;
		}

	}

}
