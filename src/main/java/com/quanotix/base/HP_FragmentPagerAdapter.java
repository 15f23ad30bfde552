/*
 * Base pager adapter whose subclasses return the HP_BaseFragment shown at each position.
 */
package com.quanotix.base;

import android.support.v4.view.PagerAdapter;

/** Pages of HP_BaseFragments; HP_ViewPager tells each one when it is selected. */
public abstract class HP_FragmentPagerAdapter extends PagerAdapter {

	public abstract HP_BaseFragment getFragment(int position);
}
