/*
 * Posts a new group message or comment. When the network is available, it sends the DiscussAddReq
 * to the addDiscuss endpoint and reports through the Handler: what 1 carries the DiscussAddResp on
 * success and what 0 carries the error text on failure. Offline, it sends an empty what 2 message
 * and keeps nothing, so the request is dropped rather than queued. The handler may be null on the
 * online path, but it must be non-null when offline.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss.manager;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussAddManager;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussAddReq;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussAddResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

/**
 * 群组留言添加Mananger类
 *
 */
public class DisscussAddManager implements IDiscussAddManager {

	@Override
	public void addDiscuss(Context context, final Handler handler, final DiscussAddReq discussAddReq) {
		if(NetworkCheckUtil.isNetworkAvailable(context)){
			
			AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:addDiscuss"), discussAddReq, DiscussAddResp.class, new ISimpleJsonRequestListener<DiscussAddResp>() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(DiscussAddResp data) {
					if (handler != null) {
						handler.obtainMessage(1, data).sendToTarget();
					}
					
				}
				
				@Override
				public void onFailed(int errorCode, String msg) {
					if (handler != null) {
						handler.obtainMessage(0, msg).sendToTarget();
					}					
				}
			});
		} else {
			//暂未缓存
			handler.obtainMessage(2).sendToTarget();
		}
	}
}
