// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only four of the SDK's platforms.
	 */
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
