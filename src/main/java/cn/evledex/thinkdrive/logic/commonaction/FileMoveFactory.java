/*
 * Supplies the move manager as IFileMoveManager by asking SingletonFactory for the FileMoveManager
 * class, so callers depend only on the interface.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileMoveManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileMoveManager;

/**
 * 移动管理工厂类
 */
public class FileMoveFactory {
	/**
	 * 获取移动管理控制器
	 * @return
	 */
	public static IFileMoveManager getFileMoveManager(){
		return SingletonFactory.getInstance(FileMoveManager.class);
	}
}
