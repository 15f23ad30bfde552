/*
 * Lists each StuffInApplyRecord's name and status text in a list_review row, reading straight from
 * the caller's list. The row's button is hidden on every bind.
 */
package com.quanotix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanotix.entity.StuffInApplyRecord;
import com.xuedaibao.sp2p.R;

import java.util.List;

public class ApplyRecordStuff extends BaseAdapter {

	private Context context;
	private List<StuffInApplyRecord> data;
	private LayoutInflater layout;
	private Dialog dialog;

	private int curPosition;

	public ApplyRecordStuff(final Context ct,
			final List<StuffInApplyRecord> list) {
		this.context = ct;
		this.layout = LayoutInflater.from(ct);
		// The list is kept by reference, not copied, so the caller's later changes show up after
		// notifyDataSetChanged.
		this.data = list;
		curPosition = 0;
	}

	/**
	 * Returns curPosition; the constructor sets it to 0, and no code in this class assigns it
	 * again.
	 */
	public int getCurPositino() {
		return curPosition;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StuffInApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = layout.inflate(R.layout.list_review, null);
			holder.tv = (TextView) view.findViewById(R.id.tv_one);
			holder.mage = (TextView) view.findViewById(R.id.mage);
			holder.bn = (ImageButton) view.findViewById(R.id.bn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tv.setText(data.get(position).getName());
		holder.mage.setText(data.get(position).getStrStatus());

		// Set on each bind, so a recycled row never shows the button.
		holder.bn.setVisibility(View.INVISIBLE);
		return view;
	}

	class ViewHolder {
		private TextView tv;

		private TextView mage;

		private ImageButton bn;
	}

}
