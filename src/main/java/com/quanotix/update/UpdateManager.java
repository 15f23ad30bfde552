/*
 * Compares a server-supplied version code with the installed versionCode and, when the server's is
 * higher, offers to download the package at DataHandler.URL_DOWNURL through the system
 * DownloadManager. checkUpdate calls isUpdate and then showNoticeDialog. showNoticeDialog sets
 * loadAppName and dm before building the dialog, and the confirm button relies on both. Before
 * prompting, it skips the dialog if a running download already targets the same file name. It also
 * records the prompt time in the "updatetime" preferences.
 */
package com.quanotix.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.quanotix.engine.DataHandler;

public class UpdateManager {
	private Context mContext;
	private DownloadManager dm;
	private String loadAppName;

	public static final String ACTION_CLICK = "com.quanotix.click.notification";
	public static final String ACTION_DOWNLOAD = "com.quanotix.download.complete";

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测软件更新
	 */
	public boolean checkUpdate(int serviceCode) {
		boolean updateFlag;
		if (isUpdate(serviceCode)) {
			showNoticeDialog();
			updateFlag = true;
		} else {
			updateFlag = false;
		}
		return updateFlag;
	}

	/**
	 * 检查软件是否有更新版本 serviceCode为服务器返回的版本号
	 */
	private boolean isUpdate(int serviceCode) {
		String packageName = mContext.getPackageName();
		// Stays 0 if the package lookup fails, so any positive serviceCode then counts as an
		// update.
		int versionCode = 0;
		boolean update = false;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Strictly greater: serviceCode 12 against installed 12 gives false, while 13 gives true.
		if (serviceCode > versionCode) {
			update = true;
		}
		return update;
	}

	/**
	 * 弹出对话框通知用户更新程序
	 */
	private void showNoticeDialog() {
		// loadAppName is the last path segment, so ".../files/app.apk" gives "app.apk". It serves
		// as the download file name and as the match key for running downloads.
		int index = DataHandler.URL_DOWNURL.lastIndexOf("/");
		loadAppName = DataHandler.URL_DOWNURL.substring(index + 1);
		dm = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = dm.query(query);
		// 已在下载中则不再提示
		if (cursor.moveToFirst()) {
			do {
				String tar = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_URI));
				if (tar.contains(loadAppName)) {
					cursor.close();
					return;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		SharedPreferences sp = mContext.getSharedPreferences("updatetime",
				Context.MODE_PRIVATE);
		// The timestamp is written when the dialog is about to appear, whether or not the user
		// accepts.
		sp.edit().putLong("lastAppeared", System.currentTimeMillis()).apply();
		new AlertDialog.Builder(mContext).setTitle("更新")
				.setMessage("检测到新版本，是否进行更新？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(DataHandler.URL_DOWNURL);
						DownloadManager.Request request = new DownloadManager.Request(
								uri);
						// The file lands in the public Downloads directory under loadAppName, with
						// a notification visible during and after the download.
						request.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS, loadAppName);
						request.setTitle("SPSP7");
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						request.setDescription("示例网贷");
						request.setMimeType("application/vnd.android.package-archive");
						dm.enqueue(request);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).create().show();
	}
}
