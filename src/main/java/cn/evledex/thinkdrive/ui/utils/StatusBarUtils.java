/*
 * Makes the status bar translucent on API 19 and above and paints a coloured strip beneath it,
 * with some activities skipped or given fixed colours. initStatusBar sets the translucent window
 * flag, and setStatusBarColor then paints the strip. It paints either the content frame's first
 * child, when that child is exactly status-bar high, or a new view added to the content frame.
 * setFitSystemWindows lets the first content child take the system-window insets instead of sizing
 * padding by hand. initSlideStatusBar prepares a drawer screen by giving two layout views the
 * status-bar height and a colour.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.activities.LoginActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.NavigateActivity;
import cn.evledex.thinkdrive.ui.activities.RecordActivity;
import cn.evledex.thinkdrive.ui.activities.SplashActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.LocaleImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;

public class StatusBarUtils {

	/**
	 * 初始化状态栏
	 *
	 * @param activity
	 */
	public static void initStatusBar(Activity activity) {
		// 如果当前类为空，直接返回
		if (activity == null) {
			return;
		}

		// 如果当前类为登录界面，不需要对透明状态栏的支持
		if (activity instanceof LoginActivity) {
			return;
		}

		// 当4.4机型即19以上支持透明状态栏
		// 当5.0机型即21以上透明状态栏配合android:fitsSystemWindows情况下不需要单独设置该值也能实现状态栏效果
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(activity, true);
		}
	}

	/**
	 * 当4.4以上系统时，自定义实现状态栏颜色效果
	 *
	 * @param activity
	 * @param statusColor 传入负数时将无效
	 */
	public static void setStatusBarColor(Activity activity, int statusColor) {
		// 如果当前类为空，传入的颜色值为负数，直接返回
		if (activity == null || statusColor < 0) {
			// statusColor is a colour resource id rather than an ARGB value, since it ends up in
			// setBackgroundResource; negative ids are rejected here.
			return;
		}

		// 如果当前类为引导类、主页类、登录类、列表慢滑类非以上类无需设置状态栏
		if (activity instanceof SplashActivity || activity instanceof MainActivity
				|| activity instanceof LoginActivity || activity instanceof NavigateActivity) {
			return;
		} else if (activity instanceof NetImageViewPagerActivity || activity instanceof LocaleImageViewPagerActivity) {
			// 需要对图片图片查看中的状态栏背景进行定制
			statusColor = R.color.image_titlebar_bg;
		} else if (activity instanceof RecordActivity) {
			// 录音类中由于底部一块背景也是黑色的故状态栏颜色也需要用黑色效果
			statusColor = R.color.black;
		}

		// 4.4机型或以上(5.0机型开始使用系统新API,较之前版本自由度更大)
		if (Build.VERSION.SDK_INT >= 19) {
			// 获得内容区域
			ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
			// 获得最顶部子控件
			View childView = contentView.getChildAt(0);
			// 获得状态栏高度
			int statusBarHeight = UIUtils.getStatusBarHeight(activity);
			// 如果最顶部子控件非空并且其高度为状态栏高，则将背景色直接设置到当前控件上，这样能减少一次绘制，保证效率
			if (childView != null && childView.getMeasuredHeight() == statusBarHeight) {
				// Measured height is usually 0 before the first layout pass, so early calls take
				// the else branch and add a new strip instead.
				childView.setBackgroundResource(statusColor);
			} else {
				// 获取最顶部子控件失败情况下则通过单独绘制一块高度为状态栏高的控件覆盖在最上方
				// 作为状态栏效果
				childView = new View(activity);
				// The strip is appended as the last child of the content frame, so it draws above
				// earlier children at the top-left. Each call that reaches this branch adds one
				// more strip.
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						statusBarHeight);
				// 设置状态栏颜色
				childView.setBackgroundResource(statusColor);
				contentView.addView(childView, lp);
			}
		}
	}

	/**
	 * SetFitsSystemWindows让系统重新布局，避免手动设置状态栏高度
	 *
	 * @param activity
	 */
	public static void setFitSystemWindows(Activity activity) {
		// 5.0机型以上将android:fitsSystemWindows与透明状态栏配合达到预期效果
		ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Expects a non-null activity. Only the first child of the content frame is changed, and
		// an empty content frame is left alone.
		if (parent != null && parent.getChildAt(0) != null) {
			parent.getChildAt(0).setFitsSystemWindows(true);
		}
	}

	/**
	 * 为侧边栏特别定制的状态栏透明效果
	 * 
	 * @param activity
	 */
	public static void initSlideStatusBar(Activity activity) {
		if (activity != null && Build.VERSION.SDK_INT >= 19) {
			// 需要特别说明，此处使用FLAG_FULLSCREEN结合setTranslucentStatus可以达到全透明效果
			// 否则全透明效果无确切效果
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// 提前设置状态栏透明
			setTranslucentStatus(activity, true);
			// 将可重复利用的状态栏背景设置好避免重复加载
			setStatusBarView(activity.findViewById(R.id.content_status_bar), R.color.title_bar_bg);
			// Either lookup returns null when the current layout lacks that id, and
			// setStatusBarView ignores null views.
			setStatusBarView(activity.findViewById(R.id.menu_status_bar), R.color.menu_head_bg_color);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		// Reads the window attributes, sets or clears only the translucent-status bit and writes
		// them back, so every other flag stays as it was. Every caller shown passes true.
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private static void setStatusBarView(View statusBarView, int resId) {
		// A null view or a negative resource id does nothing. Otherwise the view is sized to full
		// width and status-bar height and given the resource as its background.
		if (statusBarView != null && resId >= 0) {
			int height = UIUtils.getStatusBarHeight(statusBarView.getContext());
			statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			statusBarView.setBackgroundResource(resId);

			// 只有19及以上的机型才进行View显示
			if (Build.VERSION.SDK_INT >= 19) {
				statusBarView.setVisibility(View.VISIBLE);
			} else {
				statusBarView.setVisibility(View.GONE);
			}
		}
	}
}
