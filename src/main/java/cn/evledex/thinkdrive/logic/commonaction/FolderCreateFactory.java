/*
 * Supplies the folder-creation manager as IFolderCreateManager, obtained from SingletonFactory by
 * the FolderCreateManager class.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFolderCreateManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FolderCreateManager;

public class FolderCreateFactory {
	
	/**
	 * 获取文件夹创建管理控制器
	 * @return
	 */
	public static IFolderCreateManager getFolderCreateManager(){
		// Callers get the interface type, so the implementation class can change without touching
		// them.
		return SingletonFactory.getInstance(FolderCreateManager.class);
	}

}
