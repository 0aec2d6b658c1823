/*
 * Sliding-menu base activity: onCreate sets menu_frame as the view behind the content and
 * configures the SlidingMenu's shadow, offset, fade and scroll. The public methods then give
 * subclasses access to toggle, show, query and ignored-view handling on that menu.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.SlidingMenu;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

	/**
	 * Stays null until onCreate assigns it.
	 */
	private SlidingMenu sm = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBehindContentView(R.layout.menu_frame);
		
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// One fifth of the display width in pixels, using integer division; a 1080-pixel-wide
		// display gives 216.
		sm.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 5);
		sm.setFadeDegree(0);
		sm.setBehindScrollScale(0);
        sm.setTouchModeAbove(1);
	}

	public void slidingMenuToggle(){
		sm.toggle();
	}
	public void showContent(){
		sm.showContent();
	}
	public void showMenu(){
		sm.showMenu();
	}
	public boolean isMenuShowing(){
		return sm.isMenuShowing();
	}
	
	/**
	 * Does nothing while sm is still null, that is, before onCreate has run.
	 */
	public void addIgnoredView(View v){
		if(sm != null){
			sm.addIgnoredView(v);
		}
	}
	
	public void removeIgnoredView(View v){
		if(sm != null){
			sm.removeIgnoredView(v);
		}
	}
}
