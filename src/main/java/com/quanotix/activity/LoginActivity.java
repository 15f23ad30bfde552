/*
 * Signs a user in. onCreate reads push ids from the pre_tuisong preferences, and init prefills the
 * username from the first entry of a saved account list. The login button sends the name, a
 * 3DES-encrypted password and those ids as a Volley request. A successful reply goes through
 * setUserInfo, which rewrites the account list with this user first, stores the reply as
 * user_info, sets the user on BaseApplication, and then opens either gesture-password setup or
 * MainActivity. findViews must run before init, because init writes into the username field.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.base.MySingleton;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.manager.Constant;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.L;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class LoginActivity extends BaseActivity2 implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
	private TextView register;
	private TextView find_password_tv; 
	private Button login_login_bt;
	CheckBox login_lock_ck;
	private static final int Map = 0x00;
	private String TAG = "LoginActivity";

	EditText login_pwd_et;
	EditText login_username_et;
	private ImageView mOpenImage;
	private Dialog dg;
	private RequestQueue requen;
	private List<User> userList;
	private PopupWindow popWin;
	/**
	 * Push channel and user ids read in onCreate; they stay empty strings when none were saved and
	 * are sent unchanged with every login.
	 */
	private String channelId = "";
	private String userId = "";
	/**
	 * Shows the login-expired toast and opens this screen without finishing the caller.
	 */
	public static void jumpByLoginExpired(Context context) {
		jumpByLoginExpired(context,false);
		
	}

	public static void jumpByLoginExpired(Context context,boolean isFinish) {
		ToastManager.showShort(context, "未登录或者登录过期，请重新登录");
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		// Only an Activity can be finished, so a plain Context caller is left running even when
		// isFinish is true.
		if(context instanceof Activity&&isFinish){
			((Activity) context).finish();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SharedPreferences pre_tuisong = getSharedPreferences(
				"pre_tuisong",MODE_PRIVATE
				);
		channelId=pre_tuisong.getString("channelId", "");
		userId=pre_tuisong.getString("userId", "");
		findViews();
	}

	private void findViews() {
		
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		find_password_tv=(TextView) findViewById(R.id.find_password_tv);
		find_password_tv.setOnClickListener(this);
		login_login_bt = (Button) findViewById(R.id.login_login_bt);
		login_login_bt.setOnClickListener(this);
		login_lock_ck = (CheckBox) findViewById(R.id.login_lock_ck);
		login_lock_ck.setOnCheckedChangeListener(this);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_pwd_et.setOnFocusChangeListener(this);
		login_username_et=  (EditText) findViewById(R.id.login_username_et);
		login_username_et.setOnFocusChangeListener(this);
		init();
	}
	
	/**
	 * Loads the saved account list into userList; if the entry is missing, the +"" turns null into
	 * the text "null", which JSONArray rejects, so the catch leaves userList empty and the field
	 * blank.
	 */
	public void init(){
		requen = MySingleton.getInstance(this).getRequestQueue();
		userList = new LinkedList<User>();
		SharedPreferences perList = getSharedPreferences("user_list", Context.MODE_PRIVATE);
		String user_list = perList.getString("user_list", null);	
		try {
			JSONArray jArr = new JSONArray(user_list+"");
			for(int i=0;i<jArr.length();i++){
				User user = JSON.parseObject(jArr.getString(i), User.class);
				userList.add(user);
			}
			// Entry 0 is the most recently signed-in account, because setUserInfo always writes
			// the current user first.
			if(jArr.length()>0){
				login_username_et.setText(userList.get(0).getUsername());
				login_username_et.setSelection(login_username_et.length());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d("onActivityResult "+requestCode+"  "+resultCode);
		// Only a successful return from the registration screen started in onClick fills in the
		// new name and moves focus to the password field.
		if(resultCode==Activity.RESULT_OK&&requestCode==Constant.ReqRegister){
			login_username_et.setText(data.getStringExtra("userName"));
			login_pwd_et.requestFocus();
		}
	}
	
	/**
	 * An empty username is reported first, and the password is checked only once a name is
	 * present; nothing is sent if either is empty.
	 */
	private void loginRequest() {
		String name = login_username_et.getText().toString();
		String pwd = login_pwd_et.getText().toString();
		if (name.length() == 0) {
			ToastManager.showShort(this, getString(R.string.error_empty_username));
		} else if (pwd.length() == 0) {
			ToastManager.showShort(this, getString(R.string.error_empty_login_pw));
		} else { 
			// The parameters are turned into the request URL by getBuildUrl, and the request body
			// is null.
			Map<String, String> parameters = DataHandler.getNewParameters("1");
			parameters.put("name", name);
			parameters.put("pwd",DataHandler.encrypt3DES(pwd));
			parameters.put("deviceType","1");
			parameters.put("channelId", channelId);
			parameters.put("userId",userId);
			// The dialog is kept in dg so both response listeners can dismiss it; back can cancel
			// it, but touching outside cannot.
			dg = UIManager.getLoadingDialog(this, "登录中...");
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(false);
			dg.show();
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(parameters), null, succeedRespon , error
			);
			requen.add(request);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login_bt:
			loginRequest();
			break;
		case R.id.find_password_tv:
			UIManager.switcher(this, FindPwdActivity.class);
			break;
		case R.id.register:
			startActivityForResult(
					new Intent(this,RegisterActivity.class), Constant.ReqRegister
					);
			break;
		default:
			break;
		}
	}

	/**
	 * An error code of -1 means success; any other value shows the server message and leaves the
	 * screen open.
	 */
	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject jobj) {
			dg.dismiss();
			if(JSONManager.getError(jobj)==-1){
				setUserInfo(jobj);
			}else {
				Toast.makeText(LoginActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
			
		}
	};

	/**
	 * Network or HTTP failures close the dialog and are handed to DataHandler.errorHandler.
	 */
	private Response.ErrorListener error = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			dg.dismiss();
			DataHandler.errorHandler(LoginActivity.this, error);
		}
	};

	/**
	 * Persists a successful login and chooses the next screen.
	 */
	private void setUserInfo(JSONObject jobj) {
		Log.i(TAG, jobj.toString());
		ArrayList<String> pArr = new ArrayList<String>();
		Map<String, Object> userMap = new HashMap<String, Object>();
		String username = login_username_et.getText().toString();
		String pwd = login_pwd_et.getText().toString();
		userMap.put("username", username);
		SharedPreferences perList = getSharedPreferences("user_list", Context.MODE_PRIVATE);
		String user_list = perList.getString("user_list", null);
		// The new entry goes first, then earlier entries whose username differs (case-sensitive)
		// follow in their old order; the loop stops at five, so no more than five accounts are
		// kept and the current name appears once.
		pArr.add(userMap.toString());
		Log.i(TAG+"user_list:>>>",user_list+"");
		if(user_list!=null){
			try {
				JSONArray jArr = new JSONArray(user_list);
				for(int i=0;i<jArr.length();i++){
					try {
						
						User user=JSON.parseObject(jArr.getString(i), User.class);
						if(!user.getUsername().equals(username)){
							pArr.add(jArr.getString(i));
						}
						
					} catch (JSONException e) {
						// An unreadable entry is skipped and the loop goes on.
						e.printStackTrace();
					}
					if(pArr.size()==5){
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		SharedPreferences.Editor editorList = perList.edit();
		// The list is stored as the ArrayList's toString text, which init parses back with
		// JSONArray.
		editorList.putString("user_list", pArr.toString());
		editorList.commit();
		Log.i(TAG, pArr.toString());
		try {
			// The reply gains the encrypted password before it is saved as user_info and parsed
			// into the User set on BaseApplication.
			jobj.put("pwd", DataHandler.encrypt3DES(pwd));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseApplication app = (BaseApplication) getApplication();
		User user=JSON.parseObject(jobj.toString(), User.class);
		user.setPwd(DataHandler.encrypt3DES(pwd));
		app.setUser(user);
		SharedPreferences preferences = getSharedPreferences("user_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor editorInfo = preferences.edit();
		editorInfo.putString("user_info", jobj.toString());
		editorInfo.commit();
		
		// With no saved gesture pattern, pattern creation opens. With a pattern and the same
		// account as the previous first entry (ignoring case), every other tracked activity closes
		// and MainActivity opens. Otherwise the old pattern is cleared and a new one must be
		// created. userList still holds the list loaded in init, from before this login.
		if(!app.getLockPatternUtils().savedPatternExists()){
			unlockGesturePassword();
		}else if(!userList.isEmpty()){
			String lastName = userList.get(0).getUsername();
			if(lastName.equalsIgnoreCase(username)){
				for(Activity activity:app.activitys){
					// This activity is skipped so it can finish itself after switching.
					if(activity!=LoginActivity.this){
						activity.finish();
					}
				}
				UIManager.switcher(this, MainActivity.class);
				LoginActivity.this.finish();
				return;
			}else{
				app.getLockPatternUtils().clearLock();
				unlockGesturePassword();
			}
		}else{
			app.getLockPatternUtils().clearLock();
			unlockGesturePassword();
		}
		// Reached on every gesture-setup path, so the login screen does not stay behind the
		// creation screen.
		LoginActivity.this.finish();
	}
	private void unlockGesturePassword(){
		
		UIManager.switcher(this, CreateGesturePasswordActivity.class);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box masks the password, and an unchecked one shows it as plain text.
		if (isChecked) {
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		}
		// 将焦点重新定位到结尾
		Editable etable = login_pwd_et.getText();
		Selection.setSelection(etable, etable.length());
	}


	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.login_username_et:
			// popWin is only dismissed here: when the username field loses focus, a showing popup
			// is closed and released.
			if(!hasFocus){
				if (popWin != null && popWin.isShowing()) {
					popWin.dismiss();
					popWin = null;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("登录");
		setRightMenuMode(9);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.register, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The registration menu item reuses the register view's click path, which opens
		// RegisterActivity for a result.
		super.onOptionsItemSelected(item);
		if (item.getItemId()==R.id.registerItem) {
			onClick(register);
		}
		return true;
	}

	/**
	 * A touch that reaches the activity hides the keyboard and clears focus from both inputs,
	 * which also closes the username popup through onFocusChange; the event is always reported as
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(login_pwd_et.getApplicationWindowToken(), 0);
		}
		login_pwd_et.clearFocus();
		login_username_et.clearFocus();
		return true;
	}

}
