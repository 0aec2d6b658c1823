/*
 * Holds the filters for counting messages: a receiver number, a corporation id, a status and a
 * source code. By the field notes, corpId 0 selects the personal disk and a positive value a
 * corporation, while status 0 means unread messages. These notes also describe the defaults, with
 * comeFrom starting at 21.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 获取消息计数ReqModel
 * 
 * 
 */
public class MessageCountReq extends BaseRequest<MessageCountReq> {
	private static final long serialVersionUID = 1L;
	private int recverUsn = 0;	//接收人
	private int corpId = 0;	//集团ID（0：个人网盘；>0：集团id）
	private int status = 0;	//消息状态默认值：0-未读消息 0-未读消息 1-历史消息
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

	/**
	 * 集团ID（0：个人网盘；>0：集团id）
	 * 
	 * @return
	 */
	public int getCorpId() {
		return corpId;
	}

	public void setCorpId(int corpId) {
		this.corpId = corpId;
	}

	/**
	 * 消息状态默认值：0-未读消息 1-历史消息
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
