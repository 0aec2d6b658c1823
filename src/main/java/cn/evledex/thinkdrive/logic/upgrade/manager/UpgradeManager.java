/*
 * Handles app updates in two ways: an asynchronous server check for a newer version, and per-user
 * data migration. Migration runs when the installed version code is above the one stored in
 * ConfigUtil. initUpgradeData switches BaseConfig to the user's directories, turns on the guide
 * and may wipe the user's subdirectories. It then backs up the database file and runs the SQL
 * scripts in order. On success it stores the new version code; on failure it restores the backup.
 * upgradeVersion only seeds the stored version when none is recorded. That stored version number
 * links all these steps.
 */
package cn.evledex.thinkdrive.logic.upgrade.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.http.model.request.UpgradeCheckReq;
import cn.evledex.thinkdrive.logic.http.model.response.UpgradeCheckRsp;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeManager;
import cn.evledex.thinkdrive.logic.upgrade.script.DbUpgradeScriptUtil;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UpgradeManager implements IUpgradeManager {

    public UpgradeManager() {
    }

    @Override
    public void upgradeCheck(Context context, IUpgradeCheckListener upgradeCheckListener) {
        // The server URL, product ID and channel come from the app's metadata; the OS type is
        // fixed at 1.
        String upgradeServerUrl = MetaDataUtil.getUpgradeServer(context);

        String productId = MetaDataUtil.getProductId(context);
        int versionNo = PackageUtil.getVersionCode(context);  //当前客户端Version
        UpgradeCheckReq req = new UpgradeCheckReq();
        req.setProductId(productId);
        req.setVersionNo(versionNo);
        req.setOSType(1);
        req.setChannelName(MetaDataUtil.getUmengChannel(context));

        // When metadata turns upgrades off, the check ends at once with "no new version" and sends
        // no request. With a null listener the request is still sent.
        if(!MetaDataUtil.IsUpgrade(context) && (upgradeCheckListener!= null)){
            upgradeCheckListener.onUnFindNewVersion();
            return;
        }

        AsyncHttpUtil.simpleJsonRequest(upgradeServerUrl, req, UpgradeCheckRsp.class, new ISimpleJsonRequestListener<UpgradeCheckRsp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if(upgradeCheckListener != null){
                    // The server's error code and message are replaced by one fixed failure text.
                    upgradeCheckListener.onCheckFail("升级检测失败!");
                }
            }

            @Override
            public void onSuccess(UpgradeCheckRsp responseInfo) {
                // The installed version is read again when the reply arrives and compared
                // strictly. A reply without a URL counts as no new version, even if its number is
                // higher.
                int localVersion = PackageUtil.getVersionCode(context);
                UpgradeCheckRsp.Var var = responseInfo.getVar();
                if(var != null && var.getUrl() != null && var.getLatestVersionNo() > localVersion){
                    if(upgradeCheckListener != null){
                        upgradeCheckListener.onFindNewVersion(var.getLatestVersionName(), var.getUrl(), var.getDesc(), var.getUpgradeLevel());
                    }
                }else{
                    if(upgradeCheckListener != null){
                        upgradeCheckListener.onUnFindNewVersion();
                    }
                }

            }

        });
    }
    @Override
    public void upgradeCheck(Context context, int productId, IUpgradeCheckListener upgradeCheckListener) {

    }

    @Override
    public void initUpgradeData(Context context, String userName) {
        PackageInfo packageInfo = PackageUtil.getPackageInfoByPackageName(context, context.getPackageName());
        EvtLog.w("initUpgrade", "当前用户为" + userName);
        // A null or empty user name, or missing package info, stops before any directory or config
        // change.
        if (userName == null || "".equals(userName) || packageInfo == null)
            return;

        //调整为当前用户的目录
        BaseConfig.resetDirs(userName);
        // Read after resetDirs so the stored version and the paths below are taken for this user.
        int newVersionCode = packageInfo.versionCode;
        int oldVersionCode = ConfigUtil.getInstance().getLatestVersionNo();
        EvtLog.w("initUpgrade", "版本号" + newVersionCode + "===" + oldVersionCode);
        // An equal or older install means nothing to migrate; for example, installed 5002 with
        // stored 5002 returns here.
        if (newVersionCode <= oldVersionCode)
            return;

        // Any step up in version turns on the guide in both configs, even if the database steps
        // later fail.
        ConfigUtil.getInstance().setNeedGuide(true);
        AppConfigUtil.getInstance().setShowGuide(true);

        // A stored version at or below 74 wipes the user's subdirectories and jumps the stored
        // number to the new code, so the script steps are skipped. For example, stored 70 and new
        // 5002 set oldVersionCode to 5002, which fails both later checks.
        if (newVersionCode > oldVersionCode && oldVersionCode <= 74) {
            removeUserDatas();
            oldVersionCode = newVersionCode;
            ConfigUtil.getInstance().setLatestVersionNo(oldVersionCode);
        }

        //判断是否需要数据库升级
        boolean dbUpgradeSuc = true;
        String filePath = BaseConfig.DATABASE_PATH;
        File file = new File(filePath);
        // With no database file there is nothing to migrate, and the stored version is not updated
        // here.
        if (!file.exists()) {
            return;
        }
        // If the backup copy fails, the scripts are not run, so a failed script can be rolled back
        // from the copy.
        if (!backupDb(filePath)) {
            return;
        }

        //低于68的旧版本按68处理
        if (oldVersionCode > 0 && oldVersionCode < 68) {
            oldVersionCode = 68;
        }
        SQLiteDatabase database = DaoManagerFactory.getDatabaseManagerInstance(filePath).getDatabase();

        // The scripts build on each other. With new code 5002, stored 5000 runs the 5001 and 5002
        // scripts, stored 5001 runs only 5002, and stored 5002 or higher runs neither.
        if (oldVersionCode < newVersionCode && oldVersionCode <= 5000) {
            // The &= keeps the flag false once any script fails, while later scripts still run.
            dbUpgradeSuc &= upgradeExcute(database, DbUpgradeScriptUtil.getDbScript_5001());
        }
        if (oldVersionCode < newVersionCode && oldVersionCode <= 5001) {
            dbUpgradeSuc &= upgradeExcute(database, DbUpgradeScriptUtil.getDbScript_5002());
        }
        // The new version is recorded only after full success. On failure the database is closed,
        // overwritten with the backup and reopened. The old stored version is kept, so the next
        // run tries again.
        if (dbUpgradeSuc) {
            ConfigUtil.getInstance().setLatestVersionNo(newVersionCode);
        } else {
            DaoManagerFactory.getDatabaseManagerInstance(filePath).closeDatabase();
            resumeDb(filePath);
            DaoManagerFactory.getDatabaseManagerInstance(filePath).openDatabase();
        }
    }

    @Override
    public void upgradeVersion(Context context, String userName) {
        BaseConfig.resetDirs(userName);

        // A negative stored version means none is recorded yet, so the installed code is stored. A
        // later initUpgradeData then sees no step up. Values of zero or more are left alone.
        int oldVersionCode = ConfigUtil.getInstance().getLatestVersionNo();
        if (oldVersionCode < 0) {
            PackageInfo packageInfo = PackageUtil.getPackageInfoByPackageName(context, context.getPackageName());
            ConfigUtil.getInstance().setLatestVersionNo(packageInfo.versionCode);
        }
    }

    /**
     * 删除用户目录下的所有子目录
     */
    private void removeUserDatas() {

        File homeDir = new File(BaseConfig.CURRENT_USER_HOME_DIR);
        if (homeDir != null && homeDir.exists()) {
            File[] userFiles = homeDir.listFiles();
            if (userFiles != null) {
                // Only subdirectories are deleted; files directly in the home directory stay.
                for (File dir : userFiles) {
                    if (dir.isDirectory()) {
                        FileUtil.deleteDirRecursive(dir);
                    }
                }
            }
        }
        // Recreates the home directory in case it was missing.
        homeDir.mkdirs();
    }

    /**
     * 备份数据库文件（通过拷贝文件方式）
     */
    private boolean backupDb(String filePath) {
        File f1 = new File(filePath);
        // The backup sits next to the database with a _bak suffix; resumeDb copies the same pair
        // in the other direction.
        File f2 = new File(filePath + "_bak");
        boolean backupSuc = true;
        try {
            FileUtil.copyFile(f1, f2);
        } catch (IOException e) {
            //备份文件失败不做操作
            backupSuc = false;
        }
        return backupSuc;
    }

    /**
     * 还原数据库（通过拷贝文件方式）
     */
    private boolean resumeDb(String filePath) {
        File f1 = new File(filePath);
        File f2 = new File(filePath + "_bak");
        boolean resumeSuc;
        try {
            // Copies the backup over the live file; returns false if the copy throws.
            FileUtil.copyFile(f2, f1);
            resumeSuc = true;
        } catch (IOException e) {
            resumeSuc = false;
        }
        return resumeSuc;
    }

    /**
     * Runs the statements one by one with no transaction. The first failure returns false, and
     * statements already run stay applied until the file is restored. A null list counts as
     * success.
     */
    private boolean upgradeExcute(SQLiteDatabase database, List<String> upgradeSqlList) {
        if (upgradeSqlList != null) {
            for (String upgradeSql : upgradeSqlList) {
                try {
                    database.execSQL(upgradeSql);
                } catch (SQLException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
