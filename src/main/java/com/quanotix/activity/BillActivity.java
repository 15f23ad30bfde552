/*
 * Bill screen: a ViewPager fed by BillPageAdapter, which receives this activity and the shared
 * request queue. A RESULT_OK for request Constant.ReqRepay makes the adapter reload its borrow
 * page; every other result is ignored.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quanotix.adapter.BillPageAdapter;
import com.quanotix.manager.Constant;
import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

/**
 * 账单: the bill pages of BillPageAdapter. A detail screen closed with RESULT_OK (request 173)
 * reloads the borrow page.
 */
public class BillActivity extends BaseActivity {

	private BillPageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "我的账单", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		// Built in init, which BaseActivity.onCreate calls after the layout is set, so the pager
		// already exists here.
		adapter = new BillPageAdapter(this, mQueue);
		((ViewPager) findViewById(R.id.bill_pager)).setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.ReqRepay && resultCode == RESULT_OK)
			adapter.refreshBorrowPage();
	}
}
