// Stand-in for the android-wheel library (kankan.wheel): a vertical wheel of the adapter's items;
// dragging or tapping a neighbour row changes the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
	/**
	 * Always five rows; the library's count is settable, five by default.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;
	private int mCurrent;
	private final int mRowHeight;
	private float mDownY, mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRowHeight = (int) (40 * getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mCurrent = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	private void setCurrent(int index) {
		int max = mAdapter.getItemsCount() - 1;
		index = Math.max(0, Math.min(max, index));
		if (index != mCurrent) {
			mCurrent = index;
			rebuild();
		}
	}

	private void rebuild() {
		removeAllViews();
		int half = VISIBLE_ITEMS / 2;
		for (int i = mCurrent - half; i <= mCurrent + half; i++) {
			View row = i >= 0 && i < mAdapter.getItemsCount() ? mAdapter.getItem(i, null, this)
					: new View(getContext());
			row.setAlpha(i == mCurrent ? 1f : 0.4f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// One row per full row height dragged, with no fling or animation, unlike the
			// library's scrolling wheel.
			int steps = (int) ((mLastY - ev.getY()) / mRowHeight);
			if (steps != 0) {
				mLastY -= steps * mRowHeight;
				setCurrent(mCurrent + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getY() - mDownY) < mRowHeight / 4)
				setCurrent(mCurrent + (int) (ev.getY() / mRowHeight) - VISIBLE_ITEMS / 2);
			break;
		}
		return true;
	}
}
