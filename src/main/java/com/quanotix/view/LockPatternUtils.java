/*
 * Encodes lock patterns as strings of cell digits and keeps one such string in the private
 * preferences file lock_pattern, under a key of the same name. The static converters undo each
 * other, and the instance methods write, test and remove the stored string.
 */
package com.quanotix.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** Converts patterns to and from strings and keeps the saved pattern in the app's preferences. */
public class LockPatternUtils {
	private static final String KEY_PATTERN = "lock_pattern";
	private final SharedPreferences mPrefs;

	public LockPatternUtils(Context context) {
		mPrefs = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
	}

	/** Each cell becomes one digit, row * 3 + column. */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern)
			sb.append(cell.row * 3 + cell.column);
		return sb.toString();
	}

	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
		for (int i = 0; i < string.length(); i++) {
			// Expects the digits 0 to 8. Any other character gives a row or column outside the
			// grid, and Cell.of then throws.
			int n = string.charAt(i) - '0';
			// Example: '5' gives row 1, column 2.
			result.add(LockPatternView.Cell.of(n / 3, n % 3));
		}
		return result;
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		mPrefs.edit().putString(KEY_PATTERN, patternToString(pattern)).apply();
	}

	public boolean savedPatternExists() {
		// True only while a non-empty string is stored, so it turns false after clearLock.
		return mPrefs.getString(KEY_PATTERN, "").length() > 0;
	}

	public void clearLock() {
		mPrefs.edit().remove(KEY_PATTERN).apply();
	}
}
