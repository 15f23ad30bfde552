/*
 * Tracks a pattern through touch events. onTouchEvent hit-tests each event against the nine dots,
 * addCell appends new cells and inserts a skipped middle cell, and append marks each cell drawn
 * and notifies the listener. mPattern holds the cells in order and mDrawn holds the same cells by
 * position, and reset clears both together. onDraw paints the segments, a trailing line to the
 * finger while drawing, and each dot coloured by whether it is drawn and by the display mode. The
 * view measures itself square and centres the grid inside its padding.
 */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A 3x3 grid of dots; the user draws a pattern by dragging through them. */
public class LockPatternView extends View {

	public static class Cell {
		/**
		 * Holds the only nine Cell instances. of returns these, so cells can be compared with ==,
		 * and a row or column outside 0 to 2 throws.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++)
				for (int c = 0; c < 3; c++)
					CELLS[r][c] = new Cell(r, c);
		}

		public final int row, column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mDrawn = new boolean[3][3];
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener mListener;
	private DisplayMode mMode = DisplayMode.Correct;
	/**
	 * mInProgress is true from a gesture's first hit cell until ACTION_UP or a clear. It decides
	 * whether the trailing line is drawn and whether onPatternDetected is called.
	 */
	private boolean mTactile, mInProgress;
	/**
	 * The last touch position, kept for the trailing line in onDraw.
	 */
	private float mX, mY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		mDotPaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setStrokeWidth(2 * d);
		mPathPaint.setStrokeWidth(4 * d);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactile = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		mMode = mode;
		invalidate();
	}

	/**
	 * Notifies onPatternCleared even when nothing was drawn.
	 */
	public void clearPattern() {
		reset();
		mInProgress = false;
		invalidate();
		if (mListener != null)
			mListener.onPatternCleared();
	}

	private void reset() {
		mPattern.clear();
		for (boolean[] row : mDrawn)
			Arrays.fill(row, false);
		// Any clear or new gesture sets the colours back to Correct.
		mMode = DisplayMode.Correct;
	}

	private float cellSize() {
		// The side of one cell: a third of the shorter padded dimension. Example: 600 x 300 with
		// no padding gives 100.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		// Adds half of the unused width so the grid sits centred. In the same example the offset
		// is (600 - 300) / 2 = 150, so column 0 is centred at 200.
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 3 * cellSize()) / 2 + (column + 0.5f) * cellSize();
	}

	private float centerY(int row) {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - 3 * cellSize()) / 2 + (row + 0.5f) * cellSize();
	}

	private Cell hit(float x, float y) {
		// A touch counts only within 35 % of a cell size from a dot's centre, which is 35 px for a
		// 100 px cell. The gaps between dots hit nothing.
		float radius = cellSize() * 0.35f;
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius)
					return Cell.of(r, c);
		return null;
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// When both steps are even, the jump passed over exactly one cell, for example (0,0)
			// to (2,2) or (0,0) to (0,2). Its middle, (1,1) or (0,1), is appended first unless it
			// is already drawn. A move to a neighbour has an odd step and adds only the target.
			if (dr % 2 == 0 && dc % 2 == 0) {
				Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
				if (!mDrawn[middle.row][middle.column] && middle != cell)
					append(middle);
			}
		}
		append(cell);
	}

	private void append(Cell cell) {
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mTactile)
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (mListener != null)
			mListener.onPatternCellAdded(mPattern);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view consumes no touches.
		if (!isEnabled())
			return false;
		mX = event.getX();
		mY = event.getY();
		Cell cell = hit(mX, mY);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every new gesture starts from an empty pattern, and it counts as in progress only if
			// the down event hit a dot.
			reset();
			mInProgress = cell != null;
			if (cell != null) {
				if (mListener != null)
					mListener.onPatternStart();
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Cells already drawn are skipped, so each cell appears at most once. A gesture whose
			// down event missed starts at its first hit.
			if (cell != null && !mDrawn[cell.row][cell.column]) {
				if (!mInProgress && mListener != null)
					mListener.onPatternStart();
				mInProgress = true;
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release after a gesture that never hit a dot reports nothing.
			if (mInProgress) {
				mInProgress = false;
				if (mListener != null)
					mListener.onPatternDetected(mPattern);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Squares the view to its smaller side, so 720 x 1000 becomes 720 x 720. If one side is 0,
		// the larger side is used.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0)
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mMode == DisplayMode.Wrong ? 0xFFE53935 : 0xFF2196F3;
		mPathPaint.setColor(color);
		// Segments are drawn first so the dots paint over their ends.
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPathPaint);
		}
		// While a gesture is in progress, a line runs from the last cell to the stored touch
		// position.
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mX, mY, mPathPaint);
		}
		float radius = cellSize() * 0.3f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mDotPaint.setColor(mDrawn[r][c] ? color : 0xFFBDBDBD);
				canvas.drawCircle(centerX(c), centerY(r), radius, mDotPaint);
				// mPathPaint also fills the inner dots and takes each dot's colour here, which is
				// why its colour is set again at the start of each draw.
				mPathPaint.setColor(mDrawn[r][c] ? color : 0xFFBDBDBD);
				canvas.drawCircle(centerX(c), centerY(r), radius / 4, mPathPaint);
			}
		}
	}
}
