/*
 * Describes a single thumbnail request: the download source, the creator, the source area, the
 * group, the file id, the version and the requested width. Only a width is carried, defaulting to
 * 100, whereas GetFileSyncReq carries both a width and a height.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**  
 * @Description: 获取图片缩略图ReqModel
 *
 */
public class GetPicThumbnailReq extends BaseRequest<GetPicThumbnailReq> {

	private static final long serialVersionUID = 1L;
	
	/** 下载来源 1：代表个人空间 2：代表群组文件 3：代表集团网盘 4：代表个人群组 */
	private int downSource = 1; 
	/** 创建人RID */
	private String creatorUsn = null;
	/** 来源（0:个人空间 1:群组 2:机构组 64://首页收藏 65:常用文件）默认值:0 */
	private int comeFrom = 0;
	/** 群组ID,群组和集团网盘传此字段 */
	private String groupId = null;
	/** 文件ID */
	private String appFileId = null;
	/** 文件版本号 */
	private int version = 0;
	/** 请求图片缩略图宽度 */
	private int picWidth = 100;
	
	/**
	 * downSource defaults to 1 while comeFrom defaults to 0; the two are separate codes and are
	 * set independently.
	 */
	public int getDownSource() {
		return downSource;
	}
	public void setDownSource(int downSource) {
		this.downSource = downSource;
	}
	public String getCreatorUsn() {
		return creatorUsn;
	}
	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}
	public int getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getAppFileId() {
		return appFileId;
	}
	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
	/**
	 * version starts at 0 until set.
	 */
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getPicWidth() {
		return picWidth;
	}
	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}
	
}
