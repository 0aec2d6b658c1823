/*
 * Runs one share round trip between two accounts on the test server. The sender's files are put on
 * the server and she signs in. On her disk she selects a folder and a file and shares them through
 * the address book, and the server's share records and the recipient's messages are checked. On
 * her share page she then looks up a share's members, cancels one share and makes an offline copy.
 * Her state is then released and the recipient signs in, browses the shared folder and opens the
 * picture. Each step relies on the one before it: the cancel leaves only the folder, which is what
 * the recipient sees.
 */
package cn.evledex.thinkdrive.ui.share;

import static cn.evledex.thinkdrive.ui.UiTestSupport.idle;
import static cn.evledex.thinkdrive.ui.UiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.logic.fileshare.widgets.FileShareListView;
import cn.evledex.thinkdrive.ui.activities.AddressBookActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.ShareNumActivity;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;

import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.ShareImageViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Shares between accounts: alice shares to bob from my disk's share sheet, with colleagues picked from the address book, then the share lists. */
@RunWith(RobolectricTestRunner.class)
public class SharesTest extends AppTestSupport {

	@After
	public void tearDown() {
		// Share pages are fetched through static FileShareContentFragment.newInstance calls, so
		// releasing here keeps one test's pages out of the next.
		FileShareContentFragment.releaseCache();
	}

