/*
 * Reads fields from a reply JSON object with opt lookups, so a missing key gives a default value
 * instead of throwing.
 */
package com.quanotix.manager;

import org.json.JSONObject;

/** Reads of the reply envelope. */
public class JSONManager {

	/** The reply's error code (-1 success), Constant.ERROR when missing. */
	public static int getError(JSONObject obj) {
		return obj.optInt("error", Constant.ERROR);
	}

	public static String getMsg(JSONObject obj) {
		return obj.optString("msg");
	}

	public static int getInt(JSONObject obj, String key) {
		// A key that is missing or not numeric gives 0.
		return obj.optInt(key);
	}
}
