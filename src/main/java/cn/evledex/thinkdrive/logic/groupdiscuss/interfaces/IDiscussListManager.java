/*
 * Contract for reading group messages. getDiscussList reports through a Handler, the Locale
 * methods read stored DiscussInfo rows by group id and return them directly, and
 * updateLocaleDiscussInfo writes fetched rows back.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.db.model.DiscussInfo;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussListReq;

import java.util.List;

/**
 * 群组留言获取Mananger类接口
 *
 */
public interface IDiscussListManager {
	/**
	 * 获取群聊天内容（留言或者回复）
	 * @param context
	 * @param handler
	 * @param req
	 */
	public void getDiscussList(Context context, Handler handler,
			DiscussListReq req);
	public List<DiscussInfo> getDiscussListByLocale(String gid);
	public List<DiscussInfo> getReplyListByLocale(String gid, int parentId);
	public void updateLocaleDiscussInfo(List<DiscussInfo> discussInfos, int discussType);
}
