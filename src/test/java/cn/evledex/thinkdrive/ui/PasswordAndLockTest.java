/*
 * Walks the screens under Robolectric: a password change the server forces at sign-in, a regular
 * change that checks the old password, and the gesture lock being set, modified, verified on
 * return to the main screen, and reset with the sign-in password after five wrong tries. open
 * builds and sets up each activity, keeps its controller so tearDown can pause, stop and destroy
 * it, and lets the main looper run briefly. draw turns dot numbers into touch events on a laid-out
 * LockPatternView, and next reads the intent an activity started. Messages are read through
 * takeBar and compared with string resources.
 */
package cn.evledex.thinkdrive.ui;

import static cn.evledex.thinkdrive.ui.UiTestSupport.click;
import static cn.evledex.thinkdrive.ui.UiTestSupport.takeBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.PwdModifyFirstChangeActivity;
import cn.evledex.thinkdrive.ui.activities.PwdModifyRegularChangeActivity;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.GestureVerifyActivity;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternActivity;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternCommonUtils;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternResetActivity;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Password changes the server asks for, and the gesture lock: set, modify, verify, reset. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndLockTest extends AppTestSupport {

	/**
	 * Every controller opened in a test, in order; the gesture test pauses and resumes the first
	 * one.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		// Takes each opened screen through the end of its lifecycle so nothing stays running into
		// the next test.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void forcedChangeRefusesThenChanges() throws Exception {
		// With this account's flag set to 1, the main screen finishes at once and starts the
		// first-change screen.
		server.flagPassword("bob@example.com", 1);
		AppTestSupport.signIn("bob@example.com", "bob123");
		MainActivity main = open(MainActivity.class, null);
		assertTrue(main.isFinishing());
		// The change screen is opened with the very intent the main screen started.
		PwdModifyFirstChangeActivity change = open(PwdModifyFirstChangeActivity.class, next(main));

		// the confirmation differs, then too short for the server's rule (6)
		type(change, R.id.edit_password, "bob4567");
		// The two entries differ in the last character, and the mismatch message comes before any
		// length check.
		type(change, R.id.edit_password_confirm, "bob4568");
		click(change, R.id.btn_done);
		assertEquals(change.getString(R.string.pwd_modify_pwd_different_tip), takeBar(change));
		// Three characters, below the minimum of 6 that the length message is formatted with.
		type(change, R.id.edit_password, "b45");
		type(change, R.id.edit_password_confirm, "b45");
		click(change, R.id.btn_done);
		assertEquals(String.format(change.getString(R.string.pwd_modify_length_tip), 6), takeBar(change));
		// Neither refusal closes the screen.
		assertFalse(change.isFinishing());

		// a good one: the server takes it and the main screen opens
		type(change, R.id.edit_password, "bob4567");
		type(change, R.id.edit_password_confirm, "bob4567");
		click(change, R.id.btn_done);
		final Activity c = change;
		// The change reaches the server in the background, so the test waits for the screen to
		// finish.
		AppTestSupport.waitUntil("password changed", () -> c.isFinishing());
		assertEquals(MainActivity.class.getName(), next(change).getComponent().getClassName());
		// The stored sign-in password is replaced with the new one.
		assertEquals("bob4567", ConfigUtil.getInstance().getPassword());

		// a later start (the user read back from the phone) asks no more
		GlobleInfo.userInfo = null;
		// With the global user cleared, the main screen stays open this time: no change is asked
		// for again.
		MainActivity again = open(MainActivity.class, null);
		assertFalse(again.isFinishing());
		// Signing in with the new password shows the server took it.
		AppTestSupport.signIn("bob@example.com", "bob4567");
	}

	@Test
	public void regularChangeRefusesWrongOldPasswordThenChanges() throws Exception {
		// With this account's flag set to 5, the main screen stays open but still starts the
		// regular change screen.
		server.flagPassword("carol@example.com", 5);
		AppTestSupport.signIn("carol@example.com", "carol123");
		MainActivity main = open(MainActivity.class, null);
		assertFalse(main.isFinishing());
		PwdModifyRegularChangeActivity change = open(PwdModifyRegularChangeActivity.class, next(main));

		type(change, R.id.edit_password_old, "carol999");
		type(change, R.id.edit_password, "carol456");
		type(change, R.id.edit_password_confirm, "carol456");
		click(change, R.id.btn_done);
		// A wrong old password is refused with its own message.
		assertEquals(change.getString(R.string.pwd_modify_old_pwd_error_tip), takeBar(change));

		// Only the old password is retyped; the new password fields keep what was typed before.
		type(change, R.id.edit_password_old, "carol123");
		click(change, R.id.btn_done);
		final Activity c = change;
		AppTestSupport.waitUntil("password changed", () -> c.isFinishing());

		// a later start asks no more
		GlobleInfo.userInfo = null;
		MainActivity again = open(MainActivity.class, null);
		// Nothing is started on the next start, so the change is not asked for again.
		assertNull(shadowOf(again).getNextStartedActivity());
		AppTestSupport.signIn("carol@example.com", "carol456");
	}

	@Test
	public void gestureLockSetModifyVerifyAndReset() throws Exception {
		AppTestSupport.signIn("alice@example.com", "alice123");
		LockPatternActivity settings = open(LockPatternActivity.class, null);
		LockPatternView pad = (LockPatternView) settings.findViewById(R.id.lpv_lock);
		TextView tip = (TextView) settings.findViewById(R.id.tv_tip_gesture);

		// turn it on: three dots are too few, then four drawn twice
		CheckBox onOff = (CheckBox) settings.findViewById(R.id.on_off_lock_slip);
		// Pressed around the click as a real touch would leave it.
		onOff.setPressed(true);
		onOff.performClick();
		onOff.setPressed(false);
		// Three dots are fewer than the lock accepts, so it is refused with a message.
		draw(pad, 0, 1, 2);
		assertEquals(settings.getString(R.string.pw_short_lock_pattern), takeBar(settings));
		// Four dots are taken as the first drawing, and the tip asks for it again.
		draw(pad, 0, 1, 2, 5);
		assertEquals(settings.getString(R.string.input_again_lock_pattern), tip.getText().toString());
		// a call comes in between the two drawings: the first one is kept
		opened.get(0).pause().resume();
		// The second drawing matches the first one kept across the pause, so the lock is saved.
		draw(pad, 0, 1, 2, 5);
		assertEquals(settings.getString(R.string.set_success_lock_pattern), takeBar(settings));
		// A non-empty stored pattern means the lock is on.
		assertFalse(LockPatternCommonUtils.isLockPattern().isEmpty());

		// modify it: the old one first (a wrong one is refused), then the new one twice
		click(settings, R.id.modify_lockpattern_layout);
		// Dots 6, 7, 8, 5 are the bottom row then middle right, not the stored pattern, so it is
		// refused.
		draw(pad, 6, 7, 8, 5);
		assertEquals(settings.getString(R.string.pw_wrong_lock_pattern), takeBar(settings));
		// The right old pattern moves on to asking for the new one.
		draw(pad, 0, 1, 2, 5);
		assertEquals(settings.getString(R.string.input_new_lock_pattern), tip.getText().toString());
		// 0, 3, 6, 7 is the left column downwards then bottom middle, drawn twice to confirm.
		draw(pad, 0, 3, 6, 7);
		draw(pad, 0, 3, 6, 7);
		assertEquals(settings.getString(R.string.set_success_lock_pattern), takeBar(settings));

		// back in the app: the main screen asks for it; a wrong one counts down, the right one lets in
		MainActivity main = open(MainActivity.class, null);
		// The main screen starts the verify screen because a lock is set.
		Intent ask = next(main);
		assertEquals(GestureVerifyActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(3, ask.getIntExtra("mode", -1));
		GestureVerifyActivity verify = open(GestureVerifyActivity.class, ask);
		TextView verifyTip = (TextView) verify.findViewById(R.id.tv_tip_gesture);
		LockPatternView verifyPad = (LockPatternView) verify.findViewById(R.id.lpv_lock);
		// The old pattern is no longer right after the change.
		draw(verifyPad, 0, 1, 2, 5);
		// One wrong try out of five leaves four, which the tip text shows.
		assertEquals("密码错误，您可以再试4次", verifyTip.getText().toString());
		draw(verifyPad, 0, 3, 6, 7);
		// The right pattern finishes the verify screen.
		assertTrue(verify.isFinishing());

		// five wrong tries: locked, and the reset screen asks for the sign-in password
		verify = open(GestureVerifyActivity.class, ask);
		verifyPad = (LockPatternView) verify.findViewById(R.id.lpv_lock);
		// Five wrong tries use up every attempt and lock the pattern out.
		for (int i = 0; i < 5; i++) {
			// 8, 7, 6, 3 is the current pattern's dots in reverse, so the order of the dots
			// counts, not just which dots.
			draw(verifyPad, 8, 7, 6, 3);
		}
		Intent reset = next(verify);
		assertEquals(LockPatternResetActivity.class.getName(), reset.getComponent().getClassName());
		LockPatternResetActivity resetScreen = open(LockPatternResetActivity.class, reset);
		// The reset screen shows the signed-in account to enter the password for.
		assertEquals("alice@example.com",
				((TextView) resetScreen.findViewById(R.id.driver_account_tv)).getText().toString());
		// Back does not leave the reset screen; the user must pass it.
		resetScreen.onBackPressed();
		assertFalse(resetScreen.isFinishing());
		type(resetScreen, R.id.edt_login_password, "alice999");
		click(resetScreen, R.id.rl_right);
		// A wrong sign-in password shows the same message as a wrong pattern.
		assertEquals(resetScreen.getString(R.string.pw_wrong_lock_pattern), takeBar(resetScreen));
		type(resetScreen, R.id.edt_login_password, "alice123");
		click(resetScreen, R.id.rl_right);
		// The screen finishes only after a short delay, so the looper runs 300 ms before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(resetScreen.isFinishing());
		// The stored pattern is now empty, so the lock is off.
		assertEquals("", LockPatternCommonUtils.isLockPattern());
	}

	/**
	 * Sets up the activity from the given intent, or a plain one when null.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		opened.add(c);
		T a = c.setup().get();
		// Lets work the activity posted at start run before the test acts on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	/**
	 * Fails at once if the activity started nothing.
	 */
	private static Intent next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Draws through the dots (0..8, row by row) with a finger. */
	private static void draw(LockPatternView pad, int... dots) {
		// the pattern shown last clears, the pad is laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The whole window is measured and laid out, since the pad's size comes from its parent.
		View root = pad.getRootView();
		if (pad.getWidth() == 0) {
			// shown just now: lay the window out as the next frame would
			root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getWidth(), root.getHeight());
		}
		// Width of one of the three columns inside the padding; the pad is a 3x3 grid.
		float w = (pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight()) / 3f;
		float h = (pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
		assertTrue("the pad is laid out", w > 0 && h > 0);
		// All events share this down time and follow it one millisecond apart.
		long t = SystemClock.uptimeMillis();
		float x = 0;
		float y = 0;
		for (int i = 0; i < dots.length; i++) {
			// Column is dot % 3, row is dot / 3, and each touch hits the cell centre: dot 5 lands
			// at column 2, row 1, so x = left padding + 2.5w and y = top padding + 1.5h.
			x = pad.getPaddingLeft() + (dots[i] % 3 + 0.5f) * w;
			y = pad.getPaddingTop() + (dots[i] / 3 + 0.5f) * h;
			// The first dot is a press and each later dot a move, so one stroke passes through all
			// of them.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifting where the last dot was ends the drawing.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.length, MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the finished drawing posted, so the tip and messages are ready to read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
