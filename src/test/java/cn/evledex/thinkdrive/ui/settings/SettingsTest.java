/*
 * Drives the settings screen, the Xiangchuan buttons and the ThinkDoc document hand-off through
 * Robolectric, and checks each control where its effect lands: the stored account config, the
 * screens it starts, the fake server's files and upgrade offer, and ThinkDriveService's replies.
 * setUp creates and starts one ThinkDriveService before every test, and tearDown drains six
 * seconds of main-looper time before destroying it. Each test builds its own activities, waits on
 * background work with AppTestSupport.waitUntil and idles the looper before reading views. The
 * private helpers open settings, tap with a delay, check started screens, open files, deliver
 * system broadcasts and fake a ThinkDoc install.
 */
package cn.evledex.thinkdrive.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.DocumentActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.activities.GridImageViewActivity;
import cn.evledex.thinkdrive.ui.activities.LoginActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoBackupActivity;
import cn.evledex.thinkdrive.ui.activities.ShareValiditySettingActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.activities.ThinkDocNotExistActivity;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, Xiangchuan and the ThinkDoc hand-off from their controls, with ThinkDriveService
 * running as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UiTestSupport {

	/**
	 * Kept so tearDown destroys the same instance, and so the exit test can ask whether this
	 * service stopped itself.
	 */
	private ServiceController<ThinkDriveService> service;

	@Before
	public void setUp() throws Exception {
		// startCommand(0, 1) starts the service with flags 0 and start id 1, so it is running
		// before any activity of the test is built.
		service = Robolectric.buildService(ThinkDriveService.class).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		// Six seconds of looper time runs the delayed posts the test left behind while the service
		// still exists, so they neither hit a destroyed service nor leak into the next test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Destroyed only after the idle above, so work posted during the drain still reaches a
		// live service.
		service.destroy();
	}

	/**
	 * Two rounds: the first checks a new account's defaults and flips every switch, and the second
	 * expects the flipped values back on screen and flips them again, so the account ends as it
	 * began.
	 */
	@Test
	public void switchesAreStoredAndReadWhereUsed() throws Exception {
		// a new account: Wi-Fi only and original pictures on, SSL off; each tap turns one over
		boolean[] on = { true, true, false };
		for (int round = 0; round < 2; round++) {
			MainActivity main = openSettings();
			View screen = shown(main).getView();
			// The order matches the on array: index 0 is Wi-Fi only, 1 original pictures, 2 SSL.
			CheckBox[] boxes = { (CheckBox) screen.findViewById(R.id.cb_transfer_wifi),
					(CheckBox) screen.findViewById(R.id.cb_upload_srouce),
					(CheckBox) screen.findViewById(R.id.cb_encrypt_transfer) };
			for (int i = 0; i < boxes.length; i++) {
				assertEquals(on[i], boxes[i].isChecked());
				// tap waits 600 ms of real time before the click and idles after it, so taps come
				// at least that far apart and each click's posted work is done before the next
				// check.
				tap(boxes[i]);
				// The expectation follows each tap; for example, round 0 turns {true, true, false}
				// into {false, false, true}, and round 1 then expects exactly that on screen.
				on[i] = !on[i];
			}
			main.finish();

			// stored: read again from the account's settings file
			ConfigUtil.getInstance().clearUserConfigInfo();
			// Clearing the cached user config just before these reads makes the getters load the
			// stored values again, so they prove the taps were saved and not only held in memory.
			assertEquals(on[0], ConfigUtil.getInstance().getUploadInWifiFlag());
			assertEquals(on[1], ConfigUtil.getInstance().getIntegralImgFlag());
			assertEquals(on[2], ConfigUtil.getInstance().getUseSSLTransferFlag());

			// Wi-Fi only: uploading documents over the mobile network is refused (else: nothing picked)
			Intent docs = new Intent(app(), DocumentActivity.class).putExtra("path", "Docs");
			DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class, docs).setup().get();
			click(documents, R.id.uploadbutton);
			// The bar depends only on on[0], so across the two rounds the same click covers both
			// the refusal and the empty-selection case.
			assertEquals(on[0] ? "您设置了仅wifi环境上传" : "请至少选中一个文件", takeBar(documents));
			documents.finish();
			// original pictures: the photo picker marks the one in force
			Intent photos = new Intent(app(), GridImageViewActivity.class).putExtra("path", "Docs")
					.putExtra("data", new ArrayList<Object>());
			// An empty data list is enough, because only the original-picture toggle's background
			// is checked.
			GridImageViewActivity grid = Robolectric.buildActivity(GridImageViewActivity.class, photos).setup().get();
			// getCreatedFromResId gives the drawable resource the background was built from, which
			// tells which of the two images the picker set.
			assertEquals(on[1] ? R.drawable.originalimagedown : R.drawable.originalimage,
					shadowOf(grid.findViewById(R.id.originalImage).getBackground()).getCreatedFromResId());
			grid.finish();
		}
	}

	/**
	 * A 3000-byte cache file is created and then cleared from settings. The upgrade check then
	 * runs twice: once with no offer, and once with a server offer whose download ends in an
	 * installer intent.
	 */
	@Test
	public void clearsTheCacheAndChecksForAnUpgrade() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The cache starts empty, so the size shown is exactly the one file written below.
		FileUtil.deleteDirRecursive(new File(BaseConfig.CACHE_DIR));
		File cached = new File(BaseConfig.CACHE_DIR + "/Docs", "old.txt");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[3000]);

		MainActivity main = openSettings();
		final TextView size = (TextView) shown(main).getView().findViewById(R.id.tv_cache_size);
		// The expected text comes from formatFileSize rather than a literal, so the check holds
		// whatever format that helper produces.
		AppTestSupport.waitUntil("cache size", () -> FileUtil.formatFileSize(3000).equals(size.getText().toString()));
		assertEquals("1.0", ((TextView) shown(main).getView().findViewById(R.id.tv_app_version)).getText().toString());

		// clear the cache, confirmed
		click(main, R.id.rl_clear_cache);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		AppTestSupport.waitUntil("cache cleared", () -> !cached.exists());
		// The wait watches only the file. Idling then runs whatever the clear posted to the main
		// thread, before the label is read.
		idle();
		assertEquals(FileUtil.formatFileSize(0), size.getText().toString());
		assertEquals("清除缓存成功", takeBar(main));

		// this is the newest version
		click(main, R.id.rl_update_check);
		final MainActivity m = main;
		// The check's reply arrives asynchronously, so the test waits for any bar text before
		// taking it.
		AppTestSupport.waitUntil("upgrade check", () -> barText(m) != null);
		assertEquals(main.getString(R.string.setting_no_newversion_tip), takeBar(main));

		// a newer one: its dialog, then "upgrade now" downloads it and opens the installer
		byte[] apk = "new version".getBytes("UTF-8");
		// The apk is stored as an ordinary file of Alice's, so the upgrade download fetches real
		// bytes that can be compared at the end.
		String id = server.putFile(ALICE, "ThinkDrive-2.0.apk", apk, System.currentTimeMillis());
		// The download URL carries its query Base64-encoded, built from fileid=<id>&type=down, so
		// the offer points at the file just stored. Version 2.0 is newer than the 1.0 the screen
		// showed.
		server.offerUpgrade(2, "2.0", "/dfs/file?" + Base64.getEncoder().encodeToString(("fileid=" + id + "&type=down").getBytes("UTF-8")), "Faster sync");
		// Reset so the wait below only sees a dialog created by this second check.
		ShadowDialog.reset();
		click(main, R.id.rl_update_check);
		// The wait requires the upgrade title, not just any dialog, before the title and
		// description are read.
		AppTestSupport.waitUntil("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_title) != null);
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_title);
		TextView desc = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_content);
		assertEquals(String.format(main.getString(R.string.upgrade_have_new_version), "2.0"), title.getText().toString());
		assertEquals("Faster sync", desc.getText().toString());
		// the app's folders were fixed at its first start: the installer's storage is that one
		ShadowEnvironment.setExternalStorageDirectory(new File(BaseConfig.SDCARD_DIR).toPath());
		// Confirming starts the download and then the installer; both finish after this call
		// returns, hence the wait.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		final Application app = app();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it.
		AppTestSupport.waitUntil("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The saved apk must equal the uploaded bytes exactly, which shows the offer's URL reached
		// Alice's file.
		assertArrayEquals(apk, Files.readAllBytes(new File(BaseConfig.UPGRADE_DIR, BaseConfig.UPGRADE_APK_NAME).toPath()));
		main.finish();
	}

	/**
	 * The lock row shows its off state, three rows start their screens and feedback opens the
	 * feedback URL. Confirming log out then clears the user and the stored password, finishes main
	 * and starts LoginActivity.
	 */
	@Test
	public void rowsOpenTheirScreensAndLogOutSignsOut() throws Exception {
		MainActivity main = openSettings();
		TextView lockState = (TextView) main.findViewById(R.id.tv_lock_state);
		assertEquals(main.getString(R.string.off_state_lock_pattern), lockState.getText().toString());
		// assertStarts takes the started intent off the queue, so each check sees only the start
		// caused by its own row.
		assertStarts(main, R.id.rl_photo_backup, PhotoBackupActivity.class);
		assertStarts(main, R.id.rl_lock_pattern, LockPatternActivity.class);
		assertStarts(main, R.id.rl_share_lidity_setting, ShareValiditySettingActivity.class);
		click(main, R.id.rl_feedback);
		Intent feedback = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.parse(main.getString(R.string.feedback_url)), feedback.getData());

		// log out, confirmed: ThinkDriveService signs out and brings the sign-in screen
		click(main, R.id.btn_loginout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		// Idling lets the sign-out and the screen change run before their results are checked.
		idle();
		assertNull(GlobleInfo.userInfo);
		assertEquals("", ConfigUtil.getInstance().getPassword());
		assertTrue(main.isFinishing());
		// Read from the application's queue rather than main's, because that is where the sign-in
		// start is recorded.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Three service reactions are checked: an error reply for a missing file shown as a bar, the
	 * sign-in screen releasing the signed-in data, and the menu's exit stopping the service.
	 */
	@Test
	public void serviceAnswersReleaseDataExitAndTheMessageBar() throws Exception {
		// a file that is gone from the server: the error reply comes back as a message bar
		Intent open = new Intent(app(), FileOpenActivity.class).putExtra("fileId", "no-such-file")
				.putExtra("diskType", DiskType.userDisk.getValue());
		final FileOpenActivity opening = Robolectric.buildActivity(FileOpenActivity.class, open).setup().get();
		AppTestSupport.waitUntil("error bar", () -> barText(opening) != null);
		// the service's bar with the server's reason, and the screen's own
		List<String> bars = Arrays.asList(takeBar(opening), takeBar(opening));
		assertTrue(bars.toString(), bars.contains("文件（文件夹）不存在或已被删除"));
		assertTrue(bars.toString(), bars.contains("获取文件详细信息失败"));

		// the sign-in screen releases the signed-in data
		assertNotNull(GlobleInfo.userInfo);
		// Building the sign-in screen is all it takes; the wait covers the release finishing
		// asynchronously.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppTestSupport.waitUntil("data released", () -> GlobleInfo.userInfo == null);
		assertTrue(GlobleInfo.isClosedGlobleCache);
		login.finish();

		// exit from the main screen's menu key: the service stops
		AppTestSupport.signIn(ALICE, "alice123");
		// The user is signed in again here, because the sign-in screen above cleared the user.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Opening the options panel shows the main screen's menu as a popup, whose content view is
		// clicked next.
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(app()).getLatestPopupWindow().getContentView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		idle();
		// isStoppedBySelf is true only if the service called stopSelf, which tells a real exit
		// apart from the destroy in tearDown.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertNull(GlobleInfo.userInfo);
	}

	/**
	 * Send asks for a password in a dialog; confirming with an eight-digit password closes it
	 * without a warning. Accept starts SinaShareActivity.
	 */
	@Test
	public void xiangchuanSendAsksAPasswordAndAcceptOpensSharing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_menu_xiangchuan);
		click(main, R.id.sendBtn);
		EditText password = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext);
		assertEquals(main.getString(R.string.hint_password), password.getHint().toString());
		password.setText("12345678");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		idle();
		// Wi-Fi is on and the hotspot state is readable: no "no hotspot" warning
		assertNull(ShadowToast.getTextOfLatestToast());
		// The dialog is no longer showing once the password was accepted.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(main, R.id.acceptBtn);
		assertEquals(SinaShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.finish();
	}

	/**
	 * With no viewer installed, opening the document leads to the ThinkDoc offer. The install
	 * broadcast then hands the file to ThinkDoc, ThinkDoc's return broadcast opens it as a Word
	 * file, and later opens go straight to the viewer.
	 */
	@Test
	public void documentsGoToThinkDocOnceInstalled() throws Exception {
		String id = server.putFile(ALICE, "Docs/report.docx", "report".getBytes("UTF-8"), System.currentTimeMillis());
		// The expected cache path of the downloaded copy, built the same way as the one the offer
		// page receives.
		String path = BaseConfig.CACHE_DIR + "/个人网盘/Docs" + File.separator + "report.docx";

		// no viewer: the page that offers ThinkDoc
		Intent shown = openFile(id);
		assertEquals(ThinkDocNotExistActivity.class.getName(), shown.getComponent().getClassName());
		ThinkDocNotExistActivity notExist = Robolectric.buildActivity(ThinkDocNotExistActivity.class, shown).setup().get();
		assertEquals("report.docx", ((TextView) notExist.findViewById(R.id.tv_thinkdoc_file_name)).getText().toString());
		click(notExist, R.id.btn_thinkdoc_install);
		// The install button opens the market page of the ThinkDoc package.
		assertEquals("market://details?id=cn.evledex.thinkdoc", shadowOf(notExist).getNextStartedActivity().getDataString());
		// Canonical paths make the comparison independent of separators or relative parts in
		// either string.
		String file = new File(shown.getStringExtra("filePath")).getCanonicalPath();
		assertEquals(new File(path).getCanonicalPath(), file);

		// ThinkDoc gets installed: the system's PACKAGE_ADDED brings the file to it
		installThinkDoc();
		// The delivered intent keeps its package: data, even though systemBroadcast looks
		// receivers up by action alone.
		systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.evledex.thinkdoc")));
		Intent toViewer = shadowOf(app()).getNextStartedActivity();
		assertEquals("cn.evledex.thinkdoc.ACTION", toViewer.getAction());
		assertEquals(shown.getStringExtra("filePath"), toViewer.getStringExtra("filePath"));
		assertEquals("report.docx", toViewer.getStringExtra("fileName"));
		// The sender id equals the broadcast action sent back below, which the drive handles by
		// opening the document itself.
		assertArrayEquals(new String[] { "cn.evledex.thinkdoc.open" }, toViewer.getStringArrayExtra("menuSenderIds"));

		// its "open with another app" menu comes back to the drive, which opens the document
		app().sendBroadcast(new Intent("cn.evledex.thinkdoc.open").putExtra("filePath", shown.getStringExtra("filePath")));
		// Idling runs the receiver's posted work before the started intent is read.
		idle();
		Intent word = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, word.getAction());
		assertEquals("application/msword", word.getType());

		// opened again, the document goes straight to the viewer
		Intent again = openFile(id);
		// With ThinkDoc's Word filter now installed, the same file goes to ACTION_VIEW instead of
		// the offer page.
		assertEquals(Intent.ACTION_VIEW, again.getAction());
		assertEquals("application/msword", again.getType());
		assertEquals(new File(path).getCanonicalPath(), new File(again.getData().getPath()).getCanonicalPath());
	}

	// --- helpers

	/** The main screen, the menu's settings entry. */
	private static MainActivity openSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_menu_setting);
		return main;
	}

	/**
	 * Sleeps 600 ms of real time, so consecutive taps are never closer than that, then idles so
	 * the click's posted work is done before the caller checks.
	 */
	private static void tap(View v) {
		SystemClock.sleep(600);
		v.performClick();
		idle();
	}

	private static void assertStarts(Activity a, int row, Class<?> screen) {
		// assertStarts clicks the row, then takes the next started intent and requires it to name
		// the given class.
		click(a, row);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** Opens a file as a tap on its row does (FileOpenActivity); returns what that screen starts. */
	private static Intent openFile(String fileId) throws Exception {
		Intent open = new Intent(app(), FileOpenActivity.class).putExtra("fileId", fileId)
				.putExtra("diskType", DiskType.userDisk.getValue());
		// The screen starts its target only after background work and main-thread posts finish, so
		// the wait below idles while it polls.
		final FileOpenActivity opening = Robolectric.buildActivity(FileOpenActivity.class, open).setup().get();
		AppTestSupport.waitUntil("file opened", () -> {
			// Each poll runs 100 ms of looper time, so posted steps move forward between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(opening).peekNextStartedActivity() != null;
		});
		// Takes the intent off the queue, leaving nothing for a later peek.
		return shadowOf(opening).getNextStartedActivity();
	}

	/**
	 * Delivers a system broadcast to the manifest's receivers of its action (Robolectric registers
	 * them with their actions only, so an intent with data would match none).
	 */
	private static void systemBroadcast(Intent intent) {
		// A bare intent with only the action matches the receivers as Robolectric registered them.
		List<BroadcastReceiver> receivers = shadowOf(app()).getReceiversForIntent(new Intent(intent.getAction()));
		// Fails loudly if no receiver handles the action, instead of passing without delivering
		// anything.
		assertFalse(receivers.isEmpty());
		for (BroadcastReceiver receiver : receivers) {
			receiver.onReceive(app(), intent);
		}
		idle();
	}

	/** Installs a ThinkDoc package whose viewer takes Word files and the drive's call. */
	private static void installThinkDoc() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "cn.evledex.thinkdoc";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = "cn.evledex.thinkdoc";
		// Registering the package alone makes it show as installed; the viewer activity and its
		// filters are added next, so intents can resolve to it.
		shadowOf(app().getPackageManager()).installPackage(info);
		ComponentName viewer = new ComponentName("cn.evledex.thinkdoc", "cn.evledex.thinkdoc.ViewerActivity");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
		// Matches ACTION_VIEW of a file: URI typed application/msword with the default category,
		// which is what the drive sends for report.docx.
		IntentFilter word = new IntentFilter(Intent.ACTION_VIEW);
		word.addCategory(Intent.CATEGORY_DEFAULT);
		word.addDataScheme("file");
		word.addDataType("application/msword");
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, word);
		// The drive's own call action, with info: scheme data and the default category.
		IntentFilter call = new IntentFilter("cn.evledex.thinkdoc.ACTION");
		call.addCategory(Intent.CATEGORY_DEFAULT);
		call.addDataScheme("info");
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, call);
	}
}
