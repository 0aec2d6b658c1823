/*
 * Drives each upload screen of the app under Robolectric, starting from the disk list's upload
 * menu, and checks that the exact local bytes reach the server under the expected folder path.
 * setUp registers the Media provider for media-store URIs, puts the phone on Wi‑Fi and points
 * external storage at the app's card directory. Each test then writes files on that card and adds
 * media rows so the album and video screens can list them. It builds every screen by hand from the
 * intent the previous screen started, and feeds results back with receiveResult. pickFolder,
 * openFolder, clickRow and parcelled carry the repeated steps, and Media serves media-store
 * queries from an in-memory SQLite database.
 */
package cn.evledex.thinkdrive.ui.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.CustomCameraActivity;
import cn.evledex.thinkdrive.ui.activities.DocumentActivity;
import cn.evledex.thinkdrive.ui.activities.FileMoveActivity;
import cn.evledex.thinkdrive.ui.activities.GridImageViewActivity;
import cn.evledex.thinkdrive.ui.activities.GridVideoViewActivity;
import cn.evledex.thinkdrive.ui.activities.ImageFolderListActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.RecordActivity;
import cn.evledex.thinkdrive.ui.activities.VideoFolderListActivity;
import cn.evledex.thinkdrive.ui.fragments.UserDiskFragment;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.LocaleImageViewPagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Uploads from each upload screen (documents, album then grid then preview, videos, camera,
 * recorder) into the folder picked, against the drive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadScreensTest extends UiTestSupport {

	@Before
	public void setUp() throws Exception {
		// Registers Media under the authority "media", the one MediaStore content URIs use, so the
		// app's media queries and the Media.image/video inserts reach its tables; each
		// registration runs onCreate, which replaces the static database, so every test starts
		// with empty tables.
		Robolectric.setupContentProvider(Media.class, "media");
		// Before any screen starts, the active connection is a connected Wi‑Fi network; network()
		// can switch it to TYPE_MOBILE.
		network(ConnectivityManager.TYPE_WIFI);
		// the documents screen lists the card the app saw first
		ShadowEnvironment.setExternalStorageDirectory(new File(BaseConfig.SDCARD_DIR).toPath());
	}

	@Test
	public void uploadsFromEachScreenIntoThePickedFolder() throws Exception {
		// Both folders are made in the ALICE account's personal disk before the app starts, so its
		// first listing already shows them.
		server.addFolder(ALICE, "Uploads");
		server.addFolder(ALICE, "Inbox");
		File sd = Environment.getExternalStorageDirectory();
		// randomFile seeds its generator with the size, so these 3000 bytes are the same on every
		// run; they are kept for the comparison with the server copy.
		byte[] doc = randomFile(new File(sd, "Docs/notes.txt"), 3000);
		byte[] p1 = png(new File(sd, "DCIM/Holiday/beach.png"), 0xff3366ff);
		byte[] p2 = png(new File(sd, "DCIM/Holiday/hill.png"), 0xff33cc33);
		png(new File(sd, "DCIM/Holiday/lake.png"), 0xffcc3333);
		// Each picture also gets a media row; time 1 gives datetaken 1000 ms and date_modified 1
		// s, and the album screen below must count these three rows.
		Media.image(new File(sd, "DCIM/Holiday/beach.png"), 1);
		Media.image(new File(sd, "DCIM/Holiday/hill.png"), 2);
		Media.image(new File(sd, "DCIM/Holiday/lake.png"), 3);
		byte[] video = randomFile(new File(sd, "Movies/Trip/clip.mp4"), 5000);
		Media.video(new File(sd, "Movies/Trip/clip.mp4"), 4);
		// the upload menu of the disk list starts each screen
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserDiskFragment disk = find(main, UserDiskFragment.class);
		final AbsFileManagerView<DiskFile> diskList = diskList(main);
		// Inbox stays the disk list's current folder for the rest of the test; the pickFolder
		// calls below choose Uploads on each screen instead.
		openFolder(diskList, "Inbox");

		// documents: tick a file, pick the folder, upload
		disk.fileTypeChooseItemClickListener.onItemClick(null, null, 2, 2);
		// Menu position 2 is taken to start the documents screen; Robolectric only records the
		// started intent, so the test reads it back and builds the activity itself.
		Intent docStart = shadowOf(main).getNextStartedActivity();
		DocumentActivity docs = Robolectric.buildActivity(DocumentActivity.class, docStart).setup().get();
		ListView docList = (ListView) docs.findViewById(R.id.filelist);
		// the error path: nothing ticked yet
		click(docs.findViewById(R.id.uploadbutton));
		// Uploading before anything is ticked must show the "请至少选中一个文件" bar and leave the screen
		// open.
		assertTrue(barShown(docs, "请至少选中一个文件"));
		// The first tap enters the Docs folder on the card; clickRow builds row views afresh from
		// the adapter, so the second call finds notes.txt in the new listing and ticks it.
		clickRow(docList, "Docs");
		clickRow(docList, "notes.txt");
		pickFolder(docs, "Uploads");
		// After the pick, the path bar must end with the chosen folder's name.
		assertTrue(((TextView) docs.findViewById(R.id.pathtext)).getText().toString().endsWith("Uploads"));
		click(docs.findViewById(R.id.uploadbutton));
		// Once the upload starts the screen closes while the transfer goes on, so the server is
		// polled next.
		assertTrue(docs.isFinishing());
		waitForFile("notes.txt", doc);

		// pictures: album, grid (tick one), preview (tick another), folder, upload originals
		disk.fileTypeChooseItemClickListener.onItemClick(null, null, 0, 0);
		Intent albumsStart = shadowOf(main).getNextStartedActivity();
		ActivityController<ImageFolderListActivity> albumsCtl = Robolectric.buildActivity(ImageFolderListActivity.class,
				albumsStart).setup();
		final ListView albums = (ListView) albumsCtl.get().findViewById(R.id.imagefolderlist);
		// The album adapter is filled asynchronously, so the test waits until it is set and holds
		// at least one album.
		AppTestSupport.waitUntil("albums", () -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0);
		// The single Holiday album counts the three media rows added above.
		assertEquals("(3张)", text(albums, 0, R.id.picturecount));
		clickItem(albums, 0);
		Intent gridStart = shadowOf(albumsCtl.get()).getNextStartedActivity();
		GridImageViewActivity grid = Robolectric.buildActivity(GridImageViewActivity.class, gridStart).setup().get();
		android.widget.GridView cells = (android.widget.GridView) grid.findViewById(R.id.imagegridview);
		// Cell positions come from the Photo list the album list put in the grid's "data" extra,
		// so the test does not depend on the order of the media query.
		int beach = position(gridStart, "beach.png");
		int hill = position(gridStart, "hill.png");
		// Tapping the tick view of beach.png selects it without opening anything; tapping
		// hill.png's cell instead starts the preview on that picture.
		click(cells.getAdapter().getView(beach, null, cells).findViewById(R.id.gou));
		clickItem(cells, hill);
		// The preview gets the intent through a Parcel so it holds copies, as on a device, and not
		// the grid's own objects.
		Intent previewStart = parcelled(shadowOf(grid).getNextStartedActivity());
		assertEquals(LocaleImageViewPagerActivity.class.getName(), previewStart.getComponent().getClassName());
		LocaleImageViewPagerActivity preview = Robolectric.buildActivity(LocaleImageViewPagerActivity.class,
				previewStart).setup().get();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager);
		AppTestSupport.waitUntil("preview", () -> pager.getAdapter() != null);
		assertEquals("hill.png", ((TextView) preview.findViewById(R.id.textview)).getText().toString());
		// btn_right ticks the picture shown, so the OK button then counts beach.png from the grid
		// plus hill.png: "完成(2)".
		click(preview.findViewById(R.id.btn_right));
		assertEquals("完成(2)", ((TextView) preview.findViewById(R.id.btn_ok)).getText().toString());
		click(preview.findViewById(R.id.btn_ok));
		// The preview's result goes back to the grid through a Parcel as well, so the grid reads
		// the selection from a separate copy.
		shadowOf(grid).receiveResult(previewStart, shadowOf(preview).getResultCode(),
				parcelled(shadowOf(preview).getResultIntent()));
		pickFolder(grid, "Uploads");
		// originals, not the 480x800 copies
		click(grid.findViewById(R.id.image));
		click(grid.findViewById(R.id.uploadbutton));
		assertTrue(grid.isFinishing());
		// Only the grid's result code is handed to the album list, with null data; the album list
		// must then close too.
		shadowOf(albumsCtl.get()).receiveResult(gridStart, shadowOf(grid).getResultCode(), null);
		assertTrue(albumsCtl.get().isFinishing());
		// The two ticked pictures must arrive byte for byte; lake.png was never ticked.
		waitForFile("beach.png", p1);
		waitForFile("hill.png", p2);

		// videos: folder, grid, tick, folder, upload
		disk.fileTypeChooseItemClickListener.onItemClick(null, null, 1, 1);
		// Position 1 opens the video folder list; its only folder, Trip, holds clip.mp4 through
		// its media row.
		Intent videoStart = shadowOf(main).getNextStartedActivity();
		VideoFolderListActivity videoFolders = Robolectric.buildActivity(VideoFolderListActivity.class, videoStart)
				.setup().get();
		final ListView folders = (ListView) videoFolders.findViewById(R.id.imagefolderlist);
		AppTestSupport.waitUntil("video folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
		clickItem(folders, 0);
		Intent videoGridStart = shadowOf(videoFolders).getNextStartedActivity();
		GridVideoViewActivity videoGrid = Robolectric.buildActivity(GridVideoViewActivity.class, videoGridStart)
				.setup().get();
		android.widget.GridView videoCells = (android.widget.GridView) videoGrid.findViewById(R.id.imagegridview);
		// The grid has the single clip, so cell 0 is ticked through its tick view.
		click(videoCells.getAdapter().getView(0, null, videoCells).findViewById(R.id.gou));
		pickFolder(videoGrid, "Uploads");
		click(videoGrid.findViewById(R.id.uploadbutton));
		waitForFile("clip.mp4", video);

		// camera and recorder, into the folder the disk list shows
		disk.fileTypeChooseItemClickListener.onItemClick(null, null, 3, 3);
		// Position 3 opens the camera screen; the same intent builds it twice below, first without
		// and then with a storage card.
		Intent cameraStart = shadowOf(main).getNextStartedActivity();
		// the error path: no storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card state MEDIA_REMOVED the screen must show "加载存储卡失败" and start no capture.
		CustomCameraActivity noCard = Robolectric.buildActivity(CustomCameraActivity.class, cameraStart).setup().get();
		assertTrue(barShown(noCard, "加载存储卡失败"));
		assertEquals(null, shadowOf(noCard).getNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh screen from the same intent, now with the card mounted, must fire
		// ACTION_IMAGE_CAPTURE at once.
		CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, cameraStart).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera app writes the photo where it was asked to
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writing the PNG at the EXTRA_OUTPUT path does what the camera app would do; its bytes
		// are kept for the comparison.
		byte[] shot = png(new File(out.getPath()), 0xff112233);
		// RESULT_OK comes with no data intent, so the screen has to find the photo at the path it
		// chose itself.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		click(camera.findViewById(R.id.button_upload));
		// The upload runs in the background, and the screen must say so with "后台上传中".
		assertTrue(barShown(camera, "后台上传中"));
		waitForFile(new File(out.getPath()).getName(), shot);

		// Position 4 opens the recorder.
		disk.fileTypeChooseItemClickListener.onItemClick(null, null, 4, 4);
		Intent recordStart = shadowOf(main).getNextStartedActivity();
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recordStart).setup().get();
		click(record.findViewById(R.id.start));
		// Two seconds of main-looper time let the seconds counter move off "00".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the clock runs while recording
		assertTrue(!"00".equals(((TextView) record.findViewById(R.id.sec)).getText().toString()));
		click(record.findViewById(R.id.stop));
		// Stopping brings up the save dialog; its title, found by walking the window's views,
		// names the recording file in BaseConfig.RECORD_DIR.
		Dialog saveDialog = ShadowDialog.getLatestDialog();
		String title = textStartingWith(saveDialog.getWindow().getDecorView(), "音频文件名：");
		// what the recorder wrote to the file the screen named
		File recorded = new File(BaseConfig.RECORD_DIR, title.substring("音频文件名：".length()));
		// The test writes 1800 known bytes at that name before saving, so the upload has content
		// to compare.
		byte[] sound = randomFile(recorded, 1800);
		click(saveDialog.findViewById(R.id.save));
		waitForFile(recorded.getName(), sound);

		// all of them show in their folder
		for (String name : new String[] { "notes.txt", "beach.png", "hill.png", "clip.mp4" }) {
			assertEquals(name, "[/" + rootName() + "/Uploads/" + name + "]", server.pathsOf(ALICE, name).toString());
		}
		// The photo and the recording must sit in Inbox, the folder the disk list showed.
		for (String name : new String[] { new File(out.getPath()).getName(), recorded.getName() }) {
			assertEquals(name, "[/" + rootName() + "/Inbox/" + name + "]", server.pathsOf(ALICE, name).toString());
		}
		// Refreshing reloads Inbox in the app; the wait ends once the recording shows, and then
		// the photo must be listed as well.
		diskList.onRefreshing();
		AppTestSupport.waitUntil("Inbox list", () -> names(diskList).contains(recorded.getName()));
		assertTrue(names(diskList).contains(new File(out.getPath()).getName()));
		// Back at the root the list must show Uploads, and inside it all four uploaded names.
		diskList.goParentFolder();
		openFolder(diskList, "Uploads");
		AppTestSupport.waitUntil("Uploads list",
				() -> names(diskList).containsAll(java.util.Arrays.asList("notes.txt", "beach.png", "hill.png", "clip.mp4")));
	}

	/**
	 * With no folder opened or picked, a document and a camera photo must both land directly in
	 * the personal root.
	 */
	@Test
	public void documentAndCameraPhotoUploadAtTheRoot() throws Exception {
		byte[] doc = randomFile(new File(Environment.getExternalStorageDirectory(), "Docs/plan.txt"), 2500);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UserDiskFragment disk = find(main, UserDiskFragment.class);

		// documents with no folder picked
		disk.fileTypeChooseItemClickListener.onItemClick(null, null, 2, 2);
		DocumentActivity docs = Robolectric.buildActivity(DocumentActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView docList = (ListView) docs.findViewById(R.id.filelist);
		clickRow(docList, "Docs");
		clickRow(docList, "plan.txt");
		// No folder was picked, so the upload target stays the root.
		click(docs.findViewById(R.id.uploadbutton));
		waitForFile("plan.txt", doc);

		// a photo taken while the disk list shows the root
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card state is set to mounted first, since without a card the camera screen starts no
		// capture.
		disk.fileTypeChooseItemClickListener.onItemClick(null, null, 3, 3);
		CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivity();
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] shot = png(photo, 0xff445566);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		click(camera.findViewById(R.id.button_upload));
		waitForFile(photo.getName(), shot);

		// The root's path on the server is "/个人网盘", so both files sit directly below it.
		assertEquals("[/个人网盘/plan.txt]", server.pathsOf(ALICE, "plan.txt").toString());
		assertEquals("[/个人网盘/" + photo.getName() + "]", server.pathsOf(ALICE, photo.getName()).toString());
	}

	// ---------------------------------------------------------------- helpers shared with the transfer list test

	private String rootName() {
		// Takes the top folder's name from the first path of Uploads, e.g. "/个人网盘/Uploads":
		// indexOf('/', 1) is 5, so substring(1, 5) gives "个人网盘"; Uploads must exist.
		String p = server.pathsOf(ALICE, "Uploads").get(0);
		return p.substring(1, p.indexOf('/', 1));
	}

	private void waitForFile(final String name, byte[] content) throws Exception {
		// Polls until the server has bytes under this name, then requires them to equal the local
		// content exactly; a mismatch names the file.
		AppTestSupport.waitUntil(name + " on the server", () -> server.fileBytes(ALICE, name) != null);
		assertArrayEquals(name, content, server.fileBytes(ALICE, name));
	}

	/** Picks the folder in FileMoveActivity as started by the caller's path bar, and hands the result back. */
	static void pickFolder(Activity caller, String folder) throws Exception {
		// The caller's path bar (R.id.pathlayout) must start FileMoveActivity.
		click(caller.findViewById(R.id.pathlayout));
		Intent start = shadowOf(caller).getNextStartedActivity();
		assertEquals(FileMoveActivity.class.getName(), start.getComponent().getClassName());
		FileMoveActivity move = Robolectric.buildActivity(FileMoveActivity.class, start).setup().get();
		@SuppressWarnings("unchecked")
		AbsFileManagerView<DiskFile> list = (AbsFileManagerView<DiskFile>) move.findViewById(R.id.filelist);
		// The picker shows the caller's disk; the folder is opened so that it becomes the current
		// one that submit hands back.
		openFolder(list, folder);
		click(move.findViewById(R.id.submit_btn));
		// The picker's result code and intent go straight back to the caller, as onActivityResult
		// would on a device.
		shadowOf(caller).receiveResult(start, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
	}

	/** Waits for a file manager list to show the folder, taps it and waits for its (maybe empty) listing. */
	public static void openFolder(final AbsFileManagerView<DiskFile> list, final String folder) throws Exception {
		ListView lv = list.getRefreshableView();
		// Up to 50 rounds with 100 ms sleeps between them before the AssertionError.
		for (int attempt = 0; attempt < 50; attempt++) {
			AppTestSupport.waitUntil("folder " + folder, () -> names(list).contains(folder));
			try {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					Object item = lv.getAdapter().getItem(i);
					// Only DiskFile items count, matched on the last segment of their file path.
					if (item instanceof DiskFile && folder.equals(new File(((DiskFile) item).getFilePath()).getName())) {
						View row = lv.getAdapter().getView(i, null, lv);
						ShadowSystemClock.advanceBy(Duration.ofMillis(600));
						lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
						// Entering the folder counts as done once its own name leaves the listing;
						// a folder holding an item of the same name would keep this wait going
						// until it times out.
						AppTestSupport.waitUntil("inside " + folder, () -> !names(list).contains(folder));
						idle();
						return;
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// the list was being reloaded on its worker thread: look again
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no row " + folder);
	}

	@SuppressWarnings("unchecked")
	public static AbsFileManagerView<DiskFile> diskList(MainActivity main) {
		return (AbsFileManagerView<DiskFile>) main.findViewById(R.id.disk_file_listview);
	}

	/** Taps the row (its own click listener) whose name view shows this text. */
	public static void clickRow(ListView list, String name) {
		// Each row view is built fresh with getView, and rows without an R.id.name view are
		// skipped; the first exact match is tapped, and no match raises AssertionError.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView nameView = (TextView) row.findViewById(R.id.name);
			if (nameView != null && name.equals(nameView.getText().toString())) {
				click(row);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The intent as the other activity gets it on a phone: through a parcel, not the same objects. */
	public static Intent parcelled(Intent intent) {
		android.os.Parcel p = android.os.Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Rewinds to 0 after writing; reading from the end position would find no data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// Returns the parcel to the pool once the copy exists.
		p.recycle();
		return copy;
	}

	static String text(ListView list, int position, int id) {
		// Builds a fresh view for that row and reads the text of its view with this id.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Puts the phone on this kind of network (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE). */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks a connected network of the given type as active, with subtype 0 and isAvailable
		// true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	private static int position(Intent gridStart, String name) {
		@SuppressWarnings("unchecked")
		List<cn.evledex.thinkdrive.logic.photos.vo.Photo> photos = (List<cn.evledex.thinkdrive.logic.photos.vo.Photo>) gridStart
				.getSerializableExtra("data");
		for (int i = 0; i < photos.size(); i++) {
			// The leading "/" keeps "hill.png" from matching a file such as "uphill.png".
			if (photos.get(i).getUrl().endsWith("/" + name)) {
				return i;
			}
		}
		throw new AssertionError("no photo " + name);
	}

	private static String textStartingWith(View v, String prefix) {
		// Depth-first: a TextView whose text starts with the prefix wins, otherwise children are
		// searched in order; null when nothing matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String found = textStartingWith(((ViewGroup) v).getChildAt(i), prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static byte[] randomFile(File file, int size) throws Exception {
		byte[] content = new byte[size];
		// The content depends only on the size, so two files of 3000 bytes get identical bytes.
		new Random(size).nextBytes(content);
		// Parent folders are made first so Files.write does not fail on a missing directory.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return content;
	}

	/** A tiny picture written as a PNG. */
	public static byte[] png(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The bytes are read back from disk so the caller compares exactly what the file holds.
		return Files.readAllBytes(file.toPath());
	}

	/** The phone's media store: pictures, videos and video thumbnails, in a small SQLite database. */
	public static class Media extends ContentProvider {
		/**
		 * One static database serves whichever provider instance gets the calls; each onCreate
		 * replaces it.
		 */
		private static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, so nothing survives to the next test.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, date_modified INTEGER)");
			db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, datetaken INTEGER,"
					+ " date_modified INTEGER)");
			// Video thumbnails, tied to their video row by video_id.
			db.execSQL("CREATE TABLE thumbs (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
			return true;
		}

		/** Adds a picture row as the phone's scanner would. */
		public static void image(File file, long time) {
			ContentValues v = new ContentValues();
			v.put("_data", file.getPath());
			// MediaStore keeps datetaken in milliseconds and date_modified in seconds, hence time
			// * 1000 against time; e.g. time 3 gives 3000 and 3.
			v.put("datetaken", time * 1000);
			v.put("date_modified", time);
			app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}

		static void video(File file, long time) {
			ContentValues v = new ContentValues();
			v.put("_data", file.getPath());
			// The title is the file name, e.g. "clip.mp4".
			v.put("title", file.getName());
			v.put("datetaken", time * 1000);
			v.put("date_modified", time);
			app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		}

		private static String table(Uri uri) {
			String path = uri.getPath();
			// Routes by URI path: ".../external/images/media" goes to images,
			// ".../external/video/thumbnails" to thumbs, and anything else, such as
			// ".../external/video/media", to video.
			if (path.contains("/images/")) {
				return "images";
			}
			return path.contains("/thumbnails") ? "thumbs" : "video";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Passes the query straight to SQLite with no grouping; a null projection returns all
			// columns.
			return db.query(table(uri), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the URI with the new row id appended, e.g. ".../images/media/1" for the
			// first picture; SQLite reports -1 on failure, which then ends the URI.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
