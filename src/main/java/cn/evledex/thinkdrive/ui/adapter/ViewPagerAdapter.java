/*
 * Feeds a fixed list of guide page views to a ViewPager and turns the start button on the last
 * page into a MSG_GO_HOME message for the handler.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.activities.NavigateActivity;

import java.util.List;

/**
 * Pager over the first-run guide pages. The start button on the last page posts
 * NavigateActivity.MSG_GO_HOME to the given handler.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views = null;
	private Handler handler = null;

	public ViewPagerAdapter(List<View> views, Handler handler) {
		this.views = views;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		((ViewPager) container).addView(view, 0);
		// The listener is set again each time the last page is created; a missing button or a null
		// handler leaves it without effect.
		if (position == views.size() - 1) {
			View startView = view.findViewById(R.id.btn_guide_start);
			if (startView != null) {
				startView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (handler != null) {
							handler.sendEmptyMessage(NavigateActivity.MSG_GO_HOME);
						}
					}
				});
			}
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
