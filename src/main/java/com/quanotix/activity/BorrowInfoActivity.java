/*
 * Shows one borrowing product and leads the user toward publishing a borrow request. onCreate
 * sends parameter set "19" with the product id and user id. The handler parses the reply into
 * BorrowProductDetails with fastjson and reduces each review-material entry to its audit item
 * name. It then enables the description link and the publish button, and fill writes the
 * conditions, limit range and numbered material lists. The publish button routes by login, email
 * verification and base-info flags.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.quanotix.base.MySingleton;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowProductDetails;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.ExpandableTextView;
import com.xuedaibao.sp2p.R;

import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout publishBorrowBtn;
	private BorrowProductDetails borrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrow_info);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, getIntent().getStringExtra("title"),
				true, 0, R.string.tv_back, R.string.publish_borrow);
		initView();
		Map<String, String> par = DataHandler.getNewParameters("19");
		par.put("productId", "" + getIntent().getStringExtra("id"));

		BaseApplication ba = (BaseApplication) getApplication();
		par.put("id", "" + ba.getCurrentUser().getId());

		RequestQueue requen = MySingleton.getInstance(this).getRequestQueue();
		DataHandler.sendTrueRequest(requen, par, this, handler, false);
	}

	/**
	 * The material lists are rewritten in place with ListIterator.set, so fill reads plain names.
	 * A JSONException from any entry skips the rest, leaving the button disabled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The raw JSON text is kept for ProductDescripActivity's "info" extra.
				String info = msg.obj.toString();
				borrow = JSON.parseObject(msg.obj.toString(),
						BorrowProductDetails.class);
				L.d(borrow.isLogin() + " hah login");
				// Each entry is a JSON string; for example, {"auditItem":{"name":"A"}} becomes
				// "A".
				for (ListIterator<String> it = borrow.getOptReviewMaterial()
						.listIterator(); it.hasNext();) {
					it.set(new JSONObject(it.next()).getJSONObject("auditItem")
							.getString("name"));
				}
				for (ListIterator<String> it = borrow.getReviewMaterial()
						.listIterator(); it.hasNext();) {
					it.set(new JSONObject(it.next()).getJSONObject("auditItem")
							.getString("name"));
				}
				TextView desc = (TextView) findViewById(R.id.cpms);
				desc.setEnabled(true);
				desc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(BorrowInfoActivity.this,
								ProductDescripActivity.class);
						it.putExtra("productId",
								"" + getIntent().getStringExtra("id"));
						it.putExtra("info", info);
						startActivity(it);
					}
				});
				// Enabled only after borrow is parsed, so the publish listener never sees a null
				// borrow.
				publishBorrowBtn.setEnabled(true);
				fill(borrow);
			} catch (JSONException e) {
			}
		}
	};

	private void fill(BorrowProductDetails borrow) {
		ExpandableTextView expTv2 = ((ExpandableTextView) findViewById(
				R.id.sqtj).findViewById(R.id.expand_text_view));
		expTv2.setText(borrow.getApplyconditons());
		TextView range = (TextView) this.findViewById(R.id.amount_range);
		TextView review = (TextView) this.findViewById(R.id.review_range);
		TextView opt = (TextView) this.findViewById(R.id.opt_range);
		// Appends to the label text already in the layout and renders the range in red through
		// Html.fromHtml.
		range.setText(Html.fromHtml(range.getText()
				+ "<font color=\"red\">￥" + borrow.getLimitRange() + "元</font>"));
		String ss = "";
		// Builds a numbered list; for example, ["A","B"] gives "1.A  2.B  ".
		for (int i = 0; i < borrow.getReviewMaterial().size(); i++) {
			ss += (i + 1) + "." + borrow.getReviewMaterial().get(i) + "  ";
		}
		review.setText(Html.fromHtml(review.getText() + ss));
		ss = "";
		for (int i = 0; i < borrow.getOptReviewMaterial().size(); i++) {
			ss += (i + 1) + "." + borrow.getOptReviewMaterial().get(i) + "  ";
		}
		opt.setText(Html.fromHtml(opt.getText() + ss));
	}

	void initView() {

		((TextView) this.findViewById(R.id.sqtj).findViewById(
				R.id.expandable_title)).setText(getString(R.string.tv_borrow_tiaojian));
		((TextView) this.findViewById(R.id.hklc).findViewById(
				R.id.expandable_title)).setText(getString(R.string.tv_borrow_liucheng));
		ExpandableTextView expTv2 = ((ExpandableTextView) this.findViewById(
				R.id.sqtj).findViewById(R.id.expand_text_view));
		ExpandableTextView expTv3 = ((ExpandableTextView) this.findViewById(
				R.id.hklc).findViewById(R.id.expand_text_view));
		// Placeholder until fill replaces it with the apply conditions.
		expTv2.setText("……");
		// The repayment-process steps come from the "repay" string array, joined with tabs.
		String[] strs = this.getResources().getStringArray(R.array.repay);
		StringBuilder sb = new StringBuilder();
		for (String s : strs) {
			sb.append(s + "\t");
		}
		expTv3.setText(sb.toString());
		publishBorrowBtn = (LinearLayout) this.findViewById(R.id.top_right_ll);
		// Stays disabled until the product response is parsed.
		publishBorrowBtn.setEnabled(false);
		publishBorrowBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Checks run in a fixed order: login first, then both flags together. If either
				// flag is missing, email is checked before base info, and those two routes finish
				// this activity while the login route does not.
				if (borrow.isLogin()) {
					if(borrow.isEmailVerified() && borrow.isAddBaseInfo()){
						com.quanotix.base.CommonActivity.start(BorrowInfoActivity.this, com.quanotix.fragment.xbd.PubBorrowFragment.class.getName(), com.quanotix.fragment.xbd.PubBorrowFragment.configArgs(0, 0));
					}
					
					else if(!borrow.isEmailVerified()){
						UIManager.switcher(BorrowInfoActivity.this, EnAbleUserActivity.class);
						finish();
					}else if(!borrow.isAddBaseInfo()){
						com.quanotix.base.CommonActivity.start(BorrowInfoActivity.this, com.quanotix.fragment.xbd.profile.PersonInfoFragment.class.getName());
						finish();
					}
				}else{
					UIManager.switcher(BorrowInfoActivity.this, LoginActivity.class);
				}
			}
		});
	}

	public void onClick(View v) {

	}

}
