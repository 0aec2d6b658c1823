/*
 * Models one shared file as a DiskFile row, adding the share details: owner and recipient names, a
 * formatted upload time, the share type, flag and status, and two usn counters. It also holds a UI
 * flag for whether the row's drop-down panel is open. All members are plain getters and setters.
 * Every field starts at null, 0 or false until a caller fills it.
 */
package cn.evledex.thinkdrive.logic.fileshare.vo;

import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

/**
 * 分享的文件实体类
 *
 */
public class FileShareItem extends DiskFile {

	private static final long serialVersionUID = 4212752785719666809L;

	private String parentId = null;
	
	private String fileName = null;
	
	private int shareFlag = 0;
	
	private String userName = null;  
	
	private String userNameList = null;
	
	/**
	 * Holds display text rather than a timestamp: FileShareListView writes the DateUtil-formatted
	 * date here.
	 */
	private String uploadTime = null;
	
	private int shareType = 0;
	
	private int shareStatus = 0;
	
	private int usnSender = 0;
	
	private int usn = 0;
	
	// 是否显示下拉面板
	private boolean isDropDownLayoutShowed = false;
	
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Reads this class's own fileName field. The name stored here is separate from any copy
	 * DiskFile keeps.
	 */
	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNameList() {
		return userNameList;
	}

	public void setUserNameList(String userNameList) {
		this.userNameList = userNameList;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}

	public int getUsnSender() {
		return usnSender;
	}

	public void setUsnSender(int usnSender) {
		this.usnSender = usnSender;
	}

	public int getUsn() {
		return usn;
	}

	public void setUsn(int usn) {
		this.usn = usn;
	}

	public boolean isDropDownLayoutShowed() {
		return isDropDownLayoutShowed;
	}

	/**
	 * The setter name drops the "is" prefix that the getter and field keep.
	 */
	public void setDropDownLayoutShowed(boolean isDropDownLayoutShowed) {
		this.isDropDownLayoutShowed = isDropDownLayoutShowed;
	}

}
