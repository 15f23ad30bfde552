/*
 * Shared requests for the current user, the image code, the SMS code and the bound phone. The
 * image and SMS calls go through DataHandler.sendTrueRequest, so their handler only hears about
 * replies with error -1. The phone lookup builds its own Volley request and always answers its
 * handler, on success or failure.
 */
package com.quanotix.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.BaseApplication;
import com.quanotix.base.MySingleton;
import com.quanotix.entity.User;
import com.quanotix.manager.TimerUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 公共请求: user, image code (opt 201), SMS code (202), bound phone (203).
 */
public class ComAsk {

	/**
	 * Reads the user held by BaseApplication; getPhoneStatus needs it to be non-null.
	 */
	public static User getUser(Context ctx) {
		return BaseApplication.getInstance().getCurrentUser();
	}

	/** what 200, obj = {randomID, imgUrl} */
	public static void getImgVerifyCode(Context ctx, Handler handler) {
		DataHandler.sendTrueRequest(MySingleton.getInstance(ctx).getRequestQueue(),
				DataHandler.getNewParameters("201"), ctx, handler, false);
	}

	/** Sends the SMS code; on success starts the countdown on btn and passes the reply to handler. */
	public static void getVerifyCodeSpecial(String phone, final Context act, final Button btn,
			String randomID, String imgCode, final Handler handler) {
		Map<String, String> p = DataHandler.getNewParameters("202");
		p.put("cellPhone", phone);
		p.put("randomID", randomID);
		p.put("imgCode", imgCode);
		// The button's current label is read before the request, while the button still shows it,
		// and handed to TimerUtil together with the button.
		final String text = btn.getText().toString();
		DataHandler.sendTrueRequest(MySingleton.getInstance(act).getRequestQueue(), p, act,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						new TimerUtil(act, btn, text).runTimer();
						// A new Message is obtained because msg is still being dispatched and is
						// recycled after handleMessage returns.
						handler.sendMessage(handler.obtainMessage(msg.what, msg.obj));
					}
				}, false);
	}

	/** Bundle "PhoMail": the bound phone, or "null" when none or on failure. */
	public static void getPhoneStatus(Context ctx, final Handler handler) {
		Map<String, String> p = DataHandler.getNewParameters("203");
		p.put("id", getUser(ctx).getId());
		MySingleton.getInstance(ctx).getRequestQueue().add(new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// optInt gives 0 when error is missing, which counts as failure; a
						// successful reply without a phone field also yields the string "null".
						send(handler, response.optInt("error") == -1 ? response.optString("phone", "null") : "null");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						send(handler, "null");
					}
				}));
	}

	private static void send(Handler handler, String phone) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("PhoMail", phone);
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
