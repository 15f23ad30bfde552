/*
 * Spinner adapter for IShowContent items. Both the closed view and the drop-down rows come from
 * the standard spinner layouts, and show then replaces the text of each row with getShowContent().
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanotix.entity.xdb.IShowContent;

/**
 * Spinner items that show their getShowContent() text (AreaPicker's province, city and region).
 */
public class ComSpnAdapter extends ArrayAdapter<IShowContent> {

	public ComSpnAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return show(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return show(super.getDropDownView(position, convertView, parent), position);
	}

	private View show(View v, int position) {
		((TextView) v).setText(getItem(position).getShowContent());
		return v;
	}
}
