/*
 * Outcomes of an update check: a newer version with its details, a failed check, or no newer
 * version.
 */
package cn.evledex.thinkdrive.logic.upgrade.interfaces;

public interface IUpgradeCheckListener {
	void onFindNewVersion(String versionName, String url, String upgradeDesc, int upgradeLevel);
	
	void onCheckFail(String failMsg);

    void onUnFindNewVersion();
}
