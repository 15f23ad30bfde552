// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What a share content of any platform holds; the report of a share reads its text, link and image. */
public abstract class BaseShareContent {
	private String mContent, mTargetUrl;
	private UMImage mImage;

	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String content) {
		mContent = content;
	}

	public String getShareContent() {
		return mContent;
	}

	/**
	 * Drops the title; the SDK's share contents keep it for the share.
	 */
	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	public UMImage getShareImage() {
		return mImage;
	}
}
