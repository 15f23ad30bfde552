// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.sso;

/** A platform's sign-on handler. This stand-in signs on nowhere, so adding one changes nothing. */
public abstract class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
