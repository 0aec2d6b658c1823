/*
 * Wraps one private SharedPreferences file that holds three app settings: whether to show the
 * guide, whether password protection is on, and how many days a share stays valid. The single
 * instance is created when the class loads, so ThinkDriveApplication.CONTEXT must already be set
 * by then. Each setter writes synchronously through commit, and each getter falls back to a
 * default when nothing is stored.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

public class AppConfigUtil {
	private static final String APP_CONFIG_NAME = "app_config_prefs";
	
	//key
	public static final String SHOW_GUIDE = "show_guide";
	public static final String PSW_PROTECTION = "psw_protect";
	public static final String SHARE_VALIDITY = "share_validity";
	
	/**
	 * Built eagerly at class initialization. If the application context is still null at that
	 * point, the constructor fails.
	 */
	private static AppConfigUtil sInstance = new AppConfigUtil();
	private SharedPreferences mPrefs;
	
	private AppConfigUtil() {
		mPrefs = ThinkDriveApplication.CONTEXT.getSharedPreferences(APP_CONFIG_NAME, Context.MODE_PRIVATE);
	}
	
	public static AppConfigUtil getInstance() {
		return sInstance;
	}
	
	/**
	 * 设置导航图提示
	 */
	public void setShowGuide(boolean value) {
		mPrefs.edit().putBoolean(SHOW_GUIDE, value).commit();
	}
	
	/**
	 * 获取导航图提示
	 */
	public boolean getShowGuide() {
		// Returns true until a value has been stored. The password-protection flag also defaults
		// to true.
		return mPrefs.getBoolean(SHOW_GUIDE, true);
	}
	
	/**
	 * 设置密码保护
	 */
	public void setPswProtection(boolean flag) {
		mPrefs.edit().putBoolean(PSW_PROTECTION, flag).commit();
	}
	
	/**
	 * 获取密码保护
	 */
	public boolean getPswProtection() {
		return mPrefs.getBoolean(PSW_PROTECTION, true);
	}
	
	/**
	 * 设置分享有效期（天）
	 */
	public void setShareValidity(int days) {
		mPrefs.edit().putInt(SHARE_VALIDITY, days).commit();
	}
	
	/**
	 * 获取分享有效期（天），未设置时为30天
	 */
	public int getShareValidity() {
		return mPrefs.getInt(SHARE_VALIDITY, 30);
	}
}
