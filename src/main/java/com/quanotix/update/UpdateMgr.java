/*
 * Checks a server for a newer app version and, after the user confirms, downloads the package with
 * DownloadManager and opens the installer when it completes. checkUpdateAuto throttles requests to
 * one per 8 hours, using "checkTime" in "download_info". The public checkUpdate always requests
 * and also reports when the app is already current. Responses go to CheckResponse, which parses
 * them into CheckEntity and compares the code with versionCode, read once in the static
 * initializer. startDownload enqueues the file and registers a receiver that waits for its own
 * download id, installs the file, then unregisters.
 */
package com.quanotix.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.base.MySingleton;
import com.tornezo.android.app.ShoveDialog;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;
import com.xuedaibao.sp2p.R;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 软件更新管理类
 * 
 */
public class UpdateMgr {
	/** 上次检查时间的键值 */
	private static final String KEY_CHECK_TIME = "checkTime";

	/** SharedPreferences中保存的文件名 */
	private static final String PREFER_NAME = "download_info";

	/** 每次检查更新的间隔时间（8小时） */
	private static final long CHECK_INTERVAL = TimeUnit.HOURS.toMillis(8);

	/** 当前版本 */
	private static int versionCode;

	static {
		// 获取当前版本
		try {
			// Runs once when the class is first used; if the lookup fails, versionCode stays 0 and
			// any positive server code is treated as newer.
			String pkgName = BaseApplication.getInstance().getPackageName();
			PackageInfo pi = BaseApplication
					.getInstance()
					.getPackageManager()
					.getPackageInfo(pkgName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自动检查是否有新版本，已是最新版本时不通知用户
	 * 
	 */
	public static void checkUpdateAuto(Activity activity) {
		RequestQueue queue = MySingleton.getInstance(activity).getRequestQueue();
		SharedPreferences sp = activity.getSharedPreferences(PREFER_NAME,
				Context.MODE_PRIVATE);

		long now = System.currentTimeMillis();
		// -1 marks that no check has ever been recorded.
		long checkTime = sp.getLong(KEY_CHECK_TIME, -1);
		if (checkTime == -1) {
			// 第一次检查
			checkUpdate(activity, queue, false);
			// The time is saved as soon as the request is queued, not on response, so a failed
			// request still postpones the next automatic check. A check at hour 0 allows the next
			// one only after hour 8.
			sp.edit().putLong(KEY_CHECK_TIME, now).commit();
		} else if (now - checkTime > CHECK_INTERVAL) {
			// 两次检查的间隔大于指定时间
			checkUpdate(activity, queue, false);
			sp.edit().putLong(KEY_CHECK_TIME, now).commit();
		}
	}

	/**
	 * 检查是否有新版本
	 */
	public static void checkUpdate(Activity activity, RequestQueue queue) {
		// Manual checks pass informUser true, so an up-to-date result produces a toast.
		checkUpdate(activity, queue, true);
	}

	/**
	 * 检查是否有新版本
	 * 
	 * @param informUser 已是最新版本时是否提示用户
	 */
	private static void checkUpdate(Activity activity, RequestQueue queue,
			boolean informUser) {
		Map<String, String> paraMap = DataHandler
				.getNewParameters("127");
		// No error listener is passed below, so only successful responses reach CheckResponse.
		paraMap.put("deviceType", "1");

		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, 
				new CheckResponse(activity, informUser), null);
		queue.add(jsonRequest);
	}

	/**
	 * byUser holds the informUser flag from checkUpdate.
	 */
	private static class CheckResponse implements Response.Listener<JSONObject> {
		Activity activity;
		boolean byUser;

		public CheckResponse(Activity activity, boolean byUser) {
			this.activity = activity;
			this.byUser = byUser;
		}

		@Override
		public void onResponse(JSONObject json) {
			// fastjson fills CheckEntity's public fields by matching JSON key names.
			final CheckEntity entity = JSON.parseObject(json.toString(),
					CheckEntity.class);
			// Any error value other than -1 ends handling silently, even for a manual check.
			if (entity.error == -1) {
				if (entity.code > versionCode) {
					// 有更新
					String msg = activity.getString(R.string.txt_update_msg);
					String btnOk = activity.getString(R.string.txt_update_ok);
					String btnCancel = activity
							.getString(R.string.txt_update_cancel);
					ShoveDialog.showConfirmDialog(activity, msg, btnOk,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 开始更新
									String path = entity.path;
									if (!TextUtils.isEmpty(path)) {
										// Relative paths are prefixed with DataHandler.DOMAIN, so
										// "/upload/app.apk" becomes DOMAIN + "/upload/app.apk". An
										// empty path makes the confirm button do nothing.
										if (!path.startsWith("http:") && !path.startsWith("https:")) {
											path = DataHandler.DOMAIN + path;
										}
										startDownload(path, entity.version);
									}
								}
							}, btnCancel, null);

				} else {
					if (byUser) {
						ToastManager.showShort(activity, "已经是最新版本");
					}
				}
			}
		}
	}

	private static class CheckEntity {
		public String msg;
		public int error;
		public int code;
		public String path;
		public String version;
	}

	/**
	 * 开始下载，下载完成后安装
	 */
	private static void startDownload(String url, String version) {
		L.d("startDownload: " + url);
		// The application context is used so the completion receiver does not depend on the
		// activity that showed the dialog.
		final Context context = BaseApplication.getInstance().getApplicationContext();

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(context.getString(R.string.app_name) + " " + version);
		request.setMimeType("application/vnd.android.package-archive");

		final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// downloadId is the only link between this request and the completion broadcast below.
		final long downloadId = dm.enqueue(request);

		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completion broadcasts for other downloads are ignored, and the receiver stays
				// registered until its own id arrives.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// 安装应用
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
				Cursor c = dm.query(query);
				if (c != null) {
					if (c.moveToFirst()) {
						// COLUMN_LOCAL_FILENAME gives the local file path that install expects;
						// getColumnIndexOrThrow throws if the column is missing.
						String fileUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
						install(context, fileUri);
					}
					c.close();
				}
				// 反注册自身
				context.unregisterReceiver(this);
			}

		}, filter);
	}

	/**
	 * 安装应用
	 * 
	 * @param path 安装包的本地路径
	 */
	public static void install(Context context, String path) {
		// An empty path or a file that no longer exists makes install return without doing
		// anything.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK MIME type on a file Uri lets ACTION_VIEW open the package installer.
				intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				// NEW_TASK is required because install is called with a non-activity context from
				// the download receiver.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
