/*
 * Base for list row holders; the constructor ignores the item view it is given.
 */
package com.quanotix.base;

import android.view.View;

/** Holds a list row's views; subclasses find and keep their own. */
public class BaseViewHolder {

	public BaseViewHolder(View itemView) {
	}
}
