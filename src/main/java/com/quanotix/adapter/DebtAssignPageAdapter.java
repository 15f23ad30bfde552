/*
 * ViewPager adapter with four pages of debt lists, one per creditor state. instantiateItem builds
 * a ListView with its own data list and adapter, adds it to the container and sends an opt 209
 * list request for result page 1. The reply handler appends the parsed DebtRight items to that
 * page's list. The returned ListView itself serves as the page key, which isViewFromObject
 * compares and destroyItem removes. A page is built afresh each time the pager instantiates it, so
 * its request is sent again.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.quanotix.activity.CreditorStatusConfirmedActivity;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.DebtRight;
import com.quanotix.manager.PersonUtils;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of debts per creditor state (titles from PersonUtils.getCreditorStatus 1-4); page i
 * asks opt 209 with type=i. A row opens CreditorStatusConfirmedActivity with the debt id as sign.
 */
public class DebtAssignPageAdapter extends PagerAdapter {
	private Activity act;
	private RequestQueue requen;

	public DebtAssignPageAdapter(Activity act, RequestQueue requen) {
		this.act = act;
		this.requen = requen;
	}

	@Override
	public int getCount() {
		// Fixed at four pages; getPageTitle maps them to creditor states 1 to 4.
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Example: page 0 is titled with state 1, and page 3 with state 4.
		return PersonUtils.getCreditorStatus(act.getResources(), position + 1);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the very ListView it added to the container.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView list = new ListView(act);
		// Final so the anonymous click listener and reply handler capture this page's own list.
		final List<DebtRight> data = new ArrayList<DebtRight>();
		final DebtAdapter adapter = new DebtAdapter(data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent it = new Intent(act, CreditorStatusConfirmedActivity.class);
				// pos indexes data directly, because the ListView shows exactly that list.
				it.putExtra("sign", "" + data.get(pos).getId());
				act.startActivity(it);
			}
		});
		container.addView(list);
		Map<String, String> mp = DataHandler.getNewParameters(209);
		mp.put("id", "" + ComAsk.getUser(act).getId());
		// type is the zero-based page position, 0 to 3, while the page title uses position + 1.
		mp.put("type", "" + position);
		// Only the first page of results is requested.
		mp.put("currPage", "1");
		DataHandler.sendListRequest(requen, mp, act, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 200 appends data.
				if (msg.what != 200)
					return;
				try {
					// The array is serialised back to a string for fastjson; a missing list key is
					// logged, and the page's list stays as it was.
					data.addAll(JSON.parseArray(((JSONObject) msg.obj).getJSONArray("list").toString(),
							DebtRight.class));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		});
		return list;
	}

	private class DebtAdapter extends BaseAdapter {
		private List<DebtRight> data;

		DebtAdapter(List<DebtRight> data) {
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
			// Recycled rows are reused, but the five text views are looked up on every call
			// because no holder is kept.
			if (convertView == null)
				convertView = LayoutInflater.from(act).inflate(R.layout.item_debt_right, parent, false);
			DebtRight d = data.get(position);
			((TextView) convertView.findViewById(R.id.debt_title)).setText(d.getTitle());
			((TextView) convertView.findViewById(R.id.debt_amount)).setText("债权金额：￥" + d.getDebt_amount());
			((TextView) convertView.findViewById(R.id.debt_price)).setText("转让价：￥" + d.getTransfer_price());
			((TextView) convertView.findViewById(R.id.debt_apr)).setText("年利率：" + d.getApr() + "%");
			((TextView) convertView.findViewById(R.id.debt_reason)).setText(d.getTransfer_reason());
			return convertView;
		}
	}
}
