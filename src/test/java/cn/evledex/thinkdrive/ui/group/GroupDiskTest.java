/*
 * Checks the group and corporate-library tabs of the main screen: which spaces they list, what
 * opening one shows, and which actions the title bar and bottom bar allow. The first test goes
 * from the group grid into a group and follows the more menu to the information, member and
 * discussion screens. It builds the first two screens from the intents it captured, then renames a
 * file through the bottom bar's dialog. The second test opens a library folder and checks that
 * upload stays hidden. Every screen loads in the background, so each check of loaded content waits
 * on a condition first.
 */
package cn.evledex.thinkdrive.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.activities.GroupInfoDetailActivity;
import cn.evledex.thinkdrive.ui.activities.GroupMemeberDetailActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.fragments.CropLibDiskFragment;
import cn.evledex.thinkdrive.ui.fragments.GroupDiskFragment;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group and corporate-library tabs of My disk: group spaces, a group's folders and files,
 * its information and members, and the library, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDiskTest extends UiTestSupport {

	@Test
	public void groupSpacesFoldersInfoMembersAndRename() throws Exception {
		// The file is stored in the group as UTF-8 bytes before the main screen starts, so the
		// group's first listing already includes it.
		server.putGroupFile("alice@example.com", "Design team", "plan.txt", "draft plan".getBytes("UTF-8"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tick();
		// Switching to the group tab makes GroupDiskFragment the fragment looked up next.
		main.findViewById(R.id.rb_group_disk).performClick();
		GroupDiskFragment f = fragment(main, GroupDiskFragment.class);
		View root = f.getView();
		// Spaces show in the grid view; a space's folders and files show in the list view below
		// it.
		AbsFileManagerView<DiskFile> groups = list(root, R.id.disk_file_gridview);
		AppTestSupport.waitUntil("the group list", () -> names(groups).contains("Design team"));
		// only the group alice belongs to as a group space (the enterprise one is not a group space)
		assertEquals(1, groups.getList().size());
		// no upload at the group root
		assertEquals(View.GONE, root.findViewById(R.id.rl_ahead_right).getVisibility());

		// Opening the only group space moves the listing into the list view.
		click(groups, 0);
		AbsFileManagerView<DiskFile> files = list(root, R.id.disk_file_listview);
		AppTestSupport.waitUntil("the group's folders", () -> names(files).contains("Drafts")
				&& names(files).contains("plan.txt"));
		// inside the group, alice's permission ("1111") allows uploads
		assertEquals(View.VISIBLE, root.findViewById(R.id.rl_ahead_right).getVisibility());

		// more > information, members, discussion, each with the group id
		String groupId = groups.getList().get(0).getFileId();
		Intent info = more(main, root, R.id.ll_dropdown_more_info);
		assertEquals(GroupInfoDetailActivity.class.getName(), info.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing extra fails this comparison.
		assertEquals(Integer.parseInt(groupId), info.getIntExtra("groupId", 0));
		Intent members = more(main, root, R.id.ll_dropdown_more_member);
		assertEquals(GroupMemeberDetailActivity.class.getName(), members.getComponent().getClassName());
		Intent discuss = more(main, root, R.id.ll_dropdown_more_discuss);
		assertEquals(DiscussListActivity.class.getName(), discuss.getComponent().getClassName());
		assertEquals(Integer.parseInt(groupId), discuss.getIntExtra("groupId", 0));

		// The screen is built from the captured intent, so it receives the group id exactly as the
		// main screen sent it.
		Activity infoScreen = Robolectric.buildActivity(GroupInfoDetailActivity.class, info).setup().get();
		AppTestSupport.waitUntil("the group's information", () -> "Design team".equals(text(infoScreen, R.id.tv_group_name)));
		assertEquals("Alice", text(infoScreen, R.id.tv_create_user_name));
		assertEquals("Drafts and mock-ups", text(infoScreen, R.id.tv_group_desc));
		// The permission text this screen is expected to show for the group.
		assertEquals("修改,新增,删除", text(infoScreen, R.id.tv_group_permiss));

		Activity memberScreen = Robolectric.buildActivity(GroupMemeberDetailActivity.class, members).setup().get();
		ListView memberList = (ListView) memberScreen.findViewById(R.id.disk_group_member);
		// Two members are expected once the adapter is set and loaded.
		AppTestSupport.waitUntil("the members", () -> memberList.getAdapter().getCount() == 2);

		// a file action in the group folder: rename plan.txt (alice may edit)
		longClick(files, names(files).indexOf("plan.txt"));
		BottomBarView bar = (BottomBarView) main.findViewById(R.id.menu_bottom);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.renameBtn.isEnabled());
		tick();
		bar.renameBtn.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edittext);
		// The dialog offers the name without its extension, and the new name typed includes one.
		assertEquals("plan", name.getText().toString());
		name.setText("plan-v2.txt");
		tick();
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		// Success is read from the server's files, not from the screen.
		AppTestSupport.waitUntil("the rename on the server",
				() -> server.fileBytes("bob@example.com", "plan-v2.txt") != null);
		// The old name must be gone, which shows the file was renamed and not copied.
		assertNull(server.fileBytes("bob@example.com", "plan.txt"));
	}

	@Test
	public void corporateLibraryListsAndBrowses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tick();
		// The enterprise tab holds CropLibDiskFragment, which lists the library in the same grid
		// view.
		main.findViewById(R.id.rb_enterprise_disk).performClick();
		CropLibDiskFragment f = fragment(main, CropLibDiskFragment.class);
		View root = f.getView();
		AbsFileManagerView<DiskFile> library = list(root, R.id.disk_file_gridview);
		AppTestSupport.waitUntil("the library", () -> names(library).contains("Handbooks")
				&& names(library).contains("Templates"));
		// Opens the library folder at the grid position found by its name.
		click(library, names(library).indexOf("Handbooks"));
		AbsFileManagerView<DiskFile> files = list(root, R.id.disk_file_listview);
		// The folder's contents count as shown only once both the list view and its container are
		// visible.
		AppTestSupport.waitUntil("the library folder", () -> files.getVisibility() == View.VISIBLE
				&& root.findViewById(R.id.ll_file_list).getVisibility() == View.VISIBLE);
		// the library takes no uploads
		assertEquals(View.GONE, root.findViewById(R.id.rl_ahead_right).getVisibility());
	}

	/** Opens the title bar's "more" menu and taps an entry; returns the screen it starts. */
	private static Intent more(MainActivity main, View root, int entry) {
		tick();
		// The title bar's right button opens the popup menu, and popupView finds the requested
		// entry in it.
		root.findViewById(R.id.rl_right).performClick();
		popupView(entry).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call to more sees only
		// the screen its own tap started.
		Intent next = shadowOf(main).getNextStartedActivity();
		// A tap that started nothing fails here.
		assertNotNull(next);
		return next;
	}
}
