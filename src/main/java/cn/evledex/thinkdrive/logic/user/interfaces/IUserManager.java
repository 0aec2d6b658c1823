package cn.evledex.thinkdrive.logic.user.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

/**
 * 
 * @ClassName: IUserManager
 * @Description:用户管理接口类
 */
public interface IUserManager {
	/**
	 * 用户登录
	 * 
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 * @return void
	 */
	void login(Context context, String account, String password, ILoginListener listener);

	/**
	 * 用户自动登录
	 * 
	 * @return void
	 */
	void autoLogin(ILoginListener listener);
	
	/**
	 * 用户修改密码
	 * @param newPwd		新密码
	 * @param listener
	 */
	void modifyPwd(String oldPwd, final String newPwd, final IBaseListener listener);

	/**
	 * 注册设备
	 * @param context			需要发送广播
	 * @param deviceId			设备Id
	 * @param listener
	 */
	void registDevice(Context context, String deviceId, final IBaseListener listener);
	
	/**
	 * 注销设备
	 * @param context			需要发送广播
	 * @param deviceId			设备Id
	 * @param listener
	 */
	void unRegistDevice(Context context, String deviceId, final IBaseListener listener);
	
	/**
	 * 检查注册设备结果
	 * @param context			需要发送广播
	 * @param listener
	 */
	void checkDeviceStateResult(Context context, String account, String deviceId, final IBaseListener listener);
	
	/**
	 * 清除设备注册信息
	 * @param context			需要发送广播
	 * @param deviceId			注册设备的Id
	 * @param listener
	 */
	void clearDeviceData(Context context, String deviceId, final IBaseListener listener);
	
	UserInfo findUserInfoByAccount(String account);
}
