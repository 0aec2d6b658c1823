/*
 * Supplies the delete manager as the IFileDeleteManager interface by asking SingletonFactory for
 * the FileDeleteManager class, so callers never construct it themselves.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileDeleteManager;

/**
 * 删除工厂类
 */
public class FileDeleteFactory {
	/**
	 * 获取删除管理控制器
	 * @return
	 */
	public static IFileDeleteManager getFileDeleteManager(){
		return SingletonFactory.getInstance(FileDeleteManager.class);
	}
}
