/*
 * Data holder for a disk or group file that adds group, version, permission, favourite, status and
 * sort fields to BaseFile, and rewrites the thumbnail URL when it is read.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import cn.evledex.thinkdrive.logic.http.model.response.PermissionMap;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;

public class DiskFile extends BaseFile {
	
	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 文件名
	 */
	private String fileName;
	
	/**
	 * 群组下文件对应的群组id
	 */
	private int groupId;
	
	/**
	 * 文件所属群组的根节点
	 */
	private int rootUsn;
	
	/**
	 * 文件版本号
	 */
	private long fileVersion = 0;
	
	/**
	 * 企业文件所属群组类型
	 */
	private int diskType = 0;
	
	/**
	 * 企业文件，是否为群组
	 */
	private boolean isGroup = false;
	
	/**
	 * 讨论组内容个数
	 */
	private int discussCount = 0;
	
	/**
	 * 共享权限
	 */
	private String permission = null;
	
	/**
	 * Permissions in parsed PermissionMap form, stored beside the permission string; neither field
	 * is derived from the other here.
	 */
	private PermissionMap permissionMap = null;
	
	/**
	 * 文件的状态
	 */
	private int status = 1;
	
	/**
	 * 文件收藏id
	 */
	private int favoriteId;
	
	/**
	 * 文件排序
	 */
	private int fileSort = 0;

	@Override
	public String getThumbUrl() {
		// The URL held by BaseFile is passed through CommonUtil.convertTimeFromThumbUrl on every
		// read, so callers never see the raw stored value.
		return CommonUtil.convertTimeFromThumbUrl(super.getThumbUrl());
	}

	public int getStatus() {
		// Status is 1 for any instance that has not had it set.
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}
	
	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getRootUsn() {
		return rootUsn;
	}

	public void setRootUsn(int rootUsn) {
		this.rootUsn = rootUsn;
	}

	public PermissionMap getPermissionMap() {
		return permissionMap;
	}

	public void setPermissionMap(PermissionMap permissionMap) {
		this.permissionMap = permissionMap;
	}

	public int getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}

	public long getFileVersion() {
		// AbsGroupDiskFileListViewAdapter compares this value with the copy already shown to
		// decide whether to reset the cache path.
		return fileVersion;
	}

	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public int getDiskType() {
		return diskType;
	}

	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}

	public boolean isGroup() {
		return isGroup;
	}

	/**
	 * The setter is named setGroup to pair with the boolean getter isGroup.
	 */
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public int getFileSort() {
		return fileSort;
	}

	public void setFileSort(int fileSort) {
		this.fileSort = fileSort;
	}

}
