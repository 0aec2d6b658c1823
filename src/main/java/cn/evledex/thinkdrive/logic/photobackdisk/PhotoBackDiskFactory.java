/*
 * Gives callers the photo backup disk manager as an IPhotoBackdiskManager, getting the
 * PhotoBackDiskManager instance from SingletonFactory.getInstance instead of constructing it.
 */
package cn.evledex.thinkdrive.logic.photobackdisk;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.photobackdisk.manager.PhotoBackDiskManager;

public class PhotoBackDiskFactory {

	public static IPhotoBackdiskManager getPhotoBackManager(){

		return SingletonFactory.getInstance(PhotoBackDiskManager.class);

	}
}
