/*
 * Lists questions about a borrow. Each row is a map with content, name and time, numbered from 1
 * in list order. The answer shown on row n is the n-th object in the "bidAnswerList" array kept in
 * the first map of the list.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowQuestionAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * These fields are package-private.
	 */
	Context context;
	List<Map<String, Object>> data;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public BorrowQuestionAdpter(Context context, List<Map<String, Object>> data) {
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
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in; otherwise the ViewHolder is
		// read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_borrower_question, null);
			holder.borrower_ques_order = (TextView) convertView.findViewById(R.id.borrower_ques_order);
			holder.borrower_ques_title = (TextView) convertView.findViewById(R.id.borrower_ques_title);
			holder.borrower_ques_content = (TextView) convertView.findViewById(R.id.borrower_ques_content);
			holder.borrower_ques_name = (TextView) convertView.findViewById(R.id.borrower_ques_name);
			holder.borrower_ques_date = (TextView) convertView.findViewById(R.id.borrower_ques_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> qust = data.get(position);
		// The answer array is always read from the first map. A value there that is not a
		// JSONArray fails this cast.
		JSONArray jsarr = (JSONArray) data.get(0).get("bidAnswerList");
		JSONObject answer;
		try {
			// getJSONObject throws JSONException when position is past the end of the array. Rows
			// without a matching answer therefore take the catch branch.
			answer = jsarr.getJSONObject(position);
			holder.borrower_ques_content.setText(answer.get("content").toString());
		} catch (JSONException e) {
			// No answer for this row: clear what a recycled row showed.
			holder.borrower_ques_content.setText("");
			e.printStackTrace();
		}
		// position counts from 0, so the shown number starts at 1.
		holder.borrower_ques_order.setText("" + (position + 1));
		holder.borrower_ques_title.setText(qust.get("content").toString());
		holder.borrower_ques_name.setText(qust.get("name").toString());
		// "time" is itself a JSON object, and its "time" field holds epoch milliseconds.
		JSONObject jsobotime = (JSONObject) qust.get("time");
		// A new formatter is built on each bind and formats the date as yyyy-MM-dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = new Date(jsobotime.getLong("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		holder.borrower_ques_date.setText(sdf.format(date));
		return convertView;
	}

	final class ViewHolder {
		public TextView borrower_ques_order;
		public TextView borrower_ques_title;
		public TextView borrower_ques_name;
		public TextView borrower_ques_date;
		public TextView borrower_ques_content;
	}

}
