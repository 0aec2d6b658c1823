/*
 * Callback run when the title bar's title text is clicked.
 */
package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.view.View;

public interface ITitileBarTitleListener {
	/**
	 * 标题栏标题被点击的监听接口
	 * @param titleView
	 */
	public void onTitleClick(View titleView);
}
