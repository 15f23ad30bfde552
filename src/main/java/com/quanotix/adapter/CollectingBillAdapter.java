/*
 * ListView adapter for bill rows: each row shows the title, the amount after a label, the period
 * as n/m, the date and the status of a CollectingBillData. The public constructor fixes the
 * collecting layout and label. The protected one lets subclasses such as CompleteBillAdapter reuse
 * the same binding with another layout and label, provided that layout has the same five view ids.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.entity.CollectingBillData;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.Utils;
import com.xuedaibao.sp2p.R;

import java.util.List;

/**
 * Rows of CollectingBillActivity: title and amount in the toggle part (collecting_item_bill), period, date and
 * status in the part that slides open (collecting_expandable).
 */
public class CollectingBillAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The wildcard type lets subclasses pass lists of subtypes such as CompleteBillData; the
	 * adapter only reads from the list.
	 */
	private List<? extends CollectingBillData> data;
	private int layout;
	private String amountLabel;

	public CollectingBillAdapter(Context context, List<CollectingBillData> data) {
		this(context, data, R.layout.item_collecting_bill, "待收：￥");
	}

	protected CollectingBillAdapter(Context context, List<? extends CollectingBillData> data, int layout, String amountLabel) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.layout = layout;
		this.amountLabel = amountLabel;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view is inflated and searched; a recycled one reuses its cached holder, which
		// saves five findViewById calls per row.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.bill_title);
			holder.amount = (TextView) convertView.findViewById(R.id.bill_amount);
			holder.period = (TextView) convertView.findViewById(R.id.bill_period);
			holder.date = (TextView) convertView.findViewById(R.id.bill_date);
			holder.status = (TextView) convertView.findViewById(R.id.bill_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectingBillData d = data.get(position);
		holder.title.setText(d.getTitle());
		holder.amount.setText(amountLabel + StringManager.parseAmount(d.getAmount()));
		// Example: period 3 of 12 gives 第3/12期.
		holder.period.setText("第" + d.getPeriod() + "/" + d.getPeriods() + "期");
		// The item's time must be non-null; its milliseconds are formatted as year-month-day.
		holder.date.setText(Utils.getDate("yyyy-MM-dd", d.getTime().getTime()));
		holder.status.setText(d.getStatus());
		return convertView;
	}

	final class ViewHolder {
		TextView title, amount, period, date, status;
	}
}
