/*
 * Returns the add-discussion manager as the IDiscussAddManager interface, fetched from
 * SingletonFactory by the implementing class, so callers never construct DisscussAddManager
 * themselves.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussAddManager;
import cn.evledex.thinkdrive.logic.groupdiscuss.manager.DisscussAddManager;

/**
 * 群组留言内容添加Manager工厂类
 *
 */
public class DiscussAddFactory {
	public static IDiscussAddManager getDiscussAddManager() {
		return SingletonFactory.getInstance(DisscussAddManager.class);
	}
}
