/*
 * Callbacks for a message list request: success delivers the messages with total count, page count
 * and current page, and failure delivers a code and a message.
 */
package cn.evledex.thinkdrive.logic.messagebox.interfaces;

import cn.evledex.thinkdrive.logic.http.model.response.MessageBoxListResp;

import java.util.List;

public interface IGetMessageBoxListListener {
	void onSuccessCallback(List<MessageBoxListResp.Var.MessageBean> list, int count, int pageCount , int currentPage);
	void onFailCallback(int code, String msg);
}
