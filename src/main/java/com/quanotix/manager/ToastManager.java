/*
 * Shows a toast at once: showShort for the short duration with any CharSequence, show for the long
 * duration with a String.
 */
package com.quanotix.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

	public static void showShort(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
