/*
 * Forces the height to be the width times the length_width_ratio attribute. When the attribute is
 * absent the ratio is 0, and measuring is left to RelativeLayout.
 */
package com.tornezo.android.widget.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tornezo.android.R;

/** A RelativeLayout whose height is its width times the length_width_ratio attribute (if set). */
public class ScaleRelativeLayout extends RelativeLayout {
	private final float mRatio;

	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
		mRatio = a.getFloat(R.styleable.ScaleView_length_width_ratio, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio > 0) {
			// Example: a width of 720 px with ratio 0.5 gives an exact height of 360 px, whatever
			// height the layout asked for.
			int height = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * mRatio);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
