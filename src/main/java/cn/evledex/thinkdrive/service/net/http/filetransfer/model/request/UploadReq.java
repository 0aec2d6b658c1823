package cn.evledex.thinkdrive.service.net.http.filetransfer.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * Request body for the first upload step (asking for the upload slot). Fields stay null until
 * set; diskType is inherited.
 */
public class UploadReq extends BaseRequest<UploadReq> {

	private static final long serialVersionUID = 1L;

	private String appFileId = null;

	private String creatorUsn = null;

	private long fileSize = 0;

	private String parentId = null;

	/**
	 * UploadType value: normal or fast.
	 */
	private int uploadType = 0;

	private String fileName = null;

	/**
	 * TransferFileType value.
	 */
	private int model = 0;

	private String deviceId = null;

	private String groupId = null;

	/**
	 * 32 lower-case hex digits of the whole file's MD5.
	 */
	private String fileMd5 = null;

	/**
	 * comeFrom starts at 21, as in DownloadReq.
	 */
	private int comeFrom = 21;

	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
}
