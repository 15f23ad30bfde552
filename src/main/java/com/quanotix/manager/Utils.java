/*
 * Small helpers: one makes an image path absolute, and the others format the current time or a
 * given millisecond time by pattern, in the default time zone.
 */
package com.quanotix.manager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** A server image path made absolute as PersonUtils.getImgPath does. */
	public static String getImageUrl(String path) {
		return PersonUtils.getImgPath(path);
	}

	/** Now as "MM-dd HH:mm", for refresh labels. */
	public static String getCurDate() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	public static String getDate(String pattern, long ms) {
		// A new SimpleDateFormat is created per call; an invalid pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}
}
