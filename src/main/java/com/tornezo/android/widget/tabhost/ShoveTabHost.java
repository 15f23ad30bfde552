/*
 * setup must run after the layout holding @android:id/tabs is inside this view and before any
 * addTab, because addTab uses the fragment manager and TabWidget that setup stores. The first tab
 * added becomes current. From then on, clicking an indicator detaches the current fragment and
 * attaches the chosen one in a single transaction, and marks the indicator selected through the
 * TabWidget.
 */
package com.tornezo.android.widget.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment tab host: the tab indicators go into the @android:id/tabs TabWidget and each tab's
 * support fragment into @android:id/tabcontent. Every fragment is added at addTab, tagged with
 * its tab's tag, and kept detached while its tab is not current. (It keeps its own tab list, as
 * android.widget.TabHost hides a spec's indicator.)
 */
public class ShoveTabHost extends FrameLayout {
	private final List<TabSpec> mTabs = new ArrayList<TabSpec>();
	private Context mContext;
	private FragmentManager mManager;
	private TabWidget mTabWidget;
	/**
	 * Stays -1 until the first tab is added. After that it always names the tab whose fragment is
	 * attached.
	 */
	private int mCurrent = -1;

	public class TabSpec {
		private final String mTag;
		private View mIndicator;
		private Fragment mFragment;

		private TabSpec(String tag) {
			mTag = tag;
		}

		public TabSpec setIndicator(View view) {
			mIndicator = view;
			return this;
		}
	}

	public ShoveTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager) {
		mContext = context;
		mManager = manager;
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabWidget.setStripEnabled(false);
	}

	public TabSpec newTabSpec(String tag) {
		return new TabSpec(tag);
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// A fragment the manager already holds under the tag, such as one it restored, is reused
		// instead of a second one being added.
		Fragment fragment = mManager.findFragmentByTag(tabSpec.mTag);
		FragmentTransaction ft = mManager.beginTransaction();
		if (fragment == null) {
			fragment = Fragment.instantiate(mContext, clss.getName(), args);
			ft.add(android.R.id.tabcontent, fragment, tabSpec.mTag);
		}
		// The fragment is detached in the same transaction that adds it. commit only schedules the
		// transaction, so the fragment is attached when setCurrentTab's later transaction runs.
		ft.detach(fragment).commit();
		tabSpec.mFragment = fragment;
		// The index is taken before the tab is added, so each click listener keeps its own tab's
		// position.
		final int index = mTabs.size();
		mTabs.add(tabSpec);
		mTabWidget.addView(tabSpec.mIndicator);
		// Set after the indicator joins the TabWidget, so this listener replaces any listener the
		// widget installs.
		tabSpec.mIndicator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
		if (mCurrent == -1)
			setCurrentTab(0);
	}

	private void setCurrentTab(int index) {
		// Choosing the current tab again does nothing.
		if (index == mCurrent)
			return;
		FragmentTransaction ft = mManager.beginTransaction();
		if (mCurrent >= 0)
			ft.detach(mTabs.get(mCurrent).mFragment);
		ft.attach(mTabs.get(index).mFragment).commit();
		mCurrent = index;
		mTabWidget.setCurrentTab(index);
	}
}
