// Stand-in for the Weibo SDK's SsoHandler: there is no Weibo client here, so every sign-in fails with "not installed".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("Weibo client is not installed"));
		}
	}

	/**
	 * Nothing was started, so no result arrives.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
