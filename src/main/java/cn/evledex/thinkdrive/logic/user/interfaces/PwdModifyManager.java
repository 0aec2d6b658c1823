/*
 * Changes the account password on the server. The old and new passwords are hashed and sent in one
 * asynchronous JSON request. Only when the server answers with success is the new plain password
 * stored through ConfigUtil and passed to the listener. A failure skips that update and hands the
 * server's code and message straight to the listener. A null listener is allowed on both paths.
 */
package cn.evledex.thinkdrive.logic.user.interfaces;

import cn.evledex.thinkdrive.logic.http.model.request.PwdModifyReq;
import cn.evledex.thinkdrive.logic.http.model.response.PwdModifyResp;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.Md5Coder;

import com.sina.weibo.sdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @desc 修改服务器登录密码
 */
public class PwdModifyManager {
	private static final String TAG = PwdModifyManager.class.getSimpleName();
	
	/**
	 * 更新密码
	 * @param password		新密码
	 * @param listener		监听器
	 */
	public void updatePwd(final String oldPwd, final String password, final IBaseListener listener) {
		PwdModifyReq pwdModifyReq = new PwdModifyReq();
        try {
        	// Each password is URL-encoded as UTF-8 before hashing, so a value such as "a b" is
        	// hashed as "a+b". The server therefore receives uppercase MD5 hashes, never the plain
        	// text.
        	pwdModifyReq.setPassword(Md5Coder.md5Upper(URLEncoder.encode(password, "UTF-8")));
        	pwdModifyReq.setOldps(Md5Coder.md5Upper(URLEncoder.encode(oldPwd, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        AsyncHttpUtil.simpleJsonRequest(
        		ThinkDriveHttpApiUtil.getFullUrl("/drive/service/corplib/corplib?func=corplib:updateUserInfo"),
        		pwdModifyReq,
		        PwdModifyResp.class,
		        new ISimpleJsonRequestListener<PwdModifyResp>() {

			        @Override
			        public void onStart() {
			        	
			        }

			        @Override
			        public void onSuccess(PwdModifyResp responseInfo) {
				        // ConfigUtil keeps the plain new password, not the hash sent above.
				        ConfigUtil.getInstance().setPassword(password);
				        if (listener != null)
				        	listener.onSuccess(password);
			        }

						@Override
						public void onFailed(int errorCode, String errorMsg) {
							if (listener != null)
								listener.onFailed(errorCode, errorMsg);
		        }
        });
	}
}
