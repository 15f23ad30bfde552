/*
 * Fills bid-record rows from maps with the keys "name", "offer_price" and "time". The "time" value
 * is a JSONObject whose own "time" member holds milliseconds, and it is shown as yyyy-MM-dd. Rows
 * reuse the item_borrower_record_bill layout through a view holder, and the list is read by
 * reference.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞价记录适配器
 *
 */
public class AuctionRecordAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each map needs all three keys; a missing "name" or "offer_price" throws a
	 * NullPointerException at toString.
	 */
	List<Map<String, Object>> data;
	Context context;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuctionRecordAdpter(Context context, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		JSONObject obj = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrower_record_bill,
					null);

			holder.auction_records_person = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_person);
			holder.auction_records_money = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_money);
			holder.auction_records_date = (TextView) convertView
					.findViewById(R.id.item_borrower_records_bill_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind every time so recycled rows show the current record
		Map<String, Object> child = data.get(position);
		holder.auction_records_person.setText(child.get("name").toString());
		holder.auction_records_money.setText(child.get("offer_price")
				.toString());

		// A "time" value that is not a JSONObject throws a ClassCastException here.
		obj = (JSONObject) child.get("time");
		try {
			// Formats in the device's default time zone, so the same milliseconds can show a
			// different day on different devices.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			holder.auction_records_date.setText(sdf.format(new Date(obj
					.getLong("time"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	final class ViewHolder {
		public TextView auction_records_person;
		public TextView auction_records_money;
		public TextView auction_records_date;

	}

}
