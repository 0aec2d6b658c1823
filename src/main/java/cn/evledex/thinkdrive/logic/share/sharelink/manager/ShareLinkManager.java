/*
 * Posts a ShareLinkReq as JSON to the addChain share endpoint and relays the parsed ShareLinkRsp
 * to an IGetShareLinkListener. Both fetch methods take this same path. The most recent request is
 * kept in a field so that closeAdressBookListRequest can cancel it. The listener is optional: when
 * it is null, success and failure results are dropped.
 */
package cn.evledex.thinkdrive.logic.share.sharelink.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.http.model.request.ShareLinkReq;
import cn.evledex.thinkdrive.logic.http.model.response.ShareLinkRsp;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

public class ShareLinkManager implements IShareLinkManager{

	private final String TAG = "ShareLinkManager";
	
	/**
	 * Only the latest request is held, and each new call overwrites it, so a cancel reaches just
	 * the most recently started one.
	 */
	private AsyncHttpRequest getShareLinkRequest = null;
	
	/**
	 * 1000 * 10 = 10000, applied to each request right after it is created.
	 */
	private final static int timeout = 1000*10;
	
	
	@Override
	public void getShareLinkInfo(Context context, final ShareLinkReq req, final IGetShareLinkListener listener) {
		getShareLinkRequest = AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:addChain"), req, ShareLinkRsp.class, new ISimpleJsonRequestListener<ShareLinkRsp>() {
			
					@Override
					public void onStart() {
						
					}
			
					@Override
					public void onSuccess(ShareLinkRsp responseInfo) {
						if(listener != null){
							//返回消息体
							listener.onSuccessCallback(req.getChainFlag() == 0 ? (ShareLinkRsp.MainChain) responseInfo.getVar().getChailInfos().get(0) : responseInfo.getVar().getMainChain());
							listener.onSuccessCallbackRsp(responseInfo.getVar());
						}
					}
			
					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if(listener != null){
							//返回失败信息
							listener.onFailCallback(errorCode, errorMsg);
						}
					}
				});
		
		getShareLinkRequest.setTimeout(timeout);//10秒
	}

	
	@Override
	public void closeAdressBookListRequest(){
		if(getShareLinkRequest != null){
			getShareLinkRequest.cancel();
			// Nulled after cancelling, so a repeated call does nothing until a new fetch starts.
			getShareLinkRequest = null;
		}
	}

	@Override
	public void getRootShareLinkInfo(Context context,final ShareLinkReq req, final IGetShareLinkListener listener) {
		// Sends the same request to the same endpoint as getShareLinkInfo and shares its field and
		// callbacks.
		getShareLinkInfo(context, req, listener);
	}
	
}
