package cn.evledex.thinkdrive.logic.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.utils.AccountUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.stubs.server.DriveServer;
import cn.evledex.thinkdrive.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in through UserManager's SSO chain against the drive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private DriveServer server;

	@Before
	public void setUp() throws Exception {
		server = new DriveServer();
		server.start(0);
		// the address a user sets in the login screen's server dialog
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		// as LoginActivity.releaseData
		ThreadPoolFactory.getThreadPoolManager().stopAllTask();
		AsyncHttpClient.closeAsyHttpClient();
		SingletonFactory.releaseCache();
		ConfigUtil.getInstance().clearUserConfigInfo();
		DaoManagerFactory.releaseCache();
		GlobleInfo.userInfo = null;
	}

	@Test
	public void rightPasswordStoresTheUserAndOpensTheMainPage() throws Exception {
		Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
		Result result = login(loginScreen, "alice@example.com", "alice123");
		assertNull(result.errorCode);
		assertNotNull(result.userInfo.getSid());

		// what LoginActivity does with the signed-in user
		AccountUtil.redirectToMainPage(loginScreen, result.userInfo);

		assertSame(result.userInfo, GlobleInfo.userInfo);
		Intent next = shadowOf(loginScreen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		UserInfo stored = UserFactory.getUserManager().findUserInfoByAccount("alice@example.com");
		assertNotNull(stored);
		assertEquals("alice@example.com", stored.getUserId());
		assertEquals("Alice", stored.getTrueName());
		assertEquals("10001", stored.getUsn());
	}

	@Test
	public void wrongPasswordFailsAndStoresNothing() throws Exception {
		Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
		Result result = login(loginScreen, "bob@example.com", "not-bob");

		int badPassword = DataCheckUtil.httpResponseDataCheck(AsyncHttpConst.ERROR_ACC_OR_PASSWORD_INVALID, null);
		assertEquals(Integer.valueOf(badPassword), result.errorCode);
		assertNull(result.userInfo);
		assertNull(GlobleInfo.userInfo);
		assertNull(UserFactory.getUserManager().findUserInfoByAccount("bob@example.com"));
	}

	static class Result {
		volatile UserInfo userInfo;
		volatile Integer errorCode;
		volatile boolean done;
	}

	/** UserManager.login as LoginActivity calls it; waits for its listener. */
	static Result login(Activity context, String account, String password) throws InterruptedException {
		final Result result = new Result();
		UserFactory.getUserManager().login(context, account, password, new ILoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				result.userInfo = userInfo;
				result.done = true;
			}

			@Override
			public void onLoginFail(int errorCode, String errorMsg) {
				result.errorCode = errorCode;
				result.done = true;
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (!result.done) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("no answer to the sign-in");
			}
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}
}
