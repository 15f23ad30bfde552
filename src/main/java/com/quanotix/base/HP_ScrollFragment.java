/*
 * Wraps the view from getLayoutView in a new ScrollView on every getContentView call. That view
 * must not already have a parent.
 */
package com.quanotix.base;

import android.view.View;
import android.widget.ScrollView;

/** An HP_Fragment whose content, from getLayoutView, scrolls. */
public abstract class HP_ScrollFragment extends HP_Fragment {

	@Override
	protected View getContentView() {
		ScrollView scroll = new ScrollView(mActivity);
		scroll.addView(getLayoutView());
		return scroll;
	}

	public abstract View getLayoutView();
}
