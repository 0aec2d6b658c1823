/*
 * Reads this app's own manifest meta-data and hands typed values to callers; the public getters
 * differ only in key and type. Strings come from getString, and booleans go through getString and
 * then Boolean.parseBoolean. Nothing is cached, so each call asks the package manager again.
 */
package cn.evledex.thinkdrive.service.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 下的 meta-data：
 * releaseServer / debugServer（服务器根地址，按 isRelease 选用）、isRelease、haveServiceConfig（允许在登录页设置服务器地址）、
 * isShowUncaughtexception（崩溃交给系统处理，否则结束进程）、isUpgrade（检查升级）、upgradeServer（升级检查的完整地址）、
 * errorReportService（崩溃报告的完整地址）、productId、UMENG_CHANNEL（渠道名）
 */
public class MetaDataUtil {

	private static final String TAG = "MetaDataUtil";

	public static String getReleaseServer(Context context) {
		return getString(context, "releaseServer");
	}

	public static String getDebugServer(Context context) {
		return getString(context, "debugServer");
	}

	public static boolean isRelease(Context context) {
		return getBoolean(context, "isRelease");
	}

	public static boolean haveServiceConfig(Context context) {
		return getBoolean(context, "haveServiceConfig");
	}

	public static boolean isShowUncaughtexception(Context context) {
		return getBoolean(context, "isShowUncaughtexception");
	}

	public static boolean IsUpgrade(Context context) {
		return getBoolean(context, "isUpgrade");
	}

	public static String getUpgradeServer(Context context) {
		return getString(context, "upgradeServer");
	}

	public static String getErrorReportService(Context context) {
		return getString(context, "errorReportService");
	}

	public static String getProductId(Context context) {
		return getString(context, "productId");
	}

	public static String getUmengChannel(Context context) {
		return getString(context, "UMENG_CHANNEL");
	}

	private static Bundle getMetaData(Context context) {
		try {
			// Looks up this app's own package with GET_META_DATA; without that flag metaData would
			// not be filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// The error is logged and reported as null, which the getters turn into null or false.
			EvtLog.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * 未定义时返回 null。数字形式的值由系统存为数字，这里转回文本
	 */
	private static String getString(Context context, String name) {
		Bundle metaData = getMetaData(context);
		// metaData itself is null when the application declares no meta-data at all.
		if (metaData == null || metaData.get(name) == null) {
			return null;
		}
		// A boolean entry comes back here as "true" or "false", so getBoolean sees the same text
		// for it.
		return String.valueOf(metaData.get(name));
	}

	/**
	 * 未定义时为 false
	 */
	private static boolean getBoolean(Context context, String name) {
		// parseBoolean ignores case, so "TRUE" gives true; any other text, including null, gives
		// false.
		return Boolean.parseBoolean(getString(context, name));
	}
}
