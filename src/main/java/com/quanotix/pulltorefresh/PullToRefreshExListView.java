/*
 * Makes an ActionSlideExpandableListView the view that PullToRefreshBase wraps, so the expandable
 * list gets pull-to-refresh.
 */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

public class PullToRefreshExListView extends PullToRefreshBase<ActionSlideExpandableListView> {

	public PullToRefreshExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ActionSlideExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list is built from the context only, so the attributes passed in are not handed on
		// to it.
		return new ActionSlideExpandableListView(context, null);
	}
}
