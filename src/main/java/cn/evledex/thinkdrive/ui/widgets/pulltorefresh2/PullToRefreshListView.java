/*
 * A ListView with a pull-down header that refreshes and a load-more footer, both StateView rows
 * whose visible height can change. onTouchEvent tracks the finger's raw Y between events. At the
 * top of the list a downward drag grows the header by the move divided by FRICTION. At the end of
 * the list an upward drag only adds to mPullUpDistance and never resizes the footer. On release, a
 * header at full content height calls startRefreshing, and a pull-up of at least the footer's
 * content height calls startLoadMore. The caller must then call stopRefresh or stopLoadMore to
 * clear mRefreshing or mLoading, which until then refuse another pull.
 */
package cn.evledex.thinkdrive.ui.widgets.pulltorefresh2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.VisibleHeightLayout;

/**
 * ListView with a pull-down header that refreshes and a footer that loads the next page (pulled
 * up at the end of the list, or tapped). Both can be switched off; stopRefresh and stopLoadMore
 * end the running load.
 */
public class PullToRefreshListView extends ListView {

	/** Finger travel per pixel of header growth. */
	private static final float FRICTION = 1.8f;

	private StateView mHeaderView;
	private StateView mFooterView;
	private IPullToRefresh.OnRefreshListener mListener;

	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	/**
	 * -1 means no finger is tracked; a MOVE with no DOWN before it takes its Y from that move, so
	 * its delta is 0.
	 */
	private float mLastY = -1;
	/**
	 * Upward travel in pixels after friction, counted only while at the end of the list; reset on
	 * DOWN and on UP or CANCEL.
	 */
	private int mPullUpDistance = 0;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new StateView(context, true);
		mFooterView = new StateView(context, false);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addHeaderView(mHeaderView, null, false);
		addFooterView(mFooterView, null, false);
		// The footer starts at full height so it can be tapped, while the header starts at height
		// 0.
		mFooterView.setVisibleHeight(mFooterView.getContentHeight());
	}

	public void setOnRefreshListener(IPullToRefresh.OnRefreshListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// While a refresh is running the header stays shown, and stopRefresh hides it later.
		if (!enable && !mRefreshing) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// During a load the footer keeps its refreshing label, but its height still follows
		// enable.
		if (!mLoading) {
			mFooterView.showIdle();
		}
		mFooterView.setVisibleHeight(enable ? mFooterView.getContentHeight() : 0);
	}

	/**
	 * Starts a refresh by code: the header shows the refreshing state (when pull refresh is on)
	 * and the listener's onRefresh runs.
	 */
	public void startRefreshing() {
		// Repeated calls during a refresh do not call onRefresh again.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		// With pull refresh off, the flag is still set and the listener still runs, but the header
		// stays hidden.
		if (mPullRefreshEnable) {
			mHeaderView.showRefreshing();
			mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		}
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderView.showIdle();
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		// The footer's height is left as it is; only the label and spinner return to idle.
		if (mLoading) {
			mLoading = false;
			mFooterView.showIdle();
		}
	}

	/**
	 * Hides the header and the footer (used when the list cannot load, e.g. offline).
	 */
	public void isGone() {
		mHeaderView.setVisibleHeight(0);
		mFooterView.setVisibleHeight(0);
	}

	private void startLoadMore() {
		// A tap or pull on the footer during a refresh does nothing.
		if (!mPullLoadEnable || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterView.showRefreshing();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean isAtTop() {
		View first = getChildAt(0);
		// Position 0 is the header row itself, so the list is at the top only while the header row
		// is first and its top is at the padding.
		return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
	}

	private boolean isAtEnd() {
		View last = getChildAt(getChildCount() - 1);
		// getCount includes the header and footer rows, so the last position is the footer row.
		return getLastVisiblePosition() >= getCount() - 1
				&& (last == null || last.getBottom() <= getHeight() - getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// An upward move while the header is partly shown shrinks it, and setVisibleHeight
			// stops it at 0; a downward move of 18 px grows it by 10 px (18 / 1.8).
			if (mPullRefreshEnable && !mRefreshing && isAtTop()
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				int height = mHeaderView.getVisibleHeight() + Math.round(deltaY / FRICTION);
				mHeaderView.setVisibleHeight(height);
				if (mHeaderView.getVisibleHeight() >= mHeaderView.getContentHeight()) {
					mHeaderView.showRelease();
				} else {
					mHeaderView.showIdle();
				}
				// Pins the list to the header row, and returning true keeps ListView from also
				// scrolling on this move.
				setSelection(0);
				return true;
			}
			if (mPullLoadEnable && !mLoading && !mRefreshing && isAtEnd()) {
				// Upward moves give a negative deltaY, so subtracting adds to the distance: deltaY
				// -90 adds 50, which at density 1 reaches the 50 px content height.
				mPullUpDistance = Math.max(0, mPullUpDistance - Math.round(deltaY / FRICTION));
				if (mPullUpDistance >= mFooterView.getContentHeight()) {
					mFooterView.showRelease();
				} else {
					mFooterView.showIdle();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A shown header takes precedence, so a footer pull is ignored in the same release.
			if (mPullRefreshEnable && !mRefreshing && mHeaderView.getVisibleHeight() > 0) {
				// CANCEL never starts a refresh; the header collapses instead.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mHeaderView.getVisibleHeight() >= mHeaderView.getContentHeight()) {
					startRefreshing();
				} else {
					mHeaderView.showIdle();
					mHeaderView.setVisibleHeight(0);
				}
			} else if (mPullUpDistance >= mFooterView.getContentHeight()
					&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startLoadMore();
			} else if (!mLoading) {
				mFooterView.showIdle();
			}
			mPullUpDistance = 0;
			break;
		default:
			break;
		}
		// Every event except the header drags consumed above still reaches ListView, for scrolling
		// and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * Header or footer row: a spinner and a label.
	 */
	private static class StateView extends VisibleHeightLayout {

		private final ProgressBar mProgressBar;
		private final TextView mLabel;
		private final CharSequence mIdleLabel;
		private final CharSequence mReleaseLabel;
		private final CharSequence mRefreshingLabel;

		StateView(Context context, boolean isHeader) {
			// Both rows have a 50 dp content height.
			super(context, 50);
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			// The header's content sits at its bottom edge and the footer's at its top edge, so
			// each is revealed from the list side as its height grows.
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, getContentHeight(),
					isHeader ? Gravity.BOTTOM : Gravity.TOP));

			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(View.GONE);
			content.addView(mProgressBar);

			mLabel = new TextView(context);
			mLabel.setTextColor(Color.parseColor("#666666"));
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mLabel.setPadding(Math.round(10 * getResources().getDisplayMetrics().density), 0, 0, 0);
			content.addView(mLabel);

			mIdleLabel = context.getString(isHeader ? R.string.ptr_pull_to_refresh : R.string.ptr_end_pull_to_refresh);
			mReleaseLabel = context.getString(isHeader ? R.string.ptr_release_to_refresh : R.string.ptr_end_release_to_refresh);
			mRefreshingLabel = context.getString(isHeader ? R.string.ptr_refreshing : R.string.ptr_end_refreshing);
			mLabel.setText(mIdleLabel);
		}

		void showIdle() {
			mProgressBar.setVisibility(View.GONE);
			mLabel.setText(mIdleLabel);
		}

		void showRelease() {
			mProgressBar.setVisibility(View.GONE);
			mLabel.setText(mReleaseLabel);
		}

		void showRefreshing() {
			mProgressBar.setVisibility(View.VISIBLE);
			mLabel.setText(mRefreshingLabel);
		}
	}
}
