/*
 * Request body for a download call. It carries the creator, the group and the download source,
 * plus a list of file entries that each name an app file id and a version. comeFrom starts at 21
 * and each entry's fileVersion at 0, and every other field stays null until it is set.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.io.Serializable;
import java.util.List;

public class DownloadReq extends BaseRequest<DownloadReq> {

	private static final long serialVersionUID = 1L;
	
	private String downSource = null;
	
	private String creatorUsn = null;
	
	private String groupId = null;
		
	private List<FileItem> fileIdList = null;
	
	private int comeFrom = 21;

	public String getDownSource() {
		return downSource;
	}

	public void setDownSource(String downSource) {
		this.downSource = downSource;
	}


	public String getCreatorUsn() {
		return creatorUsn;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<FileItem> getFileIdList() {
		return fileIdList;
	}

	public void setFileIdList(List<FileItem> fileIdList) {
		this.fileIdList = fileIdList;
	}
	
	/**
	 * FileItem is a non-static inner class, so an instance must be created through an existing
	 * DownloadReq, as in req.new FileItem().
	 */
	public class FileItem implements Serializable {
	
		private static final long serialVersionUID = 1L;
		
		private String appFileId = null;
		private long fileVersion = 0;
		public String getAppFileId() {
			return appFileId;
		}
		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}
		public long getFileVersion() {
			return fileVersion;
		}
		public void setFileVersion(long fileVersion) {
			this.fileVersion = fileVersion;
		}	
		
	}
	
}
