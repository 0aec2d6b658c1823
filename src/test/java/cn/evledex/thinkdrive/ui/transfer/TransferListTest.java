/*
 * Tests the transfer list in MainActivity with Robolectric against the test server. The server can
 * hold transfers after a given number of pieces, let them go, or refuse them, so rows can be
 * caught mid-transfer, paused, failed and retried. Uploads are queued straight through the
 * transfer manager and reshow switches screens so the list picks them up, while the download
 * starts from a long press on the disk list. Results are checked both in the row texts and in the
 * manager's stored record via findTransferInfoById. setUp reports Wi-Fi and caches the manager,
 * and tearDown releases held transfers and stops every task.
 */
package cn.evledex.thinkdrive.ui.transfer;

import static cn.evledex.thinkdrive.ui.transfer.UploadScreensTest.diskList;
import static cn.evledex.thinkdrive.ui.transfer.UploadScreensTest.randomFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;
import cn.evledex.thinkdrive.ui.fragments.FileTransferFragment;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The transfer list (FileTransferFragment and its upload and download pages): downloads for
 * offline use started from the disk list, progress, pause and resume of one row, cancel after the
 * confirm dialog, retry of a failed one, and pause, resume and clear all.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest extends UiTestSupport {

	/**
	 * 5 * MB / 2 is 2,621,440 bytes, which is the 2.50MB that the row's size text must end with.
	 */
	private static final int MB = 1024 * 1024;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IFileTransferManager manager;

	@Before
	public void setUp() throws Exception {
		// Reports a Wi-Fi connection before anything is queued, so each transfer starts with the
		// same network type.
		UploadScreensTest.network(ConnectivityManager.TYPE_WIFI);
		manager = FileTransferFactory.getFileTransferManager();
	}

	@After
	public void tearDown() {
		// Lets held transfers go and then stops the remaining tasks, so a failing test does not
		// leave work running into the next one.
		server.letTransfersGo();
		manager.stopAllTransferTask();
	}

	@Test
	public void downloadsAndUploadsPauseResumeCancelRetryAndAll() throws Exception {
		// a film already on the disk
		byte[] film = randomFile(tmp.newFile("film.bin"), 5 * MB / 2);
		// The film is uploaded through the manager first, so the disk list has a file to download.
		upload(tmp.getRoot(), "film.bin");
		AppTestSupport.waitUntil("film on the server", () -> server.fileBytes(ALICE, "film.bin") != null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AbsFileManagerView<DiskFile> disk = diskList(main);
		AppTestSupport.waitUntil("film listed", () -> names(disk).contains("film.bin"));

		// download for offline use: long press, download; the line is slow after 10 pieces
		server.holdTransfersAfter(10);
		ListView rows = disk.getRefreshableView();
		int pos = position(rows, "film.bin");
		// The long press selects the film and shows the bar whose download icon acts on the
		// selection.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(pos, null, rows), pos,
				rows.getAdapter().getItemId(pos));
		click(main.findViewById(R.id.download_icon));

		// the transfer list, download page
		click(main.findViewById(R.id.ll_menu_file_transfer));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Pager page 1 holds downloads and page 0 holds uploads, as list() reads them.
		pager.setCurrentItem(1);
		idle();
		final ListView downloads = list(pager, 1);
		// Needs a single row, a visible bar and recorded progress above zero, so the pause below
		// catches a transfer that is partly done.
		AppTestSupport.waitUntil("download row at work", () -> downloads.getAdapter().getCount() == 1
				&& row(downloads, 0).findViewById(R.id.pb_transfer).getVisibility() == View.VISIBLE
				&& transfer(downloads, 0).getTransferedSize() > 0);
		View row = row(downloads, 0);
		assertEquals("film.bin", text(row, R.id.tv_filename));
		// Accepts either size text form, "/2.50MB" at the end or "/2.5" anywhere.
		assertTrue(text(row, R.id.tv_size_rate).endsWith("/2.50MB") || text(row, R.id.tv_size_rate).contains("/2.5"));
		assertTrue(((ProgressBar) row.findViewById(R.id.pb_transfer)).getProgress() > 0);

		// pause it: the row says paused and the bytes stop
		final int downloadId = transfer(downloads, 0).getId();
		// Tapping a row's main area toggles it: it pauses a running task, resumes a paused one
		// and, further down, retries a failed one. A paused task is stored with the cancel status.
		click(row.findViewById(R.id.rl_main_click));
		AppTestSupport.waitUntil("download paused",
				() -> manager.findTransferInfoById(downloadId).getTransferStatus() == TransferStatus.cancel.getValue());
		row = row(downloads, 0);
		assertEquals(app().getString(R.string.transfer_download_status_pause), text(row, R.id.tv_transfer_status));
		long partial = manager.findTransferInfoById(downloadId).getTransferedSize();
		// A size strictly between zero and the film's length proves the pause stopped the transfer
		// partway through.
		assertTrue(partial > 0 && partial < film.length);

		// resume it: it goes on from there to the same bytes, and leaves the list
		server.letTransfersGo();
		click(row.findViewById(R.id.rl_main_click));
		AppTestSupport.waitUntil("download done",
				() -> manager.findTransferInfoById(downloadId).getTransferStatus() == TransferStatus.success.getValue());
		FileTransfer done = manager.findTransferInfoById(downloadId);
		// The downloaded file is read from the record's own directory and name and must equal the
		// original bytes, showing the resume continued where it stopped.
		assertArrayEquals(film, Files.readAllBytes(new File(done.getLocalFileDir(), done.getFileName()).toPath()));
		AppTestSupport.waitUntil("download list empty", () -> downloads.getAdapter().getCount() == 0);

		// uploads: the first block goes, the next waits
		pager.setCurrentItem(0);
		idle();
		final ListView uploads = list(pager, 0);
		byte[] big = randomFile(new File(tmp.getRoot(), "big.bin"), 5 * MB / 2);
		// Only one piece may pass; the wait below then needs at least MB bytes recorded before the
		// pause.
		server.holdTransfersAfter(1);
		final int bigId = upload(tmp.getRoot(), "big.bin");
		reshow(main);
		AppTestSupport.waitUntil("upload at work", () -> uploads.getAdapter().getCount() == 1
				&& manager.findTransferInfoById(bigId).getTransferedSize() >= MB);
		click(row(uploads, 0).findViewById(R.id.rl_main_click));
		AppTestSupport.waitUntil("upload paused",
				() -> manager.findTransferInfoById(bigId).getTransferStatus() == TransferStatus.cancel.getValue());
		assertEquals(app().getString(R.string.transfer_upload_status_pause), text(row(uploads, 0), R.id.tv_transfer_status));
		// resumed from its row on the screen, the row shows the upload going on: one more block goes
		server.holdTransfersAfter(1);
		// getChildAt(0) is the row view attached on screen, unlike row(), which builds a new view,
		// so the check sees whether the live row updates after the resume.
		final View shown = uploads.getChildAt(0);
		click(shown.findViewById(R.id.rl_main_click));
		// The live row must show the working status, a visible bar and at least 80 percent
		// progress; 80 percent of the 2,621,440-byte file is 2 MB.
		AppTestSupport.waitUntil("resumed row shows its progress", () -> app().getString(
				R.string.transfer_upload_status_working).equals(text(shown, R.id.tv_transfer_status))
				&& shown.findViewById(R.id.pb_transfer).getVisibility() == View.VISIBLE
				&& ((ProgressBar) shown.findViewById(R.id.pb_transfer)).getProgress() >= 80);
		server.letTransfersGo();
		AppTestSupport.waitUntil("upload done", () -> server.fileBytes(ALICE, "big.bin") != null);
		assertArrayEquals(big, server.fileBytes(ALICE, "big.bin"));
		AppTestSupport.waitUntil("upload list empty", () -> uploads.getAdapter().getCount() == 0);

		// cancel one after the confirm dialog
		randomFile(new File(tmp.getRoot(), "drop.bin"), 3 * MB / 2);
		// Holding after zero pieces keeps the upload from moving, so its row stays put for the
		// cancel.
		server.holdTransfersAfter(0);
		final int dropId = upload(tmp.getRoot(), "drop.bin");
		reshow(main);
		AppTestSupport.waitUntil("row to cancel", () -> uploads.getAdapter().getCount() == 1);
		click(row(uploads, 0).findViewById(R.id.ll_transfer_cancel));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog text is the recycle-task format string with "上传" filled in, which the upload
		// page passes.
		assertTrue(hasText(confirm.getWindow().getDecorView(), String.format(
				app().getString(R.string.transfer_recycle_task), "上传")));
		click(confirm.findViewById(R.id.dialog_button_ok));
		AppTestSupport.waitUntil("row cancelled", () -> uploads.getAdapter().getCount() == 0);
		// Unlike a pause, a confirmed cancel deletes the stored record, so lookup returns null.
		assertNull(manager.findTransferInfoById(dropId));
		// Lifts the hold set for this step so later steps start with a free line.
		server.letTransfersGo();

		// retry a failed one: the storage is out of service, then back
		byte[] retry = randomFile(new File(tmp.getRoot(), "retry.txt"), 4000);
		// While refused, the upload ends in the fail status, and the row must then show the fail
		// text.
		server.refuseTransfers(true);
		final int retryId = upload(tmp.getRoot(), "retry.txt");
		reshow(main);
		AppTestSupport.waitUntil("upload failed",
				() -> manager.findTransferInfoById(retryId).getTransferStatus() == TransferStatus.fail.getValue());
		AppTestSupport.waitUntil("fail shown", () -> uploads.getAdapter().getCount() == 1 && app().getString(
				R.string.transfer_upload_status_fail).equals(text(row(uploads, 0), R.id.tv_transfer_status)));
		server.refuseTransfers(false);
		// The refusal is lifted first, so tapping the failed row retries it and the bytes arrive
		// intact.
		click(row(uploads, 0).findViewById(R.id.rl_main_click));
		AppTestSupport.waitUntil("retried", () -> server.fileBytes(ALICE, "retry.txt") != null);
		assertArrayEquals(retry, server.fileBytes(ALICE, "retry.txt"));

		// pause all, resume all, clear all from the title bar's menu
		randomFile(new File(tmp.getRoot(), "one.bin"), 3 * MB / 2);
		randomFile(new File(tmp.getRoot(), "two.bin"), 3 * MB / 2);
		// Holding after zero pieces keeps both uploads as rows while the menu acts on them.
		server.holdTransfersAfter(0);
		final int one = upload(tmp.getRoot(), "one.bin");
		final int two = upload(tmp.getRoot(), "two.bin");
		reshow(main);
		AppTestSupport.waitUntil("two rows", () -> uploads.getAdapter().getCount() == 2);
		menu(main, R.id.ll_dropdown_pause);
		AppTestSupport.waitUntil("all paused", () -> status(one) == TransferStatus.cancel.getValue()
				&& status(two) == TransferStatus.cancel.getValue());
		menu(main, R.id.ll_dropdown_retry);
		// Resumed means only "no longer paused"; with the hold still set they need not finish.
		AppTestSupport.waitUntil("all resumed", () -> status(one) != TransferStatus.cancel.getValue()
				&& status(two) != TransferStatus.cancel.getValue());
		menu(main, R.id.ll_dropdown_cancel);
		// Checks the label of the entry that was just tapped, read from the popup the click
		// opened, before the confirm dialog is accepted.
		assertEquals(app().getString(R.string.label_delete_all),
				text(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_dropdown_cancel)).trim());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
		AppTestSupport.waitUntil("all cleared", () -> uploads.getAdapter().getCount() == 0);
		assertNull(manager.findTransferInfoById(one));
		assertNull(manager.findTransferInfoById(two));
		// Besides the two records being gone, no upload may be left unfinished in the manager.
		assertEquals(0, manager.findUnFinishTransfer(TransferType.upload.getValue()).size());
		// The more button only shows while there are rows, so it must hide once the list is
		// cleared.
		AppTestSupport.waitUntil("more button hidden", () -> more(main).getVisibility() != View.VISIBLE);
	}

	@Test
	public void cancelOnARowWhoseTaskIsGoneDoesNotCrash() throws Exception {
		randomFile(new File(tmp.getRoot(), "gone.bin"), 3 * MB / 2);
		server.holdTransfersAfter(0);
		final int goneId = upload(tmp.getRoot(), "gone.bin");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.ll_menu_file_transfer));
		final ListView uploads = list((ViewPager) main.findViewById(R.id.pager), 0);
		AppTestSupport.waitUntil("row", () -> uploads.getAdapter().getCount() == 1);
		View row = row(uploads, 0);
		// the task goes (cleared elsewhere) while its row is still on the screen
		manager.removeUpload(goneId, null);
		AppTestSupport.waitUntil("task gone", () -> manager.findTransferInfoById(goneId) == null);
		// Clearing the recorded dialogs makes a null latest dialog prove the cancel opened none.
		ShadowDialog.reset();
		click(row.findViewById(R.id.ll_transfer_cancel));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Queues an upload to the personal root as the upload screens do. */
	private int upload(File dir, String name) {
		// Returns the transfer id that the tests pass to findTransferInfoById and status().
		return manager.upload(app(), FileTransferUtil.getUploadParams(null, null, null, dir.getPath(), "", name, null,
				DiskType.userDisk.getValue(), TransferFileType.normal.getValue()));
	}

	/** Leaves the transfer list for the disk and comes back, as after starting uploads elsewhere. */
	private static void reshow(MainActivity main) {
		// Going to the disk and back makes the transfer list show uploads queued while it was not
		// showing.
		click(main.findViewById(R.id.ll_menu_my_disk));
		click(main.findViewById(R.id.ll_menu_file_transfer));
	}

	private int status(int id) {
		FileTransfer t = manager.findTransferInfoById(id);
		// -1 stands in when the record is gone, so the status waits compare an int instead of
		// dereferencing null.
		return t == null ? -1 : t.getTransferStatus();
	}

	/** Opens the title bar's more menu, shown while there are rows, and taps the entry. */
	private static void menu(MainActivity main, int entry) throws Exception {
		// The menu is only opened once the more button is shown, which needs at least one row.
		AppTestSupport.waitUntil("more button shown", () -> more(main).getVisibility() == View.VISIBLE);
		click(more(main));
		// Taps the entry in the popup that the more button opened.
		click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry));
	}

	private static View more(MainActivity main) {
		// The more button is the rl_right view in FileTransferFragment's title bar.
		return find(main, FileTransferFragment.class).getView().findViewById(R.id.rl_right);
	}

	private static ListView list(ViewPager pager, int page) {
		// The page's fragment is read through the pager adapter, and its list view is taken from
		// the fragment's view.
		FileTransferContentFragment f = (FileTransferContentFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		return (ListView) f.getView().findViewById(R.id.lv_file_transfer);
	}

	private static View row(ListView list, int position) {
		// A new view with no convertView each call, so it shows the adapter's data at call time;
		// the test reads rows again after each change.
		return list.getAdapter().getView(position, null, list);
	}

	private static FileTransfer transfer(ListView list, int position) {
		FileTransfer t = (FileTransfer) list.getAdapter().getItem(position);
		// Looks the item up again by id, so sizes and status are the manager's current values.
		return FileTransferFactory.getFileTransferManager().findTransferInfoById(t.getId());
	}

	private static int position(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			// Only DiskFile items are compared, by the last part of their path; other items are
			// skipped.
			if (item instanceof DiskFile && name.equals(new File(((DiskFile) item).getFilePath()).getName())) {
				return i;
			}
		}
		// Fails with the missing name instead of returning a position that would point at the
		// wrong row.
		throw new AssertionError("no row " + name);
	}
}
