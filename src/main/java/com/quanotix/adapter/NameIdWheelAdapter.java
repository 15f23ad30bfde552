/*
 * Feeds a list of NameId entries to a kankan wheel widget, giving the list size as the item count
 * and each entry's name as its text. The list is kept by reference, so later changes show on the
 * next redraw.
 */
package com.quanotix.adapter;

import android.content.Context;

import com.quanotix.entity.NameId;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel items showing each NameId's name.
 */
public class NameIdWheelAdapter extends AbstractWheelTextAdapter {
	private List<NameId> items;

	public NameIdWheelAdapter(Context context, List<NameId> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items.get(index).getName();
	}
}
