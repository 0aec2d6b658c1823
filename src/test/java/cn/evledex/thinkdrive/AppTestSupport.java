package cn.evledex.thinkdrive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.common.threadpool.manager.ThreadPoolManager;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import cn.evledex.thinkdrive.stubs.server.DriveServer;
import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share: the drive server stand-in on a free loopback port, the app pointed at
 * it the way a user points it (the login screen's server setting), and waiting on the app's
 * background requests while the main looper runs. A test class that extends it runs each test
 * against a fresh stand-in (server).
 */
public abstract class AppTestSupport {

	protected DriveServer server;

	@Before
	public void startTestServer() throws Exception {
		server = startServer();
	}

	@After
	public void stopTestServer() {
		stopServer(server);
	}

	/** Starts the stand-in and points the app (server setting and the upgrade and error-report meta-data) at it. */
	public static DriveServer startServer() throws Exception {
		DriveServer server = new DriveServer();
		server.start(0);
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		Bundle metaData = info.applicationInfo.metaData;
		metaData.putString("upgradeServer", server.getBaseUrl() + "/upgrade/check.do");
		metaData.putString("errorReportService", server.getBaseUrl() + "/errorreport/report.do");
		return server;
	}

	/** Stops the stand-in and releases the app's state as LoginActivity.releaseData does. */
	public static void stopServer(DriveServer server) {
		if (server != null) {
			server.stop();
		}
		releaseState();
	}

	/** Releases the app's state as stopServer does, keeping the server (to sign in as another account). */
	public static void releaseState() {
		stopTasks();
		AsyncHttpClient.closeAsyHttpClient();
		// the transfer and share pages kept for the main screen, as ThinkDriveService.releaseData drops them
		FileTransferContentFragment.releaseCache();
		FileShareContentFragment.releaseCache();
		SingletonFactory.releaseCache();
		ConfigUtil.getInstance().clearUserConfigInfo();
		DaoManagerFactory.releaseCache();
		GlobleInfo.userInfo = null;
		releaseUiState();
	}

	/**
	 * Signs in as LoginActivity does on its sign-in button: resetDirs, UserManager.login, then the
	 * stored account and password and GlobleInfo.userInfo; returns the user.
	 */
	public static UserInfo signIn(final String account, String password) throws Exception {
		final UserInfo[] user = new UserInfo[1];
		final String[] error = new String[1];
		BaseConfig.resetDirs(account);
		UserFactory.getUserManager().login(RuntimeEnvironment.getApplication(), account, password, new ILoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				user[0] = userInfo;
			}

			@Override
			public void onLoginFail(int errorCode, String errorMsg) {
				error[0] = errorCode + " " + errorMsg;
			}
		});
		waitUntil("sign-in of " + account, () -> user[0] != null || error[0] != null);
		if (user[0] == null) {
			fail("sign-in of " + account + " failed: " + error[0]);
		}
		ConfigUtil.getInstance().setUserName(account);
		ConfigUtil.getInstance().setPassword(password);
		GlobleInfo.userInfo = user[0];
		return user[0];
	}

	/** Runs the main looper until the condition holds, failing after 20 seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Stops the app's pool tasks as releaseState's caller would, then lets the replies of the
	 * stopped requests (they post to the main looper) reach the app while its database is still
	 * open.
	 */
	@SuppressWarnings("unchecked")
	private static void stopTasks() {
		try {
			ThreadPoolManager manager = ThreadPoolFactory.getThreadPoolManager();
			java.lang.reflect.Field pools = ThreadPoolManager.class.getDeclaredField("pools");
			pools.setAccessible(true);
			List<ExecutorService> running = new ArrayList<ExecutorService>(((Map<Integer, ExecutorService>) pools.get(manager)).values());
			manager.stopAllTask();
			for (ExecutorService pool : running) {
				pool.awaitTermination(10, TimeUnit.SECONDS);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The next test's clock starts again from its beginning: forgets the last clicks (else clicks are
	 * refused as too fast), the message bar still shown (else later bars wait behind it) and the
	 * upgrade downloader bound to this test's Application.
	 */
	private static void releaseUiState() {
		try {
			java.lang.reflect.Field click = Class.forName("cn.evledex.thinkdrive.ui.common.listener.ClickEffectUtil")
					.getDeclaredField("lastClickTime");
			click.setAccessible(true);
			click.setLong(null, -1);
			java.lang.reflect.Field tap = Class.forName("cn.evledex.thinkdrive.logic.utils.ViewUtil").getDeclaredField("lastClickTime");
			tap.setAccessible(true);
			tap.setLong(null, 0);
			Class<?> appMsg = Class.forName("cn.evledex.thinkdrive.ui.widgets.messagebar.AppMsg");
			java.lang.reflect.Field showing = appMsg.getDeclaredField("showing");
			showing.setAccessible(true);
			showing.set(null, null);
			java.lang.reflect.Field queue = appMsg.getDeclaredField("QUEUE");
			queue.setAccessible(true);
			((java.util.Collection<?>) queue.get(null)).clear();
			// the upgrade downloader keeps the Application it was first made with
			java.lang.reflect.Field install = Class.forName("cn.evledex.thinkdrive.ui.appupdate.AppInstall")
					.getDeclaredField("instance");
			install.setAccessible(true);
			install.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
