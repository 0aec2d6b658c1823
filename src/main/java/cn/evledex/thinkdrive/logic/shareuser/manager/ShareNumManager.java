/*
 * Sends a share member query as an asynchronous JSON request and passes the parsed member list or
 * the error to the caller's listener. The pending request is kept in one field so that
 * closeShareNumRequest can cancel it. A new query overwrites that field, so only the latest
 * request can be cancelled.
 */
package cn.evledex.thinkdrive.logic.shareuser.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.http.model.request.ShareNumReq;
import cn.evledex.thinkdrive.logic.http.model.response.ShareUserInfo;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumListener;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumManager;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

import java.util.List;

public class ShareNumManager implements IShareNumManager {

    /**
     * Handle of the latest request; null before any call and after a cancel.
     */
    private AsyncHttpRequest getShareNumRequest = null;

    @Override
    public void getShareNumUserInfo(Context context, ShareNumReq req, final IShareNumListener listener){
        //创建异步网络请求
        getShareNumRequest = AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareMember"),
                req, ShareUserInfo.class, new ISimpleJsonRequestListener<ShareUserInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ShareUserInfo responseInfo) {
                        // Takes the member list from the response's var section and hands it on
                        // unchanged.
                        List<ShareUserInfo.UserNumInfo> listUser=responseInfo.getVar().getResultList();
                        // The listener may be null; the result is then dropped.
                        if (listener != null) {
                            listener.onSuccessShare(listUser);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFail(errorCode, errorMsg);
                        }
                    }
                });

    }

    @Override
    public void closeShareNumRequest() {
        // A second cancel does nothing because the field is cleared after the first.
        if(getShareNumRequest != null){
            getShareNumRequest.cancel();
            getShareNumRequest = null;
        }
    }
}
