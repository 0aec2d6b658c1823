package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 收藏列表ReqModel
 */
public class QueryFavoriteReq extends BaseRequest<QueryFavoriteReq> {

	private static final long serialVersionUID = 1L;

}
