/*
 * Declares only serialVersionUID; everything it carries is inherited from BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 新建文件夹RspModel
 */
public class FolderCreateResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
