/*
 * Fetches the help-center category list (request code 74) once the activity is created and adds
 * one labelled row per item to the linear container. Each row carries its item id as its tag;
 * tapping it opens HelpListActivity with that id under "Key_id".
 */
package com.quanotix.fragment.xbd.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.quanotix.activity.HelpListActivity;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.engine.DataHandler;
import com.quanotix.widget.LabelTextRow;
import com.xuedaibao.sp2p.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HelpCenterFragment extends HP_Fragment implements OnClickListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		request(getRequestParams());
	}

	@Override
	protected View getContentView() {
		ViewGroup layout = (ViewGroup) View.inflate(mActivity,
				R.layout.comm_linear_container, null);
		setTitle("帮助中心");

		return layout;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, HelpListActivity.class);
		Bundle bundle = new Bundle();
		// The tag is the boxed int set in onNetSuccess.
		bundle.putInt("Key_id", (Integer) v.getTag());
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		super.onNetSuccess(request, response);

		String listJson = response.optString("list");
		// optString gives an empty string when "list" is absent, so no rows are added.
		if (!TextUtils.isEmpty(listJson)) {
			List<ItemEntity> items = JSON.parseArray(listJson, ItemEntity.class);
			for (int i = 0; i < items.size(); i++) {
				LabelTextRow row = (LabelTextRow) View.inflate(mActivity,
						R.layout.x_label_row, null);
				ItemEntity item = items
						.get(i);
				row.setLabel(item.name);
				row.setOnClickListener(this);
				// Stores the id onClick passes to HelpListActivity.
				row.setTag(item.id);
				((ViewGroup) mContentView).addView(row);
			}
		}
	}
	

	/**
	 * 平台帮助中心列表，返回的 list 中每项含 id、name、counts
	 */
	@Override
	public Map<String, String> getRequestParams() {
		return DataHandler.getNewParameters(74);
	}

	static class ItemEntity extends BaseEntity {
		public int id;
		public String name;
		public int counts;

		@Override
		public String toString() {
			// Returns the label text shown on the row.
			return name;
		}
	}
}
