/*
 * Draws the current value in a centre row between two dividers, with one neighbour row above and
 * one below, and lets the user drag, fling or tap to change it. Finger movement and Scroller
 * animation both feed scrollWheel, which adds to a pixel offset and steps the value once for each
 * row height passed, calling the value listener at every step. After a release, snap animates the
 * leftover offset back to zero, and the scroll listener hears touch-scroll, fling and idle states.
 * Wrapping past the ends happens only when there are more values than rows shown.
 */
package cn.evledex.thinkdrive.ui.utils.datedialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * A wheel of values from min to max showing the current value between its neighbours. Dragging
 * or flinging turns the wheel one value per row passed, a tap above or below the centre steps by
 * one. Labels go through the Formatter; notifyValues redraws them when the formatter's output
 * changes.
 */
public class NumberPicker extends View {

	public interface Formatter {
		public String format(int value);
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public interface OnScrollListener {
		public static int SCROLL_STATE_IDLE = 0;
		public static int SCROLL_STATE_TOUCH_SCROLL = 1;
		public static int SCROLL_STATE_FLING = 2;

		public void onScrollStateChange(NumberPicker view, int scrollState);
	}

	/**
	 * Pads to two digits, e.g. 5 gives "05"; values of three or more digits print in full.
	 */
	private static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	/** Rows drawn above and below the current value. */
	private static final int SIDE_ROWS = 1;
	/**
	 * Milliseconds of the animation that centres the wheel after a release, or after a fling ends.
	 */
	private static final int SNAP_DURATION = 200;

	private int mMinValue = 0;
	private int mMaxValue = 0;
	private int mValue = 0;
	/**
	 * Takes effect only through wraps(), which also requires more values than the rows shown.
	 */
	private boolean mWrapSelectorWheel = true;
	private Formatter mFormatter;
	private OnValueChangeListener mOnValueChangeListener;
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint();
	private final int mRowHeight;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final Scroller mScroller;

	/** Pixels the wheel is turned past the current value; positive shows smaller values. */
	private float mOffset = 0;
	/**
	 * Last Scroller y read by computeScroll; every scroll starts from 0, so the change since the
	 * last frame is the number of pixels to turn.
	 */
	private int mLastScrollerY;
	private float mDownY, mLastY;
	/**
	 * True once the finger has moved past the touch slop since ACTION_DOWN; otherwise ACTION_UP is
	 * treated as a tap.
	 */
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mDividerPaint.setColor(Color.parseColor("#2e9ad6"));
		mDividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		// One row is 2.2 text sizes, e.g. 18sp at density 2 is 36px text and 79px rows.
		mRowHeight = (int) (textSize * 2.2f);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		// A quarter of the system maximum caps fling speed, so one fling passes through fewer
		// values.
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 4;
		mScroller = new Scroller(context);
	}

	public static Formatter getTwoDigitFormatter() {
		return TWO_DIGIT_FORMATTER;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		// Keeps min no greater than max and the value within range, so a min above the current max
		// pulls both up to it.
		if (mMaxValue < minValue) {
			mMaxValue = minValue;
		}
		if (mValue < minValue) {
			mValue = minValue;
		}
		requestLayout();
		invalidate();
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		// The mirror of setMinValue: a max below min pulls min and the value down to it.
		if (mMinValue > maxValue) {
			mMinValue = maxValue;
		}
		if (mValue > maxValue) {
			mValue = maxValue;
		}
		requestLayout();
		invalidate();
	}

	public int getMaxValue() {
		return mMaxValue;
	}

	/**
	 * Sets the value without telling the listener. Out-of-range values are clamped.
	 */
	public void setValue(int value) {
		// Clamps, e.g. with a range of 1..12 a value of 15 becomes 12; mOffset is left unchanged.
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		invalidate();
	}

	public int getValue() {
		return mValue;
	}

	public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
		mWrapSelectorWheel = wrapSelectorWheel;
		invalidate();
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		requestLayout();
		invalidate();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * Redraws the labels, for a formatter whose output depends on outside state.
	 */
	public void notifyValues() {
		requestLayout();
		invalidate();
	}

	private boolean wraps() {
		// Wrapping needs more values than the three rows drawn, or one value would appear twice;
		// 0..2 never wraps, while 0..3 can.
		return mWrapSelectorWheel && (mMaxValue - mMinValue + 1) > 2 * SIDE_ROWS + 1;
	}

	/**
	 * The value i rows away from the current one, or null past an end of a wheel that does not wrap.
	 */
	private Integer valueAt(int i) {
		int v = mValue + i;
		int range = mMaxValue - mMinValue + 1;
		if (v < mMinValue || v > mMaxValue) {
			if (!wraps()) {
				return null;
			}
			// The double modulo maps negative offsets into range too, e.g. min 1, max 12, value 1
			// and i = -1 gives v = 0, (-1 % 12 + 12) % 12 = 11, so 12.
			v = mMinValue + ((v - mMinValue) % range + range) % range;
		}
		return v;
	}

