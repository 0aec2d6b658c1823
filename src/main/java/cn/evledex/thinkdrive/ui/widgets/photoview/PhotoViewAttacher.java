/*
 * Turns touch gestures on a PhotoView into an image matrix. The drawn matrix is the base matrix,
 * which fits the image into the view, followed by the supplementary matrix, which holds the user's
 * zoom and pan. update resets both and refits; each gesture changes only the supplementary matrix
 * and then calls checkAndDisplayMatrix, which clamps it to the view and pushes it to the
 * ImageView. checkMatrixBounds also records which horizontal edge the image rests on, and onDrag
 * reads that to decide whether the parent may take the touch stream back. Zoom and fling
 * animations advance one frame per posted runnable; a touch down or a new fling cancels the
 * running fling.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Zoom and pan engine of PhotoView. The image is fitted to the view (base matrix); the user's
 * pinch, double tap, drag and fling change a second matrix on top of it. While the image rests at
 * its left or right edge, a further horizontal drag is left to the parent (the image pager).
 */
public class PhotoViewAttacher {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Scales are relative to the fitted image: 1.0 is the fitted size, 3.0 three times that.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	/**
	 * Set only by checkMatrixBounds and read by onDrag.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	private OnViewTapListener mViewTapListener;
	private FlingRunnable mCurrentFlingRunnable;
	private int mScrollEdge = EDGE_BOTH;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						if (Float.isNaN(factor) || Float.isInfinite(factor)) {
							return false;
						}
						float scale = getScale();
						// The check uses the scale before this step, so a pinch can overshoot
						// slightly: at 2.9 a factor of 1.1 is applied and gives 3.19, after which
						// only shrinking (factor below 1) is accepted; the lower limit 0.5 works
						// the same way.
						if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE * 0.5f || factor > 1f)) {
							mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event lets the detector go on to report scrolls,
						// flings and taps for this gesture.
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						// Moves reported during a pinch are ignored, so the focus shift of two
						// fingers does not also pan the image.
						if (!mScaleDetector.isInProgress()) {
							onDrag(-distanceX, -distanceY);
						}
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						if (!mScaleDetector.isInProgress()) {
							startFling(velocityX, velocityY);
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mViewTapListener != null) {
							mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						float target;
						// Double tap cycles the scale: below 1.75 goes to 1.75, from 1.75 up to
						// below 3.0 goes to 3.0, and 3.0 or more goes back to 1.0.
						if (scale < MID_SCALE) {
							target = MID_SCALE;
						} else if (scale < MAX_SCALE) {
							target = MAX_SCALE;
						} else {
							target = MIN_SCALE;
						}
						zoomTo(target, e.getX(), e.getY());
						return true;
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * Refits the image to the view, e.g. after a new drawable or a size change.
	 */
	public void update() {
		cancelFling();
		Drawable d = mImageView.getDrawable();
		int viewWidth = getImageViewWidth();
		int viewHeight = getImageViewHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Without a drawable with a known size or a laid-out view the base matrix stays identity
		// and the image is drawn at its own size.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio and centres the image: a 400x200 image in a 200x400
			// view is scaled by 0.5 to 200x100 and shifted down by 150.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			// With no image the touch is not consumed, so it passes to the views behind.
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The pager gets the gesture back only when a drag reaches the image's edge.
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An image released smaller than its fitted size animates back to 1.0 around its
			// current centre.
			if (getScale() < MIN_SCALE) {
				RectF rect = getDisplayRect();
				zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
			}
			break;
		default:
			break;
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Every touch with an image is consumed, so the parent only acts on what onDrag releases
		// to it.
		return true;
	}

