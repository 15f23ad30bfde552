/*
 * Shows OverApplyRecord items as rows with an amount, a month-day date and a status icon. The list
 * starts empty and grows only through addAll. The four status icons are loaded once in the
 * constructor and then chosen by status code for each row.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.OverApplyRecord;
import com.xuedaibao.sp2p.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRecordAdapter extends BaseAdapter {

	private Context context;
	private List<OverApplyRecord> data;
	private LayoutInflater layout;
	private SimpleDateFormat form;
	/**
	 * Maps status codes 0 to 3 to icons; any other status gets null from the map, which clears the
	 * icon.
	 */
	private Map<Integer, Drawable> drawMap;

	public ApplyRecordAdapter(final Context mContext) {
		this.context = mContext;
		data = new ArrayList<OverApplyRecord>();
		layout = LayoutInflater.from(mContext);
		// Keeps only month and day, so a record on 5 March shows "03-05" whatever the year.
		form = new SimpleDateFormat("MM-dd");
		Resources res = mContext.getResources();
		drawMap = new HashMap<Integer, Drawable>();
		drawMap.put(0, res.getDrawable(R.drawable.icon_reviewing));
		drawMap.put(1, res.getDrawable(R.drawable.icon_reviewed));
		drawMap.put(2, res.getDrawable(R.drawable.icon_reject));
		drawMap.put(3, res.getDrawable(R.drawable.icon_review_wait));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OverApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's own id rather than its position.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = layout.inflate(R.layout.list_record, null);
			holder = new ViewHolder();
			holder.amount = (TextView) view.findViewById(R.id.amount);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.state = (ImageView) view.findViewById(R.id.state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		OverApplyRecord aor = getItem(position);
		holder.amount.setText("￥" + aor.getAmount());
		// The inner getTime() gives milliseconds, which SimpleDateFormat.format accepts as a
		// Number.
		holder.date.setText(form.format(aor.getTime().getTime()));
		holder.state.setImageDrawable(drawMap.get(aor.getStatus()));
		return view;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must do that for the list to
	 * redraw.
	 */
	public void addAll(List<OverApplyRecord> list) {
		data.addAll(list);
	}

	private class ViewHolder {
		TextView amount;
		TextView date;
		ImageView state;
	}

}
