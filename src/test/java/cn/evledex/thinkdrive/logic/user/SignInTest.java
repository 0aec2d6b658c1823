/*
 * Signs in through UserManager.login on the real sign-in chain and checks what follows. On success
 * the user gets a session id, becomes the global user, is found in the local database and the main
 * page is started; on a bad password the listener gets the mapped error and nothing is stored or
 * set. The login helper resets the account's folders first, as the login screen does, then blocks
 * until either listener callback fires. A third case puts an ampersand in the password to check it
 * reaches the server whole.
 */
package cn.evledex.thinkdrive.logic.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.utils.AccountUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in through UserManager's SSO chain against the drive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

	@Test
	public void rightPasswordStoresTheUserAndOpensTheMainPage() throws Exception {
		Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
		Result result = login(loginScreen, "alice@example.com", "alice123");
		assertNull(result.errorCode);
		// A successful sign-in carries a session id from the server.
		assertNotNull(result.userInfo.getSid());

		// what LoginActivity does with the signed-in user
		AccountUtil.redirectToMainPage(loginScreen, result.userInfo);

		// redirectToMainPage publishes this very object as the global user, not a copy.
		assertSame(result.userInfo, GlobleInfo.userInfo);
		Intent next = shadowOf(loginScreen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// By now the signed-in user can be read back from the local database by account.
		UserInfo stored = UserFactory.getUserManager().findUserInfoByAccount("alice@example.com");
		assertNotNull(stored);
		// For these accounts the user id is the account string itself.
		assertEquals("alice@example.com", stored.getUserId());
		assertEquals("Alice", stored.getTrueName());
		assertEquals("10001", stored.getUsn());
	}

	@Test
	public void wrongPasswordFailsAndStoresNothing() throws Exception {
		Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
		Result result = login(loginScreen, "bob@example.com", "not-bob");

		// The expected code is derived the way the app maps the server's invalid-credentials code,
		// with no response data, rather than hard-coded.
		int badPassword = DataCheckUtil.httpResponseDataCheck(AsyncHttpConst.ERROR_ACC_OR_PASSWORD_INVALID, null);
		assertEquals(Integer.valueOf(badPassword), result.errorCode);
		assertNull(result.userInfo);
		// A failed sign-in leaves the global user unset.
		assertNull(GlobleInfo.userInfo);
		assertNull(UserFactory.getUserManager().findUserInfoByAccount("bob@example.com"));
	}

	@Test
	public void passwordWithAmpersandSignsIn() throws Exception {
		// If sent unescaped in a query or form body, an ampersand would cut the password short;
		// sign-in succeeds only if it arrives whole.
		server.setPassword("carol@example.com", "carol&456");
		Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
		Result result = login(loginScreen, "carol@example.com", "carol&456");
		assertNull(result.errorCode);
		assertEquals("carol@example.com", result.userInfo.getUserId());
	}

	/**
	 * Filled in by a listener callback on another thread and polled by the test thread; volatile
	 * makes those writes visible to the wait loop.
	 */
	static class Result {
		volatile UserInfo userInfo;
		volatile Integer errorCode;
		volatile boolean done;
	}

	/** UserManager.login as LoginActivity calls it (after resetDirs); waits for its listener. */
	static Result login(Activity context, String account, String password) throws Exception {
		final Result result = new Result();
		// The folders are pointed at this account before login, as the login screen does.
		BaseConfig.resetDirs(account);
		UserFactory.getUserManager().login(context, account, password, new ILoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				result.userInfo = userInfo;
				// done is set after the user, so once the waiter sees done the result is already
				// in place.
				result.done = true;
			}

			@Override
			public void onLoginFail(int errorCode, String errorMsg) {
				result.errorCode = errorCode;
				result.done = true;
			}
		});
		// Returns once either callback has run; the caller tells success from failure by which
		// field is set.
		AppTestSupport.waitUntil("sign-in of " + account, () -> result.done);
		return result;
	}
}
