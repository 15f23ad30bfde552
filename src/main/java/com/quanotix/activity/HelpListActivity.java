/*
 * Help topic list. init binds an ArrayAdapter over titles and sends an opt 206 list request for
 * page 1 of the Key_id category. The handler appends each item's id and title to two parallel
 * lists. Tapping a row opens HelpDesActivity with the id and title at that position.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助列表: the help titles of category Key_id (opt 206); a row opens HelpDesActivity.
 */
public class HelpListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView list;
	/**
	 * ids and titles are filled together in the handler, so index i of each list matches row i of
	 * the adapter.
	 */
	private List<Integer> ids = new ArrayList<Integer>();
	private List<String> titles = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_help_list);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "帮助中心", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		list = (ListView) findViewById(R.id.help_list);
	}

	@Override
	protected void init() {
		// The adapter wraps the titles list itself, so adding to titles and then calling
		// notifyDataSetChanged updates the rows.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		list.setAdapter(adapter);
		Map<String, String> par = DataHandler.getNewParameters(206);
		par.put("Key_id", "" + getIntent().getIntExtra("Key_id", 0));
		// Only the first page is requested; no further pages are loaded.
		par.put("currPage", "1");
		DataHandler.sendListRequest(mQueue, par, this, handler);
	}

	@Override
	protected void setListener() {
		list.setOnItemClickListener(this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 200)
				return;
			JSONArray arr = ((JSONObject) msg.obj).optJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.optJSONObject(i);
				// optInt gives 0 and optString an empty string when a field is missing.
				ids.add(o.optInt("id"));
				titles.add(o.optString("title"));
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HelpDesActivity.class);
		Bundle bundle = new Bundle();
		// position indexes ids and titles directly, which holds because the list shows exactly the
		// titles list.
		bundle.putInt("Key_id", ids.get(position));
		bundle.putString("title", titles.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
