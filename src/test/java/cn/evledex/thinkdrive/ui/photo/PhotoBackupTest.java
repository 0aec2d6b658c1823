package cn.evledex.thinkdrive.ui.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.PhotoBackupServer;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.db.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.PhotoBackupActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoFolderListActivity;
import cn.evledex.thinkdrive.ui.transfer.UploadScreensTest;
import cn.evledex.thinkdrive.ui.transfer.UploadScreensTest.Media;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Automatic photo backup from the settings: albums chosen, the photos and a new one uploading with
 * progress shown, switched off (nothing goes up), and switched on again: held back by "Wi-Fi only"
 * on a mobile network, new photos of the chosen albums too, and sent once Wi-Fi returns.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest extends UiTestSupport {

	private final Services services = new Services();

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UploadScreensTest.network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		services.stopAll();
		server.letTransfersGo();
	}

	@Test
	public void backsUpChosenAlbumsWhileSwitchedOn() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File holiday = new File(sd, "DCIM/Holiday");
		byte[] beach = photo(new File(holiday, "beach.png"), 0xff3366ff, 1);
		byte[] hill = photo(new File(holiday, "hill.png"), 0xff33cc33, 2);
		byte[] screen = photo(new File(sd, "Pictures/Screens/shot.png"), 0xff999999, 3);

		// settings -> photo backup: automatic backup and "Wi-Fi only" are on from the start
		Activity backup = Robolectric.buildActivity(PhotoBackupActivity.class).setup().get();
		services.run();
		assertTrue(((CheckBox) backup.findViewById(R.id.isauto_chbx)).isChecked());
		assertTrue(((CheckBox) backup.findViewById(R.id.iswifi_chbx)).isChecked());

		// choose the album; the first photo waits on a slow line so the progress shows
		click(backup.findViewById(R.id.open_backup));
		PhotoFolderListActivity albums = chooseAlbums(backup, "Holiday");
		click(albums.findViewById(R.id.submit_btn));
		assertTrue(albums.isFinishing());
		server.holdTransfersAfter(0);
		services.run();
		final TextView residue = (TextView) backup.findViewById(R.id.residue_txt);
		AppTestSupport.waitUntil("progress", () -> String.format(app().getString(R.string.surplus_photo), "2").equals(
				residue.getText().toString()));
		assertEquals(app().getString(R.string.backup_ing_txt), text(backup, R.id.tip_text));
		server.letTransfersGo();
		waitForPhoto("beach.png", beach);
		waitForPhoto("hill.png", hill);
		AppTestSupport.waitUntil("backup done", () -> app().getString(R.string.backupde_txt).equals(text(backup, R.id.tip_text)));
		assertEquals(View.VISIBLE, backup.findViewById(R.id.backup_is_ok).getVisibility());
		assertTrue(residue.getText().toString().startsWith(app().getString(R.string.recently_backup_time)));

		// a photo taken later in the chosen album uploads too
		waitForWatcher();
		byte[] fresh = photo(new File(holiday, "fresh.png"), 0xff0000ff, 4);
		waitForPhoto("fresh.png", fresh);

		// switched off (after the confirm): nothing more goes up
		press(backup.findViewById(R.id.isauto_chbx));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
		services.run();
		assertTrue(services.running().isEmpty());
		photo(new File(holiday, "later.png"), 0xff00ffff, 5);
		settle();
		assertNull(server.fileBytes(ALICE, "later.png"));

		// Wi-Fi only, on a mobile network: the album choice is refused (the input checked) ...
		UploadScreensTest.network(ConnectivityManager.TYPE_MOBILE);
		click(backup.findViewById(R.id.check_photo_folder));
		albums = chooseAlbums(backup, "Screens");
		click(albums.findViewById(R.id.submit_btn));
		assertTrue(barShown(albums, app().getString(R.string.is_wifi_upload)));
		assertTrue(!albums.isFinishing());
		// ... chosen on Wi-Fi while backup is off, it waits, though the screen opens again and the network changes
		UploadScreensTest.network(ConnectivityManager.TYPE_WIFI);
		click(albums.findViewById(R.id.submit_btn));
		assertTrue(albums.isFinishing());
		Robolectric.buildActivity(PhotoBackupActivity.class).setup();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		services.run();
		assertTrue(services.running().isEmpty());
		assertNull(server.fileBytes(ALICE, "shot.png"));
		// switching backup on again over the mobile network holds it back, and a new photo of a chosen album
		UploadScreensTest.network(ConnectivityManager.TYPE_MOBILE);
		press(backup.findViewById(R.id.isauto_chbx));
		services.run();
		AppTestSupport.waitUntil("held back", () -> app().getString(R.string.no_netword).equals(text(backup, R.id.tip_text)));
		waitForWatcher();
		final File trainFile = new File(holiday, "train.png");
		byte[] train = photo(trainFile, 0xffff00ff, 6);
		final YetUploadPhotoInfoDao waiting = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH)
				.getDataHelper(YetUploadPhotoInfoDao.class, YetUploadPhotoInfo.class);
		AppTestSupport.waitUntil("new photo kept", () -> waiting.findInfoByPhotoName(trainFile.getPath()) != null);
		assertNull(server.fileBytes(ALICE, "shot.png"));
		assertNull(server.fileBytes(ALICE, "train.png"));
		// back on Wi-Fi, the network change sends both
		UploadScreensTest.network(ConnectivityManager.TYPE_WIFI);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		services.run();
		waitForPhoto("shot.png", screen);
		waitForPhoto("train.png", train);
		// and a photo taken now in a chosen album goes up at once
		waitForPhoto("last.png", photo(new File(sd, "Pictures/Screens/last.png"), 0xffffff00, 7));
	}

	/** Opens the album list started from the backup screen and ticks these albums. */
	private PhotoFolderListActivity chooseAlbums(Activity backup, String... names) throws Exception {
		Intent start = shadowOf(backup).getNextStartedActivity();
		PhotoFolderListActivity albums = Robolectric.buildActivity(PhotoFolderListActivity.class, start).setup().get();
		final ListView list = (ListView) albums.findViewById(R.id.photo_folder_list);
		AppTestSupport.waitUntil("albums", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		for (String name : names) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.photo_folder_name)).getText().toString())) {
					ShadowSystemClock.advanceBy(Duration.ofMillis(600));
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
				}
			}
		}
		idle();
		return albums;
	}

	private void waitForPhoto(final String name, byte[] content) throws Exception {
		AppTestSupport.waitUntil(name + " backed up", () -> server.fileBytes(ALICE, name) != null);
		assertArrayEquals(content, server.fileBytes(ALICE, name));
		assertEquals("[/" + "个人网盘/已备份的照片/" + name + "]", server.pathsOf(ALICE, name).toString());
	}

	/** Waits until the album watcher, which starts its folders' observers on a thread of its own, observes them. */
	private void waitForWatcher() throws Exception {
		AppTestSupport.waitUntil("album watcher", () -> {
			ServiceController<? extends Service> c = services.running().get(PhotoBackupServer.class.getName());
			if (c == null) {
				return false;
			}
			Field observers = PhotoBackupServer.class.getDeclaredField("mListSDCard");
			Field keys = ShadowFileObserver.class.getDeclaredField("watchedKeys");
			observers.setAccessible(true);
			keys.setAccessible(true);
			List<?> list = new ArrayList<Object>((List<?>) observers.get(c.get()));
			for (Object observer : list) {
				if (((Map<?, ?>) keys.get(Shadow.extract(observer))).isEmpty()) {
					return false;
				}
			}
			return !list.isEmpty();
		});
	}

	/** A picture saved by the camera app: the file, then the media store's row. */
	static byte[] photo(File file, int color, long time) throws Exception {
		byte[] bytes = UploadScreensTest.png(file, color);
		Media.image(file, time);
		return bytes;
	}

	/** Lets watchers, services and uploads that might run do so. */
	private static void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			idle();
			Thread.sleep(100);
		}
	}

	/** A finger on a check box (the screen acts only on pressed boxes). */
	private static void press(View box) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		box.setPressed(true);
		box.performClick();
		box.setPressed(false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The phone's part in running services: each started service is created once and given its
	 * start commands; stopService or stopSelf destroys it.
	 */
	static class Services {
		private final Map<String, ServiceController<? extends Service>> live = new HashMap<String, ServiceController<? extends Service>>();
		private int startId;

		@SuppressWarnings("unchecked")
		void run() {
			idle();
			Intent intent;
			while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
				ServiceController<? extends Service> c = live.remove(intent.getComponent().getClassName());
				if (c != null) {
					c.destroy();
				}
			}
			while ((intent = shadowOf(app()).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				ServiceController<? extends Service> c = live.get(name);
				if (c != null && shadowOf(c.get()).isStoppedBySelf()) {
					c.destroy();
					c = null;
				}
				if (c == null) {
					try {
						c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
					live.put(name, c);
				}
				c.get().onStartCommand(intent, 0, ++startId);
			}
			idle();
		}

		Map<String, ServiceController<? extends Service>> running() {
			for (String name : new java.util.ArrayList<String>(live.keySet())) {
				if (shadowOf(live.get(name).get()).isStoppedBySelf()) {
					live.remove(name).destroy();
				}
			}
			return live;
		}

		void stopAll() {
			for (ServiceController<? extends Service> c : live.values()) {
				c.destroy();
			}
			live.clear();
		}
	}
}
