/*
 * Contract for starting a share member query with a result callback, and for cancelling the query
 * in flight.
 */
package cn.evledex.thinkdrive.logic.shareuser.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.http.model.request.ShareNumReq;

/**
 * Description: 用来查询外链成员人数的用户信息
 */
public interface IShareNumManager {

    void getShareNumUserInfo(Context context, ShareNumReq req, IShareNumListener listener);

    void closeShareNumRequest();
}
