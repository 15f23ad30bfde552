package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.entity.CompleteBillData;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.Utils;
import com.xuedaibao.sp2p.R;

import java.util.List;

/**
 * Rows of CompleteBillActivity: title and amount in the toggle part (complete_item_bill), period, date and
 * status in the part that slides open (complete_expandable).
 */
public class CompleteBillAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CompleteBillData> data;

	public CompleteBillAdapter(Context context, List<CompleteBillData> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_complete_bill, parent, false);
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
		CompleteBillData d = data.get(position);
		holder.title.setText(d.getTitle());
		holder.amount.setText("已还：￥" + StringManager.parseAmount(d.getAmount()));
		holder.period.setText("第" + d.getPeriod() + "/" + d.getPeriods() + "期");
		holder.date.setText(Utils.getDate("yyyy-MM-dd", d.getTime().getTime()));
		holder.status.setText(d.getStatus());
		return convertView;
	}

	final class ViewHolder {
		TextView title, amount, period, date, status;
	}
}
