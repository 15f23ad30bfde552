/*
 * Builds and sends the app's HTTP calls. Parameters start as an ordered map holding the opt code,
 * and getBuildUrl turns them into a URL-encoded GET query on DOMAIN. The send methods queue that
 * URL on a Volley queue and report back through an android Handler. sendTrueRequest filters
 * replies through checkError, sendListRequest always answers with 200 or FAIL, and sendRequest
 * leaves success handling to the caller. Uploads bypass Volley: they post a multipart body on a
 * worker thread, then report on the main thread. Every network failure ends in the same
 * bad-network toast.
 */
package com.quanotix.engine;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.xuedaibao.sp2p.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 网络请求: every opt request is a GET of DOMAIN/app/services with the opt under "OPT".
 */
public class DataHandler {

	/**
	 * Read once at class load from the sp2p.domain system property, with localhost port 8080 as
	 * the fallback. Because it is public and non-final it can be reassigned, and every URL built
	 * afterwards uses the new value.
	 */
	public static String DOMAIN = System.getProperty("sp2p.domain", "http://localhost:8080");
	private static final String APK_PATH = "/download/sp2p.apk";
	/** Refreshed by getBuildUrl, so it follows DOMAIN. */
	public static String URL_DOWNURL = DOMAIN + APK_PATH;
	/** 待收款列表需要刷新 */
	public static boolean update = false;
	/** 3DES (DESede/ECB/PKCS5Padding) key, 24 bytes */
	private static final String KEY_3DES = "qx5p2pMobileDesedeKey024";
	/**
	 * The what code for failures; 200 marks success throughout this class.
	 */
	private static final int FAIL = 1001;

	public static Map<String, String> getNewParameters(String opt) {
		// LinkedHashMap keeps insertion order, so OPT is always the first query parameter and the
		// rest follow in the order callers put them.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("OPT", opt);
		return map;
	}

	public static Map<String, String> getNewParameters(int opt) {
		return getNewParameters(String.valueOf(opt));
	}

