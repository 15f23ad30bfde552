/*
 * Shows borrow bills held in a LinkedList of Borrowdeslist entries. Each row shows the title, the
 * amount, the repayment time as given, an overdue mark and a status badge. The badge uses the same
 * status codes as BorrowBillAdapter. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotix.entity.Borrowdeslist;
import com.xuedaibao.sp2p.R;

import java.util.LinkedList;

public class BorrowdeslistAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	/**
	 * data is a LinkedList, so each data.get(position) walks the list from one end. getView calls
	 * get several times per row.
	 */
	LinkedList<Borrowdeslist> data;

	public BorrowdeslistAdapter(Context context, LinkedList<Borrowdeslist> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in; otherwise the ViewHolder is
		// read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_borrowdeslis, null);

			holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
			holder.tv_yuqi_type = (TextView) convertView.findViewById(R.id.tv_yuqi_type);
			holder.tv_normal_type = (TextView) convertView.findViewById(R.id.tv_normal_type);
			holder.tv_borrow_num = (TextView) convertView.findViewById(R.id.tv_borrow_num);
			holder.tv_borrow_time = (TextView) convertView.findViewById(R.id.tv_borrow_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row shows nothing from its previous bill.
		holder.tv_bill_title.setText(data.get(position).getBilltitle());
		// The amount is shown exactly as received after the ￥ sign, with no number formatting.
		holder.tv_borrow_num.setText("￥" + data.get(position).getBillamount());
		// The repayment time is already a string, so it is shown without any date formatting.
		holder.tv_borrow_time.setText(data.get(position).getRepaymenttime());

		// 是否逾期 0无逾期
		if (data.get(position).getOverduemark().equals("0"))
			holder.tv_yuqi_type.setVisibility(View.GONE);
		else {
			// Any overduemark other than "0" shows "逾". equals is called on the value, so it must
			// not be null.
			holder.tv_yuqi_type.setVisibility(View.VISIBLE);
			holder.tv_yuqi_type.setText("逾");
		}
		// Status "-1" or "-2" shows 未还款 on red, "-9" shows 审核中 on gray, and any other value shows
		// 已还款 on green.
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

		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_yuqi_type;
		public TextView tv_normal_type;
		public TextView tv_borrow_num;
		public TextView tv_borrow_time;

	}
}
