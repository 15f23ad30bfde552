/*
 * Shows a text collapsed to three lines, with a toggle below it when the text runs longer. setText
 * and toggle clicks only set mRelayout and request layout, and the next onMeasure does the work.
 * It measures the text with no line limit to count its lines, then shows the toggle and limits the
 * lines when collapsed. A measure pass with no pending change keeps the previous state.
 */
package com.quanotix.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown in at most a few lines, with a "展开"/"收起" toggle below it when it is longer.
 * The two views are built here; the layout leaves this view empty.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;

	private final TextView mText, mToggle;
	/**
	 * mCollapsed is not reset by setText, so new long text opens in whatever state the toggle last
	 * left.
	 */
	private boolean mCollapsed = true, mRelayout;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mText = new TextView(context);
		mToggle = new TextView(context);
		mToggle.setGravity(Gravity.RIGHT);
		mToggle.setTextColor(0xFF3F7FBF);
		mToggle.setOnClickListener(this);
		mToggle.setVisibility(GONE);
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(CharSequence text) {
		mRelayout = true;
		mText.setText(text);
		requestLayout();
	}

	public void setHtmlText(Spanned text) {
		setText(text);
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		mRelayout = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// Returns to the unlimited state first, so getLineCount reports the full text and not the
		// three lines of an earlier collapsed pass.
		mToggle.setVisibility(GONE);
		mText.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a five-line text is longer than three lines, so the toggle shows 展开 and a
		// second measure fits the three-line text. A two-line text returns here with the toggle
		// hidden.
		if (mText.getLineCount() <= COLLAPSED_LINES)
			return;
		mToggle.setVisibility(VISIBLE);
		mToggle.setText(mCollapsed ? "展开" : "收起");
		if (mCollapsed)
			mText.setMaxLines(COLLAPSED_LINES);
		// Measures again because the toggle's visibility and the line limit changed after the
		// first pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
