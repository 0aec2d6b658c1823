/*
 * Collects app and device facts for callers: a per-device sign, build and locale data, version
 * info, screen metrics, last known location and a running-service check. Most methods read the
 * platform directly on each call; only getTerminalSign keeps state, a generated value in the
 * "terminal" preferences. Failed package and location lookups are turned into null, "" or 0 rather
 * than thrown.
 */
package cn.evledex.thinkdrive.service.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.UUID;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

/**
 * 应用与设备信息
 */
public class PackageUtil {

	private static final String TAG = "PackageUtil";

	/**
	 * Preferences file that keeps the generated sign across launches.
	 */
	private static final String PREFS_NAME = "terminal";

	private static final String KEY_TERMINAL_SIGN = "terminal_sign";

	/**
	 * 设备唯一标识：ANDROID_ID；取不到时用首次生成并保存的 UUID
	 */
	public static String getTerminalSign(Context context) {
		// ANDROID_ID wins whenever it is non-empty, so a saved UUID is used only while ANDROID_ID
		// is missing.
		String sign = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!StringUtil.isNullOrEmpty(sign)) {
			return sign;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sign = sp.getString(KEY_TERMINAL_SIGN, null);
		if (sign == null) {
			// A random UUID with its hyphens removed is 32 hex characters; commit writes it
			// synchronously, so the next call reads the same value.
			sign = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_TERMINAL_SIGN, sign).commit();
		}
		return sign;
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceType() {
		return Build.MODEL;
	}

	/**
	 * 系统版本，如 "15"
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 所在地区（系统区域设置的国家代码，如 "CN"）
	 */
	public static String getArea(Context context) {
		// getCountry may be empty when the locale has no country.
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfoByPackageName(context, context.getPackageName());
		// Falls back to "" here and to 0 in getVersionCode when the package lookup fails.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfoByPackageName(context, context.getPackageName());
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 未安装时返回 null
	 */
	public static PackageInfo getPackageInfoByPackageName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 屏幕密度，如 "1.5"
	 */
	public static String getScreenScale(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 屏幕像素尺寸，如 "1080*1920"
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 最近一次已知位置（GPS 优先，其次网络）；没有权限或没有位置时返回 null
	 */
	public static Location getPhoneLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		try {
			// GPS is tried first; the network fix is used only when GPS has none.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			EvtLog.w(TAG, e.getMessage());
		} catch (IllegalArgumentException e) {
			EvtLog.w(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 本应用的服务 serviceClass 是否正在运行
	 */
	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager am = (ActivityManager) ThinkDriveApplication.CONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; entries are matched by fully qualified
		// class name.
		List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (RunningServiceInfo info : services) {
				if (serviceClass.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
