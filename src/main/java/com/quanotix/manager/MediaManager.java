/*
 * Starts the camera or the gallery picker for a result, then turns the returned picture into a
 * local copy. For the camera, a new MediaStore entry is created and its Uri is kept in a static
 * field until the result arrives. For the album, the Uri comes from the result intent. Callers
 * must forward their onActivityResult here. Because cameraUri is a single static field, only one
 * capture can be pending at a time.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album. onActivityResult hands the local
 * file of the picture to the handler as what 3, obj the path. Both are copied to the cache dir
 * first, so callers may delete the file.
 */
public class MediaManager {
	/**
	 * The request codes let onActivityResult tell its own two results apart from all others.
	 */
	private static final int MSG_IMAGE = 3;
	private static final int REQ_CAMERA = 0x3a01;
	private static final int REQ_ALBUM = 0x3a02;

	/** Where the camera writes the picture being taken: a MediaStore entry, as a file Uri may not leave the app. */
	private static Uri cameraUri;

	public static void getPhotoFromCamera(Activity activity) {
		getPhotoFromCamera(activity, 1);
	}

	/** type: 1 an avatar, 2 a document photo; both arrive the same way. */
	public static void getPhotoFromCamera(Activity activity, int type) {
		// The entry is created before the camera starts, so the camera app writes straight into
		// it.
		cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		activity.startActivityForResult(intent, REQ_CAMERA);
	}

	public static void getPhotoFromAlbum(Activity activity) {
		getPhotoFromAlbum(activity, 1);
	}

	public static void getPhotoFromAlbum(Activity activity, int type) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQ_ALBUM);
	}

	/** Results of other requests, and cancelled ones, are ignored. */
	public static void onActivityResult(Activity activity, Handler handler, int requestCode,
			int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A camera result carries no data, so the Uri kept at start is used. An album result
		// brings the picked Uri in data. Any other request code gives null, and nothing happens.
		Uri picture = requestCode == REQ_CAMERA ? cameraUri
				: requestCode == REQ_ALBUM && data != null ? data.getData() : null;
		// The Uri is cleared once read, so a later result cannot reuse an old capture.
		if (requestCode == REQ_CAMERA) {
			cameraUri = null;
		}
		if (picture != null) {
			File file = newImageFile(activity);
			try {
				// If the Uri cannot be opened, openInputStream throws FileNotFoundException, an
				// IOException, so it ends in the same toast as a failed read.
				copy(activity.getContentResolver().openInputStream(picture), file);
				handler.obtainMessage(MSG_IMAGE, file.getAbsolutePath()).sendToTarget();
			} catch (IOException e) {
				ToastManager.showShort(activity, "读取图片失败");
			}
		}
	}

	private static File newImageFile(Activity activity) {
		// getExternalCacheDir returns null when external storage is unavailable, and the internal
		// cache dir is used instead.
		File dir = activity.getExternalCacheDir();
		return new File(dir != null ? dir : activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	private static void copy(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buf = new byte[8192];
			// The loop ends at end of stream, when read returns -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			// Closing both streams here means the caller never holds either one.
			in.close();
			out.close();
		}
	}
}
