/*
 * Callback that receives the selected page's position in its ViewPager.
 */
package com.quanotix.base;

/** A page told when its ViewPager selects it. */
public interface HP_OnPageSelected {
	void onPageSelected(int pagePosition);
}
