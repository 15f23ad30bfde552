/*
 * Shows the current user's credit rating. onCreate sends a request with code "112" and the user id
 * through DataHandler. The handler parses the JSON reply into CreditRating and fills in the score,
 * the limit, the rating image and the credit-line text. The apply button is only wired up when the
 * user is not over-borrowed; otherwise only its text changes. The title bar's right area opens
 * IntegralActivity.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.quanotix.base.MySingleton;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditRating;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.xuedaibao.sp2p.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 信用等级
 */
public class CreditRatingActivity extends Activity implements View.OnClickListener {
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_rating);
		TitleManager.showTitle(this, null, R.string.xydj, true, 0,
				R.string.tv_back, R.string.jfmx);

		// The shared Volley queue from MySingleton, used for the rating request below.
		requen = MySingleton.getInstance(this).getRequestQueue();

		Resources res = getResources();
		Map<String, Drawable> investStyles = new HashMap<String, Drawable>();
		investStyles.put("a", res.getDrawable(R.drawable.invest_style_a));
		investStyles.put("aa", res.getDrawable(R.drawable.invest_style_aa));
		investStyles.put("aaa", res.getDrawable(R.drawable.invest_style_aaa));
		investStyles.put("b", res.getDrawable(R.drawable.invest_style_b));
		investStyles.put("bb", res.getDrawable(R.drawable.invest_style_bb));
		investStyles.put("bbb", res.getDrawable(R.drawable.invest_style_bbb));
		investStyles.put("c", res.getDrawable(R.drawable.invest_style_c));
		investStyles.put("hr", res.getDrawable(R.drawable.invest_style_hr));

		this.findViewById(R.id.top_right_ll).setOnClickListener(this);
		Map<String, String> mp = DataHandler.getNewParameters("112");
		mp.put("id", ComAsk.getUser(this).getId()+"");

		// The reply is delivered to handler, which builds the whole screen.
		DataHandler.sendTrueRequest(requen, mp,
				CreditRatingActivity.this, handler, false);
	}

	/**
	 * 信用分值
	 */

	private Handler handler = new Handler() {

		// Expects msg.obj to be the JSONObject of the reply. Views are looked up on every message
		// rather than held in fields.
		public void handleMessage(android.os.Message msg) {

			TextView userNameTv = (TextView) findViewById(R.id.member);
			ImageView ratingImg = (ImageView) findViewById(R.id.credit_rating);
			TextView creditScoreTv = (TextView) findViewById(R.id.xyjf);
			TextView creditLimitTv = (TextView) findViewById(R.id.dqxyed);
			JSONObject obj = (JSONObject) msg.obj;
			CreditRating cr = JSON.parseObject(obj.toString(),
					CreditRating.class);
			userNameTv.setText(getString(R.string.zjdhy)
					+ ComAsk.getUser(CreditRatingActivity.this).getUsername());
			// Values are formatted into string-resource templates and then passed through
			// Html.fromHtml, so the templates may carry markup.
			creditScoreTv.setText(Html.fromHtml(String.format(
					getString(R.string.xyjf), cr.getCreditScore())));
			creditLimitTv.setText(Html.fromHtml(String.format(
					getString(R.string.dqxyed), cr.getCreditLimit())));

			ImageManager.getInstance().displayImage(
					Utils.getImageUrl(cr.getCreditRating()), ratingImg,
					ImageManager.getNewsHeadOptions());

			// 信用额度信息
			TextView lineCreditTv = (TextView) findViewById(R.id.line_credit);
			// The template takes two values in order: the last credit line, then the over credit
			// line.
			lineCreditTv.setText(String.format(
					getString(R.string.credit_notes), cr.getLastCreditLine(),
					cr.getOverCreditLine()));

			// 如果满标提示
			View bnApply = findViewById(R.id.bn_apply);
			// Only when the user is not over-borrowed does the button get a click listener and get
			// enabled; otherwise its label shows the over-borrowed text.
			if (!cr.IsOverBorrow()) {
				bnApply.setOnClickListener(CreditRatingActivity.this);
				bnApply.setEnabled(true);
			} else {// 投满标
				Button btn = (Button) bnApply;
				btn.setText(getResources().getString(R.string.has_overborrow));
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_apply:
			// 发借款
			com.quanotix.base.CommonActivity.start(this, com.quanotix.fragment.BorrowFragment.class.getName());
			break;
		case R.id.top_right_ll:
			// 积分明细界面
			UIManager.switcher(this, IntegralActivity.class);
			break;
		}
	}

}
