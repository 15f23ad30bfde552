/*
 * Formats a millisecond timestamp as a date string in the device's default time zone.
 */
package com.quanotix.manager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityUtils {

	/** ms as "yyyy-MM-dd". */
	public static String getSimpleDate(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}
}
