/*
 * Favourites a picture from the network picture viewer, then keeps offline copies of a text file
 * and the picture from the disk list's bottom bar. It waits until both copies are written under
 * BaseConfig.CACHE_DIR with the server's bytes, then stops the server and opens both from the
 * offline list. The picture goes to FavImageViewPagerActivity, and the text file goes through
 * FileOpenActivity to TxtBrowserActivity, whose file path must hold the kept bytes. Removing the
 * text file then leaves only the picture listed. Each started activity is read from its recorded
 * intent and built by hand.
 */
package cn.evledex.thinkdrive.ui.favorite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.FileOpenActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.TxtBrowserActivity;
import cn.evledex.thinkdrive.ui.fragments.MenuFragment;
import cn.evledex.thinkdrive.ui.fragments.MyFavoriteFragment;
import cn.evledex.thinkdrive.ui.fragments.UserDiskFragment;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.FavImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A picture favourited from the picture viewer; offline copies kept from the disk list's bottom
 * bar, listed, opened with the server stopped (pictures in FavImageViewPagerActivity), removed.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineFavoriteTest extends UiTestSupport {

	@Test
	public void keepsOpensAndRemovesOfflineCopies() throws Exception {
		// These bytes are kept to compare with the downloaded copy and with the file the text
		// viewer is given.
		byte[] notes = "notes kept offline".getBytes("UTF-8");
		server.putFile("alice@example.com", "notes.txt", notes, System.currentTimeMillis());
		// The picture has five bytes, so its copy is checked later by a length of 5.
		server.putFile("alice@example.com", "photo.jpg", new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 },
				System.currentTimeMillis());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View disk = fragment(main, UserDiskFragment.class).getView();
		AbsFileManagerView<DiskFile> files = list(disk, R.id.disk_file_listview);
		AppTestSupport.waitUntil("the disk list", () -> names(files).contains("notes.txt") && names(files).contains("photo.jpg"));

		// the picture viewer's favourite button
		click(files, names(files).indexOf("photo.jpg"));
		Intent viewerIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(NetImageViewPagerActivity.class.getName(), viewerIntent.getComponent().getClassName());
		Activity viewer = Robolectric.buildActivity(NetImageViewPagerActivity.class, viewerIntent).setup().get();
		tick();
		viewer.findViewById(R.id.btn_favorite).performClick();
		AppTestSupport.waitUntil("the picture favourited", () -> server.favoriteNames("alice@example.com").contains("photo.jpg"));
		waitForBar(viewer, viewer.getString(R.string.favorite_success));
		// Finishing the viewer hands the test back to main's list for the next steps.
		viewer.finish();

		// offline copies of both from the bottom bar
		longClick(files, names(files).indexOf("notes.txt"));
		click(files, names(files).indexOf("photo.jpg"));
		assertEquals(2, files.getCheckedDatas().size());
		BottomBarView bar = (BottomBarView) main.findViewById(R.id.menu_bottom);
		tick();
		bar.downloadBtn.performClick();
		File notesCopy = new File(BaseConfig.CACHE_DIR + "/个人网盘", "notes.txt");
		// The wait is on contents, not only existence: notes.txt must match byte for byte and
		// photo.jpg must have length 5.
		AppTestSupport.waitUntil("the copies downloaded", () -> notesCopy.exists()
				&& java.util.Arrays.equals(notes, Files.readAllBytes(notesCopy.toPath()))
				&& new File(BaseConfig.CACHE_DIR + "/个人网盘", "photo.jpg").length() == 5);
		waitForBar(main, main.getString(R.string.tips_download_suc));
		assertArrayEquals(notes, Files.readAllBytes(notesCopy.toPath()));

		// listed among the offline copies
		tick();
		fragment(main, MenuFragment.class).getView().findViewById(R.id.ll_menu_offline).performClick();
		View offlineView = fragment(main, MyFavoriteFragment.class).getView();
		AbsFileManagerView<DiskFile> offline = list(offlineView, R.id.disk_file_myfavorite);
		AppTestSupport.waitUntil("the offline list", () -> names(offline).containsAll(Arrays.asList("notes.txt", "photo.jpg")));

		// opened without the server
		server.stop();
		click(offline, names(offline).indexOf("photo.jpg"));
		Intent pictures = shadowOf(main).getNextStartedActivity();
		assertEquals(FavImageViewPagerActivity.class.getName(), pictures.getComponent().getClassName());
		Activity picturePager = Robolectric.buildActivity(FavImageViewPagerActivity.class, pictures).setup().get();
		AppTestSupport.waitUntil("the picture page", () -> ((ViewPager) picturePager.findViewById(R.id.viewpager)).getAdapter() != null);
		// Only one picture was kept offline, so the pager holds exactly one page.
		assertEquals(1, ((ViewPager) picturePager.findViewById(R.id.viewpager)).getAdapter().getCount());

		click(offline, names(offline).indexOf("notes.txt"));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FileOpenActivity.class.getName(), open.getComponent().getClassName());
		Activity opener = Robolectric.buildActivity(FileOpenActivity.class, open).setup().get();
		// The tick inside the condition lets queued work run between polls, until the opener
		// starts its next activity.
		AppTestSupport.waitUntil("the file opened", () -> {
			tick();
			return shadowOf(opener).peekNextStartedActivity() != null;
		});
		Intent viewing = shadowOf(opener).getNextStartedActivity();
		assertEquals(TxtBrowserActivity.class.getName(), viewing.getComponent().getClassName());
		// The text viewer's filePath must name a file holding exactly the bytes first put on the
		// server.
		assertArrayEquals(notes, Files.readAllBytes(new File(viewing.getStringExtra("filePath")).toPath()));

		// removed from the offline list
		longClick(offline, names(offline).indexOf("notes.txt"));
		tick();
		offlineView.findViewById(R.id.favorite_bottom).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		tick();
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		// notes.txt is gone and photo.jpg stays, so the removal touched only the selected copy.
		AppTestSupport.waitUntil("the copy gone from the list", () -> names(offline).equals(Collections.singletonList("photo.jpg")));
	}
}
