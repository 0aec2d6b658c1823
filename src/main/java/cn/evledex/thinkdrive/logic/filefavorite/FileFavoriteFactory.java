/*
 * Hands out the favorite manager by asking SingletonFactory.getInstance for FileFavoriteManager
 * and casting the result to IFileFavoriteManager.
 */
package cn.evledex.thinkdrive.logic.filefavorite;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteManager;
import cn.evledex.thinkdrive.logic.filefavorite.manager.FileFavoriteManager;

public class FileFavoriteFactory {
	public static IFileFavoriteManager getFileSyncManager() {
		return (IFileFavoriteManager) SingletonFactory
				.getInstance(FileFavoriteManager.class);
	}

}
