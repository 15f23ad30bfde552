package com.quanotix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner of plain texts, from a string-array resource or a list.
 */
public class CusSpinAdapter extends ArrayAdapter<String> {

	public CusSpinAdapter(Context context, int arrayRes) {
		super(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(arrayRes));
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	public CusSpinAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
