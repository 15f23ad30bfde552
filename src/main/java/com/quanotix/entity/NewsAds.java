/*
 * Pairs an ad's link url with the name of the image file shown for it.
 */
package com.quanotix.entity;

/**
 * 首页广告 (opt 122 homeAds)
 */
public class NewsAds {
	public String url;
	public String image_filename;

	public String getUrl() {
		return url;
	}

	public String getImage_filename() {
		return image_filename;
	}
}
