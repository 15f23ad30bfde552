/*
 * Joins Volley's separate success and error callbacks into one ResponseListener that also receives
 * the request, so one listener can serve several requests and tell them apart. setReponseListener
 * and setRequest must both be called before the reply arrives, and each instance serves a single
 * request.
 */
package com.quanotix.base;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Volley listener that hands the reply or the error to a ResponseListener together with its request.
 */
public class VolleyResponse implements Response.Listener<JSONObject>, Response.ErrorListener {

	public interface ResponseListener {
		void onSuccess(Request request, JSONObject response);

		void onFailed(Request request, VolleyError error);
	}

	private ResponseListener listener;
	private Request<JSONObject> request;

	public void setReponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	public void setRequest(Request<JSONObject> request) {
		this.request = request;
	}

	@Override
	public void onResponse(JSONObject response) {
		listener.onSuccess(request, response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		listener.onFailed(request, error);
	}
}
