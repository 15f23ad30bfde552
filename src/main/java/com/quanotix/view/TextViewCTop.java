/*
 * Centres a top compound drawable and its text as one block within the view's height.
 */
package com.quanotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCTop extends TextView {

	public TextViewCTop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public TextViewCTop(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TextViewCTop(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// getCompoundDrawables() returns left, top, right and bottom, so index 1 is the top
		// drawable.
		Drawable drawableTop = getCompoundDrawables()[1];
		if (drawableTop != null) {
			String text = getText().toString();

			Rect rect = new Rect();
			getPaint().getTextBounds(text, 0, text.length(), rect);

			float textHeight = rect.height();

			int drawablePadding = getCompoundDrawablePadding();

			int drawableHeight = drawableTop.getIntrinsicHeight();

			// Example: height 100, drawable 40, text 20, padding 10 gives a body of 70, so the
			// bottom padding and the canvas shift are both (100 - 70) / 2 = 15.
			float bodyHeight = drawableHeight + textHeight + drawablePadding;

			this.setPadding(0, 0, 0,
					(int) (getHeight() - bodyHeight) / 2);
			canvas.translate(0, (getHeight() - bodyHeight) / 2);
		}
		super.onDraw(canvas);
	}
}
