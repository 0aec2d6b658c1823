package cn.evledex.thinkdrive.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.stubs.server.DriveServer;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.fragments.FavoriteFragment;
import cn.evledex.thinkdrive.ui.fragments.MenuFragment;
import cn.evledex.thinkdrive.ui.fragments.UserDiskFragment;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Server favourites: added from the disk list's bottom bar, listed, refused twice or past the limit, cancelled. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

	private DriveServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.signIn("alice@example.com", "alice123");
	}

	@After
	public void tearDown() {
		AppTestSupport.stopServer(server);
	}

	@Test
	public void addsListsRefusesAndCancelsFavourites() throws Exception {
		server.putFile("alice@example.com", "notes.txt", "some notes".getBytes("UTF-8"), System.currentTimeMillis());
		server.putFile("alice@example.com", "todo.txt", "things to do".getBytes("UTF-8"), System.currentTimeMillis());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View disk = fragment(main, UserDiskFragment.class).getView();
		AbsFileManagerView<DiskFile> files = list(disk, R.id.disk_file_listview);
		AppTestSupport.waitUntil("the disk list", () -> names(files).contains("notes.txt") && names(files).contains("todo.txt"));
		BottomBarView bar = (BottomBarView) main.findViewById(R.id.menu_bottom);

		// favourite notes.txt from the bottom bar
		longClick(files, names(files).indexOf("notes.txt"));
		tick();
		bar.favoriteBtn.performClick();
		AppTestSupport.waitUntil("the favourite on the server", () -> server.favoriteNames("alice@example.com").contains("notes.txt"));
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
		favView.findViewById(R.id.ll_bottom_favorite).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		tick();
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		AppTestSupport.waitUntil("the favourite gone", () -> server.favoriteNames("alice@example.com").isEmpty()
				&& names(favs).isEmpty());
	}

	/** Waits until the message bar shows this text (bars queue one after another). */
	static void waitForBar(Activity a, String text) throws Exception {
		AppTestSupport.waitUntil("the message \"" + text + "\"", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shows(a.getWindow().getDecorView(), text);
		});
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Lets a second pass before the next tap (the app ignores taps closer than 500 ms). */
	static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@SuppressWarnings("unchecked")
	static AbsFileManagerView<DiskFile> list(View root, int id) {
		return (AbsFileManagerView<DiskFile>) root.findViewById(id);
	}

	static void click(AbsFileManagerView<DiskFile> list, int index) {
		tick();
		ListView lv = list.getRefreshableView();
		int pos = lv.getHeaderViewsCount() + index;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	static void longClick(AbsFileManagerView<DiskFile> list, int index) {
		tick();
		ListView lv = list.getRefreshableView();
		int pos = lv.getHeaderViewsCount() + index;
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos,
				lv.getAdapter().getItemId(pos));
	}

	static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) throws Exception {
		AppTestSupport.waitUntil(cls.getSimpleName(), () -> find(main, cls) != null && find(main, cls).getView() != null);
		return find(main, cls);
	}

	private static <T extends Fragment> T find(MainActivity main, Class<T> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/** Names shown in a file list (a row's name, else the last part of its path). */
	static List<String> names(AbsFileManagerView<DiskFile> list) {
		List<String> n = new ArrayList<String>();
		if (list.getList() != null) {
			for (DiskFile f : list.getList()) {
				n.add(f.getFileName() != null ? f.getFileName() : new File(f.getFilePath()).getName());
			}
		}
		return n;
	}
}
