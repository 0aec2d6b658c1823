package cn.evledex.thinkdrive.logic.groupdiscuss.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.http.model.request.DiscussAddReq;

/**
 * 群组留言添加获取Mananger类接口
 *
 */
public interface IDiscussAddManager {
	/**
	 * 添加群聊天内容（留言或者评论）
	 * @param context
	 * @param handler
	 * @param discussAddReq
	 */
	public void addDiscuss(Context context, Handler handler, DiscussAddReq discussAddReq);
}
