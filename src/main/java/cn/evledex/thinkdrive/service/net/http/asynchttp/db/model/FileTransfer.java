/*
 * Holds one row of t_file_transfer as FileTransferDao reads and writes it. The @DbFields
 * annotations tie fields to column names, and the getters and setters carry values between the DAO
 * queries and callers. The field defaults make a new record a ready download of a normal file from
 * the disk source, hidden from the transfer list, with id 0.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;

public class FileTransfer extends BaseEntity<FileTransfer> {

    private static final long serialVersionUID = 1L;
    @DbFields(autoIncrement = "true")
    private int id=0;
	@DbFields(columnName="file_id")
	private String fileId=null;
	@DbFields(columnName="transfer_file_type")
	private int transferFileType=TransferFileType.normal.getValue();     // 传输文件类型
	/**
	 * url carries no column annotation, and the table has a column of the same name.
	 */
	private String url=null;
    @DbFields(columnName = "local_file_dir")
    private String localFileDir=null;// 本地存储文件目录
    @DbFields(columnName = "file_name")
    private String fileName=null; // 上传、下载时云端对应文件名称
    @DbFields(columnName = "file_display_name")
	private String displayName=null;
    @DbFields(columnName = "transfer_type")
    private int transferType=TransferType.download.getValue(); // 传输类型>>上传、下载
    @DbFields(columnName = "transfer_status")
    private int transferStatus=TransferStatus.ready.getValue(); // 传输状态
    @DbFields(columnName = "file_size")
    private long fileSize=0;
    @DbFields(columnName = "transfered_size")
    private long transferedSize=0; // 已传输大小
    @DbFields(columnName = "create_time")
	private long createTime=0;
    @DbFields(columnName = "parent_id")
	private String parentId=null;
    @DbFields(columnName = "group_id")
	private String groupId=null;
    @DbFields(columnName = "remote_path")
    private String remotePath=null; // 服务器存储路径
    @DbFields(columnName = "disk_type")
	private int diskType=0;//磁盘类型
	@DbFields(columnName="download_source")
	private int downloadSource= DownSource.disk.getValue();
	@DbFields(columnName="creator_usn")
    private String creatorUsn=null;
    /**
     * Has no column annotation; findLastestTransferInfoByFileId compares it and returns the record
     * with the highest value for a file id.
     */
    private int version=0;	//文件版本
	@DbFields(columnName="modify_time")
	private long modifyTime = 0;
	@DbFields(columnName="is_hidden")
	private int isHidden=1;    //是否在传输列表中隐藏
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public int getTransferFileType() {
		return transferFileType;
	}

	public void setTransferFileType(int transferFileType) {
		this.transferFileType = transferFileType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getLocalFileDir() {
		return localFileDir;
	}

	public void setLocalFileDir(String localFileDir) {
		this.localFileDir = localFileDir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getTransferedSize() {
		return transferedSize;
	}

	public void setTransferedSize(long transferedSize) {
		this.transferedSize = transferedSize;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public int getDiskType() {
		return diskType;
	}

	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}

	public int getDownloadSource() {
		return downloadSource;
	}

	public void setDownloadSource(int downloadSource) {
		this.downloadSource = downloadSource;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getIsHidden() {
		return isHidden;
	}

	/**
	 * updateShowState writes only 0 or 1, but findUnFinishTransfer tests for exactly 0, so any
	 * other value set here also hides the record.
	 */
	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}

}
