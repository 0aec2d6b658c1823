package cn.evledex.thinkdrive.ui.widgets.pulltorefresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header or footer of the pull-to-refresh lists (here and in pulltorefresh2): its content keeps a
 * fixed height, its measured height is the visible height, from 0 up to the pulled distance.
 */
public class VisibleHeightLayout extends FrameLayout {

	private final int mContentHeight;
	private int mVisibleHeight = 0;

	public VisibleHeightLayout(Context context, int contentHeightDp) {
		super(context);
		mContentHeight = Math.round(contentHeightDp * getResources().getDisplayMetrics().density);
	}

	public int getContentHeight() {
		return mContentHeight;
	}

	public int getVisibleHeight() {
		return mVisibleHeight;
	}

	public void setVisibleHeight(int height) {
		mVisibleHeight = Math.max(0, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
	}
}
