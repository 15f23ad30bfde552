/*
 * Holds one Volley RequestQueue tied to the application context. getInstance creates it lazily.
 * When called with a context from a different Application, getInstance stops the old queue and
 * builds a new one. For this reason callers should not keep a queue across Applications.
 */
package com.quanotix.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole application.
 */
public class MySingleton {

	private static MySingleton instance;
	private final Context app;
	private final RequestQueue requestQueue;

	private MySingleton(Context app) {
		this.app = app;
		requestQueue = Volley.newRequestQueue(app);
	}

	public static synchronized MySingleton getInstance(Context context) {
		// a new Application (e.g. the next Robolectric test) gets its own queue
		if (instance == null || instance.app != context.getApplicationContext()) {
			if (instance != null) {
				instance.requestQueue.stop();
			}
			instance = new MySingleton(context.getApplicationContext());
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
