/*
 * Drives a group's discussion screen under Robolectric, with comments seeded on the server through
 * the shared test support. Each test builds DiscussListActivity from an intent that carries the
 * group id as an int and the group disk type. The list is read through the private helpers:
 * adapter unwraps the list view's header wrapper, item casts a row to a Discuss, and contents
 * gathers the texts in adapter order, newest first. Background loads change the adapter, so every
 * check first polls with waitUntil. pullUp synthesises the drag that asks for the next page.
 */
package cn.evledex.thinkdrive.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussListResp;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.adapter.DiscussListAdapter;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A group's discussions: pages of comments, a new comment, a reply, and an empty comment refused. */
@RunWith(RobolectricTestRunner.class)
public class DiscussListTest extends UiTestSupport {

	@Test
	public void pagesCommentsRepliesAndRefusesAnEmptyComment() throws Exception {
		// Back-dated by an hour so that note i sits at start plus i minutes: note 12 is the newest
		// and note 1 the oldest, and all of them are older than the comments posted later in the
		// test.
		long start = System.currentTimeMillis() - 3600000L;
		for (int i = 1; i <= 12; i++) {
			server.addComment("bob@example.com", "Design team", "note " + i, start + i * 60000L);
		}
		// The server returns the group id as a string, and it is parsed because the screen reads
		// an int extra.
		Intent intent = new Intent().putExtra("groupId", Integer.parseInt(server.groupId("Design team")))
				.putExtra("diskType", DiskType.groupDisk.getValue());
		DiscussListActivity screen = Robolectric.buildActivity(DiscussListActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.discussListView);

		// the first page: the ten newest
		AppTestSupport.waitUntil("the first page", () -> contents(list).size() == 10);
		// Newest first: note 12, stamped start + 720000 ms, heads the first page.
		assertEquals("note 12", contents(list).get(0));
		// dragged up past its end: the next page
		tick();
		pullUp(list);
		// The first ten plus the two remaining notes; the oldest, note 1, ends the list at index
		// 11.
		AppTestSupport.waitUntil("the second page", () -> contents(list).size() == 12);
		assertEquals("note 1", contents(list).get(11));

		// a comment: only blank text leaves send disabled
		tick();
		// The title bar's right button opens the reply bar for a new comment on the group.
		screen.findViewById(R.id.rl_right).performClick();
		View bar = screen.findViewById(R.id.reply_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText edit = (EditText) screen.findViewById(R.id.et_discuss);
		Button send = (Button) screen.findViewById(R.id.btn_discuss_send);
		// Three spaces count as blank, so send stays disabled; any other text enables it.
		edit.setText("   ");
		assertFalse(send.isEnabled());
		edit.setText("Looks good");
		assertTrue(send.isEnabled());
		tick();
		send.performClick();
		// The posted comment is expected at index 0, above the twelve notes.
		AppTestSupport.waitUntil("the new comment on top", () -> "Looks good".equals(contents(list).get(0)));
		assertTrue(server.discussions("Design team").contains("Looks good"));
		// The member who wrote the notes is expected to receive this notification text for the new
		// comment.
		assertTrue(server.messages("bob@example.com").contains("Alice 在 Design team 发表评论：Looks good"));
		assertEquals(13, contents(list).size());

		// a reply to it
		tick();
		ListView lv = list.getRefreshableView();
		// Position getHeaderViewsCount() skips the list's header rows, so this builds the view of
		// the first comment, the one just posted.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		row.findViewById(R.id.btn_reply).performClick();
		tick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		edit.setText("Agreed");
		tick();
		send.performClick();
		// item indexes the unwrapped adapter, so 0 is the top comment with no header offset.
		AppTestSupport.waitUntil("the reply counted", () -> item(list, 0).getReplyCount() == 1);
		assertTrue(server.discussions("Design team").contains("Looks good > Agreed"));
	}

	@Test
	public void anEmptyDiscussionEndsItsRefresh() throws Exception {
		Intent intent = new Intent().putExtra("groupId", Integer.parseInt(server.groupId("Design team")))
				.putExtra("diskType", DiskType.groupDisk.getValue());
		DiscussListActivity screen = Robolectric.buildActivity(DiscussListActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.discussListView);
		// contents is already empty before any load, so the wait is on the refresh state instead;
		// this shows that the load ended and did not leave the list refreshing.
		AppTestSupport.waitUntil("the first load to end", () -> !list.isRefreshing());
		assertEquals(0, contents(list).size());
	}

	/** Drags the list up from its end, as a finger does, and lets go. */
	private static void pullUp(PullToRefreshListView list) {
		// All events share one down time, as a single gesture does.
		long t = SystemClock.uptimeMillis();
		float x = 10;
		float y = 400;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		int steps = 150;
		// 150 moves of 20 px, 16 ms apart, take the finger from y 400 to y -2600, a 3000 px drag
		// upward that goes far past the list's end.
		for (int i = 1; i <= steps; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		// The release comes one 16 ms step after the last move, at that move's position.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 16 + 16, MotionEvent.ACTION_UP, x, y - steps * 20, 0));
	}

	private static DiscussListAdapter adapter(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		// A list view with header or footer rows wraps its adapter, and the comment adapter is the
		// wrapped one.
		if (a instanceof android.widget.HeaderViewListAdapter) {
			a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return (DiscussListAdapter) a;
	}

	private static DiscussListResp.Discuss item(PullToRefreshListView list, int i) {
		return (DiscussListResp.Discuss) adapter(list).getItem(i);
	}

	private static List<String> contents(PullToRefreshListView list) {
		List<String> texts = new ArrayList<String>();
		// getCount is read again on each pass, so the result reflects the adapter at that moment.
		for (int i = 0; i < adapter(list).getCount(); i++) {
			texts.add(item(list, i).getContent());
		}
		return texts;
	}
}
