package com.quanotix.base;

import android.view.View;

/** Holds a list row's views; subclasses add their own. */
public class BaseViewHolder {
	public final View itemView;

	public BaseViewHolder(View itemView) {
		this.itemView = itemView;
	}
}
