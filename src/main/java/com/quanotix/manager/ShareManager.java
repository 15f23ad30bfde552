/*
 * Configures the Umeng social service for sharing a title, text, image and link to WeChat, WeChat
 * Moments, QQ and Sina Weibo, then offers those targets in a list dialog. The constructor
 * registers each platform's handler and its own share content on mController. share builds the
 * dialog on first use, and a tap posts to the chosen platform. The order of platformMap must match
 * the icon and label arrays in createDialog, because the tapped row index selects the platform.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {

	/**
	 * Looked up by the "com.umeng.share" descriptor; all content and platform settings below are
	 * stored on this controller.
	 */
	private UMSocialService mController = UMServiceFactory
	    .getUMSocialService("com.umeng.share");
	private Context context;
	// 分享图片
	private UMImage uiImage;
	private String title, content, url;
	private SHARE_MEDIA[] platformMap;
	
	private AlertDialog shareAlert;

	/**
	 * The context must be an Activity, because the QQ handler casts it; any other Context throws
	 * ClassCastException.
	 */
	public ShareManager(Context context, UMImage uiImage, String tilte, String content, String url) {
		super();
		this.context = context;
		this.uiImage = uiImage;
		this.title = tilte;
		this.content = content;
		this.url = url;
		
		mController.getConfig().closeToast();
		
		// 设置分享内容
		mController.setShareContent(content);

		// 设置分享内容跳转URL
		mController.setAppWebSite(url);

		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
		"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		// 设置分享文字
		qqShareContent.setShareContent(content);
		// 设置title
		qqShareContent.setTitle(title);
		// 设置分享图片
		qqShareContent.setShareImage(uiImage);
		// 设置点击分享内容的跳转链接
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 设置新浪微博分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		// Weibo content gets no separate target URL, so the link is appended straight onto the
		// text with no separator.
		sinaContent.setShareContent(content + url);
		mController.setShareMedia(sinaContent);
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 添加微信平台
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent(uiImage);
		weixinContent.setShareContent(content);
		weixinContent.setTargetUrl(url);
		weixinContent.setTitle(title);
		mController.setShareMedia(weixinContent);

		// 添加朋友圈平台
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(uiImage);
		mController.setShareMedia(circleMedia);

		//配置需要分享的平台, 如微信, 微信朋友圈, qq, 新浪微博
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
		
		//配置分享的方式顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
		
		// Kept in the same order as setPlatformOrder and the dialog rows, so index 0 is WeChat and
		// index 3 is Weibo.
		platformMap = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
		
	}

	public void share(Activity activity) {
		createDialog();
		// Showing is skipped while the dialog is already on screen, so repeated calls don't show
		// it twice.
		if (!shareAlert.isShowing())
			shareAlert.show();
	}
	
	
	private void createDialog(){
		
		// Built only once per instance; later calls reuse the stored dialog.
		if (shareAlert == null) {
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle("分享");
			List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
			int[] imageRes ={
					R.drawable.umeng_socialize_wechat,
					R.drawable.umeng_socialize_wxcircle,
					R.drawable.umeng_socialize_qq_on,
					R.drawable.umeng_socialize_sina_on
					};
			String platform[] = {"微信", "朋友圈","QQ好友", "微博"};
			for (int i = 0; i < platform.length; i++) {
				Map<String, Object> mp = new HashMap<String,Object>();
				mp.put("image", imageRes[i]);
				mp.put("platform", platform[i]);
				data.add(mp);
			}
			
			// Each row's "image" and "platform" keys map to the R.id.image and R.id.platform views
			// in the share_dialog row layout.
			SimpleAdapter adp = new SimpleAdapter(context, data, R.layout.share_dialog, new String[]{"image", "platform"}, new int[]{R.id.image, R.id.platform});
			ab.setAdapter(adp, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row's position and is used directly as an index into
					// platformMap. The null listener means no callback is run on the share result.
					mController.postShare(context, platformMap[which], null);
				}
			});
			shareAlert = ab.create();
			shareAlert.setCanceledOnTouchOutside(true);
		}
	}

	
}
