/*
 * Response type that adds nothing to BaseResponse except a fixed serial version.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

public class FileSareResp extends BaseResponse {
	private static final long serialVersionUID = 1L;
}
