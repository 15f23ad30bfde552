/*
 * Spinner adapter of plain strings using the standard spinner layouts. With the resource
 * constructor, the items come from a string array wrapped by Arrays.asList, which is a fixed-size
 * list.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Spinner of plain texts, from a string-array resource or a list.
 */
public class CusSpinAdapter extends ArrayAdapter<String> {

	public CusSpinAdapter(Context context, int arrayRes) {
		this(context, Arrays.asList(context.getResources().getStringArray(arrayRes)));
	}

	public CusSpinAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
