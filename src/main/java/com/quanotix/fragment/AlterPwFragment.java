/*
 * Lets a signed-in user change either the login password or the deal password, chosen by the type
 * argument. On creation it requests an image captcha; the reply reaches hand, which stores
 * randomID and shows the image. The user must then enter that captcha before getcode asks for an
 * SMS code, because the SMS request carries both. requestCommit checks the fields in a fixed
 * order, encrypts both passwords with DataHandler.encrypt3DES and sends the request. A reply with
 * error -1 clears the stored user and returns to the login screen.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.quanotix.BaseApplication;
import com.quanotix.activity.LoginActivity;
import com.quanotix.base.MySingleton;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.L;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.UserRefreshManager;
import com.xuedaibao.sp2p.R;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterPwFragment extends Fragment implements View.OnClickListener
{
	private Button getcode, bnOK;
	private EditText old, neww, newpass2, phone, code;
	private FragmentActivity act;
	private RequestQueue requen;
	private ImageView codeImage;
	private ImageView getImgCode;
	private EditText imgCode;
	/**
	 * Replaced by each image captcha reply and sent with the SMS code request. It stays empty
	 * until the first reply arrives.
	 */
	String randomID = "";
	/**
	 * A type of "login" makes requestCommit use the login-password code and keys. Any other string
	 * uses the deal-password ones. A null type makes requestCommit throw when it calls equals.
	 */
	public static AlterPwFragment getNewInstance(String type)
	{
		AlterPwFragment ff = new AlterPwFragment();
		Bundle bun = new Bundle();
		bun.putString("type", type);
		ff.setArguments(bun);
		return ff;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept as a FragmentActivity for the ComAsk, DataHandler and toast calls. A host that is
		// not a FragmentActivity throws ClassCastException here.
		act = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_alter_pw, container, false);
		getcode = (Button) v.findViewById(R.id.getcode);
		bnOK = (Button) v.findViewById(R.id.bn_ok);
		old = (EditText) v.findViewById(R.id.old_pw);
		neww = (EditText) v.findViewById(R.id.new_pw);
		newpass2 = (EditText) v.findViewById(R.id.new_pw_re);
		phone = (EditText) v.findViewById(R.id.phone);
		code = (EditText) v.findViewById(R.id.code);
		CheckBox cb = (CheckBox) v.findViewById(R.id.check_show_pw);
		getcode.setOnClickListener(this);
		bnOK.setOnClickListener(this);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Switches all three password fields together between visible and masked input.
				// TYPE_CLASS_TEXT is combined with each variation because a variation alone does
				// not set the input class.
				if(isChecked)
				{
					old.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					neww.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					newpass2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				else
				{
					old.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					neww.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					newpass2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		
		imgCode = (EditText)v.findViewById(R.id.imgCode);
		codeImage = (ImageView)v.findViewById(R.id.codeImage);
		getImgCode = (ImageView)v.findViewById(R.id.getImgCode);
		
		initListener();
		
		ComAsk.getImgVerifyCode(act, hand);
		 
		// The shared queue must be set here, because requestCommit sends through it.
		requen = MySingleton.getInstance(act).getRequestQueue();
		ComAsk.getPhoneStatus(act, new Handler(){
			@Override
			public void handleMessage(Message msg){
				String phoMail = msg.getData().getString("PhoMail");
				// The literal text "null" for PhoMail means no number is on record, so the field
				// stays editable. Otherwise the bound number is filled in and locked, so the SMS
				// code goes to that number.
				if(phone==null || "null".equals(phoMail)){
					phone.setEnabled(true);
				}else{
					phone.setText(phoMail);
					phone.setEnabled(false);
				}
			}
		});
		return v;
	}

	private void initListener() {
		getImgCode.setOnClickListener(this);
	}

	/**
	 * Only messages with what equal to 200 are read. Each key is read in its own try, so a reply
	 * that lacks imgUrl still updates randomID.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				JSONObject json = (JSONObject) msg.obj;
				L.d(json.toString());
				try {
					randomID = json.getString("randomID");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					ImageManager.getInstance().displayImage(PersonUtils.getImgPath(json.getString("imgUrl")), codeImage, ImageManager.getViewsHeadOptions());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.getcode:
			String str = phone.getText().toString();
			if(!StringManager.isMobileNO(str))
			{
				phone.requestFocus();
				ToastManager.showShort(act,"请输入正确的手机号码");
				return;
			}
			String imgCodeStr = imgCode.getText().toString();
			if(StringUtils.isEmpty(imgCodeStr))
			{
				ToastManager.showShort(act,"图形验证码为空");
				return;
			}
			// Reached only after the phone format and a non-empty captcha pass. The request pairs
			// the typed captcha with the randomID of the latest image.
			ComAsk.getVerifyCodeSpecial(str, act, getcode,randomID,imgCodeStr,hand);
			
			break;
		case R.id.bn_ok:
			requestCommit();
			break;
		case R.id.getImgCode:
			// Spins the refresh icon, then fetches a new captcha. The reply replaces both the
			// image and randomID.
			performAnim(getImgCode);
			ComAsk.getImgVerifyCode(act, hand);
			break;
		default:break;
		}
	}

	private void requestCommit()
	{
		String para = "";
		boolean isLoginPwd = getArguments().getString("type").equals("login");
		// The request code is "105" for the login password and "104" for the deal password.
		para = isLoginPwd ? "105" : "104";
		Map<String, String> mp = DataHandler.getNewParameters(para);
		String tar = old.getText().toString();
		if(tar.equals(""))
		{
			ToastManager.show(act, "请输入当前密码");
			old.requestFocus();
			return;
		}
		// The old password goes into the map before the new one is checked. A later failed check
		// simply returns and discards the partly filled map.
		mp.put(isLoginPwd ? "oldloginpwd" : "currentdealpwd", DataHandler.encrypt3DES(tar));
		tar = neww.getText().toString();
		if(tar.equals(""))
		{
			ToastManager.show(act, "请输入新密码");
			neww.requestFocus();
			return;
		}
		// Compared exactly and case-sensitively, and only after the new password was found to be
		// non-empty.
		if( !tar.equals(newpass2.getText().toString()))
		{
			ToastManager.show(act, "两次输入的密码不一致");
			newpass2.requestFocus();
			return;
		}
		mp.put(isLoginPwd ? "newloginpwd" : "newdealpwd", DataHandler.encrypt3DES(tar));
		tar = phone.getText().toString();
		if(tar.equals(""))
		{
			ToastManager.show(act, "请输入手机号码");
			phone.requestFocus();
			return;
		}
		// Only emptiness is checked here, not the mobile format that getcode enforces.
		mp.put("cellPhone", tar);
		tar = code.getText().toString();
		if(tar.equals(""))
		{
			ToastManager.show(act, "请输入短信验证码");
			code.requestFocus();
			return;
		}
		mp.put("randomCode", tar);
		mp.put("id", ComAsk.getUser(act).getId()+"");
		Response.Listener<JSONObject> resq = new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					ToastManager.showShort(act, response.getString("msg"));
					// An error of -1 is the branch that signs the user out. It clears the stored
					// user, calls refresh with -1, finishes this activity and opens LoginActivity.
					// Any other code only shows the message.
					if(response.getInt("error") == -1)
					{
						BaseApplication.getInstance().clearUserInfo();
						UserRefreshManager.getInstance().refresh(-1, "已退出");
						act.finish();
						UIManager.switcher(act, LoginActivity.class);
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl(mp), resq, act);
	}

	protected void performAnim(View btn) {
		Animation animation = AnimationUtils.loadAnimation(act, R.anim.rotate360);
		// setFillAfter keeps the icon at its final rotation after the animation ends.
		animation.setFillAfter(true);
		btn.startAnimation(animation);
	}
}
