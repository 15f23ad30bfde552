/*
 * Adds, multiplies, divides and rounds doubles by turning each operand into a BigDecimal through
 * its decimal string and turning the exact result back into a double.
 */
package com.quanotix.utils;

import java.math.BigDecimal;

/** Exact decimal arithmetic on doubles. */
public class Arith2 {

	public static double add(double a, double b) {
		// Example: 0.1 + 0.2 gives 0.30000000000000004 in double arithmetic but exactly 0.3 here.
		return dec(a).add(dec(b)).doubleValue();
	}

	public static double mul(double a, double b) {
		return dec(a).multiply(dec(b)).doubleValue();
	}

	/** a / b rounded half up to scale decimals. */
	public static double div(double a, double b, int scale) {
		// Throws ArithmeticException when b is zero.
		return dec(a).divide(dec(b), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** a / b cut down to scale decimals: 500 / 12 at 2 gives 41.66. */
	public static double divDown(double a, double b, int scale) {
		return dec(a).divide(dec(b), scale, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public static double round(double v, int scale) {
		// Example: round(2.675, 2) gives 2.68, because the operand is taken as the decimal 2.675
		// and not as its binary value just below it.
		return dec(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static BigDecimal dec(double v) {
		// Double.toString gives the shortest decimal that names v, so 0.1 stays 0.1 and not the
		// long binary expansion that new BigDecimal(0.1) would give.
		return new BigDecimal(Double.toString(v));
	}
}
