/*
 * Shows contract HTML passed in the content intent extra inside a WebView, reusing the news-detail
 * layout with its title and time rows hidden. onCreate shows a cancelable loading dialog, then
 * FillData wraps the content in viewport markup and loads it. MyWebViewClient dismisses the dialog
 * when the page finishes.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

public class ContractDetailActivity extends BaseActivity {
	private TextView news_title;
	private WebView mWebview;
	private WebSettings settings;
	private RelativeLayout news_timeandnum;
	private Dialog loadDialog;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		TitleManager.showTitle(this, null, R.string.tv_contract, true, 0,
				R.string.tv_back, 0);
		
		loadDialog = UIManager.getLoadingDialog(ContractDetailActivity.this,R.string.dialog_loading_web);
        loadDialog.setCancelable(true);
        loadDialog.show();
        
		// If the extra is missing, StringBuilder.append(null) in FillData adds the text "null",
		// and that word is what gets rendered.
		content = getIntent().getStringExtra("content");
		
		initView();
		FillData();
	}

	private void initView() {
		mWebview = (WebView) findViewById(R.id.news_content);
		news_title = (TextView) findViewById(R.id.news_title);
		news_timeandnum = (RelativeLayout) findViewById(R.id.news_timeandnum);
		news_title.setVisibility(View.GONE);
		news_timeandnum.setVisibility(View.GONE);
	}

	private void FillData() {
		StringBuilder fitContent = new StringBuilder();
		// Below KitKat the viewport gets no initial-scale and no image rule; from KitKat on,
		// initial-scale=1 is added and images are capped at the screen width by max-width 100%.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			fitContent
					.append("<meta name='viewport' content = 'user-scalable=no,\u00a0width=device-width' />");
		} else {
			fitContent
					.append("<meta name='viewport' content = 'user-scalable=no,\u00a0width=device-width,initial-scale=1'/>"
							+ "<style type=text/css>img{max-width: 100%;}</style>");
		}

		fitContent.append(content);

		mWebview.loadDataWithBaseURL(DataHandler.DOMAIN,
				fitContent.toString(), "text/html", "utf-8", null);
		settings = mWebview.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// onPageFinished in this client is the only place loadDialog is dismissed; otherwise only
		// the user can cancel it.
		mWebview.setWebViewClient(new MyWebViewClient());
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			loadDialog.dismiss();
			super.onPageFinished(view, url);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: URLs are consumed without loading; others load in the same view, since true is
			// always returned.
			if(url.indexOf("tel:")<0)
		    view.loadUrl(url);
		    return true;
		}
	}
	
}
