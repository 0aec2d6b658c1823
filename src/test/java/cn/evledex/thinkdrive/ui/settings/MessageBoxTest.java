package cn.evledex.thinkdrive.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.messagebox.MessageBoxFactory;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.adapter.MessageBoxAdapter;
import cn.evledex.thinkdrive.ui.fragments.MessageBoxFragment;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The message box from the menu: pages, the unread count, delete one, clear all. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest extends UiTestSupport {

	@After
	public void tearDown() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	@Test
	public void pagesUnreadCountDeleteOneAndClearAll() throws Exception {
		// the welcome message and 54 more: a page of 50 and a rest of 5
		for (int i = 1; i <= 54; i++) {
			server.addMessage(ALICE, "Message " + i);
		}
		assertEquals(55, unreadCount());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		click(main, R.id.ll_menu_message_box);
		final MessageBoxFragment box = (MessageBoxFragment) shown(main);
		final PullToRefreshListView list = (PullToRefreshListView) box.getView().findViewById(R.id.lv_message);
		final MessageBoxAdapter adapter = adapter(list);
		AppTestSupport.waitUntil("first page", () -> adapter.getCount() == 50);
		assertEquals("Message 54", adapter.getItem(0).getContent());
		assertEquals("Message 5", adapter.getItem(49).getContent());
		// opening the box marks them read
		assertEquals(0, unreadCount());

		// pull up at the end of the list: the next page
		pullFromEnd(list);
		AppTestSupport.waitUntil("second page", () -> adapter.getCount() == 55);
		assertEquals("欢迎使用网盘，Alice。", adapter.getItem(54).getContent());

		// long-press the newest one, then the popup's delete
		ListView lv = list.getRefreshableView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		SystemClock.sleep(600);
		popup.getContentView().findViewById(R.id.bottom_bar).performClick();
		AppTestSupport.waitUntil("deleted", () -> adapter.getCount() == 54);
		assertEquals("删除成功", takeBar(main));
		assertEquals("Message 53", adapter.getItem(0).getContent());
		assertEquals(54, server.messages(ALICE).size());
		assertTrue(!server.messages(ALICE).contains("Message 54"));

		// clear all, confirmed
		click(main, R.id.tv_menu_delete_all);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		AppTestSupport.waitUntil("cleared", () -> adapter.getCount() == 0);
		assertTrue(server.messages(ALICE).isEmpty());
		assertEquals("删除成功", takeBar(main));
		TextView tip = (TextView) firstText((ViewGroup) box.getView().findViewById(R.id.ll_msg_tip));
		assertEquals("没有消息", tip.getText().toString());

		// the box is empty now: "delete all" asks nothing
		ShadowDialog.reset();
		click(main, R.id.tv_menu_delete_all);
		assertNull(ShadowDialog.getLatestDialog());

		// a message that arrives meanwhile shows when the box is opened again
		server.addMessage(ALICE, "Back again");
		click(main, R.id.ll_menu_my_disk);
		click(main, R.id.ll_menu_message_box);
		AppTestSupport.waitUntil("reloaded", () -> adapter.getCount() == 1);
		assertEquals("Back again", adapter.getItem(0).getContent());
		main.finish();
	}

	/** The unread count as the message-box manager reports it (no screen shows it). */
	private static int unreadCount() throws Exception {
		final Object[] count = new Object[1];
		MessageBoxFactory.getMessageBoxManager().getUnReadMessageCount(new IBaseListener() {
			public void onSuccess(Object obj) {
				count[0] = obj;
			}

			public void onFailed(int errorCode, String errorMsg) {
				count[0] = "failed " + errorCode;
			}
		});
		AppTestSupport.waitUntil("unread count", () -> count[0] != null);
		return ((Number) count[0]).intValue();
	}

	/** Scrolls to the end, then a finger drags up from the last row and lets go. */
	private static void pullFromEnd(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// a frame passes, so the list is laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < 100 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		// the screen loads the next page half a second after the release
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static MessageBoxAdapter adapter(PullToRefreshListView list) {
		return (MessageBoxAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static TextView firstText(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof TextView) {
				return (TextView) g.getChildAt(i);
			}
			if (g.getChildAt(i) instanceof ViewGroup) {
				TextView t = firstText((ViewGroup) g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
