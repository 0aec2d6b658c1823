/*
 * Nothing beyond serialVersionUID is declared; every field comes from BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 消息置为已读RspModel
 */
public class MessageUpdateStateResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
