package cn.evledex.thinkdrive.ui.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal disk on the main screen: browsing, pull to refresh, sorting and search against
 * the drive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDiskTest extends UiTestSupport {

	private static final long START = System.currentTimeMillis();

	@Test
	public void browsesRefreshesSortsAndSearches() throws Exception {
		// dated after the disk's creation, a minute apart
		server.putFile(ALICE, "Docs/Plans/plan.txt", "plan".getBytes("UTF-8"), later(1));
		String notesId = server.putFile(ALICE, "Docs/notes.txt", "notes".getBytes("UTF-8"), later(2));
		server.putFile(ALICE, "beta.txt", "b".getBytes("UTF-8"), later(3));
		server.putFile(ALICE, "alpha.txt", "a".getBytes("UTF-8"), later(4));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		final DiskFileManagerView list = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		// root, by date: folders first, newest first
		waitForList(list, "Docs", "alpha.txt", "beta.txt");

		clickRow(list, "Docs");
		waitForList(list, "Plans", "notes.txt");
		clickRow(list, "Plans");
		waitForList(list, "plan.txt");
		pressBack(main);
		waitForList(list, "Plans", "notes.txt");
		pressBack(main);
		waitForList(list, "Docs", "alpha.txt", "beta.txt");

		// pull to refresh brings a file added on the server meanwhile
		server.putFile(ALICE, "gamma.txt", "g".getBytes("UTF-8"), later(5));
		pullDown(list);
		waitForList(list, "Docs", "gamma.txt", "alpha.txt", "beta.txt");

		// sort by name, then by date again, from the title bar's sort button
		tick();
		main.findViewById(R.id.rl_right).performClick();
		popupView(R.id.sort_by_character).performClick();
		waitForList(list, "Docs", "alpha.txt", "beta.txt", "gamma.txt");
		tick();
		main.findViewById(R.id.rl_right).performClick();
		popupView(R.id.sort_by_time).performClick();
		waitForList(list, "Docs", "gamma.txt", "alpha.txt", "beta.txt");

		// search from the search box above the list, then open a hit
		tick();
		ListView lv = list.getRefreshableView();
		apart();
		searchBox(lv).performClick();
		tick();
		EditText searchText = (EditText) main.findViewById(R.id.et_search);
		assertTrue(searchText.isShown());
		searchText.setText("DOC");
		final ListView hits = (ListView) main.findViewById(R.id.search_listview);
		waitForHit(hits, "Docs");
		// a folder hit opens, back shows the results again, and the next word is searched too
		apart();
		hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
		waitForList(list, "Plans", "notes.txt");
		pressBack(main);
		tick();
		assertTrue(hits.isShown());
		assertEquals("DOC", searchText.getText().toString());
		searchText.setText("NOTE");
		waitForHit(hits, "notes.txt");
		tick();
		apart();
		hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
		android.content.Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FileOpenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(notesId, open.getStringExtra("fileId"));
	}

	/** Waits until the search results are this one file (the search starts once the text rests for a second). */
	private static void waitForHit(ListView hits, String name) throws Exception {
		AppTestSupport.waitUntil("search hit " + name, () -> hits.getAdapter() != null && hits.getAdapter().getCount() == 1
				&& name.equals(new java.io.File(((DiskFile) hits.getAdapter().getItem(0)).getFilePath()).getName()));
	}

	/** The upload button's chooser, its "new folder" row, a name and OK. */
	static void newFolder(Activity main, String folderName) {
		tick();
		main.findViewById(R.id.rl_ahead_right).performClick();
		tick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_file_type);
		rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
		tick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText(folderName);
		tick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
	}

	static void longPressRow(DiskFileManagerView list, String name) {
		tick();
		ListView lv = list.getRefreshableView();
		int pos = lv.getHeaderViewsCount() + names(list).indexOf(name);
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		if (row == null) {
			row = lv.getAdapter().getView(pos, null, lv);
		}
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, lv.getAdapter().getItemId(pos));
	}

	static void waitForList(final DiskFileManagerView list, String... names) throws Exception {
		final List<String> want = Arrays.asList(names);
		try {
			AppTestSupport.waitUntil("list " + want, () -> list.getList() != null && want.equals(names(list)) && !loading(list));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", shown " + (list.getList() == null ? null : names(list)));
		}
	}

	/** The search box the list shows above its rows. */
	static View searchBox(ListView lv) {
		for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (v.hasOnClickListeners()) {
				return v;
			}
		}
		throw new AssertionError("no search box");
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh. */
	static void pullDown(DiskFileManagerView list) {
		tick();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 1000; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
		assertTrue("refreshing", list.isRefreshing());
	}

	static long later(int minutes) {
		return START + minutes * 60000L;
	}

	/** Whether the list's own load (a pull, or one started by code) is still running. */
	static boolean loading(DiskFileManagerView list) throws Exception {
		java.lang.reflect.Field f = cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView.class
				.getDeclaredField("isLoadingData");
		f.setAccessible(true);
		return f.getBoolean(list);
	}

	/** Taps the row of this name, after the clocks move on past the double-tap guards. */
	static void clickRow(DiskFileManagerView list, String name) throws InterruptedException {
		apart();
		ListView lv = list.getRefreshableView();
		int pos = lv.getHeaderViewsCount() + names(list).indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	static void pressBack(Activity a) {
		tick();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static long lastTap;

	/**
	 * Moves the looper clock on and waits until 600 ms of real time have passed since the last
	 * such tap: the list's double-tap guard (ViewUtil.isFastDoubleClick) reads the wall clock.
	 */
	static void apart() throws InterruptedException {
		tick();
		long wait = lastTap + 600 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
		lastTap = System.currentTimeMillis();
	}
}
