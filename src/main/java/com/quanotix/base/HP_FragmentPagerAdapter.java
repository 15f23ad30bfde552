package com.quanotix.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of HP_BaseFragments; HP_ViewPager tells each one when it is selected. */
public class HP_FragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<? extends HP_BaseFragment> mFragments;

	public HP_FragmentPagerAdapter(FragmentManager fm, List<? extends HP_BaseFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	public HP_BaseFragment getFragment(int position) {
		return mFragments.get(position);
	}
}
