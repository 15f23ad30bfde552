/*
 * Shows a payment form received as HTML in the intent extra "html" and reads the server's JSON
 * verdict back out of the result page. The form is loaded with DataHandler.DOMAIN as base URL.
 * When a page whose URL contains "/front/PaymentAction/" reaches 100% progress, the WebView is
 * hidden and injected JavaScript hands the page's HTML to InJavaScript.showResult through the
 * "localObj" bridge. showResult then either loads the next HTML step or shows a dialog that
 * returns the result with code 100. callUrl is written by WebViewClientSub.onPageStarted and read
 * by getCurProgress, while htmlParam is shared by the first load, the resend button and the
 * bridge.
 */
package com.quanotix.trusteeship;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quanotix.activity.BaseActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 托管支付页面
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class WebViewPaymentActivity extends BaseActivity implements
		View.OnClickListener, ProgressWebView.IProgressChangeLis {

	// ProgressWebView reports loading progress to getCurProgress through IProgressChangeLis.
	private ProgressWebView webView;
	private WebSettings settings;
	// Error panel, shown by onReceivedError and hidden again when the resend button reloads
	// htmlParam.
	private RelativeLayout ly_error;
	private Button btnResend;

	/** 当前请求的页面URL */
	private String callUrl;
	/** 接收的HTML数据 */
	private String htmlParam;

	// The no-argument Handler binds to the Looper of the thread creating the activity, which is
	// the main thread, so CLEAR_VIEW touches the WebView on the UI thread.
	private MyHandler handler = new MyHandler();

	/** 业务类型 */
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_payment_web);
		super.onCreate(savedInstanceState);

		TitleManager.showTitle(mActivity, null, TrusteeshipMgr.getPlatformName(),
				true, 0, R.string.back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		webView = (ProgressWebView) findViewById(R.id.webView);
		ly_error = (RelativeLayout) findViewById(R.id.ly_error);
		btnResend = (Button) findViewById(R.id.loadErrorBn);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		super.init();
		// "localObj" must match the object name used in the javascript: URL in getCurProgress;
		// renaming one requires renaming the other.
		webView.addJavascriptInterface(new InJavaScript(), "localObj");
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new WebViewClientSub());
		settings = webView.getSettings();
		// 默认编码
		settings.setDefaultTextEncodingName("UTF-8");
		// JavaScript is required both for the payment pages and for the injected showResult call.
		settings.setJavaScriptEnabled(true);
		// 不使用缓存
		settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		// 获取HTML数据
		htmlParam = getIntent().getStringExtra("html");
		mType = getIntent().getStringExtra("type");

	}

	@SuppressLint("NewApi")
	@Override
	protected void setListener() {
		super.setListener();
		webView.setProgressChangeListener(this);
		btnResend.setOnClickListener(this);

		// Relative links and form actions in htmlParam resolve against DataHandler.DOMAIN.
		// htmlParam is read from the intent in init, so init must have run before this load.
		webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam,
				"text/html", "utf-8", null);

	}

	/** 进度条变化 */
	@Override
	public int getCurProgress(int progress) {

		L.d("WebViewPaymentActivity" + "getCurProgress() " + progress);

		// Only a result page reaching 100% triggers extraction. The submitted form page and
		// intermediate redirects pass through untouched.
		if (progress == 100 && callUrl.contains("/front/PaymentAction/")) {
			// The result page is hidden so its raw JSON text is never shown to the user.
			webView.setVisibility(View.INVISIBLE);
			// Runs inside the loaded page and passes the full innerHTML of the <html> element to
			// InJavaScript.showResult.
			webView.loadUrl("javascript:window.localObj.showResult(document.getElementsByTagName('html')[0].innerHTML);");
		}

		return progress;
	}

	@Override
	public void onClick(View v) {
		// Resend replays the latest htmlParam, which may be a later step stored by showResult
		// rather than the original intent extra.
		if (htmlParam != null) {
			webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam,
					"text/html", "utf-8", null);
			ly_error.setVisibility(View.GONE);
		}
	}

	final class InJavaScript {

		/**
		 * 解析页面返回的JSON结果：需继续提交时加载新的HTML，否则弹框提示并返回结果
		 * 
		 * @param result
		 */
		@JavascriptInterface
		public void showResult(String result) {
			L.d("HTML.result.resource " + result);

			try {
				// Keeps the text from the first '{' through the last '}'. For example,
				// "<body>{"error":0,"msg":"ok"}</body>" yields {"error":0,"msg":"ok"}. With no
				// braces, the substring call gets begin -1 and throws
				// StringIndexOutOfBoundsException, which the catch below handles.
				String strHtml = result.substring(result.indexOf("{"),
						result.lastIndexOf("}") + 1);
				L.d("HTML.result " + strHtml);

				final JSONObject jo = new JSONObject(strHtml);
				// error -1 together with a non-null htmlParam means another form must be
				// submitted, so the new HTML replaces htmlParam and is loaded instead of
				// finishing.
				if (jo.optInt("error") == -1 && !jo.isNull("htmlParam")) {
					htmlParam = jo.optString("htmlParam");

					// Bridge methods run on a background thread, so the WebView is only touched
					// through post.
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadDataWithBaseURL(DataHandler.DOMAIN,
									htmlParam, "text/html", "utf-8", null);
						}
					});
				} else {
					// Captures jo so the result extras are built only when the user dismisses the
					// dialog.
					View.OnClickListener _listen = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent data = new Intent();
							data.putExtra("msg", jo.optString("msg"));
							data.putExtra("error", jo.optInt("error"));
							data.putExtra("returnData", jo.toString());
							// Result code 100 carries msg, error and the complete JSON under
							// "returnData".
							setResult(100, data);
							finish();
						}
					};
					// getString throws JSONException if "msg" is absent, so no dialog appears and
					// the catch makes the page visible again.
					final String msg = jo.getString("msg");
					// 桥接方法在后台线程调用，对话框须在UI线程创建
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Dialog dialog = UIManager.getCommonDialog(mActivity,
									msg, _listen);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					});

					// 移除界面
					// 延时清掉view,否则会找不到请求的源头bug
					handler.sendEmptyMessageDelayed(MyHandler.CLEAR_VIEW, 100);

				}

			} catch (JSONException | StringIndexOutOfBoundsException e) {
				// An unparseable result page is shown to the user instead of being left hidden.
				e.printStackTrace();
				// 结果无法解析时重新显示页面
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	class WebViewClientSub extends android.webkit.WebViewClient {
		/**
		 * 开始请求的页面
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			L.d("WebViewPaymentActivity.WebViewClientSub"
					+ "onPageStarted() " + url);
			// Records every page start so getCurProgress can test the URL of the page currently
			// loading.
			callUrl = url;
		}

		/** 页面加载完调用 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			settings.setLoadsImagesAutomatically(true);
			L.d("WebViewPaymentActivity.WebViewClientSub"
					+ "onPageFinished() " + url);

		}

		/** 页面加载失败调用 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The progress bar is hidden and the error panel shown; btnResend then reloads
			// htmlParam.
			webView.hideProgressBar();
			ly_error.setVisibility(View.VISIBLE);
		}
	}

	// Handles CLEAR_VIEW, which showResult sends with a 100 ms delay after showing the result
	// dialog. It stops loading and clears the displayed page and stored form data.
	class MyHandler extends Handler {
		public static final int CLEAR_VIEW = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case CLEAR_VIEW:
				webView.stopLoading();
				webView.clearView();
				webView.clearFormData();
				break;
			}

		}

	}

}
