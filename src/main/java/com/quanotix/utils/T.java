package com.quanotix.utils;

public class T {

	/** The icon of a bank by its name; the app bundles no bank icons, so every bank has none (null). */
	public static Integer getBankIcon(String bankName) {
		return null;
	}
}
