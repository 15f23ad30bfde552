/*
 * Shows loan types as list rows. Each row has the type's name, its target group, an HTML block
 * with the applicant conditions and the amount range, and a head image loaded from the type's
 * small image file name.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotix.entity.LoanType;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.Utils;
import com.xuedaibao.sp2p.R;

import java.util.List;

public class BorrowAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<LoanType> data;
	private int []icons;

	public BorrowAdapter(Context context, List<LoanType> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.icons = new int[]{
				R.drawable.icon_borrow_shi,R.drawable.icon_borrow_xin,R.drawable.icon_borrow_jing,R.drawable.icon_borrow_miao,R.drawable.icon_borrow_bao
		};
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LoanType getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in. The ViewHolder kept in the
		// tag spares later binds the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_borrow, null);
			
			holder.borrow_head_iv=(ImageView) convertView.findViewById(R.id.borrow_head_iv);
			holder.borrow_right_iv=(ImageView) convertView.findViewById(R.id.borrow_right_iv);
			holder.expandable_toggle_button = (TextView) convertView.findViewById(R.id.expandable_toggle_button);
			holder.tv_borrow_info = (TextView) convertView.findViewById(R.id.tv_borrow_info);
			holder.borrow_info_tv = (TextView) convertView.findViewById(R.id.borrow_info_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text fields and the head image are all set on every bind, so a recycled row shows
		// nothing left over from its previous loan type.
		LoanType loanType = data.get(position);
		holder.expandable_toggle_button.setText(loanType.getName());
		holder.tv_borrow_info.setText(loanType.getFitCrowd());
		// Html.fromHtml turns the markup built by getHtml into styled text, including the line
		// breaks and the red amount range.
		holder.borrow_info_tv.setText(Html.fromHtml(getHtml(loanType)));	
		String url = loanType.getSmallImageFilename();

		// Utils.getImageUrl turns the stored file name into the address that ImageManager loads
		// into the head image, using the news-head display options.
		ImageManager.getInstance().displayImage(Utils.getImageUrl(url), holder.borrow_head_iv,
				ImageManager.getNewsHeadOptions());

		return convertView;

	}

	/**
	 * The regex "\\r\\n" matches a carriage return followed by a newline, so "A\r\nB" becomes
	 * "A<br>B". The amount line reads like "借款额度：1000 - 5000元", shown in red.
	 */
	private String getHtml(LoanType loanType) {
		
		return "申请人条件"+"<br>"+ loanType.getApplicantCondition().replaceAll("\\r\\n", "<br>")
				+"<br>"+"<font color=\"red\">"+"借款额度："+ loanType.getMinAmount()+" - "+loanType.getMaxAmount()+"元"+"</font>";
	}
	
	
	final class ViewHolder {
		public TextView expandable_toggle_button;
		public ImageView borrow_head_iv;
		public ImageView borrow_right_iv;
		public TextView tv_borrow_info;
		public TextView borrow_info_tv;

	}

}
