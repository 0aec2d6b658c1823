/*
 * Request bean for file search: source, key and paging, all Strings with plain accessors.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 文件搜索ReqModel
 */
public class SearchReq extends BaseRequest<SearchReq> {

	private static final long serialVersionUID = 1L;

	private String comeFrom;
	/**
	 * The key is stored as given; null or empty strings are not rejected here.
	 */
	private String key;
	/**
	 * Paging is text, as in the disk file list requests, while DiscussListReq uses ints.
	 */
	private String pageSize;
	private String reqPage;

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getReqPage() {
		return reqPage;
	}

	public void setReqPage(String reqPage) {
		this.reqPage = reqPage;
	}
}
