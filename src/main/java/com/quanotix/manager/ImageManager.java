/*
 * Supplies the Universal Image Loader singleton and three display-option profiles. Each profile is
 * built on first request and then kept in a static field, so later callers reuse the same object.
 * All three use the gallery_default image as a placeholder and cache in memory and on disk. They
 * differ in whether a loading placeholder is shown and in their scaling, decoding and fade-in
 * settings.
 */
package com.quanotix.manager;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.xuedaibao.sp2p.R;

public class ImageManager {

	/**
	 * 获取图片单例
	 */
	public static ImageLoader getInstance() {
		// Delegates to the library singleton, which has to be initialised with a configuration
		// before it can display images.
		return ImageLoader.getInstance();

	}

	/** 返回新闻页面DisplayImageOptions */
	private static DisplayImageOptions newsHeadOptions;

	public static DisplayImageOptions getNewsHeadOptions() {
		if (newsHeadOptions == null) {
			newsHeadOptions = new DisplayImageOptions.Builder()
			    .showImageForEmptyUri(R.drawable.gallery_default)
			    .showImageOnFail(R.drawable.gallery_default)
			    .showImageOnLoading(R.drawable.gallery_default).cacheInMemory(true)
			    .cacheOnDisc(true).build();
		}
		return newsHeadOptions;
	}

	/** 返回轮播点击图片的配置信息 */
	private static DisplayImageOptions viewsHeadOptions;

	public static DisplayImageOptions getViewsHeadOptions() {
		if (viewsHeadOptions == null) {
			// The only profile that scales to the exact view size, decodes as RGB_565 (two bytes
			// per pixel instead of four for ARGB_8888), honours EXIF rotation and fades images in
			// over 100 ms.
			viewsHeadOptions = new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.drawable.gallery_default) // 设置图片下载期间显示的图片
			    .showImageForEmptyUri(R.drawable.gallery_default) // 设置图片Uri为空或是错误的时候显示的图片
			    .showImageOnFail(R.drawable.gallery_default) // 设置图片加载或解码过程中发生错误显示的图片
			    .resetViewBeforeLoading(false)  // 加载前不重置 ImageView
			    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			    .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
			    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			    .displayer(new FadeInBitmapDisplayer(100)) // 设置图片淡入的动画时间
			    .build();
		}
		return viewsHeadOptions;
	}

	/** 返回用户图片的配置信息* */
	private static DisplayImageOptions userImageOptions;

	public static DisplayImageOptions getUserImageOptions() {
		if (userImageOptions == null) {
			// Unlike the news profile, this one sets no image for the loading phase.
			userImageOptions = new DisplayImageOptions.Builder()
			    .showImageForEmptyUri(R.drawable.gallery_default)
			    .showImageOnFail(R.drawable.gallery_default)
			    .cacheInMemory(true)
			    .cacheOnDisc(true).build();
		}
		return userImageOptions;
	}

}
