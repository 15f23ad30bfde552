/*
 * Form that sends a new bank card for the current user as an opt 208 request. When the handler
 * receives the reply, it shows a toast, returns RESULT_OK and closes. setContentView runs before
 * super.onCreate, so BaseActivity's findViews and setListener can find the three fields and the
 * button.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.xuedaibao.sp2p.R;

import java.util.Map;

/**
 * 添加银行卡: bank, account and holder (opt 208); RESULT_OK once the card is added.
 */
public class AlterCreditActivity extends BaseActivity implements View.OnClickListener {

	private EditText bankName, account, accountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alter_credit);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "添加银行卡", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		bankName = (EditText) findViewById(R.id.bankName);
		account = (EditText) findViewById(R.id.account);
		accountName = (EditText) findViewById(R.id.accountName);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btnAddCard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The fields are sent as typed, with no check, so an empty field goes out as an empty
		// string; the user id comes from ComAsk.getUser.
		Map<String, String> par = DataHandler.getNewParameters(208);
		par.put("id", "" + ComAsk.getUser(this).getId());
		par.put("bankName", bankName.getText().toString());
		par.put("account", account.getText().toString());
		par.put("accountName", accountName.getText().toString());
		DataHandler.sendTrueRequest(mQueue, par, this, handler, true);
	}

	/**
	 * Any message that reaches this handler is taken as success; which replies reach it is decided
	 * inside DataHandler.sendTrueRequest.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ToastManager.showShort(AlterCreditActivity.this, "添加成功");
			setResult(RESULT_OK);
			finish();
		}
	};
}
