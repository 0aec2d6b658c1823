/*
 * Only serialVersionUID is declared; its whole content is inherited from BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 移动/复制文件RspModel
 */
public class FolderMoveOrCopyResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
