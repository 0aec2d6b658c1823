/*
 * Gathers the parameters for listing files in a corporate disk folder. These are the corporation
 * id, parent folder id, sort field and direction, a usn, thumbnail options, a folders-only flag
 * and a source code. The note on orderBy ties the two sort fields together, but the setters store
 * each value independently and nothing here checks the pairing.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/*
 * 获取获取集团网盘文件列表
 */
public class GetCropDiskFileListReq extends
		BaseRequest<GetCropDiskFileListReq> {

	private static final long serialVersionUID = 1L;
	/*集团id*/
	private int corpId;
	/*文件夹id UIN按照路径取得父id 网盘文件夹字段parentId不能为空*/
	private String parentId;
	/*排序元素fileName fileSize createdAt
          最后排序字段，默认按照文件夹优先、时间排序 orderBy必带
参数
          传的话：orderField必参
*/
	private String orderField;
	/*排序方式 asc 升序
          desc 降序
         （此字段传的话orderField必参）*/
	private String orderBy;
	/*usn默认是0*/
	private int usn;
	/**
	 * picThumbnail and isFolderOnly have no initializer and start at 0. picWidth and picHeight
	 * start at 100, so a request that only sets the parent folder still carries 100 by 100 sizes.
	 */
	private int picThumbnail;
	private int picWidth = 100;
	private int picHeight = 100;
	private int isFolderOnly;
	/**
	 * comeFrom defaults to 21, as in several other models here.
	 */
	private int comeFrom=21;
	
	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	public int getCorpId() {
		return corpId;
	}

	public void setCorpId(int corpId) {
		this.corpId = corpId;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getUsn() {
		return usn;
	}

	public void setUsn(int usn) {
		this.usn = usn;
	}

	public int getPicThumbnail() {
		return picThumbnail;
	}

	public void setPicThumbnail(int picThumbnail) {
		this.picThumbnail = picThumbnail;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}

	public int getIsFolderOnly() {
		return isFolderOnly;
	}

	public void setIsFolderOnly(int isFolderOnly) {
		this.isFolderOnly = isFolderOnly;
	}
	
}
