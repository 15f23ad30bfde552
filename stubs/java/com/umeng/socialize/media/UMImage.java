// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, from a URL or a drawable resource. */
public class UMImage {
	private final String mUrl;
	private final int mResId;

	public UMImage(Context context, String url) {
		mUrl = url;
		mResId = 0;
	}

	public UMImage(Context context, int resId) {
		mUrl = null;
		mResId = resId;
	}
}
