/*
 * Declares only serialVersionUID; its whole content is inherited from BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 修改密码RspModel
 */
public class PwdModifyResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
