/*
 * Display names of the disks. getValue maps userDisk and groupDisk to their own names. It falls to
 * the default branch for both enterpriseDisk and cropLibDisk, so those two share one name.
 */
package cn.evledex.thinkdrive.logic.commmon;

import cn.evledex.thinkdrive.logic.config.BaseConfig;

/**
 * 网盘显示名称（标题和本地路径首段），取自 BaseConfig 中的资源字符串
 */
public enum DiskName {
	userDisk, //个人空间
	groupDisk, //群组空间
	enterpriseDisk, //企业空间
	cropLibDisk; //企业文库，与企业空间同名（BaseConfig.CROP_LIB_DISK_NAME）

	public String getValue() {
		switch (this) {
		case userDisk:
			return BaseConfig.USER_DISK_NAME;
		case groupDisk:
			return BaseConfig.GROUP_DISK_NAME;
		default:
			return BaseConfig.CROP_LIB_DISK_NAME;
		}
	}
}
