/*
 * Returns the ShareNumManager instance supplied by SingletonFactory, exposed only through
 * IShareNumManager so callers depend on the interface.
 */
package cn.evledex.thinkdrive.logic.shareuser;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumManager;
import cn.evledex.thinkdrive.logic.shareuser.manager.ShareNumManager;

/**
 * Description:  工厂类
 */

public class ShareNumFactory {

    public static IShareNumManager getShareNumManager() {
        return SingletonFactory.getInstance(ShareNumManager.class);
    }

}
