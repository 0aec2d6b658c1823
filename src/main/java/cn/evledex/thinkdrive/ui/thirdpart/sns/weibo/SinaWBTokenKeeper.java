/*
 * Saves the Weibo sign-in's uid, access token and expiry time in a private preferences file, and
 * clears that file.
 */
package cn.evledex.thinkdrive.ui.thirdpart.sns.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences; cleared on logout.
 */
public class SinaWBTokenKeeper {
	/**
	 * Anything that reads this token back must use these same file and key names, or it finds
	 * nothing.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is not used here.
		editor.commit();
	}

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		// Removes every key in the file, not just the three written above.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
