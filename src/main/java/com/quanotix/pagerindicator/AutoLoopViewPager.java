/*
 * Wraps the caller's adapter in LoopAdapter, which adds a copy of the last page before the first
 * and a copy of the first after the last, so n>1 pages take n+2 positions. When a scroll settles
 * on a copy, wrap jumps without animation to the real page. getCurrentItem and the outer listener
 * get real indexes. mNextPage pages on a Handler every mInterval. Paging pauses while a finger is
 * down or the view is detached. A Scroller swapped in by reflection stretches only the automatic
 * scrolls by mDurationFactor.
 */
package com.quanotix.pagerindicator;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that loops (the first page follows the last) and pages itself every interval.
 * getAdapter, getCurrentItem and the page change listener see the real pages.
 */
public class AutoLoopViewPager extends ViewPager {

	private PagerAdapter mReal;
	private LoopAdapter mLoop;
	/**
	 * mBoundaryCaching turns on LoopAdapter's cache. mAutoScroll is set by startAutoScroll and is
	 * never cleared in this class. mTouching marks a touch that paused paging.
	 */
	private boolean mBoundaryCaching, mAutoScroll, mTouching;
	private long mInterval = 1500;
	private double mDurationFactor = 1;
	/**
	 * Holds the last real index reported as selected, so a jump from a copy to its real page is
	 * not reported twice. -1 means none yet.
	 */
	private int mLastReal = -1;
	private OnPageChangeListener mOuterListener;
	/**
	 * This is null when the reflection fails; the stock scroller then stays and the factor has no
	 * effect.
	 */
	private FactorScroller mScroller;
	private final Handler mHandler = new Handler();

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			// With one page or none there is nothing to loop, but the task still reschedules
			// itself.
			if (mLoop != null && mLoop.getCount() > 1) {
				// Wrapping first moves off a copy, so the step below lands on a real page or on
				// the trailing copy.
				wrap();
				// The factor applies only while this setCurrentItem starts its scroll. It is then
				// reset, so the user's swipes keep the normal duration.
				if (mScroller != null)
					mScroller.factor = mDurationFactor;
				// Example with 3 pages: from loop position 3 (real 2) this moves to 4, the copy of
				// real 0, and the wrap when scrolling stops then jumps to 1.
				AutoLoopViewPager.super.setCurrentItem(AutoLoopViewPager.super.getCurrentItem() + 1, true);
				if (mScroller != null)
					mScroller.factor = 1;
			}
			// The task reschedules on every run, so it continues until a touch or a detach removes
			// it.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewPager's mScroller field is private, so it is replaced by reflection. Any failure
		// leaves the stock scroller in place.
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			mScroller = new FactorScroller(context);
			f.set(this, mScroller);
		} catch (Exception e) {
			mScroller = null;
		}
		// The inner listener is installed once here. The public setOnPageChangeListener only
		// stores the outer listener, so the position translation always runs.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Positions go through toReal before they reach the outer listener. Example with 3
				// pages: loop position 4 is reported as 0.
				if (mOuterListener != null)
					mOuterListener.onPageScrolled(mLoop.toReal(position), offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				int real = mLoop.toReal(position);
				// Landing on a copy and then jumping to its real page selects the same real index
				// twice; this check reports it only once.
				if (real != mLastReal) {
					mLastReal = real;
					if (mOuterListener != null)
						mOuterListener.onPageSelected(real);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The wrap happens only once scrolling has stopped, so the jump never cuts into an
				// animation.
				if (state == SCROLL_STATE_IDLE)
					wrap();
				if (mOuterListener != null)
					mOuterListener.onPageScrollStateChanged(state);
			}
		});
	}

	/** From a repeated page at either end, jumps without animation to the real page it repeats. */
	private void wrap() {
		// Example with 3 pages: position 0 jumps to 3 and position 4 jumps to 1; positions 1 to 3
		// stay as they are.
		int n = mReal == null ? 0 : mReal.getCount();
		int cur = super.getCurrentItem();
		if (n > 1 && cur == 0)
			super.setCurrentItem(n, false);
		else if (n > 1 && cur == n + 1)
			super.setCurrentItem(1, false);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mReal = adapter;
		mLoop = adapter == null ? null : new LoopAdapter();
		// Reset so that the first selection under the new adapter is reported.
		mLastReal = -1;
		super.setAdapter(mLoop);
		// Starts at loop position 1, the first real page, not on the leading copy.
		if (adapter != null && adapter.getCount() > 1)
			super.setCurrentItem(1, false);
	}

	@Override
	public PagerAdapter getAdapter() {
		// Returns the caller's adapter, so CirclePageIndicator counts only the real pages.
		return mReal;
	}

	@Override
	public int getCurrentItem() {
		return mLoop == null ? super.getCurrentItem() : mLoop.toReal(super.getCurrentItem());
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Only one outer listener is kept. Binding an indicator with setViewPager replaces any
		// earlier listener.
		mOuterListener = listener;
	}

	/** Keeps the pages of the first and last real item instead of rebuilding them at each wrap. */
	public void setBoundaryCaching(boolean caching) {
		mBoundaryCaching = caching;
	}

	public void setAutoScrollDurationFactor(double factor) {
		// A factor of 1 keeps ViewPager's duration; 2 doubles it, for automatic pages only.
		mDurationFactor = factor;
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mNextPage);
		// Removing the task first keeps just one pending, even if this method is called
		// repeatedly.
		mHandler.postDelayed(mNextPage, mInterval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// A touch down cancels the pending page turn. The matching up or cancel restarts a full
		// interval from that moment.
		if (mAutoScroll && action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
			mHandler.removeCallbacks(mNextPage);
		} else if (mTouching && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			mTouching = false;
			startAutoScroll();
		}
		// The event still passes on, so the user can swipe normally.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts paging after a reattach, because detaching removed the task.
		if (mAutoScroll)
			startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}

	private static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Every scroll ViewPager starts passes through here. With factor 3, a 200 ms scroll
			// takes 600 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}

	/** Pages 1..n are the real ones; page 0 repeats the last and page n+1 the first. */
	private class LoopAdapter extends PagerAdapter {
		/**
		 * Holds pages that destroyItem kept back, keyed by real index, for the next
		 * instantiateItem of the same real page.
		 */
		private final SparseArray<Object> mCached = new SparseArray<Object>();

		int toReal(int position) {
			int n = mReal.getCount();
			// Example with 3 pages: positions 0 to 4 map to 2, 0, 1, 2, 0. Adding n before the %
			// keeps position 0 from going negative. With one page or none, positions map to
			// themselves.
			return n > 1 ? (position - 1 + n) % n : position;
		}

		private boolean isBoundary(int real) {
			// Only the first and last real pages have a copy, so only they are cached.
			return mBoundaryCaching && mReal.getCount() > 1 && (real == 0 || real == mReal.getCount() - 1);
		}

		@Override
		public int getCount() {
			int n = mReal.getCount();
			// There are no copies for 0 or 1 pages, so a single page cannot be swiped around.
			return n > 1 ? n + 2 : n;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int real = toReal(position);
			// During a wrap, the copy and its real page swap places, and the page just destroyed
			// is handed back instead of rebuilt.
			Object cached = mCached.get(real);
			if (cached != null) {
				mCached.remove(real);
				container.requestLayout(); // still laid out at the page it repeats
				return cached;
			}
			return mReal.instantiateItem(container, real);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int real = toReal(position);
			// At most one object is held per real index; a second destroy of the same real page
			// goes to the caller's adapter.
			if (isBoundary(real) && mCached.get(real) == null)
				mCached.put(real, object);
			else
				mReal.destroyItem(container, real, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mReal.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// Anything still held after the update was not reused, so it is destroyed at its real
			// index before the caller's finishUpdate runs.
			for (int i = 0; i < mCached.size(); i++)
				mReal.destroyItem(container, mCached.keyAt(i), mCached.valueAt(i));
			mCached.clear();
			mReal.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page objects are the caller's own, so the caller's check applies unchanged.
			return mReal.isViewFromObject(view, object);
		}
	}
}
