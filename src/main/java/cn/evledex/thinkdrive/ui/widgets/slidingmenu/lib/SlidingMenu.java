package cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu behind the content. The content slides right to reveal the menu on the left, by a swipe
 * (anywhere on the content in full-screen touch mode, or from its left edge in margin mode) or by
 * toggle/showMenu/showContent. A tap on the uncovered strip of content closes the menu. Swipes
 * that start on an ignored view (e.g. a ViewPager) are left to that view.
 */
public class SlidingMenu extends ViewGroup {

	/** Swipes start only near the content's left edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Swipes start anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The menu opens only by code. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_DURATION = 250;
	private static final int MIN_FLING_VELOCITY = 400; // dips per second
	private static final int MARGIN_WIDTH = 48; // dips

	private View mMenu;
	private View mContent;

	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private float mFadeDegree = 0;
	private float mBehindScrollScale = 0;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final Paint mFadePaint = new Paint();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMarginWidth;

	/** Current left edge of the content, from 0 (closed) to getMaxOffset() (open). */
	private int mOffset = 0;
	private boolean mMenuShowing = false;

	private boolean mIsBeingDragged = false;
	private boolean mIsUnableToDrag = false;
	private float mDownX, mDownY, mLastX;
	private VelocityTracker mVelocityTracker;

	public SlidingMenu(Context context) {
		super(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * density);
		mMarginWidth = (int) (MARGIN_WIDTH * density);
		mFadePaint.setColor(Color.BLACK);
	}

	/**
	 * The view shown above, which slides.
	 */
	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent);
	}

	/**
	 * The menu shown behind the content.
	 */
	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		// The menu is drawn first, under the content.
		addView(mMenu, 0);
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * How much of the content stays on screen while the menu is open.
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/**
	 * How dark the menu is while closed (0 none, 1 black), fading as it opens.
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/**
	 * How far the menu moves along with the content (0 it stays, 1 it moves as much).
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		updateMenuPosition();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void addIgnoredView(View v) {
		if (v != null && !mIgnoredViews.contains(v)) {
			mIgnoredViews.add(v);
		}
	}

	public void removeIgnoredView(View v) {
		mIgnoredViews.remove(v);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		smoothScrollTo(getMaxOffset(), true);
	}

	public void showContent() {
		smoothScrollTo(0, false);
	}

	private int getMaxOffset() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void smoothScrollTo(int target, boolean showing) {
		mMenuShowing = showing;
		if (mMenu != null && showing) {
			mMenu.setVisibility(VISIBLE);
		}
		mScroller.abortAnimation();
		if (getWidth() == 0) {
			// Not laid out yet: onLayout places the content for the state chosen here.
			return;
		}
		int dx = target - mOffset;
		if (dx == 0) {
			onScrollFinished();
			return;
		}
		int duration = (int) (ANIMATION_DURATION * Math.abs(dx) / (float) Math.max(1, getMaxOffset()));
		mScroller.startScroll(mOffset, 0, dx, 0, Math.max(100, duration));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			if (mScroller.isFinished()) {
				onScrollFinished();
			} else {
				invalidate();
			}
		}
	}

	private void onScrollFinished() {
		if (mMenu != null && !mMenuShowing) {
			mMenu.setVisibility(INVISIBLE);
		}
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(getMaxOffset(), offset));
		if (mContent != null) {
			mContent.setTranslationX(mOffset);
		}
		updateMenuPosition();
		invalidate();
	}

	private void updateMenuPosition() {
		if (mMenu != null) {
			int max = getMaxOffset();
			float closed = max == 0 ? 1f : 1f - mOffset / (float) max;
			mMenu.setTranslationX(-closed * max * mBehindScrollScale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mMenu != null) {
			int menuWidth = Math.max(0, width - mBehindOffset);
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mMenu != null) {
			mMenu.layout(0, 0, mMenu.getMeasuredWidth(), height);
		}
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
		}
		// A layout asked for during a drag keeps the dragged offset.
		if (mScroller.isFinished() && !mIsBeingDragged) {
			setOffset(mMenuShowing ? getMaxOffset() : 0);
			onScrollFinished();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mContent && mOffset > 0) {
			int max = getMaxOffset();
			if (mFadeDegree > 0 && max > 0) {
				mFadePaint.setAlpha((int) (mFadeDegree * 255 * (1f - mOffset / (float) max)));
				canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
			}
			if (mShadowDrawable != null && mShadowWidth > 0) {
				mShadowDrawable.setBounds(mOffset - mShadowWidth, 0, mOffset, getHeight());
				mShadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	private boolean isOnIgnoredView(MotionEvent ev) {
		int[] location = new int[2];
		for (View v : mIgnoredViews) {
			if (v.getVisibility() != VISIBLE || v.getWindowToken() == null) {
				continue;
			}
			v.getLocationOnScreen(location);
			float x = ev.getRawX(), y = ev.getRawY();
			if (x >= location[0] && x < location[0] + v.getWidth() && y >= location[1]
					&& y < location[1] + v.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a gesture starting at x may drag the content.
	 */
	private boolean canStartDrag(MotionEvent ev) {
		if (mMenuShowing) {
			return ev.getX() >= mOffset;
		}
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return !isOnIgnoredView(ev);
		case TOUCHMODE_MARGIN:
			return ev.getX() <= mMarginWidth;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsUnableToDrag = !canStartDrag(ev);
			mIsBeingDragged = false;
			// While open, every touch on the uncovered content belongs to the menu.
			if (mMenuShowing && !mIsUnableToDrag) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsUnableToDrag) {
				break;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				if (mMenuShowing || dx > 0) {
					// Only a drag stops a running slide; a plain touch lets it finish.
					mScroller.abortAnimation();
					mIsBeingDragged = true;
					mLastX = ev.getX();
				} else {
					mIsUnableToDrag = true;
				}
			} else if (Math.abs(dy) > mTouchSlop) {
				mIsUnableToDrag = true;
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!canStartDrag(ev)) {
				return false;
			}
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				float dx = ev.getX() - mDownX;
				if (Math.abs(dx) > mTouchSlop && (mMenuShowing || dx > 0)) {
					mScroller.abortAnimation();
					mIsBeingDragged = true;
					mLastX = ev.getX();
				}
			}
			if (mIsBeingDragged) {
				if (mMenu != null) {
					mMenu.setVisibility(VISIBLE);
				}
				setOffset(mOffset + Math.round(ev.getX() - mLastX));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				if (velocity > mMinFlingVelocity) {
					showMenu();
				} else if (velocity < -mMinFlingVelocity) {
					showContent();
				} else if (mOffset > getMaxOffset() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && ev.getX() >= mOffset) {
				// A tap on the content strip closes the menu.
				showContent();
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				if (mMenuShowing) {
					showMenu();
				} else {
					showContent();
				}
			}
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
