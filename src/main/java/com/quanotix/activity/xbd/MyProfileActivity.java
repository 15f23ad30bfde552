/*
 * Shows how complete the signed-in user's profile is and lets the user open each profile section
 * or change the avatar. onCreate looks up the views and requests the profile; the reply is parsed
 * by fastjson into Profile, and bindViews fills the progress ring, the five section check marks
 * and the avatar. A BusProfile event from EventBus only sets a flag, so the profile is fetched
 * again on the next onResume. An avatar change goes from the action sheet through MediaManager and
 * onActivityResult into handImage, which starts the upload; upload then stores the returned
 * filename on the current user and redraws the avatar.
 */
package com.quanotix.activity.xbd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.quanotix.BaseApplication;
import com.quanotix.activity.BaseActivity;
import com.quanotix.activity.CreditSetActivity;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.CommonActivity;
import com.quanotix.bus.BusHome;
import com.quanotix.bus.BusProfile;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.fragment.xbd.profile.EduInfoFragment;
import com.quanotix.fragment.xbd.profile.MyContactsFragment;
import com.quanotix.fragment.xbd.profile.PersonInfoFragment;
import com.quanotix.fragment.xbd.profile.PhotoAuthFragment;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.widget.ProfileItemView;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class MyProfileActivity extends BaseActivity {
	/**
	 * Set by a BusProfile event and cleared in onResume after the refetch, so several events
	 * before one resume cause a single request.
	 */
	private boolean requestRefresh;

	CircleProgress progress;
	TextView profileProgress;
	ImageView avatar;
	ProfileItemView identity, edu, photo, binkCard, contacts;

	/**
	 * Holds the image string that MediaManager delivers in message 3, which is then handed to the
	 * upload request.
	 */
	private String image;

	/**
	 * A new sheet is built on each tap of the avatar container; the action_take and action_pick
	 * cases dismiss the sheet shown there.
	 */
	Dialog uploadPhoto;

	/**
	 * Receives MediaManager's result from onActivityResult; for what 3 it starts the head-image
	 * upload with the current user's id and sends the reply to upload.
	 */
	private final Handler handImage = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				image = (String) msg.obj;
				User user = BaseApplication.getInstance().getCurrentUser();
				DataHandler.sendUploadheadRequest(MyProfileActivity.this,
						false, upload, image, "1", user.getId() + "");
				break;
			}
		}
	};
	/**
	 * On reply code 200 it reads "filename" from the message bundle, stores it as the user's head
	 * image, sets RESULT_OK so the caller can tell the avatar changed, and redraws the avatar;
	 * other codes are ignored.
	 */
	private Handler upload = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				User user = BaseApplication.getInstance().getCurrentUser();
				user.setHeadImg(msg.getData().getString("filename"));
				setResult(RESULT_OK);
				ImageManager.getInstance().displayImage(
						PersonUtils.getImgPath(user.getHeadImg()), avatar,
						ImageManager.getUserImageOptions());
				break;
			}
		};
	};

	/**
	 * Null until the first reply of requestProfile arrives, and replaced on each refresh.
	 */
	Profile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_my_profile);
		newTitleBar().setTitleBar(true, "我的资料");
		initViews();
		requestProfile();

		// Paired with the unregister in onDestroy, so the bus stops delivering to this activity
		// once it is destroyed.
		EventBus.getDefault().register(this);
	}

	private void requestProfile() {
		// Builds DataHandler's parameter set for request code 180 plus the user id; the reply
		// handler parses msg.obj as text into Profile before binding.
		Map<String, String> params = DataHandler
				.getNewParameters(180);
		params.put("id", ComAsk.getUser(this).getId());
		DataHandler.sendTrueRequest(mQueue, params, this, new Handler() {
			public void handleMessage(Message msg) {
				profile = JSON
						.parseObject(msg.obj.toString(), Profile.class);
				bindViews();
				// A fully completed profile posts BusHome, and this happens on every load that
				// reaches 100, refreshes included.
				if (profile.schedule == 100) {
					EventBus.getDefault().post(new BusHome());
				}
			}
		}, true);
	}

	private void initViews() {
		profileProgress = (TextView) findViewById(R.id.profileProgress);
		avatar = (ImageView) findViewById(R.id.avatar);
		identity = (ProfileItemView) findViewById(R.id.identity);
		edu = (ProfileItemView) findViewById(R.id.edu);
		photo = (ProfileItemView) findViewById(R.id.photo);
		binkCard = (ProfileItemView) findViewById(R.id.binkCard);
		contacts = (ProfileItemView) findViewById(R.id.contacts);
		progress = (CircleProgress) findViewById(R.id.progress);
	}

	private void bindViews() {
		// schedule is a percentage: 60 shows "60%" and fills the ring to 60.
		profileProgress.setText(profile.schedule + "%");
		progress.setProgress(profile.schedule);

		identity.showOkView(profile.isAddBaseInfo);
		edu.showOkView(profile.isAddEducationInfo);
		photo.showOkView(profile.isAddAuthInfo);
		binkCard.showOkView(profile.isAddBankCardInfo);
		contacts.showOkView(profile.isAddContacts);

		// The avatar comes from the current user, not from Profile, so it also shows a head image
		// set by the upload handler.
		User user = BaseApplication.getInstance().getCurrentUser();
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(user.getHeadImg()), avatar,
				ImageManager.getUserImageOptions());

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (requestRefresh) {
			requestProfile();
			requestRefresh = false;
		}
	}

	/**
	 * Only sets the flag; the reload itself waits until onResume, when this screen is in front
	 * again.
	 */
	public void onEventMainThread(BusProfile bus) {
		requestRefresh = true;
		L.d("MyProfileActivity onEventMainThread");
	}

	/**
	 * Chooses the action by view id: the section rows open their fragments through CommonActivity,
	 * except the bank-card row, which opens CreditSetActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identity:
			CommonActivity.start(mActivity, PersonInfoFragment.class.getName());
			break;
		case R.id.action_take:
			MediaManager.getPhotoFromCamera(this);
			uploadPhoto.dismiss();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(this);
			uploadPhoto.dismiss();
			break;
		case R.id.avatarContainer:
			View sheetView = View.inflate(this, R.layout.layout_actionsheet, null);
			uploadPhoto = UIManager.getActionSheet(this, sheetView);
			uploadPhoto.show();
			break;

		case R.id.edu:
			// profile stays null until the first reply arrives, and a tap before it does nothing.
			// Education details can only be opened after the identity section is done.
			if (profile == null) {
				break;
			}
			if (profile.isAddBaseInfo) {
				CommonActivity.start(mActivity,
						EduInfoFragment.class.getName());
			} else {
				ToastManager.showShort(this, "请先完善个人身份信息");
			}
			break;
		case R.id.photo:
			CommonActivity.start(mActivity, PhotoAuthFragment.class.getName());
			break;
		case R.id.binkCard:
			UIManager.switcher(mActivity, CreditSetActivity.class);
			break;
		case R.id.contacts:
			CommonActivity
					.start(mActivity, MyContactsFragment.class.getName());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and album results are passed to MediaManager, which reports the chosen picture to
		// handImage.
		MediaManager.onActivityResult(this, handImage, requestCode, resultCode,
				data);
	}

	/**
	 * Target type for the JSON reply; the field names must match the reply's keys for fastjson to
	 * fill them.
	 */
	private static class Profile extends BaseEntity {
		public int schedule;
		public boolean isAddBaseInfo, isAddEducationInfo, isAddAuthInfo,
				isAddBankCardInfo, isAddContacts;
	}
}
