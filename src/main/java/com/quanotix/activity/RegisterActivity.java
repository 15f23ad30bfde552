/*
 * Registration form. onClick requires a non-empty user name and password, showing a toast
 * otherwise, then sends opt 204 with the password encrypted by DataHandler.encrypt3DES. The
 * handler treats any message as success, returns the typed user name as the userName extra with
 * RESULT_OK and finishes.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.xuedaibao.sp2p.R;

import java.util.Map;

/**
 * 注册: user name and password (opt 204); RESULT_OK with the extra userName.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText userName, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "注册", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		userName = (EditText) findViewById(R.id.reg_username);
		password = (EditText) findViewById(R.id.reg_password);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btnRegister).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = userName.getText().toString();
		String pwd = password.getText().toString();
		// Empty means zero length, so a name made only of spaces passes.
		if (name.length() == 0) {
			ToastManager.showShort(this, getString(R.string.error_empty_username));
		} else if (pwd.length() == 0) {
			ToastManager.showShort(this, getString(R.string.error_empty_login_pw));
		} else {
			Map<String, String> par = DataHandler.getNewParameters(204);
			par.put("name", name);
			par.put("pwd", DataHandler.encrypt3DES(pwd));
			DataHandler.sendTrueRequest(mQueue, par, this, handler, true);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ToastManager.showShort(RegisterActivity.this, "注册成功");
			Intent data = new Intent();
			// Reads the field again when the reply arrives, so the returned name is whatever the
			// field holds at that moment.
			data.putExtra("userName", userName.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
	};
}
