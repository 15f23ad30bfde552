/*
 * Formats millisecond times with fixed patterns in the device's default time zone and locale,
 * building a new SimpleDateFormat on each call.
 */
package com.tornezo.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	/** ms as "yyyy-MM-dd". */
	public static String formatStandardDate(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** Now as "MM-dd HH:mm", for refresh labels. */
	public static String getCurrentTime() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}
}
