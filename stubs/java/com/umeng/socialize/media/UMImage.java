// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, from a URL or a drawable resource; a share report names it. */
public class UMImage {
	/**
	 * Text only; the SDK's UMImage holds image data.
	 */
	private String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public UMImage(Context context, int resId) {
		mUrl = "res:" + resId;
	}

	@Override
	public String toString() {
		return mUrl;
	}
}
