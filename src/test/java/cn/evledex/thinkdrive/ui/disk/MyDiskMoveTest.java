/*
 * Moves a personal-disk file into a folder made inside FileMoveActivity's folder picker, then
 * copies a corporate-library file into another library folder through the same picker. In both
 * halves main starts the picker with a "move" or "copy" extra, and the test builds the picker from
 * that recorded intent. The test then picks a folder, submits, waits for the picker to finish and
 * checks the server. Last, it feeds the picker's result code and intent back into main by hand, so
 * main reacts as it would after a real return.
 */
package cn.evledex.thinkdrive.ui.disk;

import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.FileMoveActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.fragments.CropLibDiskFragment;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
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
 * Move from the personal disk's edit mode and copy from the corporate library through
 * FileMoveActivity's folder picker (and its own "new folder"), against the drive server stand-in.
 * (One test per class: the app keeps its state in statics, and each class gets its own JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyDiskMoveTest extends UiTestSupport {

	@Test
	public void movesAndCopiesThroughTheFolderPicker() throws Exception {
		// A path with a folder part makes Docs on the server. The root list shows folders first
		// and files newest first, so draft.txt (minute 3) comes before memo.txt (minute 2).
		server.putFile(ALICE, "Docs/keep.txt", "k".getBytes("UTF-8"), later(1));
		server.putFile(ALICE, "memo.txt", "m".getBytes("UTF-8"), later(2));
		server.putFile(ALICE, "draft.txt", "d".getBytes("UTF-8"), later(3));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		final DiskFileManagerView list = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		waitForList(list, "Docs", "draft.txt", "memo.txt");

		// move memo.txt into a folder made in the picker
		longPressRow(list, "memo.txt");
		tick();
		main.findViewById(R.id.move_icon).performClick();
		android.content.Intent toPicker = shadowOf(main).getNextStartedActivity();
		assertEquals("move", toPicker.getStringExtra("MoveOrUpload"));
		FileMoveActivity picker = Robolectric.buildActivity(FileMoveActivity.class, toPicker).setup().visible().get();
		final DiskFileManagerView folders = (DiskFileManagerView) picker.findViewById(R.id.filelist);
		// The picker lists folders only, so the two root files do not appear.
		waitForList(folders, "Docs");
		tick();
		// This button opens the picker's own new-folder dialog; the name goes into its edit text
		// and OK sends it.
		picker.findViewById(R.id.rl_right).performClick();
		tick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("Archive");
		tick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		// The folder made in the picker is added after Docs, and the picker stays at the root.
		waitForList(folders, "Docs", "Archive");
		clickRow(folders, "Archive");
		// No names means Archive is empty, and the wait ends once it has loaded, so submit targets
		// Archive.
		waitForList(folders);
		tick();
		picker.findViewById(R.id.submit_btn).performClick();
		AppTestSupport.waitUntil("picker closes", picker::isFinishing);
		assertEquals(Arrays.asList("/个人网盘/Archive/memo.txt"), server.pathsOf(ALICE, "memo.txt"));
		// Without this result main keeps its old list; with it main reloads, and memo.txt leaves
		// the root while Archive appears.
		shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitForList(list, "Docs", "Archive", "draft.txt");

		// copy a library file into another library folder: the picker opens at the library's top folders
		server.putLibraryFile(ALICE, "Handbooks", "guide.txt", "g".getBytes("UTF-8"));
		tick();
		main.findViewById(R.id.rb_enterprise_disk).performClick();
		View root = fragment(main, CropLibDiskFragment.class).getView();
		AbsFileManagerView<DiskFile> library = list(root, R.id.disk_file_gridview);
		AppTestSupport.waitUntil("the library", () -> names(library).contains("Handbooks"));
		click(library, names(library).indexOf("Handbooks"));
		AbsFileManagerView<DiskFile> handbooks = list(root, R.id.disk_file_listview);
		AppTestSupport.waitUntil("the library folder", () -> names(handbooks).contains("guide.txt"));
		// A long click starts edit mode in the library folder, which is what makes the copy icon
		// shown.
		longClick(handbooks, names(handbooks).indexOf("guide.txt"));
		View copy = main.findViewById(R.id.copy_icon);
		assertTrue(copy.isShown());
		click(copy);
		toPicker = shadowOf(main).getNextStartedActivity();
		assertEquals("copy", toPicker.getStringExtra("MoveOrUpload"));
		picker = Robolectric.buildActivity(FileMoveActivity.class, toPicker).setup().visible().get();
		final DiskFileManagerView folders2 = (DiskFileManagerView) picker.findViewById(R.id.filelist);
		// Templates is not put by this test, so it must already exist on the server. The picker
		// starts at the library's top folders, not inside Handbooks where the file lives.
		waitForList(folders2, "Templates", "Handbooks");
		clickRow(folders2, "Templates");
		waitForList(folders2);
		tick();
		picker.findViewById(R.id.submit_btn).performClick();
		final FileMoveActivity copyPicker = picker;
		AppTestSupport.waitUntil("picker closes", copyPicker::isFinishing);
		// The list is sorted so the server's order does not matter. Two paths show that the
		// original stays in Handbooks and a copy lands in Templates.
		List<String> copies = server.libraryPathsOf("guide.txt");
		java.util.Collections.sort(copies);
		assertEquals(Arrays.asList("/企业网盘/Handbooks", "/企业网盘/Templates"), copies);
		shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitForBar(main, "复制成功");
	}
}
