// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
	private final SocializeConfig mConfig = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> mMedia = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String mShareContent, mAppWebSite;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setAppWebSite(String url) {
		mAppWebSite = url;
	}

	/** Keeps the content for the platform it is made for. */
	public void setShareMedia(BaseShareContent media) {
		mMedia.put(media.getTargetPlatform(), media);
	}

	/** Reports the share (platform, link, text, image) in the log, and in a toast unless closed. */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		BaseShareContent media = mMedia.get(platform);
		String link = media != null && media.getTargetUrl() != null ? media.getTargetUrl() : mAppWebSite;
		String text = media != null && media.getShareContent() != null ? media.getShareContent() : mShareContent;
		String report = "分享到 " + platform + ": " + link;
		Log.i("UMSocialService", report + " | " + text + (media != null && media.getShareImage() != null ? " | " + media.getShareImage() : ""));
		if (mConfig.isShowToast())
			Toast.makeText(context, report, Toast.LENGTH_SHORT).show();
		// Always reports 200, the SDK's success code, because nothing is sent; the SDK passes on
		// the platform's real status, which can be a failure.
		if (listener != null)
			listener.onComplete(platform, 200);
	}
}
