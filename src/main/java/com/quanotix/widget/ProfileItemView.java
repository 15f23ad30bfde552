/*
 * Profile row that inflates profile_item into itself, sets the background selector, takes its
 * label text and top icon from ItemView XML attributes, and shows or hides an ok marker.
 */
package com.quanotix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tornezo.android.widget.scale.ScaleRelativeLayout;
import com.xuedaibao.sp2p.R;

public class ProfileItemView extends ScaleRelativeLayout {

	private View okView;

	public ProfileItemView(Context context) {
		this(context, null);
	}

	public ProfileItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.profile_item, this);
		okView = findViewById(R.id.ok);
		
		setBackgroundResource(R.drawable.selector_lv_item);
		
		// The one-argument constructor passes null attrs, which yields only default values: no
		// label text, and icon 0, which sets no drawable.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ItemView);
		TextView label = (TextView) findViewById(R.id.label);
		CharSequence text = array.getText(R.styleable.ItemView_label);
		label.setText(text);
		int icon = array.getResourceId(R.styleable.ItemView_icon, 0);
		label.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		// The array is recycled once both attributes are read, and it must not be used afterwards.
		array.recycle();
	}

	public void showOkView(boolean show) {
		if (show) {
			okView.setVisibility(View.VISIBLE);
		} else {
			// GONE also gives up the marker's layout space, unlike INVISIBLE.
			okView.setVisibility(View.GONE);
		}
	}

}
