/*
 * Gives the fixed display name of the custody platform as a string.
 */
package com.quanotix.trusteeship;

/** The third-party custody payment platform that WebViewPaymentActivity shows. */
public class TrusteeshipMgr {
	public static String getPlatformName() {
		return "资金托管";
	}
}
