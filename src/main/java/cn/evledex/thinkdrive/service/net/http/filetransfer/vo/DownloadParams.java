/*
 * Parameters describing one file to download. localFileDir, fileName and displayName describe the
 * local side. fileId, parentId, remoteDir, fileVersion, creatorUsn and groupId identify the remote
 * file. Three int codes give the disk type, download source and transfer file type. The codes
 * default to DiskType.allDisk, DownSource.disk and TransferFileType.normal, stored as their
 * getValue() ints, so the setters accept raw ints with no range check. String fields default to
 * null and fileVersion to 0.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.vo;

import cn.evledex.thinkdrive.service.base.BaseEntity;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;

public class DownloadParams extends BaseEntity<DownloadParams> {

	private static final long serialVersionUID = 1L;
	private String localFileDir = null;
	private String fileName = null;
	private String displayName = null;
	private String fileId = null;
	private String parentId = null;
	
	private String groupId = null;
	/**
	 * The enum is read only once, when the object is built. Changing the value later needs the int
	 * form, for example DiskType.allDisk.getValue().
	 */
	private int diskType = DiskType.allDisk.getValue();
	/**
	 * setDownloadSource accepts any int; nothing here checks that it matches a DownSource value.
	 */
	private int downloadSource = DownSource.disk.getValue();
	private int transferFileType = TransferFileType.normal.getValue();
	
	private String remoteDir = null;
	private String creatorUsn = null;
	private long fileVersion = 0;

	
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

	public int getDownloadSource() {
		return downloadSource;
	}

	public void setDownloadSource(int downloadSource) {
		this.downloadSource = downloadSource;
	}

	public String getRemoteDir() {
		return remoteDir;
	}

	public void setRemoteDir(String remoteDir) {
		this.remoteDir = remoteDir;
	}

	public long getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public int getTransferFileType() {
		return transferFileType;
	}

	public void setTransferFileType(int transferFileType) {
		this.transferFileType = transferFileType;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}


}
