package com.quanotix.trusteeship;

/** The third-party custody payment platform that WebViewPaymentActivity shows. */
public class TrusteeshipMgr {
	private static final String PLATFORM_NAME = "资金托管";

	public static String getPlatformName() {
		return PLATFORM_NAME;
	}
}
