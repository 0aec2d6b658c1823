/*
 * Operations for preparing per-user data after an install, recording the installed version, and
 * checking a server for a newer version, with or without a product ID.
 */
package cn.evledex.thinkdrive.logic.upgrade.interfaces;

import android.content.Context;

public interface IUpgradeManager {

    void initUpgradeData(Context context, String userName);

    void upgradeVersion(Context context, String userName);

    void upgradeCheck(Context context, IUpgradeCheckListener upgradeCheckListener);

    void upgradeCheck(Context context, int productId, IUpgradeCheckListener upgradeCheckListener);
}
