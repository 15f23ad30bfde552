/*
 * First step of password recovery: the Next button passes the typed phone number as the cellPhone
 * extra to CommitPasswordActivity. No check or request happens here, and this screen stays open
 * beneath the next one.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

/**
 * 找回密码: the phone number, then CommitPasswordActivity sets the new password.
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_pwd);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "找回密码", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		phone = (EditText) findViewById(R.id.find_phone);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btnNext).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, CommitPasswordActivity.class);
		it.putExtra("cellPhone", phone.getText().toString());
		startActivity(it);
	}
}
