/*
 * Opens the picture category from the main screen's title dropdown, then checks that each of
 * FileCategoryActivity's tabs lists only its kind of file from the six files DiskFilesTest puts on
 * the server. It also checks that a picture opened from the All tab gives a viewer with a single
 * page. assertTab polls the pager's current page through shownList. shownList finds that page's
 * fragment by the tag the support library's FragmentPagerAdapter gives each page, so a tab counts
 * as shown only once its fragment and list view exist.
 */
package cn.evledex.thinkdrive.ui.disk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.activities.FileCategoryActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal disk's category dropdown into FileCategoryActivity's six tabs, and a picture opened from one.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskCategoryTest extends DiskFilesTest {

	@Test
	public void categoryTabsListTheirKindOfFile() throws Exception {
		// the title's dropdown, its "pictures" entry
		tick();
		main.findViewById(R.id.title_content).performClick();
		popupView(R.id.ll_dropdown_category_picture).performClick();
		Intent toCategories = shadowOf(main).getNextStartedActivity();
		assertEquals(FileCategoryActivity.class.getName(), toCategories.getComponent().getClassName());
		// The picture entry passes 2 as the starting tab type. Robolectric only records the
		// started intent, so the category screen is built by hand from it.
		assertEquals(2, toCategories.getIntExtra("intent_type", -1));
		FileCategoryActivity categories = Robolectric.buildActivity(FileCategoryActivity.class, toCategories).setup()
				.visible().get();
		assertTab(categories, "photo.jpg");

		int[] tabs = { R.id.tab_tv_category_all, R.id.tab_tv_category_document, R.id.tab_tv_category_video,
				R.id.tab_tv_category_music, R.id.tab_tv_category_other };
		// Each row matches the tab at the same index. All keeps the main list's newest-first order
		// of all six files, Documents holds the .pdf and .txt, and Other holds only data.bin.
		String[][] want = { { "data.bin", "clip.mp4", "manual.pdf", "song.mp3", "photo.jpg", "notes.txt" },
				{ "manual.pdf", "notes.txt" }, { "clip.mp4" }, { "song.mp3" }, { "data.bin" } };
		for (int i = 0; i < tabs.length; i++) {
			tick();
			categories.findViewById(tabs[i]).performClick();
			assertTab(categories, want[i]);
		}

		// a picture opened from the "All" tab pages through the pictures alone
		tick();
		categories.findViewById(tabs[0]).performClick();
		assertTab(categories, want[0]);
		ListView rows = shownList(categories, (android.support.v4.view.ViewPager) categories.findViewById(R.id.pager));
		// The click position counts the list's header rows first, so photo.jpg, at index 4 of All,
		// is clicked at headers + 4; the assertTab call just before ensures the page and its list
		// exist.
		clickItem(rows, rows.getHeaderViewsCount() + Arrays.asList(want[0]).indexOf("photo.jpg"));
		Intent toViewer = shadowOf(categories).getNextStartedActivity();
		NetImageViewPagerActivity viewer = Robolectric.buildActivity(NetImageViewPagerActivity.class, toViewer).setup().get();
		AppTestSupport.waitUntil("picture's name", () -> "photo.jpg".equals(text(viewer, R.id.textview)));
		// Of the six files only photo.jpg is a picture, so a count of 1 shows that the viewer
		// pages through pictures alone.
		assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	/** Waits until the page shown in the category pager lists these files. */
	private static void assertTab(final FileCategoryActivity categories, String... names) throws Exception {
		final List<String> expected = Arrays.asList(names);
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) categories.findViewById(R.id.pager);
		final List<String> seen = new ArrayList<String>();
		try {
			AppTestSupport.waitUntil("tab " + expected, () -> {
				// seen is cleared on every poll, so on timeout it holds the last poll's names
				// rather than an accumulation.
				seen.clear();
				ListView rows = shownList(categories, pager);
				if (rows != null && rows.getAdapter() != null) {
					for (int i = 0; i < rows.getAdapter().getCount(); i++) {
						Object item = rows.getAdapter().getItem(i);
						// Only DiskFile items count, and List.equals is order-sensitive, so the
						// right names in the wrong order keep the wait going.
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
		// A page the adapter has not made yet, or whose view is not created yet, yields null;
		// assertTab treats that as an empty list and polls again.
		if (page == null || page.getView() == null) {
			return null;
		}
		return ((cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView) page.getView()
				.findViewById(R.id.categoryListView)).getRefreshableView();
	}
}
