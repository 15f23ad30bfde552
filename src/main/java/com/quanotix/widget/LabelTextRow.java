/*
 * Builds a horizontal row of two TextViews in code: a label sized to its content, and a
 * right-aligned value that takes the rest of the width. The label's first text comes from the
 * label attribute of the LabelTextRow styleable, and the setters can change both texts later.
 */
package com.quanotix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

/** A row with a label on the left (attribute app:label) and a value text on the right. */
public class LabelTextRow extends LinearLayout {
	private final TextView mLabel, mText;

	public LabelTextRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLabel = new TextView(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 gives the value all the space left after the label.
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelTextRow);
		mLabel.setText(a.getText(R.styleable.LabelTextRow_label));
		// recycle hands the TypedArray back for reuse, so it must not be read after this.
		a.recycle();
	}

	public void setLabel(CharSequence label) {
		mLabel.setText(label);
	}

	public String getLabel() {
		// Returns a String of the label, while getText returns the value's CharSequence as stored,
		// spans included.
		return mLabel.getText().toString();
	}

	public void setText(CharSequence text) {
		mText.setText(text);
	}

	public CharSequence getText() {
		return mText.getText();
	}
}
