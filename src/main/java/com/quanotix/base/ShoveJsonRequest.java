/*
 * A JsonObjectRequest under its own name. With this constructor Volley sends GET when body is null
 * and POST otherwise, and it parses the reply as a JSONObject.
 */
package com.quanotix.base;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSON request of the HP_ fragments (GET when body is null).
 */
public class ShoveJsonRequest extends JsonObjectRequest {

	public ShoveJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
	}
}
