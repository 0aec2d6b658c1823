/*
 * Response model for cancelling favorites, adding no fields to BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 取消收藏RspModel
 */
public class CancelFavoriteResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
