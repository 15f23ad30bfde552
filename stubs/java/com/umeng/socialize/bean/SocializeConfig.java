// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Only the toast switch is read; the platforms and sign-on handler set here change nothing. */
public class SocializeConfig {
	private boolean mToast = true;

	/** No toast reports a share after this; the log line stays. */
	public void closeToast() {
		mToast = false;
	}

	public boolean isShowToast() {
		return mToast;
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}
}
