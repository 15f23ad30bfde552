/*
 * Base for pages that load data over the network. onCreateView inflates a layout with or without a
 * title bar, adds the subclass content view, and makes a click on the loading-status box resend
 * request(getRequestParams()). performRequest tags each Volley request as init, refresh, append or
 * silent. onSuccess parses the reply into ParentEntity, sends an expired login to the login
 * screen, and calls onNetSuccess or onNetIllegal, while onFailed calls onNetFailed. Only
 * init-tagged requests move the loading box between loading, success and failed; subclasses
 * override the onNet hooks and getRequestParams.
 */
package com.quanotix.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.MainActivity;
import com.quanotix.engine.DataHandler;
import com.quanotix.view.LoadStatusBox;
import com.xuedaibao.sp2p.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: HP_Fragment
 * @Description: ViewPager 子Fragment的基类
 */
public abstract class HP_Fragment extends HP_BaseFragment implements
		VolleyResponse.ResponseListener {
	protected LoadStatusBox mLoadingView;
	protected View mContentView;
	protected TitleBar mTitleBar;

	public static final String ARGS_ID = "id";
	/** 是否具有title */
	private static final String ARGS_HAS_TITLE = "has_title";

	/**
	 * The tag set on a request comes back in every callback and decides which views react to it.
	 */
	public static final String TAG_INIT = "init";
	public static final String TAG_REFRESH = "refresh";
	public static final String TAG_APPEND = "append";
	public static final String TAG_SILENT = "silent";

	public static Bundle configNoTitle() {
		return configTitleArgs(false);
	}

	/**
	 * Pass the result to setArguments; with no arguments, or no key, onCreateView falls back to
	 * the layout with a title.
	 */
	public static Bundle configTitleArgs(boolean hasTitle) {
		Bundle args = new Bundle();
		args.putBoolean(ARGS_HAS_TITLE, hasTitle);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		boolean hasTitle = true;
		if (getArguments() != null) {
			hasTitle = getArguments().getBoolean(ARGS_HAS_TITLE, true);
		}
		View layout = inflater.inflate(hasTitle ? R.layout.hp_fragment
				: R.layout.hp_fragment_no_title, null);
		mLoadingView = (LoadStatusBox) layout.findViewById(R.id.loadStatusBox);
		mLoadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request(getRequestParams());
			}
		});
		// The box starts in the success state, so no spinner shows until an init-tagged request is
		// sent.
		mLoadingView.success();
		mTitleBar = new TitleBar(layout);
		ViewGroup contentContainer = (ViewGroup) layout
				.findViewById(R.id.contentContainer);
		// getContentView runs after onAttach, so subclasses can use mActivity in it; index 0 puts
		// the content ahead of any other children already in the container.
		mContentView = getContentView();
		contentContainer.addView(mContentView, 0);

		return layout;
	}

	protected abstract View getContentView();

	protected void setTitle(int resId) {
		mTitleBar.setTitleBar(resId);
	}

	protected void setTitle(CharSequence text) {
		mTitleBar.setTitleBar(text);
	}

	protected void setTitle(boolean isCenterText, int resId) {
		mTitleBar.setTitleBar(isCenterText, resId);
	}

	protected void setTitle(boolean isCenterText, CharSequence text) {
		mTitleBar.setTitleBar(isCenterText, text);
	}

	public void request(Map<String, String> params) {
		performRequest(params, TAG_INIT);
	}

	public void requestForRefresh(Map<String, String> params) {
		performRequest(params, TAG_REFRESH);
	}

	public void requestForAppend(Map<String, String> params) {
		performRequest(params, TAG_APPEND);
	}

	public void requestForSilent(Map<String, String> params) {
		performRequest(params, TAG_SILENT);
	}

	/**
	 * performRequest：发起带标记的网络请求
	 * 
	 * @param params
	 * @param tag
	 */
	private void performRequest(Map<String, String> params, String tag) {
		// A fresh VolleyResponse serves as both the success and the error listener of each
		// request, and it holds the request so its callbacks can hand it, with its tag, to
		// onSuccess or onFailed.
		VolleyResponse listener = new VolleyResponse();
		Request<JSONObject> request = new ShoveJsonRequest(
				DataHandler.getBuildUrl(params), null, listener, listener);
		request.setTag(tag);
		listener.setReponseListener(this);
		listener.setRequest(request);
		mRequestQueue.add(request);

		// Refresh and append leave the box alone because the pull view shows its own progress, and
		// silent requests show nothing at all.
		if (TAG_INIT.equals(tag)) {
			mLoadingView.loading();
		}
	}

	@Override
	public final void onSuccess(Request request, JSONObject response) {
		ParentEntity entity = null;
		// If parsing throws, entity stays null and the reply is handled like a refused one: the
		// box shows failed for init, and onNetIllegal is called.
		try {
			entity = JSON.parseObject(response.toString(), ParentEntity.class);
			if (entity.isLoginExpired()) {
				// The second argument is true for every host activity except MainActivity.
				LoginActivity.jumpByLoginExpired(mActivity,
						!(mActivity instanceof MainActivity));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 只有成功才隐藏对话框,出错或者请求错误都显示刷新按钮
		if (TAG_INIT.equals(request.getTag())) {
			if (entity != null && entity.isSuccess()) {
				mLoadingView.success();
			} else {
				mLoadingView.failed();
			}
		}

		// A reply that parses but has isSuccess false goes to onNetIllegal, not onNetFailed;
		// onNetFailed receives only Volley errors.
		if (entity != null && entity.isSuccess()) {
			onNetSuccess(request, response);
		} else {
			onNetIllegal(request, response);
		}
	}

	public void onNetSuccess(Request request, JSONObject response) {

	}

	public void onNetIllegal(Request request, JSONObject response) {

	}

	@Override
	public void onFailed(Request request, VolleyError error) {
		if (TAG_INIT.equals(request.getTag())) {
			mLoadingView.failed();
		}
		onNetFailed(request, error);
	}

	public void onNetFailed(Request request, VolleyError error) {

	}

	/**
	 * The default returns null; subclasses return the parameter map used for retry clicks and, in
	 * the list subclass, for pull requests.
	 */
	public Map<String, String> getRequestParams() {
		return null;
	}
}
