/*
 * Adds nothing but serialVersionUID; all content comes from BaseResponse.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 删除文件RspModel
 */
public class FolderDeleteResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

}
