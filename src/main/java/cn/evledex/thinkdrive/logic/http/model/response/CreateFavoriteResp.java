/*
 * Response model for adding favorites, with no fields beyond BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 添加收藏RspModel
 */
public class CreateFavoriteResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
