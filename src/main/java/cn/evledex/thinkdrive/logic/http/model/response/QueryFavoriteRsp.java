/*
 * Holds one page of favorite entries: a BaseResponse plus a Var with resultList and the count,
 * pageCount and currentPage paging ints. Each FavoriteFileItem is a plain bean. It carries file
 * identity, size and type, the disk, group and favorite ids, both a permission string and a
 * PermissionMap, and a status. Nothing is checked or derived; unset objects are null and unset
 * numbers are 0.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 收藏列表RspModel
 */
public class QueryFavoriteRsp extends BaseResponse {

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
		 * Null until set; the caller's list reference is stored, not copied.
		 */
		private List<FavoriteFileItem> resultList;
		/**
		 * Stored independently of resultList; nothing checks that they agree, e.g. that
		 * currentPage is at most pageCount.
		 */
		private int count;
		private int pageCount;
		private int currentPage;

		public List<FavoriteFileItem> getResultList() {
			return resultList;
		}

		public void setResultList(List<FavoriteFileItem> resultList) {
			this.resultList = resultList;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}
	}

	/**
	 * 收藏的文件
	 */
	public static class FavoriteFileItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appFileId;
		private String createDate;
		/**
		 * A plain int; it is not turned into the DiskType enum here.
		 */
		private int diskType;
		private int favoriteId;
		private String fileName;
		/**
		 * Spelled filepath, unlike filePath in the other beans, so its accessors are getFilepath
		 * and setFilepath.
		 */
		private String filepath;
		/**
		 * A long, so sizes past the int maximum fit.
		 */
		private long fileSize;
		private int fileType;
		private int groupId;
		/**
		 * permission and permissionMap are independent fields; setting one does not update the
		 * other.
		 */
		private String permission;
		private PermissionMap permissionMap;
		private int rootUsn;
		/**
		 * Stored as a raw int; this class defines no status values.
		 */
		private int status;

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

		public int getFavoriteId() {
			return favoriteId;
		}

		public void setFavoriteId(int favoriteId) {
			this.favoriteId = favoriteId;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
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

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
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
	}
}
