/*
 * Favourites a file from the disk list's bottom bar, then checks that a second request and one
 * past a lowered server limit are each refused with their own message. It then lists and cancels
 * that favourite on the favourites screen, and finally favourites a folder and opens it from
 * there. Each bottom-bar action needs a fresh long click because the bar closes after every
 * request. The list views taken early, files and favs, are still the ones shown after each menu
 * switch, so the test keeps using them.
 */
package cn.evledex.thinkdrive.ui.favorite;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.fragments.FavoriteFragment;
import cn.evledex.thinkdrive.ui.fragments.MenuFragment;
import cn.evledex.thinkdrive.ui.fragments.UserDiskFragment;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Server favourites: added from the disk list's bottom bar, listed, refused twice or past the limit, cancelled; a favourited folder opened. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest extends UiTestSupport {

	@Test
	public void addsListsRefusesAndCancelsFavourites() throws Exception {
		server.putFile("alice@example.com", "notes.txt", "some notes".getBytes("UTF-8"), System.currentTimeMillis());
		server.putFile("alice@example.com", "todo.txt", "things to do".getBytes("UTF-8"), System.currentTimeMillis());
		server.putFile("alice@example.com", "Trip/plan.txt", "the plan".getBytes("UTF-8"), System.currentTimeMillis());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View disk = fragment(main, UserDiskFragment.class).getView();
		AbsFileManagerView<DiskFile> files = list(disk, R.id.disk_file_listview);
		// containsAll is used because only membership matters here. Trip exists only as the parent
		// folder of plan.txt.
		AppTestSupport.waitUntil("the disk list", () -> names(files).containsAll(Arrays.asList("notes.txt", "todo.txt", "Trip")));
		BottomBarView bar = (BottomBarView) main.findViewById(R.id.menu_bottom);

		// favourite notes.txt from the bottom bar
		longClick(files, names(files).indexOf("notes.txt"));
		tick();
		bar.favoriteBtn.performClick();
		AppTestSupport.waitUntil("the favourite on the server", () -> server.favoriteNames("alice@example.com").contains("notes.txt"));
		// The request reaching the server is checked first, then the success message on main's
		// bar.
		waitForBar(main, main.getString(R.string.favorite_success));
		// again (the bar closes after each request): refused as already a favourite
		longClick(files, names(files).indexOf("notes.txt"));
		tick();
		bar.favoriteBtn.performClick();
		waitForBar(main, main.getString(R.string.favorite_fileexist));
		// past the limit: refused
		server.setMaxFavorites(1);
		longClick(files, names(files).indexOf("todo.txt"));
		tick();
		bar.favoriteBtn.performClick();
		waitForBar(main, main.getString(R.string.favorite_filemax));
		assertEquals(Collections.singletonList("notes.txt"), server.favoriteNames("alice@example.com"));

		// the favourites screen from the menu lists it
		tick();
		fragment(main, MenuFragment.class).getView().findViewById(R.id.ll_menu_favorite).performClick();
		View favView = fragment(main, FavoriteFragment.class).getView();
		AbsFileManagerView<DiskFile> favs = list(favView, R.id.disk_file_myfavorite);
		AppTestSupport.waitUntil("the favourites list", () -> names(favs).equals(Collections.singletonList("notes.txt")));

		// cancelled from the list
		longClick(favs, 0);
		tick();
		// The favourites screen's own bottom button asks for confirmation, and the cancel is sent
		// only after OK in the latest dialog.
		favView.findViewById(R.id.ll_bottom_favorite).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		tick();
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		// The server and the list must both be empty, so a list that refreshes late keeps the wait
		// going.
		AppTestSupport.waitUntil("the favourite gone", () -> server.favoriteNames("alice@example.com").isEmpty()
				&& names(favs).isEmpty());

		// a folder favourited from the disk list: listed when the menu shows Favourites again, opened with its files
		tick();
		// Back on the disk screen, the files list fetched at the start is still the one shown, so
		// its positions are looked up again by name.
		fragment(main, MenuFragment.class).getView().findViewById(R.id.ll_menu_my_disk).performClick();
		longClick(files, names(files).indexOf("Trip"));
		tick();
		bar.favoriteBtn.performClick();
		AppTestSupport.waitUntil("the folder favourited", () -> server.favoriteNames("alice@example.com").contains("Trip"));
		tick();
		fragment(main, MenuFragment.class).getView().findViewById(R.id.ll_menu_favorite).performClick();
		AppTestSupport.waitUntil("the favourites list again", () -> names(favs).equals(Collections.singletonList("Trip")));
		click(favs, 0);
		// The favourited folder opens in the same list, whose rows are replaced by the folder's
		// contents.
		AppTestSupport.waitUntil("the folder's files", () -> names(favs).equals(Collections.singletonList("plan.txt")));
	}
}
