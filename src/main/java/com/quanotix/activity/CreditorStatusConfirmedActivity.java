/*
 * Creditor-status screen for the confirmed state: it sets its layout and fills the content text
 * with the confirmed message.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

public class CreditorStatusConfirmedActivity extends CreditorStatusBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is in place before the base onCreate
		// chain and its title setup run.
		setContentView(R.layout.activity_creditor_stutus);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		TextView content = (TextView) findViewById(R.id.creditor_stutus_content);
		content.setText(getString(R.string.creditor_status_confirmed));
	}
}
