/*
 * Returns the IUserManager as the UserManager instance kept by SingletonFactory, so callers share
 * one manager instead of constructing their own.
 */
package cn.evledex.thinkdrive.logic.user;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.IUserManager;
import cn.evledex.thinkdrive.logic.user.manager.UserManager;

/**
 * 用户管理工厂类
 * 
 * @ClassName: UserFactory
 * @Description: 单例
 */
public class UserFactory {
	public static IUserManager getUserManager() {
		return SingletonFactory.getInstance(UserManager.class);
	}
}
