/*
 * Sends the user to the phone dialer with a number filled in. ACTION_DIAL only shows the number
 * and places no call.
 */
package com.tornezo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/** Opens the dialer with phone filled in. */
	public static void jumpCallPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
