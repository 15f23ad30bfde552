/*
 * Stacks an icon over a label in a centred vertical box and lays a red marker text over the tab's
 * top right corner. The label takes the jx_dominate_text colour while the view is selected, which
 * happens when the parent marks the tab selected, and is grey otherwise. The Markable methods show
 * the marker with text or a dot, and the setters return the view so calls can be chained.
 */
package com.tornezo.android.widget.tabhost;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

/** A tab indicator: an icon over a label, with a red marker (text, or a point) at the top right. */
public class ShoveTabView extends FrameLayout implements Markable {
	private final ImageView mIcon;
	private final TextView mLabel, mMarker;

	public ShoveTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(0, (int) (4 * d), 0, (int) (4 * d));
		mIcon = new ImageView(context);
		mLabel = new TextView(context);
		mLabel.setTextSize(12);
		mLabel.setGravity(Gravity.CENTER);
		// State sets are matched in order and the empty set matches any state, so the empty set
		// must stay last as the default.
		mLabel.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { getResources().getColor(R.color.jx_dominate_text), 0xFF888888 }));
		box.addView(mIcon);
		box.addView(mLabel);
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mMarker = new TextView(context);
		mMarker.setTextSize(10);
		mMarker.setTextColor(0xFFE53935);
		mMarker.setVisibility(GONE);
		addView(mMarker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	@Override
	public void setMarkerText(CharSequence text) {
		mMarker.setText(text);
		// Null or empty text hides the marker instead of leaving an empty view in the corner.
		mMarker.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}

	@Override
	public void setMarkerPoint() {
		setMarkerText("●");
	}

	public ShoveTabView setIcon(int resId) {
		mIcon.setImageResource(resId);
		return this;
	}

	public ShoveTabView setLabel(CharSequence label) {
		mLabel.setText(label);
		return this;
	}
}
