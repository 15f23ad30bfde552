package com.quanotix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain text rows; only BaseFragment names this type.
 */
public class NewsAdapter extends ArrayAdapter<String> {

	public NewsAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
