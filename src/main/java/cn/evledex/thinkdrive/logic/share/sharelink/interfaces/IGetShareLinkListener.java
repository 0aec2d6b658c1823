/*
 * Callback contract through which a share-link fetch returns the chosen chain, the whole response
 * body, or an error code and message.
 */
package cn.evledex.thinkdrive.logic.share.sharelink.interfaces;

import cn.evledex.thinkdrive.logic.http.model.response.ShareLinkRsp;

public interface IGetShareLinkListener {
	void onSuccessCallback(ShareLinkRsp.MainChain mainChain);
	void onSuccessCallbackRsp(ShareLinkRsp.Var vars);
	void onFailCallback(int errorCode, String errorMsg);
}
