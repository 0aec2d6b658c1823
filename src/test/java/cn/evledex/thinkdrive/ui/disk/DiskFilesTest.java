package cn.evledex.thinkdrive.ui.disk;

import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.clickRow;
import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.later;
import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.tick;
import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.waitForList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.stubs.server.DriveServer;
import cn.evledex.thinkdrive.ui.activities.FileCategoryActivity;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.ThinkDocNotExistActivity;
import cn.evledex.thinkdrive.ui.activities.TxtBrowserActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening the personal disk's files (download, then the viewer for the kind) and the category
 * screen, against the drive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskFilesTest {

	private static final String ALICE = "alice@example.com";

	private DriveServer server;
	private MainActivity main;
	private DiskFileManagerView list;
	private String photoId;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.signIn(ALICE, "alice123");
		server.putFile(ALICE, "notes.txt", "read me".getBytes("UTF-8"), later(1));
		photoId = server.putFile(ALICE, "photo.jpg", new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2 }, later(2));
		server.putFile(ALICE, "song.mp3", new byte[] { 3, 4, 5 }, later(3));
		server.putFile(ALICE, "manual.pdf", "%PDF-1.4".getBytes("UTF-8"), later(4));
		server.putFile(ALICE, "clip.mp4", new byte[] { 6 }, later(5));
		server.putFile(ALICE, "data.bin", new byte[] { 7 }, later(6));
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		list = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		waitForList(list, "data.bin", "clip.mp4", "manual.pdf", "song.mp3", "photo.jpg", "notes.txt");
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void opensEachKindOfFile() throws Exception {
		// text: downloaded, then shown in the app's text browser
		Intent shown = open("notes.txt");
		assertEquals(TxtBrowserActivity.class.getName(), shown.getComponent().getClassName());
		assertArrayEquals("read me".getBytes("UTF-8"), Files.readAllBytes(new File(shown.getStringExtra("filePath")).toPath()));
		Activity browser = Robolectric.buildActivity(TxtBrowserActivity.class, shown).setup().get();
		AppTestSupport.waitUntil("text shown",
				() -> "read me".equals(((TextView) browser.findViewById(R.id.tv_txt_content)).getText().toString()));

		// a PDF with no PDF viewer on the phone: the "no viewer" screen
		shown = open("manual.pdf");
		assertEquals(ThinkDocNotExistActivity.class.getName(), shown.getComponent().getClassName());

		// music: the viewer the code asks for
		shown = open("song.mp3");
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		assertEquals("audio/*", shown.getType());
		assertArrayEquals(new byte[] { 3, 4, 5 }, Files.readAllBytes(new File(shown.getData().getPath()).toPath()));

		// a picture: the image pager over the folder's pictures
		tick();
		clickRow(list, "photo.jpg");
		Intent pager = shadowOf(main).getNextStartedActivity();
		assertEquals(NetImageViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(Arrays.asList(photoId), pager.getStringArrayListExtra("fileIds"));
	}

	@Test
	public void categoryTabsListTheirKindOfFile() throws Exception {
		// the title's dropdown, its "pictures" entry
		tick();
		main.findViewById(R.id.title_content).performClick();
		MyDiskTest.popupView(R.id.ll_dropdown_category_picture).performClick();
		Intent toCategories = shadowOf(main).getNextStartedActivity();
		assertEquals(FileCategoryActivity.class.getName(), toCategories.getComponent().getClassName());
		assertEquals(2, toCategories.getIntExtra("intent_type", -1));
		FileCategoryActivity categories = Robolectric.buildActivity(FileCategoryActivity.class, toCategories).setup()
				.visible().get();
		assertTab(categories, "photo.jpg");

		int[] tabs = { R.id.tab_tv_category_all, R.id.tab_tv_category_document, R.id.tab_tv_category_video,
				R.id.tab_tv_category_music, R.id.tab_tv_category_other };
		String[][] want = { { "data.bin", "clip.mp4", "manual.pdf", "song.mp3", "photo.jpg", "notes.txt" },
				{ "manual.pdf", "notes.txt" }, { "clip.mp4" }, { "song.mp3" }, { "data.bin" } };
		for (int i = 0; i < tabs.length; i++) {
			tick();
			categories.findViewById(tabs[i]).performClick();
			assertTab(categories, want[i]);
		}
	}

	/** Waits until the page shown in the category pager lists these files. */
	private static void assertTab(final FileCategoryActivity categories, String... names) throws Exception {
		final List<String> expected = Arrays.asList(names);
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) categories.findViewById(R.id.pager);
		final List<String> seen = new ArrayList<String>();
		try {
			AppTestSupport.waitUntil("tab " + expected, () -> {
				seen.clear();
				ListView rows = shownList(categories, pager);
				if (rows != null && rows.getAdapter() != null) {
					for (int i = 0; i < rows.getAdapter().getCount(); i++) {
						Object item = rows.getAdapter().getItem(i);
						if (item instanceof DiskFile) {
							seen.add(new File(((DiskFile) item).getFilePath()).getName());
						}
					}
				}
				return expected.equals(seen);
			});
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown " + seen);
		}
	}

	/** The list of the pager's current page. */
	private static ListView shownList(FileCategoryActivity categories, android.support.v4.view.ViewPager pager) {
		android.support.v4.app.Fragment page = categories.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
		if (page == null || page.getView() == null) {
			return null;
		}
		return ((cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView) page.getView()
				.findViewById(R.id.categoryListView)).getRefreshableView();
	}

	/**
	 * Taps the row, runs the FileOpenActivity it starts until it has downloaded the file and handed
	 * it on; returns what it started.
	 */
	private Intent open(String name) throws Exception {
		tick();
		clickRow(list, name);
		Intent toOpen = shadowOf(main).getNextStartedActivity();
		assertEquals(FileOpenActivity.class.getName(), toOpen.getComponent().getClassName());
		final FileOpenActivity opening = Robolectric.buildActivity(FileOpenActivity.class, toOpen).setup().get();
		AppTestSupport.waitUntil("download of " + name, () -> {
			tick();
			return opening.isFinishing();
		});
		Intent next = shadowOf(opening).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}
}
