/*
 * Shows only the complete-information layout with a titled back bar; this class adds no behaviour
 * of its own.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

public class CompleteUserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_complete_userinfo);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(CompleteUserInfoActivity.this, null,R.string.tv_complete_info, true, 0, R.string.tv_back, 0);
	}

}
