package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.view.View;

/**
 * A left-area click goes to onLeftClick or onBackBtnClick, depending on which image is shown.
 */
public interface ITitleBarOnClickListener {
	/**
	 * 标题栏左侧图标被点击
	 * @param textView
	 */
	void onLeftClick(View textView);
	/**
	 * 返回按钮被点击
	 * @param imageView
	 */
	void onBackBtnClick(View imageView);
	/**
	 * 标题栏右侧按钮被点击
	 * @param view
	 */
	void onRightClick(View view);
}
