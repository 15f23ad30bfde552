/*
 * Shows the More screen: help rows, contact rows and a login/logout button. After the activity is
 * created it requests the screen's content. onNetSuccess fills the email and phone texts, stores
 * help-text ids in the tags of the guide, about and safety rows, and keeps the parsed entity for
 * the service hours shown in the call dialog. Row clicks read that state back, and the login
 * button's label is refreshed on every resume from the current login state.
 */
package com.quanotix.fragment.xbd.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.app.ShoveDialog;
import com.tornezo.android.utils.IntentUtils;
import com.tornezo.android.utils.TextStyleUtils;
import com.quanotix.BaseApplication;
import com.quanotix.activity.LoginActivity;
import com.quanotix.activity.HelpDesActivity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.base.ParentEntity;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;
import com.quanotix.view.CusAlert;
import com.quanotix.widget.LabelTextRow;
import com.xuedaibao.sp2p.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 更多
 */
public class MoreFragment extends HP_Fragment implements View.OnClickListener {

	/** 新手指南 */
	private LabelTextRow guide;
	/** 服务邮箱 */
	private LabelTextRow email;
	/** 关于我们 */
	private LabelTextRow about;
	/** 联系我们 */
	private LabelTextRow contactUs;
	/** 安全保障 */
	private LabelTextRow safeControl;
	/**
	 * Acts as login or logout depending on the login state checked at click time; its label is set
	 * in onResume.
	 */
	private Button btnLogin;
	/**
	 * Last parsed reply, read by the phone dialog for the service hours; null until the first
	 * reply.
	 */
	private MoreEntity moreEntity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		request(getRequestParams());
	}

	private void assignViews(View view) {
		guide = (LabelTextRow) view.findViewById(R.id.guide);
		email = (LabelTextRow) view.findViewById(R.id.email);
		about = (LabelTextRow) view.findViewById(R.id.about);
		contactUs = (LabelTextRow) view.findViewById(R.id.contactUs);
		safeControl = (LabelTextRow) view.findViewById(R.id.safeControl);
	}

	@Override
	protected View getContentView() {
		ViewGroup layout = (ViewGroup) View.inflate(mActivity, R.layout.x_more_fragment, null);
		// Only direct children of the root that are LabelTextRow get this fragment as click
		// listener.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof LabelTextRow) {
				child.setOnClickListener(this);
			}
		}
		assignViews(layout);
		btnLogin = (Button) layout.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isLogin = ComAsk.getUser(mActivity).isLogged();
				if (isLogin) {
					ShoveDialog.showConfirmDialog(mActivity, "确认退出登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							BaseApplication app = BaseApplication.getInstance();
							// Logout clears stored user info, notifies through UserRefreshManager,
							// opens LoginActivity, then finishes every activity in the
							// application's list and this one.
							app.clearUserInfo();
							UserRefreshManager.getInstance().refresh(-1, "已退出");

							Intent it = new Intent(mActivity, LoginActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							UIManager.startActivity(mActivity, it);
							for (Activity cas : BaseApplication.getInstance().activitys) {
								cas.finish();
							}
							mActivity.finish();
						}
					});
				} else {
					UIManager.switcher(mActivity, LoginActivity.class);
				}

			}
		});
		setTitle("更多");
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on each resume so the label is current after returning from login or logout.
		if (ComAsk.getUser(mActivity).isLogged()) {
			btnLogin.setText("退出登录");
		} else {
			btnLogin.setText("登录");
		}

	}

	@Override
	public Map<String, String> getRequestParams() {
		return DataHandler.getNewParameters(194);
	}

	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		super.onNetSuccess(request, response);

		// The whole reply is parsed into MoreEntity; missing keys leave null strings and 0 ids.
		MoreEntity entity = JSON.parseObject(response.toString(), MoreEntity.class);
		email.setText(entity.serviceEmail);
		contactUs.setText(entity.contactUs);
		// The int ids are boxed to Integer in the tags, which onClick casts back when opening
		// HelpDesActivity.
		guide.setTag(entity.gettintStarted);
		about.setTag(entity.aboutUs);
		safeControl.setTag(entity.safeProtection);

		moreEntity = entity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.guide:
		case R.id.about:
		case R.id.safeControl:
			// The tag (the help text's id) is set only once the response has arrived; until then
			// the row opens nothing.
			if (v.getTag() == null) {
				break;
			}
			Intent intent = new Intent(mActivity, HelpDesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("Key_id", (Integer) v.getTag());
			// The row's label doubles as the help screen's title.
			bundle.putString("title", ((LabelTextRow) v).getLabel());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);

			break;
		case R.id.contactUs:
			// The contactUs row's text, set from the reply, is the number to dial; an empty text
			// opens nothing.
			final String phoneNum = ((LabelTextRow) v).getText().toString();
			if (!TextUtils.isEmpty(phoneNum)) {
				CusAlert.Builder cb1 = new CusAlert.Builder(mActivity);

				SpannableStringBuilder ssb = new SpannableStringBuilder();
				ssb.append(TextStyleUtils.spanSize(phoneNum, 25));
				// Service hours are added only once a reply has been parsed; the number is shown
				// larger (size 25) than the hours (size 15).
				if (null != moreEntity) {
					ssb.append(TextStyleUtils.spanSize("\n\n服务时间：" + moreEntity.workStatrTime + " - "
							+ moreEntity.workEndTime, 15));
				}

				cb1.setMessage(ssb)
						.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Dials the captured number only when the user confirms.
								IntentUtils.jumpCallPhone(mActivity, phoneNum);
							}
						}).setNegativeButton("取消", null).create().show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reply shape for the More screen, filled by field name; the three int fields are help-text
	 * ids handed to HelpDesActivity as Key_id.
	 */
	static class MoreEntity extends ParentEntity {
		/** 联系我们 */
		public String contactUs;
		/** 服务邮箱 */
		public String serviceEmail;
		/** 开始工作时间 */
		public String workStatrTime;
		/** 结束工作时间 */
		public String workEndTime;
		/** 新手指南 */
		public int gettintStarted;
		/** 关于我们 */
		public int aboutUs;
		/** 安全保障 */
		public int safeProtection;
	}

}
