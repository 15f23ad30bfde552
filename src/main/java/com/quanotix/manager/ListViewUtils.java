/*
 * Applies the app's shared look to pull-to-refresh lists and returns the inner list view. Each
 * variant sets app_bg behind the wrapper, a white list with the item selector, pull-up loading on
 * and loading on scroll off. The plain and expandable variants differ only in the colour and
 * height of the divider used when setDivider is true.
 */
package com.quanotix.manager;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ListView;

import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;
import com.xuedaibao.sp2p.R;

public class ListViewUtils {
	public static ListView getListView(PullToRefreshListView view,
	    boolean setDivider, Context ct) {
		Resources res = ct.getResources();
		ListView list = view.getRefreshableView();
		view.setBackgroundColor(res.getColor(R.color.app_bg));
		view.setScrollLoadEnabled(false);
		view.setPullLoadEnabled(true);
		list.setBackgroundColor(res.getColor(android.R.color.white));
		list.setSelector(R.drawable.selector_lv_item);
		// Without setDivider the list keeps whatever divider its style already supplies.
		if (setDivider) {
			list.setDivider(res.getDrawable(R.color.divider));
			list.setDividerHeight(res.getDimensionPixelSize(R.dimen.thinDivider));
		}
		return list;
	}

	public static ActionSlideExpandableListView getExListView(
	    PullToRefreshExListView view, boolean setDivider, Context ct) {
		Resources res = ct.getResources();
		ActionSlideExpandableListView list = view.getRefreshableView();
		view.setBackgroundColor(res.getColor(R.color.app_bg));
		view.setScrollLoadEnabled(false);
		view.setPullLoadEnabled(true);
		list.setBackgroundColor(res.getColor(android.R.color.white));
		list.setSelector(R.drawable.selector_lv_item);
		if (setDivider) {
			list.setDivider(res.getDrawable(R.color.app_bg));
			list.setDividerHeight(res.getDimensionPixelSize(R.dimen.divi_height));
		}
		return list;
	}

}
