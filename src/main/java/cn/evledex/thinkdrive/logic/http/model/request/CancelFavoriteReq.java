/*
 * Request bean for cancelling favorites, carrying Integer ids (CreateFavoriteReq uses String file
 * ids), and the setter keeps the caller's list itself.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 取消收藏ReqModel
 */
public class CancelFavoriteReq extends BaseRequest<CancelFavoriteReq> {

	private static final long serialVersionUID = 1L;

	private List<Integer> idList;

	public List<Integer> getIdList() {
		return idList;
	}

	public void setIdList(List<Integer> idList) {
		this.idList = idList;
	}
}
