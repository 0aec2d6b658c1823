/*
 * Builds one SlidingMenu in onCreate, then routes every setContentView form to its content and
 * setBehindContentView to its menu. Whichever of these runs first makes the SlidingMenu the
 * window's content through attach. All of them need super.onCreate here to have run first, since
 * mSlidingMenu is set there. The remaining methods forward to the menu.
 */
package cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.SlidingMenu;

/**
 * Activity whose content view sits above a sliding menu. setBehindContentView sets the menu,
 * setContentView the content; both end up in one SlidingMenu that becomes the window content.
 */
public class SlidingFragmentActivity extends BaseFragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating against mSlidingMenu without attaching lets the root's layout attributes be
		// read; setContent then adds the view.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		attach();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are dropped, because SlidingMenu measures the content to its own full size.
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		attach();
	}

	private void attach() {
		// Only the first of setContentView or setBehindContentView installs the SlidingMenu; later
		// calls find it already has a parent.
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
