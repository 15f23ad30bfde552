/*
 * Loads the company introduction from the server and shows it as HTML in a WebView. onCreate
 * configures the WebView in initView and then requests the content in initData. successLisen
 * renders the returned content, and any non-success reply is passed to errListen, which only logs
 * it.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.base.MySingleton;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.xuedaibao.sp2p.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 公司介绍
 */
@SuppressLint("SetJavaScriptEnabled")
public class CompanyAboutActivity extends BaseActivity {

	private WebView mWebview;
	private WebSettings settings;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private String CompanyAbout;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_company);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null,
				R.string.company_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();

	}

	void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	void initData() {
		requen = MySingleton.getInstance(this).getRequestQueue();
		paraMap = DataHandler.getNewParameters("77");

		// Without a connection only a toast is shown and no request is queued, so the page stays
		// blank.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(paraMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("\u516c\u53f8\u4ecb\u7ecd---"+response.toString());
			
			try {
				// A missing error or content field throws, and the catch below prints the stack
				// trace instead of letting it escape.
				if (response.getInt("error") == -1) {
					
					CompanyAbout = response.getString("content");
					// DataHandler.DOMAIN is the base URL, so relative links and images resolve
					// against it; the content first goes through replaceImgSrc with the same
					// domain.
					mWebview.loadDataWithBaseURL(DataHandler.DOMAIN, replaceImgSrc(CompanyAbout, DataHandler.DOMAIN), "text/html", "utf-8", null);
				} else {
					errListen.onErrorResponse(new VolleyError("\u8bf7\u6c42\u51fa\u73b0\u9519\u8bef"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs containing tel: are consumed without loading anything; all others load inside
			// the same view, and true is always returned.
			if(url.indexOf("tel:")<0)
		    view.loadUrl(url);
		    return true;
		}
	}
	
}
