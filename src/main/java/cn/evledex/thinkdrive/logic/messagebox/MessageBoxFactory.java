/*
 * Gives callers the message box manager as an IMessageBoxManager, getting the MessageBoxManager
 * instance through SingletonFactory.getInstance instead of constructing it.
 */
package cn.evledex.thinkdrive.logic.messagebox;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.messagebox.interfaces.IMessageBoxManager;
import cn.evledex.thinkdrive.logic.messagebox.manager.MessageBoxManager;

public class MessageBoxFactory {

	public static IMessageBoxManager getMessageBoxManager() {
		return SingletonFactory.getInstance(MessageBoxManager.class);
	}
	
}
