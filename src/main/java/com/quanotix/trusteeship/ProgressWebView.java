/*
 * Adds a horizontal ProgressBar as a child of the WebView itself and drives it from a
 * WebChromeClient set in the constructor. Each progress report updates the bar and is passed on to
 * the optional IProgressChangeLis. A caller who later calls setWebChromeClient replaces this
 * client, and with it both the bar updates and the listener calls.
 */
package com.quanotix.trusteeship;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/** A WebView with a thin progress bar along its top, reporting progress to a listener. */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	public interface IProgressChangeLis {
		int getCurProgress(int progress);
	}

	private final ProgressBar mProgressBar;
	private IProgressChangeLis mListener;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp in pixels: at density 2.0 this is 6 px.
		int height = (int) (3 * getResources().getDisplayMetrics().density);
		// WebView lays out its children with AbsoluteLayout params; these place the bar at x 0, y
		// 0 across the full width.
		addView(mProgressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden once loading reaches 100 and shown again by any lower value, so
				// hideProgressBar lasts only until the next page load reports progress.
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				mProgressBar.setProgress(newProgress);
				// The listener's return value is ignored.
				if (mListener != null)
					mListener.getCurProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setProgressChangeListener(IProgressChangeLis listener) {
		mListener = listener;
	}

	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}
}
