package cn.evledex.thinkdrive.ui.disk;

import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.FileMoveActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Move and copy from the personal disk's edit mode through FileMoveActivity's folder picker (and
 * its own "new folder"), against the drive server stand-in.
 * (One test per class: the app keeps its state in statics, and each class gets its own JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyDiskMoveTest extends UiTestSupport {

	@Test
	public void movesAndCopiesThroughTheFolderPicker() throws Exception {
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
		waitForList(folders, "Docs");
		tick();
		picker.findViewById(R.id.rl_right).performClick();
		tick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext)).setText("Archive");
		tick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		waitForList(folders, "Docs", "Archive");
		clickRow(folders, "Archive");
		waitForList(folders);
		tick();
		picker.findViewById(R.id.submit_btn).performClick();
		AppTestSupport.waitUntil("picker closes", picker::isFinishing);
		assertEquals(Arrays.asList("/Personal/Archive/memo.txt"), server.pathsOf(ALICE, "memo.txt"));
		shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitForList(list, "Docs", "Archive", "draft.txt");

		// copy draft.txt into Docs
		longPressRow(list, "draft.txt");
		tick();
		main.findViewById(R.id.copy_icon).performClick();
		toPicker = shadowOf(main).getNextStartedActivity();
		assertEquals("copy", toPicker.getStringExtra("MoveOrUpload"));
		picker = Robolectric.buildActivity(FileMoveActivity.class, toPicker).setup().visible().get();
		final DiskFileManagerView folders2 = (DiskFileManagerView) picker.findViewById(R.id.filelist);
		waitForList(folders2, "Docs", "Archive");
		clickRow(folders2, "Docs");
		waitForList(folders2);
		tick();
		picker.findViewById(R.id.submit_btn).performClick();
		final FileMoveActivity copyPicker = picker;
		AppTestSupport.waitUntil("picker closes", copyPicker::isFinishing);
		List<String> copies = server.pathsOf(ALICE, "draft.txt");
		java.util.Collections.sort(copies);
		assertEquals(Arrays.asList("/Personal/Docs/draft.txt", "/Personal/draft.txt"), copies);
		shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitForList(list, "Docs", "Archive", "draft.txt");
		tick();
		assertTrue(barText(main) != null);
	}
}
