/*
 * Returns drawable ids for folder icons in small and big sizes. In both arrays, index 0 is the
 * plain folder, 1 the group folder and 2 the enterprise folder, so each getter depends on that
 * order.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.R;

/**
 * 资源辅助类
 * 
 * 
 */
public class ResourceUtil {

	/** 文件夹图片id */
	private static int[] commonResrouceArray = {R.drawable.icon_floder,
			R.drawable.icon_group_folder, R.drawable.icon_enterprise_folder };

	/** 文件夹Big图片id */
	private static int[] commonBigResrouceArray = {
			R.drawable.icon_folder_big, R.drawable.icon_group_folder_big,
			R.drawable.icon_enterprise_folder_big };

	public static int getFolderRes() {
		return commonResrouceArray[0];
	}

	public static int getGroupFolderRes() {
		return commonResrouceArray[1];
	}

	public static int getEnterpriseFolderRes() {
		return commonResrouceArray[2];
	}

	public static int getFolderBigRes() {
		return commonBigResrouceArray[0];
	}

	public static int getGroupBigFolderRes() {
		return commonBigResrouceArray[1];
	}

	public static int getEnterpriseBigFolderRes() {
		return commonBigResrouceArray[2];
	}

}
