/*
 * Draws a square 3x3 pad and turns a touch drag into an ordered list of cells. Each touch point,
 * including batched historical ones, goes to the hit test, which adds an unvisited cell near its
 * centre, plus any cell jumped over first. Every add sends the listener a copy of the list.
 * Drawing reads both the list and the lookup grid, so addCell and clearPattern keep the two in
 * step.
 */
package cn.evledex.thinkdrive.ui.widgets.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad. The user draws a path through the dots; the listener hears the start, each
 * dot added, and the finished pattern on release. A dot passed over on a straight line between two
 * dots is added as well.
 */
public class LockPatternView extends View {

	private static final int COLOR_IDLE = Color.parseColor("#c8c8c8");
	private static final int COLOR_CORRECT = Color.parseColor("#3da8f5");
	private static final int COLOR_WRONG = Color.parseColor("#ff4040");

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	/**
	 * Visit order; a cell can be added only once, so it never holds more than 9 entries.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Mirror of mPattern by [row][column], for quick visited checks and for lighting dots.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];

	private OnPatternListener mOnPatternListener;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInStealthMode = false;
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	/**
	 * Size of one of the nine squares, set in onSizeChanged; hit tests and drawing use 0 until the
	 * first layout.
	 */
	private float mSquareWidth;
	private float mSquareHeight;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * One dot of the pad, by row and column (0..2).
	 */
	public static class Cell {
		/**
		 * Shared instances, so of returns the same object for the same position; indices outside
		 * 0..2 throw.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * In stealth mode the path and the lit dots are not drawn while a pattern is entered.
	 */
	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
		invalidate();
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * Also resets the mode to Correct, so a Wrong mode set after release lasts until the next
	 * touch-down or clear.
	 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Forces a square of the smaller side; when the height is unconstrained the width wins,
		// e.g. 600 wide gives 600x600.
		int size = Math.min(width, height);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = width;
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each square is a third of the padded size; e.g. 600 wide with 30 padding on each side
		// gives 180.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/**
	 * The dot under (x, y), within 0.35 of a square from its centre, or null.
	 */
	private Cell checkForNewHit(float x, float y) {
		// The reach is 0.35 of the smaller square side; e.g. squares of 180 give a radius of 63,
		// leaving 54 px between neighbouring zones.
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - getCenterXForColumn(column);
				float dy = y - getCenterYForRow(row);
				if (dx * dx + dy * dy <= radius * radius) {
					// Zones never overlap (two radii make 0.7 of a square), so at most one cell
					// matches; a visited one gives null.
					return mPatternDrawLookup[row][column] ? null : Cell.of(row, column);
				}
			}
		}
		return null;
	}

	private void detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// A straight jump over one dot (row, column or diagonal) takes the dot between.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				// Both differences are even, so halving is exact: (0,0) to (2,2) takes (1,1), and
				// (0,0) to (0,2) takes (0,1); (0,0) to (1,2) takes nothing.
				int middleRow = last.row + dRow / 2;
				int middleColumn = last.column + dColumn / 2;
				if (!mPatternDrawLookup[middleRow][middleColumn]) {
					addCell(Cell.of(middleRow, middleColumn));
				}
			}
		}
		addCell(cell);
	}

	private void addCell(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// Sends a copy, so the listener can't change the view's list and later adds don't
			// appear in it.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch-down always starts a fresh pattern; the cleared callback fires only if there
			// was something to clear.
			boolean hadPattern = !mPattern.isEmpty();
			clearPattern();
			if (hadPattern && mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
			detectAndAddHit(x, y);
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPatternInProgress) {
				// Historical points are moves batched since the last event; checking them keeps
				// fast swipes from skipping cells.
				for (int i = 0; i < event.getHistorySize(); i++) {
					detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				detectAndAddHit(x, y);
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Release leaves the cells shown so a caller can mark them Wrong; if no dot was
			// touched, nothing is reported.
			if (mPatternInProgress) {
				mPatternInProgress = false;
				invalidate();
				if (!mPattern.isEmpty() && mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPatternInProgress) {
				// A cancel drops the pattern without reporting it as detected.
				mPatternInProgress = false;
				clearPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellSize = Math.min(mSquareWidth, mSquareHeight);
		float outerRadius = cellSize * 0.3f;
		float innerRadius = cellSize * 0.1f;
		// Stroke scales with the square but is never below 2 px; e.g. squares of 180 give 5.4.
		float stroke = Math.max(2f, cellSize * 0.03f);
		boolean showPath = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;
		int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean lit = showPath && mPatternDrawLookup[row][column];
				float cx = getCenterXForColumn(column);
				float cy = getCenterYForRow(row);
				// Style is reset for each dot because the last lit dot left the paint on FILL.
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setStrokeWidth(stroke);
				mCirclePaint.setColor(lit ? activeColor : COLOR_IDLE);
				canvas.drawCircle(cx, cy, outerRadius, mCirclePaint);
				if (lit) {
					mCirclePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, innerRadius, mCirclePaint);
				}
			}
		}

		if (showPath && !mPattern.isEmpty()) {
			mPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mPath.moveTo(cx, cy);
				} else {
					mPath.lineTo(cx, cy);
				}
			}
			if (mPatternInProgress) {
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setStrokeWidth(stroke * 2);
			mPathPaint.setColor(activeColor);
			// Set after the colour, because setColor also sets alpha; the path draws at 160 of
			// 255.
			mPathPaint.setAlpha(160);
			canvas.drawPath(mPath, mPathPaint);
		}
	}
}
