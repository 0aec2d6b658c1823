/*
 * Callback pair for a share member query: the member entries on success, or an error code and
 * message.
 */
package cn.evledex.thinkdrive.logic.shareuser.interfaces;

import cn.evledex.thinkdrive.logic.http.model.response.ShareUserInfo;

import java.util.List;

public interface IShareNumListener {
	void onSuccessShare(List<ShareUserInfo.UserNumInfo> listShare);
	void onFail(int errCode, String msg);
}
