/*
 * Points detail screen: it sets its layout before BaseActivity.onCreate runs the hooks, takes its
 * title from a string resource and loads no data itself.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

public class IntegralActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_integral);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.jfmx, true, 0, R.string.tv_back, 0);
	}

}
