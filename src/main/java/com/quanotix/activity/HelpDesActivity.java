/*
 * Shows one help article. init sends an opt 205 request with the Key_id extra. The handler loads
 * the reply's content HTML into the WebView after pointing its relative image paths at
 * DataHandler.DOMAIN.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 帮助详情: the help text of Key_id (opt 205) in a WebView.
 */
public class HelpDesActivity extends BaseActivity {

	private WebView mWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_help_des);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, getIntent().getStringExtra("title"), true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		mWebview = (WebView) findViewById(R.id.help_content);
		// Set in findViews, which runs before init, so JavaScript is enabled before any content
		// loads.
		mWebview.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void init() {
		Map<String, String> par = DataHandler.getNewParameters(205);
		// A missing Key_id extra defaults to 0.
		par.put("Key_id", "" + getIntent().getIntExtra("Key_id", 0));
		DataHandler.sendTrueRequest(mQueue, par, this, handler, false);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String content = ((JSONObject) msg.obj).optString("content");
			// DOMAIN as the base URL also resolves other relative links; an absent content field
			// gives an empty page, since optString then returns an empty string.
			mWebview.loadDataWithBaseURL(DataHandler.DOMAIN, replaceImgSrc(content, DataHandler.DOMAIN),
					"text/html", "utf-8", null);
		}
	};
}
