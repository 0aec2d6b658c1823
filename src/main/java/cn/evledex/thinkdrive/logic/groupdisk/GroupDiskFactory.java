/*
 * Hands out the group and group-disk manager as IGroupDiskManager, fetched from SingletonFactory
 * by the GroupDiskManager class.
 */
package cn.evledex.thinkdrive.logic.groupdisk;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.groupdisk.manager.GroupDiskManager;

/**
 * 群组以及群盘获取Mananger工厂类
 */
public class GroupDiskFactory {

	public static IGroupDiskManager getGroupDiskManager() {
		return SingletonFactory.getInstance(GroupDiskManager.class);
	}
}