	public static String getBuildUrl(Map<String, String> params) {
		URL_DOWNURL = DOMAIN + APK_PATH;
		StringBuilder sb = new StringBuilder(DOMAIN).append("/app/services?");
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values become empty strings, so {OPT=202, imgCode=null} yields
				// OPT=202&imgCode=.
				String v = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v, "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this branch exists only to satisfy the checked
			// exception.
			throw new RuntimeException(e);
		}
		// Drops the '&' after the last pair: {OPT=201} gives DOMAIN/app/services?OPT=201. An empty
		// map would instead lose the '?'.
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/** The handler only gets replies with error -1 (obj = the reply); -2 asks for login, others toast msg. */
	public static void sendTrueRequest(RequestQueue queue, Map<String, String> params,
			final Context ctx, final Handler handler, boolean showDialog) {
		// The dialog is created and shown on the calling thread, so showDialog true needs the main
		// thread and an Activity context.
		final Dialog dialog = showDialog ? UIManager.getLoadingDialog(ctx, "请稍候...") : null;
		if (dialog != null) {
			dialog.show();
		}
		queue.add(new JsonObjectRequest(getBuildUrl(params), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Volley delivers callbacks on the main thread, so the dialog can be
						// dismissed and toasts shown here directly.
						dismiss(dialog);
						if (checkError(ctx, response)) {
							// Success arrives as what 200 with the whole JSONObject as obj.
							// Failures never reach the handler, so callers get no callback for
							// them.
							handler.sendMessage(handler.obtainMessage(200, response));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(dialog);
						errorHandler(ctx, error);
					}
				}));
	}

	/** what 200 with the reply on success, FAIL otherwise. */
	public static void sendListRequest(RequestQueue queue, Map<String, String> params,
			final Context ctx, final Handler handler) {
		queue.add(new JsonObjectRequest(getBuildUrl(params), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						int error = response.optInt("error");
						// Error -2 also opens the login prompt, but the handler still receives
						// FAIL with the reply, so a list can stop its refresh.
						if (error == -2) {
							UIManager.getLoginDialog(ctx, R.string.please_login_expired);
						}
						handler.sendMessage(handler.obtainMessage(error == -1 ? 200 : FAIL, response));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors send FAIL with no obj, so a FAIL handler cannot assume
						// that msg.obj is a JSONObject.
						handler.sendEmptyMessage(FAIL);
					}
				}));
	}

	/**
	 * The caller's listener gets every reply whatever its error code; only network failures are
	 * handled here.
	 */
	public static void sendRequest(RequestQueue queue, String url,
			Response.Listener<JSONObject> listener, final Context ctx) {
		queue.add(new JsonObjectRequest(url, null, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorHandler(ctx, error);
			}
		}));
	}

	public static void sendUploadRequest(Context ctx, boolean showDialog, Handler handler,
			String filePath, String type, String userId) {
		// The two upload variants differ only in the head query value: "0" here and "1" for the
		// head upload.
		upload(ctx, showDialog, handler, filePath, type, userId, "0");
	}

	public static void sendUploadheadRequest(Context ctx, boolean showDialog, Handler handler,
			String filePath, String type, String userId) {
		upload(ctx, showDialog, handler, filePath, type, userId, "1");
	}

	/** multipart POST of the file (part "file"); the reply's "filename" goes to the Bundle of a what 200 message. */
	private static void upload(final Context ctx, boolean showDialog, final Handler handler,
			final String filePath, String type, String userId, String head) {
		final Dialog dialog = showDialog ? UIManager.getLoadingDialog(ctx, "正在上传...") : null;
		if (dialog != null) {
			dialog.show();
		}
		final String url;
		try {
			// type and userId are URL-encoded, and URLEncoder throws on a null value.
			url = DOMAIN + "/app/upload?type=" + URLEncoder.encode(type, "UTF-8") + "&id="
					+ URLEncoder.encode(userId, "UTF-8") + "&head=" + head;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// Results are posted to the main Looper whatever thread called upload, so the dialog,
		// toast and handler calls below run on the UI thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = null;
				// Any failure, whether of the network, the file or the JSON parse, leaves reply
				// null, and that is reported as a bad network.
				try {
					reply = new JSONObject(post(url, new File(filePath)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject json = reply;
				main.post(new Runnable() {
					@Override
					public void run() {
						dismiss(dialog);
						// msg starts as FAIL and becomes 200 only when checkError passes; the
						// filename value is empty when the reply lacks that field.
						Message msg = handler.obtainMessage(FAIL);
						if (json == null) {
							ToastManager.showShort(ctx, ctx.getString(R.string.msg_bad_net));
						} else if (checkError(ctx, json)) {
							msg.what = 200;
							Bundle b = new Bundle();
							b.putString("filename", json.optString("filename"));
							msg.setData(b);
						}
						handler.sendMessage(msg);
					}
				});
			}
		}.start();
	}

	private static String post(String url, File file) throws Exception {
		// The current time in the boundary makes it unlikely to occur inside the file bytes.
		String boundary = "----sp2p" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// The part header always declares image/jpeg, whatever the file's real type.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		// Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The closing boundary carries the extra trailing "--" that ends the multipart body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Reading the response sends the request; an HTTP error status such as 500 makes
		// getInputStream throw, and upload reports that as a bad network.
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int n; (n = is.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		is.close();
		conn.disconnect();
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return bos.toString("UTF-8");
	}

	/** Error listener that also ends the pull refresh. */
	public static Response.ErrorListener getErrorListener(final Context ctx, final PullToRefreshExListView pull) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorHandler(ctx, error);
				// Both directions are completed, since the listener does not know which pull
				// started the request.
				pull.onPullDownRefreshComplete();
				pull.onPullUpRefreshComplete();
			}
		};
	}

	public static void errorHandler(Context ctx, VolleyError error) {
		// The error object is ignored, so every failure gives the same toast.
		ToastManager.showShort(ctx, ctx.getString(R.string.msg_bad_net));
	}

	/**
	 * Encrypts the UTF-8 bytes of s with the fixed key, whose 24 UTF-8 bytes form the DESede key,
	 * and returns Base64 without line breaks. ECB uses no IV, so the same input always produces
	 * the same output.
	 */
	public static String encrypt3DES(String s) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_3DES.getBytes("UTF-8"), "DESede"));
			return Base64.encodeToString(c.doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, and that counts as
		// not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** true on error -1; -2 opens the login prompt, another error toasts msg. */
	static boolean checkError(Context ctx, JSONObject response) {
		// A missing error field reads as 0 and goes to the toast branch, which shows an empty text
		// when msg is also missing.
		int error = response.optInt("error");
		if (error == -1) {
			return true;
		}
		if (error == -2) {
			UIManager.getLoginDialog(ctx, R.string.please_login_expired);
		} else {
			ToastManager.showShort(ctx, response.optString("msg"));
		}
		return false;
	}

	private static void dismiss(Dialog dialog) {
		// Callers pass null when showDialog was false; the isShowing check skips a dialog that is
		// already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
