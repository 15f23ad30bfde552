/*
 * Lists the repayment periods of one bill. init binds the adapter to data and sends an opt 207
 * list request with the user id and the billId extra. The handler parses the reply's list array
 * into Borrowdeslist objects, appends them to the same data list and refreshes the adapter.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quanotix.adapter.BorrowdeslistAdapter;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Borrowdeslist;
import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款明细: the periods of bill billId (opt 207).
 */
public class BorrowdeslistActivity extends BaseActivity {

	private LinkedList<Borrowdeslist> data = new LinkedList<Borrowdeslist>();
	private BorrowdeslistAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrowdeslist);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "还款明细", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		adapter = new BorrowdeslistAdapter(this, data);
		((ListView) findViewById(R.id.borrowdes_list)).setAdapter(adapter);
		Map<String, String> par = DataHandler.getNewParameters(207);
		par.put("id", "" + ComAsk.getUser(this).getId());
		// If the billId extra is absent, the empty-string prefix turns it into the text "null".
		par.put("billId", "" + getIntent().getStringExtra("billId"));
		DataHandler.sendListRequest(mQueue, par, this, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 200 is handled; any other message leaves the list unchanged.
			if (msg.what != 200)
				return;
			try {
				// The org.json array is serialised back to a string so fastjson can map it onto
				// Borrowdeslist. A missing list key throws JSONException, which is logged, and the
				// list stays as it was.
				data.addAll(JSON.parseArray(((JSONObject) msg.obj).getJSONArray("list").toString(),
						Borrowdeslist.class));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	};
}
