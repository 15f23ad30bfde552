/*
 * Subclasses supply the scrolling child through createRefreshableView, and header and footer hint
 * lines go around it. The states IDLE, REFRESHING and LOADING guard the two actions. A drag past
 * 60 dp, ended by lifting the finger, starts one and calls the listener. The caller must then call
 * the matching complete method to return to IDLE. Touches are intercepted only for a vertical drag
 * past the touch slop, starting where the child cannot scroll further.
 */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout: a header line, the refreshable view and a footer line. Pulling down at
 * the top refreshes; pulling up at the end loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Only IDLE accepts a new refresh or load, and each complete method leaves only its own state.
	 */
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	private final T mRefreshableView;
	private final TextView mHeader, mFooter;
	private final Handler mHandler = new Handler();
	private OnRefreshListener<T> mListener;
	/**
	 * mHasMoreData starts true, so the footer shows no end notice until told otherwise.
	 */
	private boolean mPullLoadEnabled, mHasMoreData = true;
	private CharSequence mLastUpdated;
	private int mState = IDLE;
	/**
	 * mDownY is the y at touch down. mPull is the signed drag distance, positive downward, and is
	 * reset after each release.
	 */
	private float mDownY, mPull;
	private boolean mDragging;
	/**
	 * mThreshold is 60 dp in pixels, for example 180 px at density 3.
	 */
	private final int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = hintView(context);
		mFooter = hintView(context);
		// This is called from the constructor, so a subclass's own fields are not yet set when it
		// runs.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the child all the space that the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView hintView(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		return tv;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/** The callers only turn scroll loading off, and it is never on. */
	public void setScrollLoadEnabled(boolean enabled) {
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// While loading, the footer keeps its loading text; onPullUpRefreshComplete applies the
		// new value later.
		if (mState != LOADING)
			showFooter();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated = label;
	}

	/** Shows the refreshing header and calls onPullDownToRefresh after delayMillis. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Goes through startRefreshing, so nothing happens if a refresh or load is already running
		// when the delay ends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Ignored unless refreshing, so a stray call cannot end a load.
		if (mState == REFRESHING) {
			mState = IDLE;
			mHeader.setVisibility(GONE);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mState == LOADING) {
			mState = IDLE;
			showFooter();
		}
	}

	private void showFooter() {
		// The footer stays visible only as the no-more-data notice, and only when pull loading is
		// on.
		boolean end = mPullLoadEnabled && !mHasMoreData;
		mFooter.setText(end ? "没有更多数据了" : "");
		mFooter.setVisibility(end ? VISIBLE : GONE);
	}

	private void startRefreshing() {
		if (mState != IDLE)
			return;
		mState = REFRESHING;
		mHeader.setText(mLastUpdated == null ? "正在刷新..." : "正在刷新...\n最后更新：" + mLastUpdated);
		mHeader.setVisibility(VISIBLE);
		if (mListener != null)
			mListener.onPullDownToRefresh(this);
	}

	private void startLoading() {
		// Reached only after canPullUp, which already requires IDLE.
		mState = LOADING;
		mFooter.setText("正在加载...");
		mFooter.setVisibility(VISIBLE);
		if (mListener != null)
			mListener.onPullUpToRefresh(this);
	}

	private boolean canPullDown() {
		// canScrollVertically(-1) returns false when the child is at its top.
		return mState == IDLE && !mRefreshableView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		// True only with the child at its bottom, pull loading on and more data left.
		return mState == IDLE && mPullLoadEnabled && mHasMoreData && !mRefreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new gesture resets the drag decision.
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dy = ev.getY() - mDownY;
			// Decided once per gesture: past the slop, a downward drag needs the top and an upward
			// drag needs the bottom. A small or blocked move leaves the touch to the child.
			mDragging = Math.abs(dy) > mTouchSlop && (dy > 0 ? canPullDown() : canPullUp());
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down, so this view claims it in order to receive the
			// moves.
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// When the gesture was intercepted midway, mDownY is the original down y, so the
			// distance already dragged past the slop counts.
			mPull = ev.getY() - mDownY;
			if (mPull > 0 && canPullDown()) {
				// At density 1, with a 60 px threshold, a 50 px pull shows the pull hint and a 70
				// px pull shows the release hint.
				mHeader.setText(mPull > mThreshold ? "松开刷新" : "下拉刷新");
				mHeader.setVisibility(VISIBLE);
			} else if (mPull < 0 && canPullUp()) {
				mFooter.setText(-mPull > mThreshold ? "松开加载更多" : "上拉加载更多");
				mFooter.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			mDragging = false;
			// Hides the pull hint after a release that starts nothing; startRefreshing shows the
			// header again when it does start.
			if (mState == IDLE)
				mHeader.setVisibility(GONE);
			// Only a lifted finger past the threshold acts; a cancel just clears the hints.
			if (up && mPull > mThreshold && canPullDown())
				startRefreshing();
			else if (up && -mPull > mThreshold && canPullUp())
				startLoading();
			else if (mState == IDLE)
				showFooter();
			// Cleared so the next tap cannot reuse the last drag distance.
			mPull = 0;
			return true;
		}
		// Other actions, such as a second pointer going down, are not handled.
		return false;
	}
}
