/*
 * Request bean for the favorites list, holding only the sort field and the sort direction.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 收藏列表ReqModel
 */
public class QueryFavoriteReq extends BaseRequest<QueryFavoriteReq> {

	private static final long serialVersionUID = 1L;

	/*排序字段，不传时按服务器默认顺序*/
	private String orderField;
	/*排序方式 asc 升序 desc 降序*/
	private String orderBy;

	/**
	 * Only setters exist and no getter reads either field back; passing null leaves the field
	 * unset.
	 */
	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
}
