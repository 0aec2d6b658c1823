package cn.evledex.thinkdrive.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerView;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What the screen tests share: a class that extends it runs signed in as alice against a fresh
 * drive server stand-in (server); the static helpers tap, wait and read the screens as a user does.
 */
public abstract class UiTestSupport extends AppTestSupport {

	public static final String ALICE = "alice@example.com";

	@Before
	public void signInAlice() throws Exception {
		AppTestSupport.signIn(ALICE, "alice123");
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a second pass before the next tap (the app ignores taps closer than 500 ms). */
	public static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the control after the half second the app's double-tap guard asks for. */
	public static void click(Activity a, int id) {
		SystemClock.sleep(600);
		a.findViewById(id).performClick();
		idle();
	}

	/** A tap, after the half second the app's double-tap guard asks for; a listener must take it. */
	public static void click(View v) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		assertTrue(v.performClick());
		idle();
	}

	public static void clickItem(AdapterView<?> list, int position) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** A view of the popup shown last. */
	public static View popupView(int id) {
		tick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return popup.getContentView().findViewById(id);
	}

	// --- file lists

	@SuppressWarnings("unchecked")
	public static AbsFileManagerView<DiskFile> list(View root, int id) {
		return (AbsFileManagerView<DiskFile>) root.findViewById(id);
	}

	/** Names shown in a file list (a row's name, else the last part of its path). */
	public static List<String> names(AbsFileManagerView<DiskFile> list) {
		List<String> n = new ArrayList<String>();
		if (list.getList() != null) {
			for (DiskFile f : list.getList()) {
				n.add(f.getFileName() != null ? f.getFileName() : new File(f.getFilePath()).getName());
			}
		}
		return n;
	}

	public static void click(AbsFileManagerView<DiskFile> list, int index) {
		tick();
		ListView lv = list.getRefreshableView();
		int pos = lv.getHeaderViewsCount() + index;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	public static void longClick(AbsFileManagerView<DiskFile> list, int index) {
		tick();
		ListView lv = list.getRefreshableView();
		int pos = lv.getHeaderViewsCount() + index;
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos,
				lv.getAdapter().getItemId(pos));
	}

	// --- the main screen's fragments

	/** The screen's fragment of this class, or null. */
	public static <T extends Fragment> T find(FragmentActivity main, Class<T> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/** Waits until the screen has a fragment of this class with its view; returns it. */
	public static <T extends Fragment> T fragment(FragmentActivity main, Class<T> cls) throws Exception {
		AppTestSupport.waitUntil(cls.getSimpleName(), () -> find(main, cls) != null && find(main, cls).getView() != null);
		return find(main, cls);
	}

	/** The screen now shown in the main screen's content frame. */
	public static Fragment shown(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getId() == R.id.content_frame && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	// --- texts and the message bar

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All the text a view shows. */
	public static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
			}
		}
		return sb.toString();
	}

	public static boolean hasText(View v, String text) {
		return hasText(v, text, false);
	}

	private static boolean hasText(View v, String text, boolean onScreen) {
		if (v instanceof TextView && (!onScreen || v.isShown()) && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text, onScreen)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The text of the message bar on top of the screen, or null. */
	public static String barText(Activity a) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof TextView) {
				return ((TextView) decor.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	/** Reads the message bar on top of the screen and taps it away, as a user does. */
	public static String takeBar(Activity a) {
		idle();
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof TextView) {
				TextView bar = (TextView) decor.getChildAt(i);
				bar.performClick();
				idle();
				return bar.getText().toString();
			}
		}
		return null;
	}

	/** Waits until the message bar shows this text (bars queue one after another). */
	public static void waitForBar(Activity a, String text) throws Exception {
		AppTestSupport.waitUntil("the message \"" + text + "\"", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return hasText(a.getWindow().getDecorView(), text, true);
		});
	}

	/** True when a message bar with this text is on the screen. */
	public static boolean barShown(Activity activity, String text) {
		// bars show one after another, each for a few seconds
		for (int i = 0; i < 100; i++) {
			idle();
			if (hasText(activity.getWindow().getDecorView(), text)) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			try {
				// and the server's reply may still be on its way
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
