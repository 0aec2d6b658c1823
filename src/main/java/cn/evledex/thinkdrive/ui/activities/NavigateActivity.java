/*
 * Shows a three-page swipeable guide and then leaves it for the login screen. onCreateInitData
 * builds the pages and sends pager touches to a gesture detector. onPageSelected records the
 * visible page in curPos, and onFling reads it, so a right-to-left fling on the last page calls
 * redirectToMainPage. A MSG_GO_HOME message reaching handleMessage takes the same exit.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigateActivity extends SimpleFragmentActivity implements ViewPager.OnPageChangeListener {
	public static final int MSG_GO_HOME = 1;
	public static final int MSG_GO_GUIDE = 2;

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	/**
	 * Index of the page last reported by onPageSelected; it starts at 0, the first guide page.
	 */
	private int curPos = 0;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.navigate_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		vp = (ViewPager) findViewById(R.id.viewpager);
		// 首次进入不需要加载提示
		setHideProgressDialog(true);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		vp.setOnPageChangeListener(this);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// 清除用户配置信息
		ConfigUtil.getInstance().clearUserConfigInfo();

		// 初始化引导页视图列表
		LayoutInflater inflater = LayoutInflater.from(this);
		// Created before the touch listener below, which passes every pager touch to it.
		gestureDetector = new GestureDetector(this, onGestureListener);
		views = new ArrayList<View>();
		// 三个导航图片
		views.add(inflater.inflate(R.layout.guide1_layout, null));
		views.add(inflater.inflate(R.layout.guide2_layout, null));
		views.add(inflater.inflate(R.layout.guide3_layout, null));

		// 初始化Adapter
		vpAdapter = new ViewPagerAdapter(views, getBaseHandler());
		vp.setAdapter(vpAdapter);

		vp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the detector reports the event as unhandled, returning false lets the
				// ViewPager process it as usual.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	protected void onCreateTaskLoadData() {
	}

	@Override
	protected void onCreateTaskAddView() {
	}

	@Override
	protected void refreshUI(Object obj) {
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GO_HOME:
			redirectToMainPage();
			break;
		default:
			break;
		}
	}

	private GestureDetector gestureDetector;

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With three pages the last index is 2, so a fling can only leave the guide while page
            // 2 is shown.
            if (curPos == views.size() - 1) {
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                // distanceX is the end x minus the start x, so a negative value means the finger
                // moved left, past the last page.
                if (distanceX > 0) { //从左向右
                } else if (distanceX < 0) { //从右向左
                	redirectToMainPage();
                }
            }
            // Returning false leaves the fling unconsumed, so the pager's own touch handling still
            // runs.
            return false;
        }
	};
	/**
	 * 进入登录页
	 */
	private void redirectToMainPage() {
		//保存引导页标识
		ConfigUtil.getInstance().setNeedGuide(false);
		AppConfigUtil.getInstance().setShowGuide(false);
		Intent intent = new Intent(this, LoginActivity.class);
		this.startActivity(intent);
		// finish takes the guide off the back stack; the transition call follows startActivity and
		// finish directly, as Android requires.
		finish();
		overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps curPos current for onFling's last-page check.
		curPos = position;
	}
}
