/*
 * Turns every child into a tab by making this view its click listener. A click selects the child
 * by its index and passes that index to the listener, while setCurrentTab selects without
 * notifying anyone.
 */
package com.tornezo.android.widget.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A strip of tabs (its children); tapping one selects it and tells the listener. */
public class ShoveIndieTabWidget extends LinearLayout implements View.OnClickListener {

	public interface OnTabSelectedListener {
		void onTabSelectionChanged(int tabIndex);
	}

	private OnTabSelectedListener mListener;

	public ShoveIndieTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ViewGroup routes its other addView forms through this one, inflation from XML included, so
	 * every child gets the listener.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		child.setOnClickListener(this);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mListener = listener;
	}

	/** Selects the tab without calling the listener. */
	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == index);
	}

	@Override
	public void onClick(View v) {
		int index = indexOfChild(v);
		setCurrentTab(index);
		if (mListener != null)
			mListener.onTabSelectionChanged(index);
	}
}
