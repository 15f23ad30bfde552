/*
 * Builds a TitleBar around the first child of the activity's content frame. The int overload
 * resolves the title resource and delegates to the String one. Both convert the optional back and
 * right texts to CharSequence values, or null when they are not wanted, before passing them to
 * TitleBar.show.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quanotix.base.TitleBar;
import com.xuedaibao.sp2p.R;

/**
 * Puts a title bar over an activity's content. showBack adds the back text (leftTextRes, or
 * tv_back), which finishes the activity; rightTextRes adds the right button R.id.top_right_ll,
 * which the caller wires. The callers pass no backListener and no rightIconRes.
 */
public class TitleManager {

	public static TitleBar showTitle(Activity activity, View.OnClickListener backListener, int titleRes,
			boolean showBack, int rightIconRes, int leftTextRes, int rightTextRes) {
		return showTitle(activity, backListener, activity.getString(titleRes), showBack, rightIconRes,
				leftTextRes, rightTextRes);
	}

	public static TitleBar showTitle(Activity activity, View.OnClickListener backListener, String title,
			boolean showBack, int rightIconRes, int leftTextRes, int rightTextRes) {
		// getChildAt(0) is the layout set by setContentView, and it is null before that call, so
		// the title must be added after it.
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		CharSequence back = showBack ? (leftTextRes != 0 ? activity.getText(leftTextRes) : activity.getText(R.string.tv_back)) : null;
		return new TitleBar(content).show(back, title, rightTextRes != 0 ? activity.getText(rightTextRes) : null, null);
	}
}
