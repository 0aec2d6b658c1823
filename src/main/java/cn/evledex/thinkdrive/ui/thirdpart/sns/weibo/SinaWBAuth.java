/*
 * Runs Sina Weibo single sign-on and relays the outcome to an IRequestListener. auth() calls
 * onPrepare and then starts SsoHandler.authorize with this object as the Weibo listener. The
 * hosting Activity must forward its onActivityResult here so the SDK can deliver the result. A
 * valid token is saved through SinaWBTokenKeeper before onSuccess is called. An invalid session or
 * an SDK exception goes to onFail, and a cancel calls onSuccess with null.
 */
package cn.evledex.thinkdrive.ui.thirdpart.sns.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evledex.thinkdrive.ui.thirdpart.sns.interfaces.IRequestListener;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWBAuth implements WeiboAuthListener {

	private Activity mContext;

	private IRequestListener mRequestListener;

	private AuthInfo mAuthInfo;

	private SsoHandler mSsoHandler;

	private Oauth2AccessToken mAccessToken;

	public SinaWBAuth(Activity context, IRequestListener requestListener) {

		this.mContext = context;
		this.mRequestListener = requestListener;
		// The check comes after the assignment, but it still stops construction, because every
		// callback calls the listener without a null guard.
		if (this.mRequestListener == null) {
			throw new IllegalArgumentException("IRequestListener can not be null...");
		}

		mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", null);
		mSsoHandler = new SsoHandler(mContext, mAuthInfo);
	}

	public void auth() {
		mRequestListener.onPrepare();
		mSsoHandler.authorize(this);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onComplete(Bundle values) {
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			SinaWBTokenKeeper.writeAccessToken(mContext, mAccessToken);
			mRequestListener.onSuccess("weibo auth success.");
		} else {
			// For an invalid session, the bundle's "code" value is appended to the failure message
			// only when it is non-empty.
			String errCode = values.getString("code");
			String failMsg = "新浪微博授权失败返回异常";
			if (!TextUtils.isEmpty(errCode)) {
				failMsg = failMsg + "\n异常code： " + errCode;
			}
			mRequestListener.onFail(new Exception(failMsg));
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		mRequestListener.onFail(e);
	}

	@Override
	public void onCancel() {
		// A cancel is reported as success with a null message, so a null argument is what tells it
		// apart from a real authorization.
		mRequestListener.onSuccess(null);
	}
}
