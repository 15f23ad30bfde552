/*
 * Lets the user type a new password and submit it. onClick rejects an empty field; otherwise it
 * builds request parameters, passes the password through DataHandler.encrypt3DES and adds the
 * cellPhone extra from the starting intent. It sends them with DataHandler.sendTrueRequest, whose
 * handler handCommit then opens LoginActivity and closes this screen.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;
import com.xuedaibao.sp2p.R;

import java.util.Map;

public class CommitPasswordActivity extends BaseActivity2 implements View.OnClickListener {
	private EditText password;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_login_pw);
		password = (EditText) findViewById(R.id.password);

		CheckBox cb = (CheckBox) findViewById(R.id.isShowPassword);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// A checked box masks the text with the password variation; unchecked switches to
				// the visible-password variation.
				if (isChecked) {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		findViewById(R.id.commit).setOnClickListener(this);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("\u91cd\u7f6e\u5bc6\u7801");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			String pw = password.getText().toString();
			if (pw.equals("")) {
				ToastManager.showShort(this, "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
			} else {
				Map<String, String> mp = DataHandler.getNewParameters("6");
				mp.put("newpwd", DataHandler.encrypt3DES(pw));
				// If the intent has no cellPhone extra, concatenating null with an empty string
				// sends the text "null".
				mp.put("cellPhone", getIntent().getStringExtra("cellPhone") + "");
				DataHandler.sendTrueRequest(requen, mp, this, handCommit, false);
			}

			break;
		}
	}

	private Handler handCommit = new Handler() {

		// Every message is handled the same way without being read: open login, show a toast, then
		// finish so back does not return here.
		public void handleMessage(Message msg) {
			Intent in = new Intent(CommitPasswordActivity.this,
					LoginActivity.class);
			startActivity(in);
			ToastManager.showShort(CommitPasswordActivity.this, "\u91cd\u7f6e\u5bc6\u7801\u6210\u529f");
			finish();
		}

	};

}
