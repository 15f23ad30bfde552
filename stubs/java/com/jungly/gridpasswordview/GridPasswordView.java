// Stand-in for the GridPasswordView library (com.jungly:gridpasswordview): a 6-digit password entry.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Length fixed at six; the library reads gpvPasswordLength, defaulting to six.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		input.setGravity(Gravity.CENTER);
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
