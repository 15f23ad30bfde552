/*
 * Financial bill detail screen that only writes the billId extra into bill_id after a label. The
 * write happens in init, after the layout is set, and an absent extra shows as "null".
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

/**
 * 理财账单详情: shows the bill id it is opened with.
 */
public class FinancialBillDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_financial_bill_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "理财账单详情", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.bill_id)).setText("账单编号：" + getIntent().getStringExtra("billId"));
	}
}
