// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	/**
	 * App ID and key are ignored; the SDK signs on with them.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
