/*
 * Empty ITitleBarOnClickListener, so a subclass overrides only the left, back or right click
 * callbacks it needs.
 */
package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.view.View;

public class SimpleTitleBarOnClickListener implements ITitleBarOnClickListener {

	@Override
	public void onLeftClick(View textView) {

	}

	@Override
	public void onBackBtnClick(View imageView) {

	}

	@Override
	public void onRightClick(View view) {

	}
}
