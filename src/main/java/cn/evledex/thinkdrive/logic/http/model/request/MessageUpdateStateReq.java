/*
 * Carries the receiver number whose message state is to change, plus a source code that defaults
 * to 21. recverUsn has no initializer, so it starts at 0.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 修改消息状态ReqModel
 * 
 * 
 */
public class MessageUpdateStateReq extends BaseRequest<MessageUpdateStateReq> {
	private static final long serialVersionUID = 1L;
	//接收人
	private int recverUsn;
	private int comeFrom = 21;

	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * 接收人
	 * 
	 * @return
	 */
	public int getRecverUsn() {
		return recverUsn;
	}

	public void setRecverUsn(int recverUsn) {
		this.recverUsn = recverUsn;
	}
}
