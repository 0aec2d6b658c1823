/*
 * Supplies the share-link manager by asking SingletonFactory.getInstance for a ShareLinkManager
 * and returning it typed as IShareLinkManager.
 */
package cn.evledex.thinkdrive.logic.share.sharelink;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;
import cn.evledex.thinkdrive.logic.share.sharelink.manager.ShareLinkManager;

public class ShareLinkFactory {
	
	public static IShareLinkManager getShareLinkManager(){
		return SingletonFactory.getInstance(ShareLinkManager.class);
	}

}
