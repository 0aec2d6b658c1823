/*
 * Declares just serialVersionUID; every field it has comes from BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 重命名RspModel
 */
public class FolderRenameResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
