/*
 * Shows timed message bars over an Activity's window, one at a time. show() posts to the main
 * thread, where a message joins the static queue and starts at once if nothing is showing.
 * showNext polls the queue until one message can be attached to a live window, then schedules its
 * hide. hide removes the view and, only for the message currently showing, moves on to the next
 * one, so each bar's end starts the following bar.
 */
package cn.evledex.thinkdrive.ui.widgets.messagebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

/**
 * A coloured message bar laid over the top (or bottom) of an Activity's window for a few seconds.
 * Messages are queued and shown one at a time. With a context that is not an Activity there is no
 * window to attach to, and the text is shown as a toast instead.
 */
public class AppMsg {

	public static final int LENGTH_SHORT = 3000;
	public static final int LENGTH_LONG = 5000;

	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, Color.parseColor("#ff2e9ad6"));
	public static final Style STYLE_WARN = new Style(LENGTH_LONG, Color.parseColor("#ffff9b1a"));
	public static final Style STYLE_ERROR = new Style(LENGTH_LONG, Color.parseColor("#ffe53935"));

	/**
	 * The queue and showing are shared by every message and Activity, and are only touched in code
	 * run on the main looper through HANDLER, so they need no locking.
	 */
	private static final LinkedList<AppMsg> QUEUE = new LinkedList<AppMsg>();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static AppMsg showing = null;

	private final Context mContext;
	private final CharSequence mText;
	private final Style mStyle;
	private int mGravity = Gravity.TOP;
	private TextView mView;
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public static class Style {
		private final int duration;
		private final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}

		public int getDuration() {
			return duration;
		}

		public int getBackground() {
			return background;
		}
	}

	private AppMsg(Context context, CharSequence text, Style style) {
		mContext = context;
		mText = text;
		// A null style falls back to STYLE_INFO: 3000 ms on blue.
		mStyle = style == null ? STYLE_INFO : style;
	}

	public static AppMsg makeText(Context context, CharSequence text, Style style) {
		return new AppMsg(context, text, style);
	}

	public void setLayoutGravity(int gravity) {
		mGravity = gravity;
	}

	/**
	 * May be called from any thread; the bar is shown on the main thread.
	 */
	public void show() {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// A non-Activity context never enters the queue, so its toast neither waits for
				// nor delays any bar.
				if (!(mContext instanceof Activity)) {
					Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
					return;
				}
				QUEUE.add(AppMsg.this);
				if (showing == null) {
					showNext();
				}
			}
		});
	}

	private static void showNext() {
		while (!QUEUE.isEmpty()) {
			final AppMsg msg = QUEUE.poll();
			Activity activity = (Activity) msg.mContext;
			// A message whose Activity is finishing is dropped and the loop tries the next; if the
			// queue runs out, showing stays null and the next show() starts afresh.
			if (activity.isFinishing() || activity.getWindow() == null) {
				continue;
			}
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			decor.addView(msg.createView(), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					msg.mGravity | Gravity.CENTER_HORIZONTAL));
			AlphaAnimation in = new AlphaAnimation(0f, 1f);
			in.setDuration(200);
			msg.mView.startAnimation(in);
			showing = msg;
			// The bar stays for its style's duration, e.g. 5000 ms for STYLE_WARN or STYLE_ERROR,
			// and the tap handler cancels this same runnable.
			HANDLER.postDelayed(msg.mHideRunnable, msg.mStyle.getDuration());
			return;
		}
	}

	private void hide() {
		if (mView != null && mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		// Only the message that is showing advances the queue, so a hide for a message already
		// replaced does not start a second bar.
		if (showing == this) {
			showing = null;
			showNext();
		}
	}

	private View createView() {
		float density = mContext.getResources().getDisplayMetrics().density;
		mView = new TextView(mContext);
		mView.setText(mText);
		mView.setTextColor(Color.WHITE);
		mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mView.setGravity(Gravity.CENTER);
		mView.setBackgroundColor(mStyle.getBackground());
		int padding = (int) (10 * density);
		// Below the status bar when shown at the top.
		int top = mGravity == Gravity.TOP ? statusBarHeight() : 0;
		mView.setPadding(padding, padding + top, padding, padding);
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hides the bar at once.
				HANDLER.removeCallbacks(mHideRunnable);
				hide();
			}
		});
		return mView;
	}

	private int statusBarHeight() {
		int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? mContext.getResources().getDimensionPixelSize(id) : 0;
	}
}
