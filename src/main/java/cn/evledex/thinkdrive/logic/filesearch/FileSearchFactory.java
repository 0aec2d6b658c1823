/*
 * Hands out the file-search manager: getFileSearchManager returns the FileSearchManager obtained
 * from SingletonFactory, typed as IFileSearchManager.
 */
package cn.evledex.thinkdrive.logic.filesearch;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.filesearch.interfaces.IFileSearchManager;
import cn.evledex.thinkdrive.logic.filesearch.manager.FileSearchManager;

public class FileSearchFactory {

	public static IFileSearchManager getFileSearchManager() {
		return SingletonFactory.getInstance(FileSearchManager.class);
	}
	
}
