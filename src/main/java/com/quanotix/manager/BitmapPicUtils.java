/*
 * Loads large images at a reduced size and writes bitmaps back to disk as JPEG.
 * obtainBitmapOptions first reads only the image bounds, then doubles a sample size until the
 * longer side fits.
 */
package com.quanotix.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapPicUtils {

	/** Decode options whose sample size brings the image's longer side to maxSize or less. */
	public static BitmapFactory.Options obtainBitmapOptions(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight; it loads no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a longer side of 3000 with maxSize 1000 tests 3000, then 1500, then 750, so
		// sample ends at 4.
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return options;
	}

	/** Writes bmp as a JPEG to path; false when it could not be written. */
	public static boolean saveBitmapToLocal(Bitmap bmp, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality is 85 out of 100; compress returns false when encoding fails.
			return bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// A failure on close is ignored, so the result reflects only the write.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
