package cn.evledex.thinkdrive.ui.disk;

import static cn.evledex.thinkdrive.ui.disk.MyDiskTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The personal disk's "new folder", rename and delete on the main screen, and a refused duplicate
 * folder name, against the drive server stand-in.
 * (One test per class: the app keeps its state in statics, and each class gets its own JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyDiskEditTest extends UiTestSupport {

	@Test
	public void createsRenamesAndDeletesFromTheListAndRefusesADuplicateName() throws Exception {
		server.putFile(ALICE, "report.v2.txt", "r".getBytes("UTF-8"), later(1));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		final DiskFileManagerView list = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		waitForList(list, "report.v2.txt");

		// the upload chooser's "new folder"
		newFolder(main, "Reports");
		AppTestSupport.waitUntil("folder on the server", () -> server.rootNames(ALICE).contains("Reports"));
		waitForList(list, "Reports", "report.v2.txt");

		// the same name again is refused with the server's reason
		newFolder(main, "reports");
		AppTestSupport.waitUntil("error bar", () -> barText(main) != null);
		assertTrue(barText(main), barText(main).startsWith("新建文件夹失败"));
		assertEquals(2, server.rootNames(ALICE).size());

		// rename from the long-press edit mode
		longPressRow(list, "report.v2.txt");
		tick();
		// the edit bar keeps its own height under the list, whose rows stay in view
		View bar = main.findViewById(R.id.menu_bottom);
		assertEquals(Math.round(56 * main.getResources().getDisplayMetrics().density), bar.getHeight());
		assertTrue(list.getRefreshableView().getChildAt(0).isShown() && list.getHeight() > bar.getHeight());
		main.findViewById(R.id.rename_icon).performClick();
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext);
		// the name keeps all but its extension
		assertEquals("report.v2", name.getText().toString());
		name.setText("summary");
		tick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		AppTestSupport.waitUntil("renamed on the server", () -> server.rootNames(ALICE).contains("summary.txt"));
		waitForList(list, "Reports", "summary.txt");

		// delete from the long-press edit mode
		longPressRow(list, "Reports");
		tick();
		main.findViewById(R.id.delete_icon).performClick();
		tick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		AppTestSupport.waitUntil("deleted on the server", () -> !server.rootNames(ALICE).contains("Reports"));
		waitForList(list, "summary.txt");
	}
}
