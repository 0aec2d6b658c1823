/*
 * Holds the parameters for fetching a directory's changes since an earlier listing: file and group
 * ids, the last update timestamp, paging, a subdirectory flag and thumbnail settings. Paging and
 * the timestamp are kept as strings and stored as given. The flags and sizes are ints with
 * defaults, so only the ids and strings are null until set.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 文件目录查找ReqModel
 * 
 * 
 */
public class GetFileSyncReq extends BaseRequest<GetFileSyncReq> {

	private static final long serialVersionUID = 1L;

	// 文件ID
	private String appFileId = null;
	// 团队ID
	private String groupId = null;
	// 上次更新时间getFileList返回的时间戳更新时间根目录：上次获取的目录新增文件/子文件夹中最大的更新时间且要大于初次获取目录的时间
	// 子文件夹：上次获取的目录的最后更新时间
	private String lastUpdateDate = null;
	// 页大小
	private String pageSize = null;
	// 请求页
	private String reqPage = null;
	// 是否同步子目录0:同步子目录 1:不同步
	private int syncSubDir = 0;
	// 是否获取图片缩略图 0获取 1:默认不获取
	private int picThumbnail = 1;
	// 图片缩略图宽度
	private int picWidth = 100;
	// 图片缩略图高度
	private int picHeight = 100;

	/**
	 * 文件ID
	 * 
	 * @return
	 */
	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

	/**
	 * 团队ID
	 * 
	 * @return
	 */
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 上次更新时间
	 * 
	 * @return
	 */
	public String getLastUpdateDate() {
		// The timestamp is an opaque String passed through unchanged; this class does no date
		// parsing or comparison.
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * 页大小
	 * 
	 * @return
	 */
	public String getPageSize() {
		// pageSize and reqPage are Strings, so a page number is set as text, for example "1", and
		// both stay null until set.
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 请求页
	 * 
	 * @return
	 */
	public String getReqPage() {
		return reqPage;
	}

	public void setReqPage(String reqPage) {
		this.reqPage = reqPage;
	}

	/**
	 * 是否同步子目录
	 * 
	 * @return
	 */
	public int getSyncSubDir() {
		// By the field note, the default of 0 means subdirectories are synced unless the caller
		// sets 1.
		return syncSubDir;
	}

	public void setSyncSubDir(int syncSubDir) {
		this.syncSubDir = syncSubDir;
	}

	/**
	 * 是否获取图片缩略图 0获取 1:默认不获取
	 * 
	 * @return
	 */
	public int getPicThumbnail() {
		// picThumbnail defaults to 1, the no-thumbnail choice per its note. Width and height still
		// default to 100 whichever value is chosen.
		return picThumbnail;
	}

	public void setPicThumbnail(int picThumbnail) {
		this.picThumbnail = picThumbnail;
	}

	/**
	 * 图片缩略图宽度
	 * 
	 * @return
	 */
	public int getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	/**
	 * 图片缩略图高度
	 * 
	 * @return
	 */
	public int getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}

}
