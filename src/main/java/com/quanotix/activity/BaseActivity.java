/*
 * Common base for most screens. onCreate fetches the shared Volley queue, registers the activity
 * in BaseApplication's list and then calls the findViews, init and setListener hooks in that
 * order. onDestroy unregisters the activity again. The class also builds a TitleBar over the
 * content view and rewrites relative image sources in HTML.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.quanotix.BaseApplication;
import com.quanotix.base.MySingleton;
import com.quanotix.base.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the app's activities. Subclasses may set their content before super.onCreate, so the
 * findViews/init/setListener hooks, called here in that order, see their views.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Group 1 is the img tag up to the opening quote of src, and group 2 is a path starting with
	 * '/', so absolute URLs don't match. Example: <img src="/a.png"> with domain D becomes <img
	 * src="D/a.png">.
	 */
	private static final Pattern IMG_SRC = Pattern.compile("(<img[^>]*?\\ssrc\\s*=\\s*[\"'])(/[^\"']*)",
			Pattern.CASE_INSENSITIVE);

	protected BaseActivity mActivity;
	protected RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mQueue = MySingleton.getInstance(this).getRequestQueue();
		// Paired with the removal in onDestroy; BaseApplication.exit finishes whatever is still
		// listed.
		BaseApplication.getInstance().activitys.add(this);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().activitys.remove(this);
		super.onDestroy();
	}

	protected void findViews() {
	}

	protected void init() {
	}

	protected void setListener() {
	}

	/** A title bar over the content set so far. */
	public TitleBar newTitleBar() {
		// Takes the first child of the content frame, so setContentView must already have run,
		// otherwise getChildAt returns null.
		return new TitleBar(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
	}

	/** Points the relative image sources of html ("/...") at domain. */
	public String replaceImgSrc(String html, String domain) {
		Matcher m = IMG_SRC.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement stops a '$' or '\' in the domain or path from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + domain + m.group(2)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
