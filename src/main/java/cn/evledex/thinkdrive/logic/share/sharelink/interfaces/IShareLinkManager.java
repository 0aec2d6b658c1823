/*
 * Contract for fetching share-link details asynchronously: results arrive through an
 * IGetShareLinkListener, and closeAdressBookListRequest cancels the pending request.
 */
package cn.evledex.thinkdrive.logic.share.sharelink.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.http.model.request.ShareLinkReq;

public interface IShareLinkManager {

	void getShareLinkInfo(Context context, ShareLinkReq req, IGetShareLinkListener listener);
	
	void closeAdressBookListRequest();
	
	void getRootShareLinkInfo(Context context, ShareLinkReq req ,IGetShareLinkListener listener);
}
