/*
 * Hands out the user-disk manager as an IUserDiskManager, through SingletonFactory keyed by the
 * UserDiskManager class.
 */
package cn.evledex.thinkdrive.logic.userdisk;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.userdisk.manager.UserDiskManager;

public class UserDiskFactory {	
	public static IUserDiskManager getUserDiskManager(){
		return SingletonFactory.getInstance(UserDiskManager.class);
	}
}
