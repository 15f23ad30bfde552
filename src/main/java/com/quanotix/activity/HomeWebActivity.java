/*
 * Detail page for an ad: a WebView with JavaScript enabled loads the url extra, under a fixed
 * title with a back button.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

/**
 * An ad's page: a WebView that loads the url extra.
 */
public class HomeWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_web);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "详情", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		WebView web = (WebView) findViewById(R.id.home_web);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
