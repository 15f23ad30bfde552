// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {
	public interface SnsPostListener {
		void onComplete(SHARE_MEDIA platform, int stCode);
	}
}
