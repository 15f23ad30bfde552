/*
 * Builds a 48dp blue title bar in code and puts it above an existing view. Every setTitleBar
 * overload ends in show. show centres the title and can add a left back text that finishes the
 * hosting Activity and a right button. It then either inserts the bar as the first child of a
 * vertical LinearLayout root, or replaces the root in its parent with a vertical wrapper holding
 * the bar and the root. Each call to show adds another bar, so it runs once per root.
 */
package com.quanotix.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

/**
 * A title bar built in code on top of a view: a vertical LinearLayout root gets it as first child,
 * any other view is wrapped with it. With isCenterText a back text finishes the activity.
 */
public class TitleBar {
	private final View mRoot;

	public TitleBar(View root) {
		mRoot = root;
	}

	public TitleBar setTitleBar(int resId) {
		return setTitleBar(false, mRoot.getContext().getText(resId));
	}

	public TitleBar setTitleBar(CharSequence title) {
		return setTitleBar(false, title);
	}

	public TitleBar setTitleBar(boolean isCenterText, int resId) {
		return setTitleBar(isCenterText, mRoot.getContext().getText(resId));
	}

	public TitleBar setTitleBar(boolean isCenterText, CharSequence title) {
		return show(isCenterText ? mRoot.getContext().getText(R.string.tv_back) : null, title, null, null);
	}

	public TitleBar setTitleBar(boolean isCenterText, CharSequence title, int rightIconRes,
			CharSequence rightText, View.OnClickListener rightListener) {
		return show(isCenterText ? mRoot.getContext().getText(R.string.tv_back) : null, title, rightText, rightListener);
	}

	/** backText null: no back view. The right button (id top_right_ll) shows when rightText is given. */
	public TitleBar show(CharSequence backText, CharSequence title, CharSequence rightText,
			View.OnClickListener rightListener) {
		final Context ctx = mRoot.getContext();
		// Side padding of 12dp, converted to pixels by dp.
		int pad = dp(ctx, 12);
		RelativeLayout bar = new RelativeLayout(ctx);
		bar.setBackgroundColor(ctx.getResources().getColor(R.color.theme_blue));

		TextView tvTitle = text(ctx, title, 18);
		// With the id R.id.title, callers can find the title view later through findViewById.
		tvTitle.setId(R.id.title);
		tvTitle.setSingleLine();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(tvTitle, lp);

		// The back view fills the bar's height so the whole left end is tappable. It casts the
		// context to Activity, so the root must belong to an Activity's view tree.
		if (backText != null) {
			TextView back = text(ctx, backText, 15);
			back.setPadding(pad, 0, pad, 0);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) ctx).finish();
				}
			});
			bar.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// The right button is a LinearLayout with one TextView, aligned to the right edge;
		// rightListener receives that LinearLayout (id top_right_ll), not the TextView.
		if (rightText != null) {
			LinearLayout right = new LinearLayout(ctx);
			right.setId(R.id.top_right_ll);
			right.setGravity(Gravity.CENTER_VERTICAL);
			right.setPadding(pad, 0, pad, 0);
			right.addView(text(ctx, rightText, 15));
			right.setOnClickListener(rightListener);
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bar.addView(right, lp);
		}

		// LinearLayout params fit both branches, because the bar always ends up inside a
		// LinearLayout.
		ViewGroup.LayoutParams barLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ctx, 48));
		// A vertical LinearLayout root takes the bar at index 0 directly; any other root,
		// including a horizontal LinearLayout, gets wrapped.
		if (mRoot instanceof LinearLayout
				&& ((LinearLayout) mRoot).getOrientation() == LinearLayout.VERTICAL) {
			((ViewGroup) mRoot).addView(bar, 0, barLp);
		} else {
			// The root must already be attached to a parent ViewGroup. Its index and layout params
			// are saved before removal, so the wrapper takes its exact place. The root must leave
			// its parent before it can be added to the wrapper.
			ViewGroup parent = (ViewGroup) mRoot.getParent();
			int index = parent.indexOfChild(mRoot);
			ViewGroup.LayoutParams rootLp = mRoot.getLayoutParams();
			parent.removeViewAt(index);
			LinearLayout wrapper = new LinearLayout(ctx);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.addView(bar, barLp);
			// Height 0 with weight 1 lets the root fill whatever space the 48dp bar leaves.
			wrapper.addView(mRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			parent.addView(wrapper, index, rootLp);
		}
		return this;
	}

	/**
	 * Makes a white, vertically centred TextView whose size is given in sp.
	 */
	private static TextView text(Context ctx, CharSequence s, int sp) {
		TextView tv = new TextView(ctx);
		tv.setText(s);
		tv.setTextSize(sp);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		return tv;
	}

	private static int dp(Context ctx, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 12dp at density 2.625 gives
		// 31.5 + 0.5 = 32.0, so 32 px.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
