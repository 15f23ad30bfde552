/*
 * ViewPager that installs its own page-change listener when it is built and keeps a caller's
 * listener in a field, so the internal forwarding is never replaced. When a page is selected it
 * informs that page's fragment if the adapter is an HP_FragmentPagerAdapter, moves an attached tab
 * widget, and then calls the caller's listener; scroll events pass straight through. setTabWidget
 * links the other way, so a tab click changes the page.
 */
package com.quanotix.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.tornezo.android.widget.tabhost.ShoveIndieTabWidget;

/** 
 * @Description: 将页面选中事件转发给Fragment和标签栏的ViewPager
 */
public class HP_ViewPager extends ViewPager {
	public HP_ViewPager(Context context) {
		this(context, null);
	}

	public HP_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Calling super skips the override below, which only stores the caller's listener.
		super.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (mOnPageChangeListener != null)
					mOnPageChangeListener.onPageScrolled(position,
							positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {

				PagerAdapter adapter = getAdapter();
				if (adapter instanceof HP_FragmentPagerAdapter) {
					((HP_FragmentPagerAdapter) adapter).getFragment(position)
							.onPageSelected(position);
				}
				if (mTabWidget != null) {
					mTabWidget.setCurrentTab(position);
				}
				if (mOnPageChangeListener != null)
					mOnPageChangeListener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mOnPageChangeListener != null)
					mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// The stored listener is called from the internal one, after the fragment and tab updates.
		mOnPageChangeListener = listener;
	}

	private OnPageChangeListener mOnPageChangeListener;
	private ShoveIndieTabWidget mTabWidget;

	public void setTabWidget(ShoveIndieTabWidget tabwidget) {
		tabwidget.setOnTabSelectedListener(new ShoveIndieTabWidget.OnTabSelectedListener() {

			@Override
			public void onTabSelectionChanged(int tabIndex) {
				setCurrentItem(tabIndex);
			}
		});

		mTabWidget = tabwidget;
	}
}
