/*
 * Account home screen: fetches a summary (request code 175) when the activity is created and shows
 * balance, loan figures, unread count, greeting and avatar. It stays registered on the EventBus
 * from onCreate to onDestroy; a BusAccount event only sets requestRefresh, and the next onResume
 * refetches once. Taps route through onClick to navigation or the photo action sheet. A chosen
 * photo flows from onActivityResult through MediaManager to handImage, which uploads it, and the
 * upload handler then stores and shows the new avatar.
 */
package com.quanotix.fragment.xbd.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.utils.TextStyleUtils;
import com.quanotix.BaseApplication;
import com.quanotix.activity.BillActivity;
import com.quanotix.activity.InnerMessage;
import com.quanotix.activity.xbd.MyProfileActivity;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.CommonActivity;
import com.quanotix.base.HP_ScrollFragment;
import com.quanotix.bus.BusAccount;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.fragment.xbd.FundsManageFragment;
import com.quanotix.fragment.xbd.MyPromoteFragment;
import com.quanotix.fragment.xbd.setting.SafeSettingFragment;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TimerUtil;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class AccountFragment extends HP_ScrollFragment implements
		OnClickListener {
	private View mLayout;
	private Dialog uploadPhoto;
	/**
	 * Path of the last chosen photo, taken from the message handImage receives.
	 */
	private String image;
	/**
	 * Set by BusAccount events and cleared after the refetch in onResume, so several events while
	 * away cause one request.
	 */
	private boolean requestRefresh;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		request(getRequestParams());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here rather than in onResume lets events that arrive while the screen is
		// hidden still set requestRefresh.
		EventBus.getDefault().register(this);
	}

	@Override
	public View getLayoutView() {
		mLayout = View.inflate(mActivity, R.layout.x_account_fragment, null);
		mLayout.findViewById(R.id.amountMgr).setOnClickListener(this);
		mLayout.findViewById(R.id.promote).setOnClickListener(this);
		mLayout.findViewById(R.id.profile).setOnClickListener(this);
		mLayout.findViewById(R.id.setting).setOnClickListener(this);
		mLayout.findViewById(R.id.nestMail).setOnClickListener(this);
		mLayout.findViewById(R.id.userImage).setOnClickListener(this);

		mLayout.findViewById(R.id.repaymentContainer).setOnClickListener(this);
		setTitle("我的账户");
		return mLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Two BusAccount events while another screen was on top give one request on return, since
		// the flag is reset straight after.
		if (requestRefresh) {
			request(getRequestParams());
			requestRefresh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus delivers to this method on the main thread by its name; the refetch
	 * itself waits for onResume.
	 */
	public void onEventMainThread(BusAccount bus) {
		L.d("AccountFragment onEventMainThread");
		requestRefresh = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// uploadPhoto is assigned only here, and the action_take and action_pick cases dismiss
		// that sheet.
		case R.id.userImage:
			View view = View.inflate(mActivity, R.layout.layout_actionsheet,
					null);
			uploadPhoto = UIManager.getActionSheet(mActivity, view);
			uploadPhoto.show();
			break;
		case R.id.action_take:
			MediaManager.getPhotoFromCamera(mActivity);
			uploadPhoto.dismiss();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(mActivity);
			uploadPhoto.dismiss();
			break;
		case R.id.repaymentContainer:// 还款
			UIManager.switcher(mActivity, BillActivity.class);
			break;
		case R.id.amountMgr: // 资金管理
			CommonActivity.start(mActivity, FundsManageFragment.class.getName());
			break;
		case R.id.promote: // 我的推广
			CommonActivity.start(mActivity, MyPromoteFragment.class.getName());
			break;
		case R.id.profile: // 个人信息
			UIManager.switcher(mActivity, MyProfileActivity.class);
			break;
		case R.id.setting: // 设置
			CommonActivity.start(mActivity, SafeSettingFragment.class.getName());
			break;
		case R.id.nestMail:
			UIManager.switcher(mActivity, InnerMessage.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed to MediaManager with handImage as the callback for a chosen image.
		MediaManager.onActivityResult(mActivity, handImage, requestCode,
				resultCode, data);
	}

	// 取得头像图片后上传
	private final Handler handImage = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				image = (String) msg.obj;
				User user = BaseApplication.getInstance().getCurrentUser();
				DataHandler.sendUploadheadRequest(mActivity, false, upload,
						image, "1", user.getId() + "");
				break;
			}
		};
	};

	// 处理上传头像返回的结果
	private Handler upload = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				User user = BaseApplication.getInstance().getCurrentUser();
				user.setHeadImg(msg.getData().getString("filename"));
				ImageView avatar = (ImageView) mContentView
						.findViewById(R.id.userImage);
				ImageManager.getInstance().displayImage(
						PersonUtils.getImgPath(user.getHeadImg()), avatar,
						ImageManager.getUserImageOptions());
				break;
			}
		};
	};

	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		super.onNetSuccess(request, response);

		// fastjson maps response keys onto AccountEntity's fields by name.
		AccountEntity entity = JSON.parseObject(response.toString(),
				AccountEntity.class);

		// 头像
		User user = ComAsk.getUser(mActivity);
		// The server's photo replaces the user's head image before the avatar URL is built from
		// it.
		user.setHeadImg(entity.photo);

		final String avatarUrl = PersonUtils.getImgPath(user.getHeadImg());
		ImageView icon = (ImageView) mLayout.findViewById(R.id.userImage);
		ImageManager.getInstance().displayImage(avatarUrl, icon,
				ImageManager.getNewsHeadOptions());

		// 用户名 - 余额
		((TextView) mContentView.findViewById(R.id.userName)).setText(user
				.getUsername());
		final int color = getResources().getColor(R.color.jx_dominate_text);
		TextView balanceAmount;
		TextView borrowCount;
		TextView amountSum;
		TextView repaymentSum;
		TextView repaymentRecent;
		TextView unRead;
		TextView hello;

		// One TextStyle with the dominant text color and 18 is reused for every figure; each merge
		// takes a prefix, the figure and a suffix whose line break puts the caption below.
		TextStyleUtils.TextStyle textStyle = new TextStyleUtils.TextStyle(color, 18);
		balanceAmount = (TextView) mLayout.findViewById(R.id.balanceAmount);
		balanceAmount.setText(textStyle.merge("账户余额：",
				StringManager.parseAmount(entity.balance), "元"));

		borrowCount = (TextView) mLayout.findViewById(R.id.borrowCount);
		borrowCount.setText(textStyle.merge("", String.valueOf(entity.bidCounts),
				"笔\n贷款笔数"));

		amountSum = (TextView) mLayout.findViewById(R.id.amountSum);
		amountSum.setText(textStyle.merge("",
				StringManager.parseAmount(entity.bidSumAmount), "元\n借款总额"));

		repaymentSum = (TextView) mLayout.findViewById(R.id.repaymentSum);
		repaymentSum.setText(textStyle.merge("",
				StringManager.parseAmount(entity.repayingAmount), "元\n待还本息"));

		repaymentRecent = (TextView) mLayout.findViewById(R.id.repaymentRecent);
		repaymentRecent.setText(textStyle.merge("",
				StringManager.parseAmount(entity.recentRepaying), "元\n最近待还"));

		unRead = (TextView) mLayout.findViewById(R.id.unRead);
		// Zero hides the badge; above 99 it is capped, so 150 shows "99+" and 7 shows "7".
		if (entity.unreadLetters == 0) {
			unRead.setText(null);
			unRead.setVisibility(View.INVISIBLE);
		} else {
			if (entity.unreadLetters > 99) {
				unRead.setText("99+");
			} else {
				unRead.setText(String.valueOf(entity.unreadLetters));
			}
			unRead.setVisibility(View.VISIBLE);
		}

		hello = (TextView) mLayout.findViewById(R.id.hello);
		// Greeting text from TimerUtil followed by a comma, a tab and the user name.
		hello.setText(TimerUtil.getHelloStr() + "，\t" + user.getUsername());
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = DataHandler.getNewParameters(175);
		// The summary is requested for the current user's id.
		params.put("id", ComAsk.getUser(mActivity).getId());
		return params;
	}

	/**
	 * Missing keys leave their fields at 0 or null.
	 */
	private static class AccountEntity extends BaseEntity {
		public int unreadLetters;
		public double balance;
		public double recentRepaying;
		public double repayingAmount;
		public String photo;
		public double bidSumAmount;
		public int bidCounts;
	}
}
