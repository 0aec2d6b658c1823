/*
 * Request bean for listing messages, with four int fields and plain accessors; unset ones read
 * back as 0.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 消息列表ReqModel
 */
public class MessageBoxListReq extends BaseRequest<MessageBoxListReq> {

	private static final long serialVersionUID = 1L;

	private int start;
	private int size;
	/**
	 * An int, as in MessageDeleteReq, so a usn must fit in 32 bits here, unlike the long
	 * creatorUsn of FolderCreateReq.
	 */
	private int recverUsn;
	private int corpId;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getRecverUsn() {
		return recverUsn;
	}

	public void setRecverUsn(int recverUsn) {
		this.recverUsn = recverUsn;
	}

	public int getCorpId() {
		return corpId;
	}

	public void setCorpId(int corpId) {
		this.corpId = corpId;
	}
}
