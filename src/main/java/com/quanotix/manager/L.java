/*
 * Shortcuts to android.util.Log: d and v without a tag use one shared tag, and the two-argument d
 * takes a tag of its own.
 */
package com.quanotix.manager;

import android.util.Log;

/** Log shortcuts under one tag. */
public class L {
	private static final String TAG = "sp2p";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
