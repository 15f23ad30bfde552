/*
 * Renders the borrow bill list that BillPageAdapter fills. A null entry marks a month header, and
 * its label is stored in borrowGroup under the same index. Bill rows show the title, an overdue
 * mark, a status badge, the amount and the repayment date. Header rows come from headerView.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotix.entity.BorrowBill;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.Utils;
import com.xuedaibao.sp2p.R;

import java.util.List;
import java.util.Map;

public class BorrowBillAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<BorrowBill> data;
	/**
	 * Keys are positions in data whose entry is null; the value is that header's month label.
	 */
	private Map<Integer, String> borrowGroup;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public BorrowBillAdapter(Context context, List<BorrowBill> data, Map<Integer, String> borrowGroup) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.borrowGroup = borrowGroup;
	}

	@Override
	public int getCount() {
		// The count includes the null header placeholders.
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

	/**
	 * Null placeholders are reported as disabled, so header rows cannot be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		// 如果数据不为空,返回true;否则返回false
		return data.get(position) != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (data.get(position) == null) {
			// convertView is ignored for headers; the label is looked up by the header's own
			// position.
			return headerView(context, borrowGroup.get(position));
		} else {
			// The tag check keeps a recycled header from reaching the ViewHolder cast below. Such
			// a view gets a freshly inflated bill layout instead.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_borrow_bill, null);
				holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				holder.tv_yuqi_type = (TextView) convertView.findViewById(R.id.tv_yuqi_type);
				holder.tv_normal_type = (TextView) convertView.findViewById(R.id.tv_normal_type);
				holder.tv_borrow_num = (TextView) convertView.findViewById(R.id.tv_borrow_num);
				holder.date = (TextView) convertView.findViewById(R.id.date);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The overdue mark and the status badge are set on every bind, so a recycled row never
			// keeps an earlier bill's look. An is_overdue of "0" hides the mark; any other value
			// shows "逾".
			holder.tv_bill_title.setText(data.get(position).getTitle());

			// 是否逾期 0无逾期
			if (data.get(position).getIs_overdue().equals("0"))
				holder.tv_yuqi_type.setVisibility(View.GONE);
			else {
				holder.tv_yuqi_type.setVisibility(View.VISIBLE);
				holder.tv_yuqi_type.setText("逾");
			}
			// Status "-1" or "-2" shows 未还款 on red, "-9" shows 审核中 on gray, and any other value
			// shows 已还款 on green.
			if (data.get(position).getStatus().equals("-1") || data.get(position).getStatus().equals("-2")) {
				holder.tv_normal_type.setText("未还款");
				holder.tv_normal_type.setBackgroundResource(R.drawable.bg_red);
			} else if (data.get(position).getStatus().equals("-9")) {
				holder.tv_normal_type.setText("审核中");
				holder.tv_normal_type.setBackgroundResource(R.drawable.bg_gray);
			} else {
				holder.tv_normal_type.setText("已还款");
				holder.tv_normal_type.setBackgroundResource(R.drawable.bg_green);
			}
			// The amount is turned into a double before StringManager.parseAmount formats it
			// behind the ￥ sign.
			holder.tv_borrow_num.setText(
					"￥" + StringManager.parseAmount(data.get(position).getRepayment_amount().doubleValue()));
			// The repayment time in milliseconds is shown in the yyyy-MM-dd pattern.
			holder.date.setText(Utils.getDate("yyyy-MM-dd", data.get(position).getRepayment_time().getTime()));
		}

		return convertView;
	}

	/**
	 * A month header row. Header views are built new each time and carry no tag, so they are never
	 * reused as bill rows.
	 */
	static View headerView(Context context, String label) {
		// The row matches the list width and wraps its height.
		LinearLayout v = new LinearLayout(context);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(p);
		v.setBackgroundColor(context.getResources().getColor(R.color.jx_main_fore));
		// The padding values are raw pixels, not dp.
		v.setPadding(12, 24, 0, 12);
		TextView tx = new TextView(context);
		tx.setText(label);
		v.addView(tx);
		return v;
	}

	final class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_yuqi_type;
		public TextView tv_normal_type;
		public TextView tv_borrow_num;
		public TextView date;

	}
}
