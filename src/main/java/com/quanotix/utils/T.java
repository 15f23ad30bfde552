/*
 * Maps a bank name to the drawable resource id of its icon.
 */
package com.quanotix.utils;

import android.text.TextUtils;

import com.xuedaibao.sp2p.R;

public class T {

	/** The icon of a bank by its name; every bank shares one icon, a card without a bank name has none (null). */
	public static Integer getBankIcon(String bankName) {
		return TextUtils.isEmpty(bankName) ? null : R.drawable.ic_bank;
	}
}
