/*
 * Reports whether external storage is mounted, by comparing the state string with MEDIA_MOUNTED.
 */
package cn.evledex.thinkdrive.service.utils;

import android.os.Environment;

/**
 * 存储卡工具
 */
public class SDCardUtil {

	/**
	 * 外部存储是否已挂载
	 */
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
