/*
 * Text helpers for money amounts, mobile numbers and lenient number parsing.
 */
package com.quanotix.manager;

import java.math.BigDecimal;

public class StringManager {

	/** A money amount with 2 decimals, e.g. 1234.5 gives "1234.50". */
	public static String parseAmount(double amount) {
		// Going through String.valueOf keeps the decimal as printed: 2.675 stays 2.675 and rounds
		// half up to 2.68.
		return new BigDecimal(String.valueOf(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** A mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNO(String mobile) {
		// matches requires the whole string to fit, so spaces or a +86 prefix fail. A null mobile
		// throws.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** 0 when s is no number. */
	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The whole part of s ("60.5" gives 60); 0 when s is no number. */
	public static int parseInt(String s) {
		// The cast truncates toward zero, so "-2.7" gives -2.
		return (int) parseDouble(s);
	}
}
