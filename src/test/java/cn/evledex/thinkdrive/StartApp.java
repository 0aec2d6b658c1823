/*
 * Walks the app's launch path end to end under Robolectric against a local DriveServer, printing
 * each screen's visible text to standard output. run seeds two files for the test account, builds
 * SplashActivity, starts the service that screen asked for, and then goes through the guide pages
 * and sign-in to MainActivity, opening every menu entry. Each new screen is built by follow from
 * the intent the previous screen queued, so the steps must run in this order. settle pumps the
 * main looper so that server replies can land, and texts walks each view tree through collect to
 * produce the printed lines.
 */
package cn.evledex.thinkdrive;

import static cn.evledex.thinkdrive.ui.UiTestSupport.click;
import static cn.evledex.thinkdrive.ui.UiTestSupport.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.stubs.server.DriveServer;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the stand-in server, then the app from its launcher under Robolectric
 * (Application, SplashActivity, the guide, sign-in as alice, the main screen and each menu screen),
 * printing what each screen shows. Named so that `mvn test` does not pick it up; run it with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Menu entry ids in the order run opens them; each id added here adds one more screen to the
	 * printout.
	 */
	private static final int[] MENU = { R.id.ll_menu_my_disk, R.id.ll_menu_favorite, R.id.ll_menu_offline, R.id.ll_menu_file_share,
			R.id.ll_menu_file_transfer, R.id.ll_menu_message_box, R.id.ll_menu_xiangchuan, R.id.ll_menu_setting };

	@Test
	public void run() throws Exception {
		// The server has to be running before the splash screen is built, because the service and
		// the sign-in both call it; the finally block stops it even when a step throws.
		DriveServer server = AppTestSupport.startServer();
		try {
			// later is passed to putFile as each seeded file's time, set one minute ahead of now.
			long later = System.currentTimeMillis() + 60000;
			server.putFile("alice@example.com", "计划/路线图.txt", "Q1: ship".getBytes("UTF-8"), later);
			server.putFile("alice@example.com", "笔记.txt", "hello".getBytes("UTF-8"), later);
			say("== 网盘服务器替身 " + server.getBaseUrl() + "（alice 有 计划/路线图.txt 和 笔记.txt）");
			say("== 应用 " + RuntimeEnvironment.getApplication().getClass().getName());

			// setup() runs create, start and resume, so by the time it returns the splash screen
			// has already queued its service and its next screen.
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show(splash);
			// Robolectric records started services instead of running them, so the intent is read
			// back here and the service is built from it by hand.
			Intent serviceIntent = shadowOf(splash).getNextStartedService();
			say("   已启动服务 " + serviceIntent.getComponent().getClassName());
			Robolectric.buildService(ThinkDriveService.class, serviceIntent).create().startCommand(0, 1);
			// Advances the main looper by 1.5 seconds of virtual time, so that posts delayed by
			// the splash screen or the service run before follow reads the next started activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

			Activity guide = follow(splash);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
			// Each page is made current without smooth scrolling and given 100 ms to lay out, so
			// that page() can find the child whose left edge matches the scroll offset.
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i, false);
				settle(100);
				say("   引导页 " + (i + 1) + ": " + texts(page(pager)));
			}
			say("   点击 " + ((TextView) pager.findViewById(R.id.btn_guide_start)).getText());
			// The start button is looked up inside the pager because it belongs to a guide page;
			// clicking it queues the login screen that follow reads next.
			pager.findViewById(R.id.btn_guide_start).performClick();
			settle(100);

			final Activity login = follow(guide);
			((EditText) login.findViewById(R.id.edt_account)).setText("alice@example.com");
			((EditText) login.findViewById(R.id.edt_password)).setText("alice123");
			say("   以 alice@example.com 登录");
			click(login, R.id.btn_login);
			// Sign-in replies arrive on other threads, so the test waits for the login screen to
			// finish before it reads the screen that login started.
			AppTestSupport.waitUntil("sign-in", () -> login.isFinishing());

			MainActivity main = (MainActivity) follow(login);
			for (int id : MENU) {
				// The menu is reopened before every entry, so each click starts from the same
				// state.
				main.showMenu();
				settle(100);
				View entry = main.findViewById(id);
				say("   菜单: " + texts(entry));
				click(main, id);
				settle(1500);
				Fragment screen = shown(main);
				say("-- 界面 " + screen.getClass().getName());
				say("   显示: " + texts(screen.getView()));
			}
			say("== 完成");
		} finally {
			AppTestSupport.stopServer(server);
		}
	}

	/** Opens the screen the given one started and prints it. */
	private static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity consumes the queued intent, so follow must be called exactly once
		// per started screen, in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		settle(1500);
		show(a);
		return a;
	}

	private static void show(Activity a) {
		say("-- 界面 " + a.getClass().getName() + " 标题 \"" + a.getTitle() + "\"");
		say("   显示: " + texts(a.getWindow().getDecorView()));
	}

	/** Lets the screen's loading and server replies arrive, and the screen lay them out. */
	private static void settle(long millis) throws Exception {
		// Alternates 20 ms of virtual main-looper time with 20 ms of real sleep, so that HTTP
		// threads can deliver replies and the looper can then run the callbacks they posted; for
		// example, settle(100) runs about five rounds.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The guide page now in view. */
	private static View page(ViewPager pager) {
		// The page in view is the child whose left edge equals the pager's horizontal scroll. If
		// no child matches, the method returns null, and texts then prints an empty list.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The texts a user sees in this view, in order. */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A null view, such as a page that page() did not find, and any view that is not VISIBLE
		// add no text.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty TextView falls back to its hint, so blank input fields still show what they
			// ask for. The text is trimmed and its newlines are flattened so that each screen
			// prints on one line.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.toString().trim().length() > 0) {
				out.add(s.toString().trim().replace('\n', ' '));
			}
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			// a list: its rows, as the adapter draws them
			AdapterView<?> list = (AdapterView<?>) v;
			// List rows come from the adapter, capped at 20, rather than from child views, so rows
			// that are not laid out yet still print; getView gets no recycled view.
			for (int i = 0; i < Math.min(list.getAdapter().getCount(), 20); i++) {
				collect(list.getAdapter().getView(i, null, list), out);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private static void say(String line) {
		System.out.println(line);
	}
}
