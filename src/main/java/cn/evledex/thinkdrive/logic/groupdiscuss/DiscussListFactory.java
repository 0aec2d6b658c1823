/*
 * Returns the discussion-list manager as the IDiscussListManager interface, fetched from
 * SingletonFactory by the implementing class, so callers depend only on the interface.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussListManager;
import cn.evledex.thinkdrive.logic.groupdiscuss.manager.DiscussListManager;

/**
 * 群组留言内容获取Manager工厂类
 *
 */
public class DiscussListFactory {
	public static IDiscussListManager getDiscussListManager() {
		return SingletonFactory.getInstance(DiscussListManager.class);
	}
}
