package cn.evledex.thinkdrive.logic.user.interfaces;

import cn.evledex.thinkdrive.logic.db.model.UserInfo;

/**
 * @ClassName: ILoginListener
 * @Description: 监听用户登录成功与否
 */
public interface ILoginListener {
	/**
	 * 登录成功
	 * 
	 * @param useInfo
	 * @return void
	 */
	void onLoginSuccess(UserInfo useInfo);

	/**
	 * 登录失败
	 * 
	 * @param errorCode
	 * @param errorMsg
	 * @return void
	 */
	void onLoginFail(int errorCode, String errorMsg);
}