	private String label(int value) {
		return mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		// Samples about 40 labels instead of every value, e.g. 0..999 steps by 25; the max label
		// is measured separately in case sampling skips it.
		int step = Math.max(1, (mMaxValue - mMinValue + 1) / 40);
		for (int v = mMinValue; v <= mMaxValue; v += step) {
			maxWidth = Math.max(maxWidth, mTextPaint.measureText(label(v)));
		}
		maxWidth = Math.max(maxWidth, mTextPaint.measureText(label(mMaxValue)));
		// Half a row height is added as side room around the widest label.
		int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + mRowHeight / 2;
		// Exactly three rows tall, plus padding.
		int height = mRowHeight * (2 * SIDE_ROWS + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Ascent is negative, so this moves the baseline down far enough for the text to sit
		// centred on y.
		float textOffset = -(mTextPaint.descent() + mTextPaint.ascent()) / 2f;
		// One extra row on each side is visited so a label entering from beyond an edge is drawn
		// as the offset brings it into view.
		for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
			Integer v = valueAt(i);
			if (v == null) {
				continue;
			}
			float y = centerY + i * mRowHeight + mOffset;
			float distance = Math.abs(y - centerY) / mRowHeight;
			// Rows more than 1.5 rows from the centre lie outside the view and are skipped.
			if (distance > SIDE_ROWS + 0.5f) {
				continue;
			}
			boolean selected = distance < 0.5f;
			mTextPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			// Fades with distance: full at the centre, 0.6 one row away, never below 0.3.
			mTextPaint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance * 0.4f)));
			canvas.drawText(label(v), centerX, y + textOffset, mTextPaint);
		}
		float top = centerY - mRowHeight / 2f;
		float bottom = centerY + mRowHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mDividerPaint);
	}

	/**
	 * Turns the wheel by dy pixels, stepping the value each time a row passes the centre.
	 */
	private void scrollWheel(float dy) {
		mOffset += dy;
		// Moving down by more than half a row steps back one value and pulls the offset back one
		// row, e.g. with 79px rows an offset of 50 becomes -29; the loop lets one large dy pass
		// several rows.
		while (mOffset > mRowHeight / 2f && valueAt(-1) != null) {
			mOffset -= mRowHeight;
			changeValue(valueAt(-1));
		}
		while (mOffset < -mRowHeight / 2f && valueAt(1) != null) {
			mOffset += mRowHeight;
			changeValue(valueAt(1));
		}
		// At an end of a wheel that does not wrap, it stays on the last value.
		if ((mOffset > 0 && valueAt(-1) == null) || (mOffset < 0 && valueAt(1) == null)) {
			mOffset = 0;
		}
		invalidate();
	}

	private void changeValue(int newValue) {
		int oldValue = mValue;
		mValue = newValue;
		// Called once for each single step, so a fast fling reports every value it passes.
		if (oldValue != newValue && mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldValue, newValue);
		}
	}

	private void setScrollState(int state) {
		// Each state is reported only once, however often it is set.
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChange(this, state);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any running fling or snap at once, leaving mOffset where it was.
			mScroller.forceFinished(true);
			mDownY = mLastY = event.getY();
			mDragging = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture as its own vertical
				// scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within the touch slop does not turn the wheel, so a slightly shaky tap
			// still counts as a tap.
			if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (mDragging) {
				scrollWheel(event.getY() - mLastY);
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					mLastScrollerY = 0;
					// Flings from 0 with wide bounds; computeScroll passes each frame's position
					// change to scrollWheel, so the bounds only cut off an extreme fling.
					mScroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
					setScrollState(OnScrollListener.SCROLL_STATE_FLING);
					invalidate();
				} else {
					snap();
				}
			} else {
				// A tap above the centre row steps back, below it forward.
				float centerY = getHeight() / 2f;
				if (event.getY() < centerY - mRowHeight / 2f && valueAt(-1) != null) {
					changeValue(valueAt(-1));
				} else if (event.getY() > centerY + mRowHeight / 2f && valueAt(1) != null) {
					changeValue(valueAt(1));
				}
				// Also settles any leftover offset and returns the scroll state to idle.
				snap();
			}
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag is centred; a cancelled tap changes nothing.
			if (mDragging) {
				snap();
			}
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		// Always consumes the event so the following MOVE and UP events reach this view.
		return true;
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Moves the wheel back so the current value sits in the centre row.
	 */
	private void snap() {
		// An offset of less than half a pixel is cleared without an animation.
		if (Math.round(mOffset) == 0) {
			mOffset = 0;
			invalidate();
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			return;
		}
		mLastScrollerY = 0;
		// Scrolls from 0 to minus the offset, e.g. an offset of 20 gives a scroll to -20, which
		// computeScroll passes on to bring the wheel back to 0.
		mScroller.startScroll(0, 0, 0, -Math.round(mOffset), SNAP_DURATION);
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The framework calls this on every draw; nothing happens while no scroll or fling is
		// running.
		if (mScroller.isFinished()) {
			return;
		}
		mScroller.computeScrollOffset();
		int y = mScroller.getCurrY();
		scrollWheel(y - mLastScrollerY);
		mLastScrollerY = y;
		if (mScroller.isFinished()) {
			// A fling stops wherever its momentum runs out, usually partway through a row, so a
			// snap follows; a snap ends near 0 and goes idle.
			if (Math.round(mOffset) != 0) {
				snap();
			} else {
				mOffset = 0;
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
		} else {
			invalidate();
		}
	}
}
