/*
 * Parameters for uploading one local file. They give its local directory and name, the remote
 * target (fileId, parentId, remoteDir, groupId), its creator and version, a device id, and int
 * codes for disk type and transfer file type. Compared with DownloadParams there is no display
 * name or download source, but deviceId is added. Disk type defaults to DiskType.allDisk and
 * transfer file type to TransferFileType.normal, both held as their getValue() ints. Strings start
 * null and fileVersion starts at 0.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.vo;

import cn.evledex.thinkdrive.service.base.BaseEntity;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;

public class UploadParams extends BaseEntity<UploadParams> {

	private static final long serialVersionUID = 1L;
	
	private String localFileDir = null;
	private String fileName = null;
	private String fileId = null;
	private String parentId = null;
	private String groupId = null;
	/**
	 * setDiskType accepts any int; nothing here checks that it matches a DiskType value.
	 */
	private int diskType = DiskType.allDisk.getValue();
	private int transferFileType = TransferFileType.normal.getValue();
	private String remoteDir = null;
	private String creatorUsn = null;
	private long fileVersion = 0;
	
	private String deviceId = null;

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
	
	
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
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

	public int getDiskType() {
		return diskType;
	}

	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}

	public int getTransferFileType() {
		return transferFileType;
	}

	public void setTransferFileType(int transferFileType) {
		this.transferFileType = transferFileType;
	}

	public String getRemoteDir() {
		return remoteDir;
	}

	public void setRemoteDir(String remoteDir) {
		this.remoteDir = remoteDir;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public long getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


}
