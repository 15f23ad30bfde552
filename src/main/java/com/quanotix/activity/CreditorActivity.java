/*
 * Shows the debt-assignment pages in a ViewPager filled by DebtAssignPageAdapter, which is given
 * the inherited request queue. A TabPageIndicator bound to the pager switches between the pages.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quanotix.adapter.DebtAssignPageAdapter;
import com.quanotix.pagerindicator.TabPageIndicator;
import com.xuedaibao.sp2p.R;

public class CreditorActivity
		extends
		BaseActivity2
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.underline_tab_vpi);
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new DebtAssignPageAdapter(this, requen));
		TabPageIndicator tab = (TabPageIndicator) findViewById(R.id.indicator);
		tab.setViewPager(mPager);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("债权");
	}
}
