/*
 * Adds one int, data, to BaseResponse; it reads 0 until set, the same as a real zero count.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 消息计数RspModel
 */
public class MessageCountResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private int data;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
