/*
 * Binds to a pager as its page change listener and redraws whenever a page is selected. Each dot
 * has a radius of 3 dp, and dot centres are 4 radii apart. The row is centred in the view's width.
 */
package com.quanotix.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per page of the bound pager; the current page's dot is filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mPager;
	private int mCurrent;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp converted to pixels: at density 2 this is 6 px.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPagePaint.setColor(0x88FFFFFF);
		mFillPaint.setColor(0xFFFFFFFF);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any listener the pager had before. With AutoLoopViewPager, positions
		// arrive as real indexes.
		pager.setOnPageChangeListener(this);
		mCurrent = pager.getCurrentItem();
		invalidate();
	}

	private int count() {
		return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 5 pages at radius 6 px need 5*4*6 = 120 px, plus padding.
		int w = (int) (count() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		int h = (int) (2 * mRadius + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float step = 4 * mRadius;
		// The first centre is offset so the row is centred. With width 200, 5 dots and step 24, x
		// starts at (200 - 96) / 2 = 52.
		float x = (getWidth() - (n - 1) * step) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < n; i++, x += step)
			canvas.drawCircle(x, y, mRadius, i == mCurrent ? mFillPaint : mPagePaint);
	}

	@Override
	public void onPageSelected(int position) {
		// The position is used directly as the index of the filled dot.
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
