/*
 * Request bean for fetching a page of comments or replies. It mixes int fields (type, page, page
 * size) with String ones (group, end date, parent), all with plain accessors.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 评论/回复列表ReqModel
 */
public class DiscussListReq extends BaseRequest<DiscussListReq> {

	private static final long serialVersionUID = 1L;

	/**
	 * Int fields default to 0 when never set, so an unset type, page or page size reads back as 0,
	 * not absent.
	 */
	private int discussType;
	private String groupId;
	private String endDate;
	private int reqPage;
	private int pageSize;
	/**
	 * Parent id is a String here, matching the String parentId on the Discuss response items.
	 */
	private String parentId;

	public int getDiscussType() {
		return discussType;
	}

	public void setDiscussType(int discussType) {
		this.discussType = discussType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getReqPage() {
		return reqPage;
	}

	public void setReqPage(int reqPage) {
		this.reqPage = reqPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
