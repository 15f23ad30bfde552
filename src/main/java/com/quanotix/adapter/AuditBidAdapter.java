/*
 * Shows AuditBid items: a title, the count of required items, the count of failed items and a
 * small image loaded through ImageManager. The LinkedList is kept by reference, so the caller's
 * changes show up after notifyDataSetChanged.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.AuditBid;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.xuedaibao.sp2p.R;

import java.util.LinkedList;

public class AuditBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	LinkedList<AuditBid> data;
	Context context;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public AuditBidAdapter(Context context, LinkedList<AuditBid> data) {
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
		// The position doubles as the id, so ids are not stable across changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_audit_bid, null);
			holder.tv_bid_title = (TextView) convertView
					.findViewById(R.id.tv_bid_title);
			holder.tv_weitijiao = (TextView) convertView
					.findViewById(R.id.tv_weitijiao);
			holder.tv_weitongguo = (TextView) convertView
					.findViewById(R.id.tv_weitongguo);
			holder.audit_img = (ImageView) convertView
					.findViewById(R.id.audit_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// LinkedList.get walks the list, so each of the four lookups in this method costs time in
		// proportion to the position.
		holder.tv_bid_title.setText(data.get(position).getTitle());
		// The label is followed by the count, so a count of 3 shows "须提交资料:  3".
		holder.tv_weitijiao.setText("须提交资料:  "
				+ data.get(position).getProduct_item_count());
		holder.tv_weitongguo.setText("未通过资料:  "
				+ data.get(position).getUser_item_count_false());
		// Builds the URL with PersonUtils.getImgPath and loads it into the row's image view with
		// ImageManager's news-head options.
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(data.get(position)
						.getSmall_image_filename()), holder.audit_img,
				ImageManager.getNewsHeadOptions());

		return convertView;
	}

	final class ViewHolder {
		public ImageView audit_img;
		public TextView tv_bid_title;
		public TextView tv_weitijiao;
		public TextView tv_weitongguo;
	}

}