	private void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		ViewParent parent = mImageView.getParent();
		// The parent may intercept when the whole width fits, or when the image rests at its left
		// edge and the drag moves right by at least 1 px, or rests at its right edge and the drag
		// moves left.
		if (parent != null && (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Only the x scale is read; every postScale in this class scales both axes by the same
		// factor.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private int getImageViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The base matrix is applied first, so the supplementary matrix works in view pixels and
		// gesture focus points can be used as they come.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			mDisplayRect.setEmpty();
		} else {
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDrawMatrix().mapRect(mDisplayRect);
		}
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		// Clamping before display means no frame is drawn with a gap at an edge.
		checkMatrixBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Keeps the image on screen: centred along an axis where it is smaller than the view, and
	 * without a gap at any edge where it is larger.
	 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		float height = rect.height(), width = rect.width();
		int viewHeight = getImageViewHeight();
		int viewWidth = getImageViewWidth();
		float deltaX = 0, deltaY = 0;

		if (height <= viewHeight) {
			// Example: view height 400, image height 100 with top at 30 gives deltaY = 150 - 30 =
			// 120, moving the top to 150.
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			// A wider image with its left edge at or right of the view's left is pulled flush
			// left; 0 exactly counts as resting at the left edge.
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	private void zoomTo(float targetScale, float focalX, float focalY) {
		// Animates from the current scale; the focal point keeps its place on screen while
		// scaling.
		postOnAnimation(new AnimatedZoomRunnable(getScale(), targetScale, focalX, focalY));
	}

	private void startFling(float velocityX, float velocityY) {
		cancelFling();
		RectF rect = getDisplayRect();
		int viewWidth = getImageViewWidth();
		int viewHeight = getImageViewHeight();
		// Scroller positions count how far the image lies left of and above the view: an image
		// whose left edge is at -100 starts at x 100, within 0..(image width - view width).
		int startX = Math.round(-rect.left);
		int startY = Math.round(-rect.top);
		int minX, maxX, minY, maxY;
		if (viewWidth < rect.width()) {
			minX = 0;
			maxX = Math.round(rect.width() - viewWidth);
		} else {
			// An axis where the image fits gets a zero range, so the fling moves only the other
			// axis.
			minX = maxX = startX;
		}
		if (viewHeight < rect.height()) {
			minY = 0;
			maxY = Math.round(rect.height() - viewHeight);
		} else {
			minY = maxY = startY;
		}
		// When both ranges are zero there is nothing to scroll and no runnable is posted.
		if (startX == maxX && startY == maxY && minX == maxX && minY == maxY) {
			return;
		}
		mCurrentFlingRunnable = new FlingRunnable(startX, startY);
		// Velocities are negated because the scroller position grows as the image moves left or
		// up.
		mCurrentFlingRunnable.scroller.fling(startX, startY, Math.round(-velocityX), Math.round(-velocityY),
				minX, maxX, minY, maxY);
		postOnAnimation(mCurrentFlingRunnable);
	}

	private void cancelFling() {
		if (mCurrentFlingRunnable != null) {
			mCurrentFlingRunnable.scroller.forceFinished(true);
			mCurrentFlingRunnable = null;
		}
	}

	private void postOnAnimation(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= 16) {
			SDK16.postOnAnimation(mImageView, runnable);
		} else {
			// Before API 16 a 16 ms delay stands in for the next frame.
			mImageView.postDelayed(runnable, 16);
		}
	}

	private class AnimatedZoomRunnable implements Runnable {
		private final float zoomStart, zoomEnd, focalX, focalY;
		private final long startTime = System.currentTimeMillis();

		AnimatedZoomRunnable(float zoomStart, float zoomEnd, float focalX, float focalY) {
			this.zoomStart = zoomStart;
			this.zoomEnd = zoomEnd;
			this.focalX = focalX;
			this.focalY = focalY;
		}

		@Override
		public void run() {
			// t runs from 0 to 1 over 200 ms; at 100 ms the interpolator gives 0.5, so a zoom from
			// 1.0 to 1.75 is at 1.375.
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
			t = mInterpolator.getInterpolation(t);
			float scale = zoomStart + t * (zoomEnd - zoomStart);
			// Scaling by the ratio of target to current scale lands exactly on the target, since
			// checkAndDisplayMatrix only translates.
			float deltaScale = scale / getScale();
			mSuppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				postOnAnimation(this);
			}
		}
	}

	private class FlingRunnable implements Runnable {
		final OverScroller scroller = new OverScroller(mImageView.getContext());
		private int currentX, currentY;

		FlingRunnable(int startX, int startY) {
			currentX = startX;
			currentY = startY;
		}

		@Override
		public void run() {
			// A fling that was cancelled or replaced stops at its next frame, because cancelFling
			// finishes its scroller and clears mCurrentFlingRunnable.
			if (scroller.isFinished() || mCurrentFlingRunnable != this) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();
				// The image moves by the change in scroller position, with the sign reversed
				// because the position measures the image's offset to the left and up.
				mSuppMatrix.postTranslate(currentX - newX, currentY - newY);
				checkAndDisplayMatrix();
				currentX = newX;
				currentY = newY;
				postOnAnimation(this);
			}
		}
	}
}
