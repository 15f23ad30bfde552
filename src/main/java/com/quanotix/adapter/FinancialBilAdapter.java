/*
 * Binds a shared list of finance bill rows to a ListView, where a null entry is drawn by
 * BorrowBillAdapter.headerView as a month header, with its label taken from the group map at the
 * same position. Real rows reuse an inflated item_financial_bill view through a ViewHolder stored
 * in the view's tag. Each row shows the title, the amount after a yuan sign, the repayment date
 * and a transferred-out mark.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.entity.FinancialBilData;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.Utils;
import com.xuedaibao.sp2p.R;

import java.util.List;
import java.util.Map;

/**
 * Finance bill rows; as in BorrowBillAdapter a null entry is a month header whose label is in
 * group. Both collections belong to BillPageAdapter.
 */
public class FinancialBilAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<FinancialBilData> data;
	private Map<Integer, String> group;

	public FinancialBilAdapter(Context context, List<FinancialBilData> data, Map<Integer, String> group) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.group = group;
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
	public boolean isEnabled(int position) {
		// Header positions return false, so the list ignores taps on them.
		return data.get(position) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (data.get(position) == null) {
			// The group map must hold a label under every position whose entry is null.
			return BorrowBillAdapter.headerView(context, group.get(position));
		}
		ViewHolder holder;
		// A recycled view whose tag is null is replaced by a freshly inflated row rather than read
		// as a holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_financial_bill, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.fin_title);
			holder.amount = (TextView) convertView.findViewById(R.id.fin_amount);
			holder.date = (TextView) convertView.findViewById(R.id.fin_date);
			holder.status = (TextView) convertView.findViewById(R.id.fin_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, including an empty status, because a recycled row still
		// shows the values of the row it last displayed.
		FinancialBilData d = data.get(position);
		holder.title.setText(d.getTitle());
		holder.amount.setText("￥" + StringManager.parseAmount(d.getAmount()));
		// The date comes from the repayment time's millisecond value, formatted as year-month-day,
		// so a row needs a non-null repayment time.
		holder.date.setText(Utils.getDate("yyyy-MM-dd", d.getRepayment_time().getTime()));
		// -7 is a bill that was transferred out (BillPageAdapter opens no detail for it).
		holder.status.setText(d.getStatus() == -7 ? "已转出" : "");
		return convertView;
	}

	/**
	 * Caches a row's four TextViews, so findViewById runs only when a row is first inflated.
	 */
	final class ViewHolder {
		TextView title, amount, date, status;
	}
}
