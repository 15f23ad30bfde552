/*
 * Creates one TextView tab per adapter page when bound. Tapping a tab switches the pager, and as
 * the pager's listener the strip keeps its selection in step. Selecting a page recolours the tabs,
 * scrolls the strip to centre the chosen tab and redraws. dispatchDraw then paints a 2 dp line
 * under that tab after the children, so the line stays on top.
 */
package com.quanotix.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

/** A strip of tabs named by the pager adapter's page titles; the current tab is underlined. */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabs;
	private final Paint mLinePaint = new Paint();
	private final int mLineHeight, mSelectedColor;
	private ViewPager mPager;
	private int mSelected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the tab row to the full width when the tabs are narrower than the
		// view.
		setFillViewport(true);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSelectedColor = getResources().getColor(R.color.jx_dominate_text);
		// The underline uses the same colour as the selected tab's text.
		mLinePaint.setColor(mSelectedColor);
		mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any listener the pager had before.
		pager.setOnPageChangeListener(this);
		// Rebinding rebuilds the tabs from the adapter as it is now; later changes to the adapter
		// need another call.
		mTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			// Weight 1 shares spare width evenly when the tabs fit; wider content scrolls instead.
			mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Applies the starting selection, since no page change event comes for it.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		mSelected = position;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setSelected(i == position);
			// Unselected tabs use a fixed grey.
			tab.setTextColor(i == position ? mSelectedColor : 0xFF666666);
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null)
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		// Triggers a redraw so dispatchDraw moves the underline.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = mTabs.getChildAt(mSelected);
		if (tab != null)
			canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
