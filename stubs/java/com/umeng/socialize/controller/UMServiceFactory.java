// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	private static final UMSocialService SERVICE = new UMSocialService();

	/** The app asks for one descriptor only, so one service serves it. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICE;
	}
}
