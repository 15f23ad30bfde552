/*
 * In-site message screen: it sets its layout before BaseActivity.onCreate runs the hooks, shows a
 * title with a back button and loads no data itself.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

public class InnerMessage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_inner_message);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "站内信", true, 0, R.string.tv_back, 0);
	}

}
