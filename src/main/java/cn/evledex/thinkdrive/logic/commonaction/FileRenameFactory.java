/*
 * Supplies the rename manager as IFileRenameManager by asking SingletonFactory for the
 * FileRenameManager class, so callers see only the interface type.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileRenameManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileRenameManager;

/**
 * 重命名管理工厂类
 */
public class FileRenameFactory {
	/**
	 * 获取重命名管理控制器
	 * @return
	 */
	public static IFileRenameManager getFileRenameManager(){
		return SingletonFactory.getInstance(FileRenameManager.class);
	}
}
