/*
 * Shared base for creditor-status screens: onCreate sets the title bar, and init wires two detail
 * buttons. Each click builds a map holding the key "sign", the intent's "sign" extra, an opt code
 * and a title, and opens the transfer-details or borrower-details screen through
 * UIManager.switcher. Subclasses set their layout before calling super.onCreate.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;

import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

import java.util.HashMap;
import java.util.Map;

public class CreditorStatusBaseActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.creditor_status_title,
				true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		findViewById(R.id.creditor_stutus_transfer_details)
				.setOnClickListener(this);
		findViewById(R.id.creditor_status_bil_details).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", "sign");
		// The launching intent must carry extras. If "sign" is absent, the value becomes the text
		// "null".
		params.put("value", "" + getIntent().getExtras().get("sign"));
		switch (view.getId()) {
		// 转让人详情
		case R.id.creditor_stutus_transfer_details:
			params.put("opt", "49");
			params.put("title",
					getString(R.string.creditor_status_assignee_details));
			UIManager.switcher(this, CreditorTransferDetailsActivity.class,
					params);
			break;
		// 借款人详情
		case R.id.creditor_status_bil_details:
			params.put("opt", "50");
			params.put("title", getString(R.string.creditor_status_bil_details));
			UIManager.switcher(this, TransferBorrowerDetailsActivity.class,
					params);
			break;
		}
	}

}
