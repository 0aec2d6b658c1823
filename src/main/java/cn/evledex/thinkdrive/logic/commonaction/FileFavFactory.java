/*
 * Supplies the favorite manager through SingletonFactory; it returns IFileFavoriteManager from the
 * filefavorite package, not the IFileFavManager interface declared in this package.
 */
package cn.evledex.thinkdrive.logic.commonaction;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteManager;
import cn.evledex.thinkdrive.logic.filefavorite.manager.FileFavoriteManager;

/**
 * 收藏管理工厂类
 */
public class FileFavFactory {
	/**
	 * 获取收藏管理控制器
	 * @return
	 */
	public static IFileFavoriteManager getFileFavManager(){
		return SingletonFactory.getInstance(FileFavoriteManager.class);
	}
}
