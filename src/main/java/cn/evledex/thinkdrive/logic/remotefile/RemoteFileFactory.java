/*
 * Hands out the RemoteFileManager obtained through SingletonFactory.getInstance, typed as
 * IRemoteFileManager so callers depend only on the interface.
 */
package cn.evledex.thinkdrive.logic.remotefile;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.remotefile.manager.RemoteFileManager;

public class RemoteFileFactory {
	public static IRemoteFileManager getRemoteFileManager() {
		return SingletonFactory.getInstance(RemoteFileManager.class);
	}
}
