/*
 * Returns the file-open manager by asking SingletonFactory.getInstance for FileOpenManager and
 * casting it to IFileOpenManager.
 */
package cn.evledex.thinkdrive.logic.fileopen;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager;
import cn.evledex.thinkdrive.logic.fileopen.manager.FileOpenManager;

public class FileOpenFactory {
	public static IFileOpenManager getFileOpenManager() {
		return (IFileOpenManager) SingletonFactory
				.getInstance(FileOpenManager.class);
	}
}
