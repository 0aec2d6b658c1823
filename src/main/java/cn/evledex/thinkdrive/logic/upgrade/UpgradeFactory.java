/*
 * Returns the UpgradeManager instance from SingletonFactory behind the IUpgradeManager interface,
 * so callers get the asynchronous update check and the per-user data migration.
 */
package cn.evledex.thinkdrive.logic.upgrade;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeManager;
import cn.evledex.thinkdrive.logic.upgrade.manager.UpgradeManager;

public class UpgradeFactory {
    public static IUpgradeManager getUpgradeManager(){
        return SingletonFactory.getInstance(UpgradeManager.class);
    }
}
