/*
 * Request bean for deleting messages: the receiver usn and the Integer ids to remove.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 删除消息ReqModel
 */
public class MessageDeleteReq extends BaseRequest<MessageDeleteReq> {

	private static final long serialVersionUID = 1L;

	private int recverUsn;
	private List<Integer> idList;

	public int getRecverUsn() {
		return recverUsn;
	}

	public void setRecverUsn(int recverUsn) {
		this.recverUsn = recverUsn;
	}

	public List<Integer> getIdList() {
		return idList;
	}

	/**
	 * Keeps the caller's list itself, so changes made to it after this call show in the request.
	 */
	public void setIdList(List<Integer> idList) {
		this.idList = idList;
	}
}
