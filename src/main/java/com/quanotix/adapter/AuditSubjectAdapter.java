/*
 * Lists audit subjects from maps with the keys "AuditSubjectName", "auditStatus" and "isVisible".
 * Each row shows the name, and the status text is green only for "通过审核"; any other status shows
 * gray text plus an icon. A label shows visible or not visible, and isVisible gives callers the
 * same flag.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

import java.util.List;
import java.util.Map;

public class AuditSubjectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<Map<String, Object>> data;
	Context context;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuditSubjectAdapter(Context context, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return data.get(position);
	}
	
	/**
	 * Compares the value's string form with "true", so both Boolean true and the string "true"
	 * count; a missing key throws a NullPointerException.
	 */
	public boolean isVisible(int position){
		Map<String, Object> map = getItem(position);
		String isVisible = map.get("isVisible").toString();
		if("true".equals(isVisible)){
			return true;
		}
		return false;
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_audit_subject, null);
			holder.audit_subject_certificate = (TextView) convertView
					.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_state_text = (TextView) convertView
					.findViewById(R.id.audit_subject_state_text);
			holder.audit_subject_certificate = (TextView) convertView
					.findViewById(R.id.audit_subject_certificate);
			holder.audit_subject_look = (TextView) convertView
					.findViewById(R.id.audit_subject_look);
			holder.audit_subject_state_img = (ImageView) convertView
					.findViewById(R.id.audit_subject_state_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Bound on every call, so a recycled row shows its own item.
		Map<String, Object> child = data.get(position);
		holder.audit_subject_certificate.setText(child.get(
				"AuditSubjectName").toString());
		holder.audit_subject_state_text.setText(child.get("auditStatus")
				.toString());
		// Green is the default color and is replaced below for any status that is not an exact
		// match.
		int color = inflater.getContext().getResources()
				.getColor(R.color.text_green);
		// Cleared first, so a recycled row that showed the icon doesn't keep it.
		holder.audit_subject_state_img.setImageDrawable(null);
		// For example, "通过审核" stays green with no icon, while any other text turns gray and shows
		// btn_search.
		if (!child.get("auditStatus").toString().equals("通过审核")) {
			holder.audit_subject_state_img
					.setImageResource(R.drawable.btn_search);
			color = inflater.getContext().getResources()
					.getColor(R.color.text_gray_light);
		}
		holder.audit_subject_state_text.setTextColor(color);
		String isVisible = child.get("isVisible").toString();
		// Only the exact string "true" gives 可见; anything else, "TRUE" included, gives 不可见.
		if (!isVisible.equals("true")) {
			holder.audit_subject_look.setText("不可见");
		} else {
			holder.audit_subject_look.setText("可见");
		}

		return convertView;
	}

	final class ViewHolder {
		public TextView audit_subject_certificate;
		public TextView audit_subject_look;
		public TextView audit_subject_state_text;
		public ImageView audit_subject_state_img;
	}

}
