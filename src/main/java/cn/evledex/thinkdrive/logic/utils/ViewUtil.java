/*
 * Static view helpers for Android. They swap a tip area between loading, empty and error pages,
 * toggle or hide the soft keyboard, measure a view's natural size, read window coordinates, and
 * place a view through its margins. The only shared state is lastClickTime, which is guarded by
 * the class lock in isFastDoubleClick.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.ErrorPageView;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;

/**
 * View 相关的工具
 */
public class ViewUtil {

	/**
	 * 提示区的显示模式
	 */
	public enum MsgTipMode {
		Loading, Empty, Error
	}

	// 两次点击的最小间隔(ms)
	private static final long DOUBLE_CLICK_INTERVAL = 500;

	/**
	 * Shared by all callers and written on every isFastDoubleClick call, under the class lock.
	 */
	private static long lastClickTime = 0;

	/**
	 * 距上次点击不足 500ms 时为 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long interval = time - lastClickTime;
		// Updated even when the click counts as fast, so taps arriving 300 ms apart keep returning
		// true. E.g. last 1000, now 1300: interval 300, true; then now 2000: interval 700, false.
		lastClickTime = time;
		return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
	}

	/**
	 * 在提示区显示加载中/无数据/出错
	 */
	public static void showMsgTipLayout(MsgTipMode mode, LinearLayout msgTipLayout, String msg) {
		Context context = msgTipLayout.getContext();
		View tipView;
		// Any mode other than Loading or Error, null included, shows the empty page.
		if (mode == MsgTipMode.Loading) {
			tipView = new PageLoadingView(context);
		} else if (mode == MsgTipMode.Error) {
			tipView = new ErrorPageView(context, msg);
		} else {
			tipView = new EmptyPageView(context, msg);
		}
		// Old views are removed first, so the layout holds only the new tip view.
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.VISIBLE);
		msgTipLayout.addView(tipView);
	}

	/**
	 * 隐藏提示区
	 */
	public static void hiddenMsgLayout(LinearLayout msgTipLayout) {
		msgTipLayout.removeAllViews();
		msgTipLayout.setVisibility(View.GONE);
	}

	/**
	 * 切换软键盘的显示
	 */
	public static void toggleSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hiddenInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 测量后的宽度
	 */
	public static int getViewWith(View view) {
		// Both specs are the raw UNSPECIFIED constant, so the view reports its natural size with
		// no parent limit; this runs a full measure pass on the view.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	/**
	 * 测量后的高度
	 */
	public static int getViewHeight(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	/**
	 * 在窗口中的 x 坐标
	 */
	public static int getLayoutX(View view) {
		int[] location = new int[2];
		// Coordinates are relative to the window, not to the screen or the parent.
		view.getLocationInWindow(location);
		return location[0];
	}

	/**
	 * 在窗口中的 y 坐标
	 */
	public static int getLayoutY(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[1];
	}

	/**
	 * 把 view 放到父布局中的 (x, y)
	 */
	public static void setLayout(View view, int x, int y) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only margin-based params are moved; any other params, or null, leave the view where it
		// is.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
			margin.leftMargin = x;
			margin.topMargin = y;
			view.setLayoutParams(margin);
		}
	}
}
