package cn.evledex.thinkdrive.ui;

import static cn.evledex.thinkdrive.ui.UiTestSupport.app;
import static cn.evledex.thinkdrive.ui.UiTestSupport.barText;
import static cn.evledex.thinkdrive.ui.UiTestSupport.click;
import static cn.evledex.thinkdrive.ui.UiTestSupport.idle;
import static cn.evledex.thinkdrive.ui.UiTestSupport.longClick;
import static cn.evledex.thinkdrive.ui.UiTestSupport.names;
import static cn.evledex.thinkdrive.ui.UiTestSupport.shown;
import static cn.evledex.thinkdrive.ui.UiTestSupport.takeBar;
import static cn.evledex.thinkdrive.ui.UiTestSupport.waitForBar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.LoginActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.NavigateActivity;
import cn.evledex.thinkdrive.ui.activities.SplashActivity;
import cn.evledex.thinkdrive.ui.fragments.FavoriteFragment;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.SlidingMenu;
import cn.evledex.thinkdrive.ui.fragments.FileShareFragment;
import cn.evledex.thinkdrive.ui.fragments.FileTransferFragment;
import cn.evledex.thinkdrive.ui.fragments.MessageBoxFragment;
import cn.evledex.thinkdrive.ui.fragments.MyDiskFragment;
import cn.evledex.thinkdrive.ui.fragments.MyFavoriteFragment;
import cn.evledex.thinkdrive.ui.fragments.SystemSettingFragment;
import cn.evledex.thinkdrive.ui.fragments.XiangchuanFragment;
import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app from its launcher: guide, sign-in, the main screen and its menu, exit and log out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	private ServiceController<ThinkDriveService> service;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		FileShareContentFragment.releaseCache();
		FileTransferContentFragment.releaseCache();
		// the next test starts where the app has kept nothing (its folder outlives a test here)
		FileUtil.deleteDirRecursive(new File(BaseConfig.APP_ROOT_DIR));
	}

	@Test
	public void firstStartGuideThenSignInThenStraightToMain() throws Exception {
		long later = System.currentTimeMillis() + 60000;
		server.putFile("alice@example.com", "Plans/roadmap.txt", "Q1".getBytes("UTF-8"), later);
		server.putFile("alice@example.com", "notes.txt", "hello".getBytes("UTF-8"), later);
		// first start: the launcher leads to the guide
		Activity next = launch(NavigateActivity.class);
		NavigateActivity guide = (NavigateActivity) next;
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		idle();
		pager.findViewById(R.id.btn_guide_start).performClick();
		idle();
		LoginActivity login = (LoginActivity) follow(guide, LoginActivity.class);
		final EditText account = (EditText) login.findViewById(R.id.edt_account);
		EditText password = (EditText) login.findViewById(R.id.edt_password);

		// empty account, then one with a blank in it
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.tips_login_input_error), takeBar(login));
		account.setText("alice @example.com");
		password.setText("alice123");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.tips_login_account_error), takeBar(login));

		// show and hide the password
		click(login, R.id.iv_icon_pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		click(login, R.id.iv_icon_pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

		// a wrong password: the error shows and the screen stays
		account.setText("alice@example.com");
		password.setText("wrong");
		click(login, R.id.btn_login);
		final LoginActivity l = login;
		AppTestSupport.waitUntil("sign-in refused", () -> barText(l) != null);
		assertFalse(takeBar(login).isEmpty());
		assertFalse(login.isFinishing());
		assertTrue(shadowOf(login).getNextStartedActivity() == null);

		// the right one: the main screen with the user's name
		password.setText("alice123");
		click(login, R.id.btn_login);
		AppTestSupport.waitUntil("signed in", () -> l.isFinishing());
		MainActivity main = (MainActivity) follow(login, MainActivity.class);
		assertEquals("Alice", ((TextView) main.findViewById(R.id.tv_menu_user_name)).getText().toString());
		final DiskFileManagerView disk = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		AppTestSupport.waitUntil("my disk", () -> names(disk).equals(Arrays.asList("Plans", "notes.txt")));
		assertEquals("alice@example.com", ConfigUtil.getInstance().getUserName());
		main.finish();
		idle();

		// a later start goes straight to the main screen
		launch(MainActivity.class);
	}

	@Test
	public void serverAddressPastAccountsAndForgottenPassword() throws Exception {
		// a past account: its folder under the app's root
		new File(BaseConfig.APP_ROOT_DIR + "bob@example.com").mkdirs();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idleTasks(login);

		// the server address dialog, on the logo
		click(login, R.id.iv_logo);
		EditText address = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_service_config);
		assertEquals(server.getBaseUrl(), address.getText().toString());
		address.setText(" " + server.getBaseUrl() + " ");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		idle();
		assertEquals(server.getBaseUrl(), ConfigUtil.getInstance().getServiceAddr());
		assertEquals("域名地址修改成功!", takeBar(login));

		// the past accounts: pick one
		EditText account = (EditText) login.findViewById(R.id.edt_account);
		account.setText("");
		click(login, R.id.iv_icon_account);
		ListView history = (ListView) login.findViewById(R.id.lv_account_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertTrue(history.getAdapter().getCount() > 0);
		int bob = -1;
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			if ("bob@example.com".equals(history.getAdapter().getItem(i))) {
				bob = i;
			}
		}
		assertTrue(bob >= 0);
		SystemClock.sleep(600);
		history.performItemClick(history.getAdapter().getView(bob, null, history), bob, bob);
		assertEquals("bob@example.com", account.getText().toString());
		assertEquals(View.GONE, history.getVisibility());

		// delete it: the row's clear icon, confirm
		account.setText("");
		click(login, R.id.iv_icon_account);
		View row = history.getAdapter().getView(bob, null, history);
		SystemClock.sleep(600);
		row.findViewById(R.id.iv_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		final LoginActivity l = login;
		AppTestSupport.waitUntil("account deleted", () -> "删除账号成功!".equals(barText(l)));
		takeBar(login);
		assertFalse(new File(BaseConfig.APP_ROOT_DIR + "bob@example.com").exists());

		// forgot password: the browser on the server's page
		click(login, R.id.txt_forget_pwd);
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().startsWith(server.getBaseUrl()));
	}

	@Test
	public void eachMenuEntryOpensItsScreen() throws Exception {
		AppTestSupport.signIn("alice@example.com", "alice123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(shown(main) instanceof MyDiskFragment);

		int[] entries = { R.id.ll_menu_favorite, R.id.ll_menu_offline, R.id.ll_menu_file_share, R.id.ll_menu_file_transfer,
				R.id.ll_menu_message_box, R.id.ll_menu_xiangchuan, R.id.ll_menu_setting, R.id.ll_menu_my_disk };
		Class<?>[] screens = { FavoriteFragment.class, MyFavoriteFragment.class, FileShareFragment.class, FileTransferFragment.class,
				MessageBoxFragment.class, XiangchuanFragment.class, SystemSettingFragment.class, MyDiskFragment.class };
		for (int i = 0; i < entries.length; i++) {
			// the menu slides open, the entry switches the screen and shuts it
			main.showMenu();
			idle();
			assertTrue(main.isMenuShowing());
			click(main, entries[i]);
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(main)));
			assertFalse(main.isMenuShowing());
		}
		// the title bar's left button slides the menu open from a screen
		click(main, R.id.ll_menu_setting);
		SystemClock.sleep(600);
		View left = shown(main).getView().findViewById(R.id.rl_left);
		left.performClick();
		idle();
		assertTrue(main.isMenuShowing());

		// each frame's computeScroll moves the content; a touch lifted without a drag while the
		// menu slides shut lets it finish closing
		SlidingMenu sm = main.getSlidingMenu();
		View content = sm.getChildAt(1);
		SystemClock.sleep(600);
		sm.computeScroll();
		assertTrue(content.getTranslationX() > 0);
		main.showContent();
		SystemClock.sleep(50);
		sm.computeScroll();
		touch(sm, MotionEvent.ACTION_DOWN, sm.getWidth() - 10);
		touch(sm, MotionEvent.ACTION_UP, sm.getWidth() - 10);
		SystemClock.sleep(600);
		sm.computeScroll();
		assertEquals(0f, content.getTranslationX(), 0f);
		assertEquals(View.INVISIBLE, sm.getChildAt(0).getVisibility());
		// a drag from the left edge holds the content under the finger, though a child asks for a layout
		touch(sm, MotionEvent.ACTION_DOWN, 5);
		touch(sm, MotionEvent.ACTION_MOVE, 40);
		touch(sm, MotionEvent.ACTION_MOVE, 100);
		content.requestLayout();
		idle();
		assertEquals(60f, content.getTranslationX(), 0f);
		main.finish();
	}

	private static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
	}

	@Test
	public void exitByMenuKeyAndBackTwiceThenLogOut() throws Exception {
		// past the guide, signed in, the app's service running
		ConfigUtil.getInstance().setNeedGuide(false);
		AppConfigUtil.getInstance().setShowGuide(false);
		AppTestSupport.signIn("alice@example.com", "alice123");
		service = Robolectric.buildService(ThinkDriveService.class).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();

		// menu key: the options popup, then the exit dialog
		main.openOptionsMenu();
		idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// back twice on the disk screen
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_click), toastText());
		assertFalse(main.isFinishing());
		SystemClock.sleep(300);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		// log out from the settings: back at sign-in, and the launcher leads there too
		AppTestSupport.signIn("alice@example.com", "alice123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		click(main, R.id.ll_menu_setting);
		SystemClock.sleep(600);
		shown(main).getView().findViewById(R.id.btn_loginout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", ConfigUtil.getInstance().getUserName());
		launch(LoginActivity.class);
	}

	@Test
	public void afterExitANewStartGoesStraightToTheUsersData() throws Exception {
		server.putFile("alice@example.com", "notes.txt", "hello".getBytes("UTF-8"), System.currentTimeMillis());
		ConfigUtil.getInstance().setNeedGuide(false);
		AppConfigUtil.getInstance().setShowGuide(false);
		MainActivity main = signInOn((LoginActivity) launch(LoginActivity.class), "alice@example.com", "alice123", "notes.txt");
		// an offline copy of notes.txt, and Wi-Fi only turned off in the settings
		longClick((DiskFileManagerView) main.findViewById(R.id.disk_file_listview), 0);
		SystemClock.sleep(600);
		((BottomBarView) main.findViewById(R.id.menu_bottom)).downloadBtn.performClick();
		waitForBar(main, main.getString(R.string.tips_download_suc));
		File copy = new File(BaseConfig.CACHE_DIR + "/个人网盘", "notes.txt");
		click(main, R.id.ll_menu_setting);
		click(main, R.id.cb_transfer_wifi);

		// Exit from the options menu; the system stops the service, whose onDestroy ends the process
		main.openOptionsMenu();
		idle();
		shadowOf(app()).getLatestPopupWindow().getContentView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		idle();
		service.destroy();
		service = null;
		// a new process: the static state as the classes load it, then the Application's onCreate
		AppTestSupport.releaseState();
		BaseConfig.resetDirs("default");
		app().onCreate();

		// the launcher leads straight to the main screen, with the copy and the setting kept
		main = (MainActivity) launch(MainActivity.class);
		final DiskFileManagerView disk = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		AppTestSupport.waitUntil("my disk", () -> names(disk).equals(Arrays.asList("notes.txt")));
		assertEquals(5, copy.length());
		click(main, R.id.ll_menu_setting);
		assertFalse(((CheckBox) main.findViewById(R.id.cb_transfer_wifi)).isChecked());
	}

	@Test
	public void afterSignOutEachAccountSeesItsOwnFiles() throws Exception {
		server.putFile("alice@example.com", "alice.txt", new byte[1], System.currentTimeMillis());
		server.putFile("bob@example.com", "bob.txt", new byte[1], System.currentTimeMillis());
		ConfigUtil.getInstance().setNeedGuide(false);
		AppConfigUtil.getInstance().setShowGuide(false);
		LoginActivity login = (LoginActivity) launch(LoginActivity.class);
		for (String name : new String[] { "alice", "bob", "alice" }) {
			// sign in: the account's own files; then sign out from the settings
			MainActivity main = signInOn(login, name + "@example.com", name + "123", name + ".txt");
			click(main, R.id.ll_menu_setting);
			click(main, R.id.btn_loginout);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
			idle();
			login = (LoginActivity) follow(main, LoginActivity.class);
		}
	}

	@Test
	public void upgradeOfferedAtMainStartDownloadsOnUpgradeNow() throws Exception {
		byte[] pkg = "version 2.0".getBytes("UTF-8");
		server.servePackage("/upgrade/ThinkDrive-2.0.apk", pkg);
		server.offerUpgrade(2, "2.0", "/upgrade/ThinkDrive-2.0.apk", "Faster transfers");
		// the app's folders sit where its first run found the external storage
		ShadowEnvironment.setExternalStorageDirectory(new File(BaseConfig.SDCARD_DIR).toPath());
		AppTestSupport.signIn("alice@example.com", "alice123");
		service = Robolectric.buildService(ThinkDriveService.class).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.waitUntil("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_title) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(String.format(main.getString(R.string.upgrade_have_new_version), "2.0"),
				((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
		assertEquals("Faster transfers", ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());

		// upgrade now: the package downloads and goes to the installer
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		idle();
		assertEquals(main.getString(R.string.upgrade_downloading), toastText());
		AppTestSupport.waitUntil("installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(pkg, Files.readAllBytes(new File(BaseConfig.UPGRADE_DIR, BaseConfig.UPGRADE_APK_NAME).toPath()));
	}

	// --- the way a user and the system drive the app

	/** Starts the app from its launcher and returns the screen it leads to after the logo. */
	private Activity launch(Class<? extends Activity> expected) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		startService(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(splash.isFinishing());
		return follow(splash, expected);
	}

	/** Signs in on the login screen; returns the main screen once My Disk lists just this file. */
	private MainActivity signInOn(LoginActivity login, String account, String password, String file) throws Exception {
		((EditText) login.findViewById(R.id.edt_account)).setText(account);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		click(login, R.id.btn_login);
		AppTestSupport.waitUntil("signed in", () -> login.isFinishing());
		MainActivity main = (MainActivity) follow(login, MainActivity.class);
		final DiskFileManagerView disk = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		AppTestSupport.waitUntil(account + "'s disk", () -> names(disk).equals(Arrays.asList(file)));
		return main;
	}

	/** Runs ThinkDriveService as the system does after the launcher's startService. */
	private void startService(Activity from) {
		Intent intent = shadowOf(from).getNextStartedService();
		assertEquals(ThinkDriveService.class.getName(), intent.getComponent().getClassName());
		if (service == null) {
			service = Robolectric.buildService(ThinkDriveService.class, intent).create().startCommand(0, 1);
		}
	}

	/** Opens the screen the given one started, checking its class. */
	private Activity follow(Activity from, Class<? extends Activity> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(expected, intent).setup().get();
		idleTasks(a);
		return a;
	}

	/** Lets a screen's loading task finish. */
	private static void idleTasks(Activity a) throws Exception {
		long end = System.currentTimeMillis() + 500;
		AppTestSupport.waitUntil("loading of " + a.getClass().getSimpleName(), () -> System.currentTimeMillis() > end);
	}

	/** The text of the last toast (the app's toasts carry their own text view). */
	static String toastText() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