	@Test
	public void shareToColleagueThenListsAsSenderAndRecipient() throws Exception {
		// One timestamp for all three files, so their stored times match.
		long now = System.currentTimeMillis();
		server.putFile("alice@example.com", "Trip/beach.jpg", picture(), now);
		server.putFile("alice@example.com", "Trip/notes.txt", "see you".getBytes("UTF-8"), now);
		// putFile returns the server id; the id of plan.txt and the folder's id from idOf are what
		// the share intent must carry.
		String plan = server.putFile("alice@example.com", "plan.txt", "plan".getBytes("UTF-8"), now);
		String trip = server.idOf("alice@example.com", "Trip");
		AppTestSupport.signIn("alice@example.com", "alice123");

		// colleagues: on my disk, long-press both, share, the sheet's 同事 entry; nobody ticked, 确定 is off; bob ticked, submit
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final DiskFileManagerView disk = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		// Both names must be listed before selecting, since indexOf gives -1 for a row that has
		// not loaded yet.
		AppTestSupport.waitUntil("my disk", () -> disk.getList() != null && UiTestSupport.names(disk).containsAll(Arrays.asList("Trip", "plan.txt")));
		// The long press enters selection mode with the folder, and the click then adds the file;
		// this order is the order the ids must have in FILEIDLIST.
		UiTestSupport.longClick(disk, UiTestSupport.names(disk).indexOf("Trip"));
		UiTestSupport.click(disk, UiTestSupport.names(disk).indexOf("plan.txt"));
		UiTestSupport.tick();
		main.findViewById(R.id.share_icon).performClick();
		UiTestSupport.tick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grd_share);
		// The text at grid position 6 is asserted before clicking it, so if the sheet's entries
		// are reordered the test fails here instead of tapping the wrong entry.
		assertEquals("同事", text(grid.getAdapter().getView(6, null, grid)));
		UiTestSupport.clickItem(grid, 6);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Arrays.asList(trip, plan), pick.getStringArrayListExtra("FILEIDLIST"));
		// The address book is built from the captured intent, because Robolectric only records the
		// start and does not launch the activity.
		final AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, pick).setup().get();
		final ExpandableListView tree = (ExpandableListView) book.findViewById(R.id.address_net);
		AppTestSupport.waitUntil("address book", () -> tree.getExpandableListAdapter() != null);
		assertFalse(book.findViewById(R.id.submit_btn).isEnabled());
		tree.expandGroup(0);
		idle();
		// The flat position counts the expanded group's header, so the first child of group 0 sits
		// just after it, at flat position 1 when no rows come before.
		int bob = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		View row = tree.getAdapter().getView(bob, null, tree);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.username_txt)).getText().toString());
		// Ticks the recipient the same way a tap on the row would, with the adapter's own id for
		// that position.
		tree.performItemClick(row, bob, tree.getAdapter().getItemId(bob));
		// Fresh views of the ticked row and the row below it are compared through shown(), so a
		// tick must change which background state the row displays.
		View ticked = tree.getAdapter().getView(bob, null, tree), unticked = tree.getAdapter().getView(bob + 1, null, tree);
		assertNotEquals(shown(ticked), shown(unticked));
		book.findViewById(R.id.submit_btn).performClick();
		// The book finishing is taken as the sign that the submit has gone through before the
		// server is checked.
		AppTestSupport.waitUntil("share to bob", () -> book.isFinishing());
		// Both items must be shared to the recipient, in this order, and the next line checks the
		// notice message text as shown.
		assertEquals(Arrays.asList("Trip", "plan.txt"), server.sharedNames("alice@example.com", "bob@example.com"));
		assertTrue(server.messages("bob@example.com").contains("Alice 已将“Trip”分享给你"));
		// back on my disk: the result reaches the disk, which says so and leaves edit mode
		shadowOf(main).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		UiTestSupport.waitForBar(main, "分享成功");
		// The success bar alone is not enough; the disk must also have left selection mode, with
		// its checkboxes hidden.
		assertFalse(disk.isShowedCheckBox());

		// my shares: both items, with whom each goes to
		main.findViewById(R.id.ll_menu_file_share).performClick();
		idle();
		final FileShareListView mine = page(1);
		AppTestSupport.waitUntil("my shares", () -> names(mine).containsAll(Arrays.asList("Trip", "plan.txt")));

		// who a share goes to: the row's function area opens ShareNumActivity
		View planRow = tap(mine, "plan.txt", false);
		// Waits past the list's tap guard before the click, so the function area's click is not
		// dropped.
		SystemClock.sleep(600);
		planRow.findViewById(R.id.func).performClick();
		Intent numIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareNumActivity.class.getName(), numIntent.getComponent().getClassName());
		ShareNumActivity num = Robolectric.buildActivity(ShareNumActivity.class, numIntent).setup().get();
		final ListView members = (ListView) num.findViewById(R.id.num_list);
		// Waits until the list has more rows than headers, so at least one member row exists to
		// read.
		AppTestSupport.waitUntil("members", () -> members.getAdapter() != null && members.getAdapter().getCount() > members.getHeaderViewsCount());
		// The first row after the headers is the member row checked for the recipient's name and
		// address.
		View member = members.getAdapter().getView(members.getHeaderViewsCount(), null, members);
		assertTrue(text(member).contains("Bob"));
		assertEquals("bob@example.com", text(member, R.id.user_address));

		// cancel one of my shares: long-press, the bar's cancel, confirm
		longPress(mine, "plan.txt");
		// Fetched with the same arguments page(1) uses, so the delete and favourite icons clicked
		// below belong to the page whose list was just long-pressed.
		View myPage = FileShareContentFragment.newInstance(null, 1).getView();
		SystemClock.sleep(600);
		myPage.findViewById(R.id.delete_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		// The cancel must show both on screen and on the server: only the folder remains shared.
		AppTestSupport.waitUntil("cancelled", () -> names(mine).equals(Arrays.asList("Trip")));
		assertEquals(Arrays.asList("Trip"), server.sharedNames("alice@example.com", "bob@example.com"));

		// an offline copy of a file in my shared folder: long-press, favourite
		tap(mine, "Trip", true);
		AppTestSupport.waitUntil("Trip content", () -> names(mine).contains("notes.txt"));
		longPress(mine, "notes.txt");
		SystemClock.sleep(600);
		myPage.findViewById(R.id.favorite_icon).performClick();
		// The file is 7 bytes ("see you" in UTF-8 is 7 bytes). The wait also needs no download
		// left unfinished, so a half-written copy cannot pass.
		final File copy = new File(BaseConfig.CACHE_DIR, "个人网盘/Trip/notes.txt");
		AppTestSupport.waitUntil("offline copy", () -> copy.length() == 7 && FileTransferFactory.getFileTransferManager()
				.findUnFinishTransfer(TransferType.download.getValue()).isEmpty());
		// The sender's main screen is finished before her state is released, so it cannot load
		// anything after the account switch.
		main.finish();

		// as bob on the same server: shared to me, browse into the folder, open the picture
		FileShareContentFragment.releaseCache();
		AppTestSupport.releaseState();
		AppTestSupport.signIn("bob@example.com", "bob123");
		MainActivity bobMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		bobMain.findViewById(R.id.ll_menu_file_share).performClick();
		idle();
		final FileShareListView toMe = page(0);
		// Exactly one entry is expected, because plan.txt's share was cancelled above.
		AppTestSupport.waitUntil("shared to me", () -> names(toMe).equals(Arrays.asList("Trip")));
		tap(toMe, "Trip", true);
		AppTestSupport.waitUntil("shared folder", () -> names(toMe).containsAll(Arrays.asList("beach.jpg", "notes.txt")));
		tap(toMe, "beach.jpg", true);
		Intent viewer = shadowOf(bobMain).getNextStartedActivity();
		assertEquals(ShareImageViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		ShareImageViewPagerActivity pictures = Robolectric.buildActivity(ShareImageViewPagerActivity.class, viewer).setup().get();
		assertEquals("beach.jpg", ((TextView) pictures.findViewById(R.id.textview)).getText().toString());
		final View progress = pictures.findViewById(R.id.progress);
		// Progress going away alone could also mean a failure, so the next line also needs the
		// fail hint to be hidden, and the file must be in the cache.
		AppTestSupport.waitUntil("picture", () -> progress.getVisibility() != View.VISIBLE);
		assertTrue(pictures.findViewById(R.id.hint_fail).getVisibility() != View.VISIBLE);
		assertTrue(found(new File(BaseConfig.CACHE_DIR), "beach.jpg"));
	}

	/** Which of its row background's states a row shows. */
	private static int shown(View row) {
		// findStateDrawableIndex gives the index of the background entry that matches the row's
		// current drawable state, so two rows showing the same look give the same index.
		return ((StateListDrawable) row.getBackground()).findStateDrawableIndex(row.getDrawableState());
	}

	private static boolean found(File dir, String name) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Matches a non-empty file with the exact name, or recurses into each subdirectory; a
			// null listing is skipped by the loop condition.
			if (files[i].getName().equals(name) && files[i].length() > 0 || files[i].isDirectory() && found(files[i], name)) {
				return true;
			}
		}
		return false;
	}

	private static byte[] picture() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Writes an 8×8 RGB image as JPEG through the JVM's ImageIO, which runs on the host under
		// Robolectric, so the server holds a picture the viewer can decode.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** The list of a share page (0 shared to me, 1 my shares) as FileShareFragment's pager holds it. */
	private static FileShareListView page(int index) {
		return (FileShareListView) FileShareContentFragment.newInstance(null, index).getView().findViewById(R.id.lv_file_share);
	}

	private static List<String> names(FileShareListView list) {
		// Returns an empty list while the list has no data yet, so the waitUntil conditions stay
		// false instead of throwing.
		List<String> n = new ArrayList<String>();
		if (list.getList() != null) {
			for (FileShareItem i : list.getList()) {
				n.add(i.getFileName());
			}
		}
		return n;
	}

	/** The row with this name; tapped as a user does when click is set (the list ignores a second tap within 500 ms). */
	private static View tap(FileShareListView list, String name, boolean click) {
		ListView lv = list.getRefreshableView();
		// Adapter positions include header rows: with one header, the list's first item is at
		// adapter position 1.
		int position = names(list).indexOf(name) + lv.getHeaderViewsCount();
		// A fresh view built with no convertView, so it reflects the adapter's data at this
		// moment.
		View row = lv.getAdapter().getView(position, null, lv);
		if (click) {
			SystemClock.sleep(600);
			lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
			idle();
		}
		return row;
	}

	private static void longPress(FileShareListView list, String name) {
		ListView lv = list.getRefreshableView();
		int position = names(list).indexOf(name) + lv.getHeaderViewsCount();
		View row = tap(list, name, false);
		// Calls the list's long-click listener directly, with the same row, position and id a real
		// long press would pass.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, lv.getAdapter().getItemId(position));
		idle();
	}
}
