/*
 * Generic detail screen: the opt, key, value and title extras decide the request and the header.
 * Every top-level field of the reply, except error and msg, is listed as a key：value row in the
 * order the JSONObject iterator gives.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Detail screen of a debt: sends opt with key=value (extras) and lists the reply's fields.
 */
public class CreditorTransferDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_transfer_details);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, getIntent().getStringExtra("title"), true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		Map<String, String> par = DataHandler.getNewParameters(getIntent().getStringExtra("opt"));
		par.put(getIntent().getStringExtra("key"), getIntent().getStringExtra("value"));
		DataHandler.sendTrueRequest(mQueue, par, this, handler, false);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			ViewGroup rows = (ViewGroup) findViewById(R.id.detail_rows);
			// Each reply adds rows; nothing clears detail_rows first.
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String k = it.next();
				if (k.equals("error") || k.equals("msg"))
					continue;
				TextView tv = new TextView(CreditorTransferDetailsActivity.this);
				tv.setPadding(20, 20, 20, 20);
				// optString renders nested objects or arrays as their JSON text.
				tv.setText(k + "：" + obj.optString(k));
				rows.addView(tv);
			}
		}
	};
}
