/*
 * Runs the photo-backup list and the cloud picture viewer against the server, with the backed-up
 * photos produced by real uploads of generated PNGs. backUp hands 41 files to the transfer manager
 * as photo backups to the user disk and waits for the last one. The test then opens the list from
 * the backup settings screen, pages it through the footer, and opens one photo. It also opens the
 * disk's backup folder in NetImageViewPagerActivity to swipe, favourite, share and delete, and the
 * favourites list opens the same viewer to cancel the favourite. rows and clickRow hold the list
 * rules: header-wrapped adapters, and taps spaced in both wall time and shadow time.
 */
package cn.evledex.thinkdrive.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.DrivePhotoGroupActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoBackupActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoGroupActivity;
import cn.evledex.thinkdrive.ui.transfer.UploadScreensTest;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The backed-up photos (not the disk's other pictures), page by page, one opened; and the cloud
 * picture viewer: swipe, delete, favourite and its cancel from the favourites, share.
 */
@RunWith(RobolectricTestRunner.class)
public class BackedUpPhotosTest extends UiTestSupport {

	/**
	 * 41 is one full page of 40 plus one, so the list needs a second page to show the last photo.
	 */
	private static final int PHOTOS = 41;

	/**
	 * Holds the generated PNGs; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Wi-Fi is set so the backup uploads are not held back by the network type.
		UploadScreensTest.network(ConnectivityManager.TYPE_WIFI);
	}

	/** One page (40) and one more, backed up from the phone as the backup service sends them. */
	private void backUp() throws Exception {
		for (int i = 0; i < PHOTOS; i++) {
			// Zero-padded names, p00.png to p40.png, keep name order the same as creation order.
			String name = String.format("p%02d.png", i);
			// Each photo gets its own opaque colour, so every file's bytes differ. For example, i
			// = 2 gives 0xff000000 | 10000, and the largest, i = 40, adds 200000, which is below
			// 0x1000000, so the alpha byte stays untouched.
			UploadScreensTest.png(new File(tmp.getRoot(), name), 0xff000000 | (i * 5000));
			// Only the folder, file name, user-disk type, picture-backup transfer type and device
			// model are set; every other parameter is null.
			FileTransferFactory.getFileTransferManager().upload(app(), FileTransferUtil.getUploadParams(null, null, null,
					tmp.getRoot().getPath(), null, name, null, DiskType.userDisk.getValue(),
					TransferFileType.picBack.getValue(), android.os.Build.MODEL));
		}
		// The wait is on the last name, p40.png, which must sit on exactly one path and have its
		// bytes stored.
		AppTestSupport.waitUntil("backed up", () -> server.pathsOf(ALICE, String.format("p%02d.png", PHOTOS - 1)).size() == 1
				&& server.fileBytes(ALICE, String.format("p%02d.png", PHOTOS - 1)) != null);
	}

	@Test
	public void listsPageByPageOpensOneAndViewsInTheCloud() throws Exception {
		// a picture put at the root of the disk is no backed-up photo
		server.putFile(ALICE, "stray.png", UploadScreensTest.png(new File(tmp.getRoot(), "stray.png"), 0xffff0000),
				System.currentTimeMillis());
		// settings -> photo backup -> the backed-up photos button: nothing backed up yet
		Activity backup = Robolectric.buildActivity(PhotoBackupActivity.class).setup().get();
		// With nothing backed up, the button shows a bar message and starts no screen.
		click(backup.findViewById(R.id.button));
		assertTrue(barShown(backup, "您还没备份照片"));
		assertNull(shadowOf(backup).getNextStartedActivity());
		// after a backup, it opens the list of backed-up photos
		backUp();
		click(backup.findViewById(R.id.button));
		// peekNextStartedActivity leaves the intent queued, so the get below still finds it.
		AppTestSupport.waitUntil("list started", () -> shadowOf(backup).peekNextStartedActivity() != null);
		Intent start = shadowOf(backup).getNextStartedActivity();
		assertEquals(DrivePhotoGroupActivity.class.getName(), start.getComponent().getClassName());
		DrivePhotoGroupActivity photos = Robolectric.buildActivity(DrivePhotoGroupActivity.class, start).setup().get();
		final ListView pages = (ListView) photos.findViewById(R.id.dirve_folder_list);
		// rows counts the wrapped adapter and returns 0 until the header wrapper exists; page 1 is
		// expected to fill 10 rows.
		AppTestSupport.waitUntil("page 1", () -> rows(pages) == 10);
		assertEquals(View.GONE, photos.findViewById(R.id.no_data).getVisibility());
		// the footer asks for the next page
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		// The wrapper's count includes headers and footers, so the last position is the footer;
		// tapping it loads the 41st photo as an eleventh row.
		pages.getAdapter().getView(pages.getAdapter().getCount() - 1, null, pages).performClick();
		AppTestSupport.waitUntil("page 2", () -> rows(pages) == 11);

		// open the first photo
		View cell = pages.getAdapter().getView(pages.getHeaderViewsCount(), null, pages).findViewById(R.id.photo_item_pass);
		click(cell);
		Intent open = UploadScreensTest.parcelled(shadowOf(photos).getNextStartedActivity());
		assertEquals(PhotoGroupActivity.class.getName(), open.getComponent().getClassName());
		// The pager receives all 41 paths, not only the one that was tapped.
		assertEquals(PHOTOS, open.getParcelableArrayListExtra("PATHLIST").size());
		PhotoGroupActivity pager = Robolectric.buildActivity(PhotoGroupActivity.class, open).setup().get();
		assertEquals(open.getStringExtra("PHOTONAME"), ((TextView) pager.findViewById(R.id.textview)).getText().toString());
		final View progress = pager.findViewById(R.id.progress);
		// Loading ends when the progress view is hidden, and the failure hint staying hidden shows
		// that the load ended with the picture.
		AppTestSupport.waitUntil("photo shown", () -> progress.getVisibility() != View.VISIBLE);
		assertTrue(pager.findViewById(R.id.hint_fail).getVisibility() != View.VISIBLE);

		// the cloud viewer, from the backup folder of the disk list
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AbsFileManagerView<DiskFile> disk = UploadScreensTest.diskList(main);
		UploadScreensTest.openFolder(disk, "已备份的照片");
		// The folder holds all 41 backups and nothing else: stray.png at the disk root is not in
		// it.
		AppTestSupport.waitUntil("backup folder", () -> names(disk).size() == PHOTOS);
		String first = names(disk).get(0);
		String second = names(disk).get(1);
		ListView rows = disk.getRefreshableView();
		// The first file row past the headers opens the viewer on the first name.
		clickRow(rows, rows.getHeaderViewsCount());
		Intent view = shadowOf(main).getNextStartedActivity();
		NetImageViewPagerActivity viewer = Robolectric.buildActivity(NetImageViewPagerActivity.class, view).setup().get();
		final TextView title = (TextView) viewer.findViewById(R.id.textview);
		AppTestSupport.waitUntil("viewer", () -> first.equals(title.getText().toString()));

		// swipe to the next picture
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
		// idle runs the page-change callbacks queued on the main looper, which set the title.
		idle();
		assertEquals(second, title.getText().toString());

		// favourite it
		click(viewer.findViewById(R.id.btn_favorite));
		assertTrue(barShown(viewer, app().getString(R.string.favorite_success)));

		// share it: copy the link
		click(viewer.findViewById(R.id.btn_share));
		Dialog sheet = ShadowDialog.getLatestDialog();
		GridView targets = (GridView) sheet.findViewById(R.id.grd_share);
		// Taps the target at position 4, with 4 also passed as its id.
		targets.performItemClick(targets.getAdapter().getView(4, null, targets), 4, 4);
		final ClipboardManager clip = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy happens later, so the clipboard is polled until it has content.
		AppTestSupport.waitUntil("link copied", () -> clip.hasPrimaryClip());
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("http"));

		// delete the first one, after the confirm
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
		idle();
		click(viewer.findViewById(R.id.btn_delete));
		// The delete needs the OK button of the confirm dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
		AppTestSupport.waitUntil("deleted", () -> server.pathsOf(ALICE, first).isEmpty());
		// After the removal, the viewer shows the next picture, so the title becomes the second
		// name.
		AppTestSupport.waitUntil("page gone", () -> second.equals(title.getText().toString()));
		// One page fewer: 40 remain.
		assertEquals(PHOTOS - 1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());

		// cancel the favourite from the favourites' viewer
		click(main.findViewById(R.id.ll_menu_favorite));
		// The favourites list sits in the main screen's window, so it is looked up from the decor
		// view.
		final AbsFileManagerView<DiskFile> favs = list(main.getWindow().getDecorView(), R.id.disk_file_myfavorite);
		AppTestSupport.waitUntil("favourites", () -> names(favs).contains(second));
		ListView favRows = favs.getRefreshableView();
		// The position is offset by the header rows, as in the backup folder.
		clickRow(favRows, favRows.getHeaderViewsCount() + names(favs).indexOf(second));
		Intent favView = shadowOf(main).getNextStartedActivity();
		// When opened from favourites, the viewer's intent carries comefrom 1.
		assertEquals(1, favView.getIntExtra("comefrom", 0));
		NetImageViewPagerActivity favViewer = Robolectric.buildActivity(NetImageViewPagerActivity.class, favView).setup()
				.get();
		final View unfavourite = favViewer.findViewById(R.id.btn_cancel_favorite);
		AppTestSupport.waitUntil("unfavourite shown", () -> unfavourite.getVisibility() == View.VISIBLE);
		click(unfavourite);
		assertTrue(barShown(favViewer, "取消收藏成功"));
		// After the cancel, the viewer is expected to have set -11 as its result code.
		assertEquals(-11, shadowOf(favViewer).getResultCode());
		// The server is checked as well: no favourites remain.
		assertTrue(server.favoriteNames(ALICE).isEmpty());
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A plain adapter counts as 0 rows, so the waits above keep polling until the list has its
		// header or footer wrapper.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : 0;
	}

	private static void clickRow(ListView lv, int pos) throws InterruptedException {
		// the disk lists drop a second tap within a second of wall time
		Thread.sleep(1000);
		// Robolectric's SystemClock does not follow the real sleep, so shadow time is moved
		// forward as well.
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		// pos counts header rows because it indexes the wrapping adapter, and the row's view comes
		// from that same adapter.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		// Runs whatever the tap queued on the main looper, so a started activity is recorded
		// before the caller reads it.
		idle();
	}
}
