// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private boolean mToast = true;
	private List<SHARE_MEDIA> mPlatforms;
	private UMSsoHandler mSsoHandler;

	/** No toast reports a share after this; the log line stays. */
	public void closeToast() {
		mToast = false;
	}

	public boolean isShowToast() {
		return mToast;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandler = handler;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms = Arrays.asList(platforms);
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mPlatforms = Arrays.asList(platforms);
	}
}
