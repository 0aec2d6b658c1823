/*
 * Returns the file-sync manager typed as IFileSyncManager, using the instance that
 * SingletonFactory supplies for FileSyncManager.
 */
package cn.evledex.thinkdrive.logic.filesync;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.manager.FileSyncManager;

/**
 * 文件同步模块工厂类
 *
 */
public class FileSyncFactory {
	
	public static IFileSyncManager getFileSyncManager() {
		return SingletonFactory.getInstance(FileSyncManager.class);
	}

}
