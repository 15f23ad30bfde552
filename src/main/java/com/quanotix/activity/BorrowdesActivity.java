/*
 * Shows a loan's details as text rows built from intent extras; no request is made. The rows are
 * added in init, which runs after the layout is set.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotix.manager.TitleManager;
import com.xuedaibao.sp2p.R;

/**
 * 借款详情: the nine values BorrowBillDetailActivity passes, a row each.
 */
public class BorrowdesActivity extends BaseActivity {

	/**
	 * KEYS and LABELS are parallel, with index i pairing an extra name with its label, so both
	 * arrays must keep the same order and length.
	 */
	private static final String[] KEYS = { "bid_title", "loan_amount", "loan_principal_interest", "repayment_fee",
			"current_period", "apr", "current_pay_amount", "has_payed_periods", "loan_periods" };
	private static final String[] LABELS = { "借款标题", "借款金额", "应还本息", "服务费", "总期数", "年利率",
			"本期应还", "已还期数", "剩余期数" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrowdes);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "借款详情", true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		ViewGroup rows = (ViewGroup) findViewById(R.id.borrowdes_rows);
		for (int i = 0; i < KEYS.length; i++) {
			TextView tv = new TextView(this);
			tv.setPadding(20, 20, 20, 20);
			// A missing extra shows as the text "null", because concatenating a null string gives
			// that.
			tv.setText(LABELS[i] + "：" + getIntent().getStringExtra(KEYS[i]));
			rows.addView(tv);
		}
	}
}
