/*
 * Shows one borrowing bill and lets the user repay it. initData sends a request built from
 * parameter set "88" with the user id and the "billId" extra. successLisen fills the title, dates,
 * amounts and info panel, and caches the loan figures that onClick later passes to
 * BorrowdesActivity. The pay button first fetches the available voucher, then opens a password
 * dialog whose confirm sends a "89" request back through the same successLisen. The activity is
 * registered on EventBus between onCreate and onDestroy, and a BusBill event closes it with
 * RESULT_OK.
 */
package com.quanotix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.base.MySingleton;
import com.tornezo.android.utils.TextStyleUtils;
import com.quanotix.BaseApplication;
import com.quanotix.base.CommonActivity;
import com.quanotix.bus.BusBill;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.fragment.xbd.RepaymentFragment;
import com.quanotix.manager.ActivityUtils;
import com.quanotix.manager.L;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.ExpandableTextView;
import com.quanotix.widget.LabelTextRow;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class BorrowBillDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView billTitle, user_name, info, repayment_time;
	private LabelTextRow user_amount, user_balance, voucher;
	/**
	 * Starts empty and is replaced from the intent extra in initData; the offline-repayment button
	 * and tv_pay_des both read it from here.
	 */
	private String billId = "";
	private View btnContainer;
	private Button mButton;
	private Dialog mDialog;
	/**
	 * Shared Volley queue taken from MySingleton in initData; the repayment confirm also queues
	 * its request here.
	 */
	private RequestQueue requen;

	/**
	 * Copied from billDetail at the end of each successful detail response. They stay null until
	 * then, and until then tv_bid_des forwards nulls.
	 */
	private String bid_title, loan_amount, loan_principal_interest,
			repayment_fee, current_period, apr, current_pay_amount,
			has_payed_periods, loan_periods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initListener, because tv_loan_contract is only assigned at the
		// end of initView. initData must come after both, since it changes btnContainer's
		// visibility.
		setContentView(R.layout.activity_borrow_bill_detail);
		newTitleBar().setTitleBar(true, "借款账单详情");
		initView();
		initListener();
		initData();
		EventBus.getDefault().register(this);
	}

	private void initListener() {
		tv_loan_contract.setOnClickListener(this);
	}

	/**
	 * Holds the detail-query parameters first; the repayment confirm replaces it with a new map
	 * for the payment request.
	 */
	private Map<String, String> BorrowDesMap;
	ExpandableTextView expTv1;
	/**
	 * Contract text from the response's "pact" key; it is only assigned when that key is non-null.
	 */
	private String content;
	private TextView tv_loan_contract;

	void initView() {
		tv_pay_des = (TextView) this.findViewById(R.id.tv_pay_des);
		tv_pay_des.setOnClickListener(this);
		tv_info = (TextView) this.findViewById(R.id.tv_info);
		billTitle = (TextView) this.findViewById(R.id.billTitle);
		user_name = (TextView) this.findViewById(R.id.user_name);
		info = (TextView) this.findViewById(R.id.info);
		repayment_time = (TextView) this.findViewById(R.id.repayment_time);
		user_amount = (LabelTextRow) this.findViewById(R.id.user_amount);
		user_balance = (LabelTextRow) this.findViewById(R.id.user_balance);
		voucher = (LabelTextRow) this.findViewById(R.id.voucher);
		tv_bid_des = (TextView) this.findViewById(R.id.tv_bid_des);
		tv_bid_des.setOnClickListener(this);

		btnContainer = findViewById(R.id.btnContainer);
		findViewById(R.id.btnOffLine).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonActivity.start(BorrowBillDetailActivity.this.mActivity,
								RepaymentFragment.class.getName(),
								RepaymentFragment.configArgs(billId));
					}
				});
		mButton = (Button) findViewById(R.id.btn_paybill);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The handler reads "voucher" with optDouble, so a missing key reaches the dialog
				// as NaN. This request goes through the base class's mQueue, not requen.
				Map<String, String> p = DataHandler
						.getNewParameters(191);
				p.put("id", User.getUserId());
				DataHandler.sendTrueRequest(mQueue, p, mActivity, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						double voucher = ((JSONObject) msg.obj).optDouble("voucher");
						showRepaymentDialog(voucher);
					}
				}, true);
			}

		});
		tv_loan_contract = (TextView) findViewById(R.id.tv_loan_contract);
	}

	private void showRepaymentDialog(double voucher){
		// The dialog gets the formatted current_pay_amount, the button texts, the confirm listener
		// and the fetched voucher amount.
		mDialog = UIManager.gethuankuanDialog(this,
				R.layout.layout_paybill_dialog, current_pay_amount,
				R.string.tv_ok, R.string.tv_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						EditText login_pwd_et = (EditText) mDialog
								.findViewById(R.id.login_pwd_et);
						// The password, the checkbox and the actual-pay view are all read from the
						// dialog's own views when the user confirms.
						String jypw = login_pwd_et.getText().toString();
						CheckBox voucherCheck = (CheckBox) mDialog.findViewById(R.id.useVoucher);
						TextView actualPay = (TextView) mDialog.findViewById(R.id.actualPay);

						BorrowDesMap = DataHandler
								.getNewParameters("89");
						BorrowDesMap.put("id",
								((BaseApplication) getApplication())
										.getCurrentUser().getId());
						BorrowDesMap.put("billId",
								getIntent().getExtras().getString("billId"));
						// payAmount and voucher_used come from the tags on the dialog's actualPay
						// and useVoucher views; String.valueOf turns a missing tag into the text
						// "null".
						BorrowDesMap.put("payAmount", String.valueOf(actualPay.getTag()));
						BorrowDesMap.put("pay_password",
								DataHandler.encrypt3DES(jypw));
						BorrowDesMap.put("is_use_voucher", voucherCheck.isChecked() ? "1" : "0");
						BorrowDesMap.put("voucher_used", String.valueOf(voucherCheck.getTag()));
						// The reply goes to successLisen, the same listener as the detail query;
						// it tells the two apart by the "msg" text.
						JsonObjectRequest request = new JsonObjectRequest(
								DataHandler.getBuildUrl(BorrowDesMap), null,
								successLisen, errListen);
						requen.add(request);
						// The dialog closes as soon as the request is queued, without waiting for
						// the reply.
						mDialog.dismiss();
					}
				}, voucher);
		mDialog.show();
	}

	TextView tv_info, tv_pay_des, tv_bid_des;



	void initData() {
		// 创建请求队列
		requen = MySingleton.getInstance(this).getRequestQueue();
		// 创建参数列表
		BorrowDesMap = DataHandler
				.getNewParameters("88");
		BorrowDesMap.put("id", ((BaseApplication) getApplication()).getCurrentUser()
				.getId());
		billId = getIntent().getExtras().getString("billId");
		// The "status" extra is dereferenced directly, so it must be present. The repay buttons
		// show only for "-2" or "-1".
		status = getIntent().getExtras().getString("status");
		if (status.equals("-2") || status.equals("-1")) {
			btnContainer.setVisibility(View.VISIBLE);
		} else {
			btnContainer.setVisibility(View.GONE);
		}
		// Concatenating with "" turns a null billId into the text "null".
		BorrowDesMap.put("billId", "" + billId);

		// When offline, the code only shows a toast and sends no request, so the views keep their
		// layout defaults.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.showShort(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(BorrowDesMap), null, successLisen,
					errListen);
			requen.add(request);
		}

	}

	private String status = "";

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			// The pattern has no grouping, drops trailing zeros and keeps up to eleven fraction
			// digits, with a literal trailing space. For example, 1500.0 becomes "1500 " and 12.5
			// becomes "12.5 ".
			DecimalFormat df = new DecimalFormat("############.########### ");
			try {
				L.d(response.toString());
				// An error of -1 means success and -2 means the login has expired; any other value
				// is logged through errListen and its "msg" is toasted.
				if (response.getInt("error") == -1) {
					// A repayment reply carries only this success message; any other message with
					// error -1 is treated as a bill-detail reply.
					if (response.getString("msg").equals("还款成功")) {
						ToastManager.showShort(mActivity, "还款成功");
						btnContainer.setVisibility(View.GONE);
						// RESULT_OK tells the caller that the bill changed; the activity stays
						// open.
						setResult(RESULT_OK);
					} else {
						if (!response.isNull("pact")) {
							content = response.getString("pact");
						}
						JSONObject billDetail = response
								.getJSONObject("billDetail");
						billTitle.setText(billDetail.getString("bid_title"));
						user_name.setText("尊敬的  "
								+ billDetail.getString("user_name") + "  用户");
						info.setText("  感谢您使用" + response.getString("platformName")
								+ "借款服务,我平台客服专线："
								+ response.getString("hotline") + "竭诚为您服务");
						String huankuan_time = "";
						// When repayment_time is null, huankuan_time stays empty and appears blank
						// in the bill details.
						if (!billDetail.isNull("repayment_time")) {
							long re_time = billDetail.getJSONObject(
									"repayment_time").getLong("time");
							huankuan_time = ActivityUtils.getSimpleDate(re_time);
							repayment_time.setText(huankuan_time);
						}
						// 账单明细
						((TextView) BorrowBillDetailActivity.this
								.findViewById(R.id.sample1)
								.findViewById(R.id.expandable_title))
								.setText("账单明细");
						// This local variable hides the expTv1 field, which is never assigned.
						ExpandableTextView expTv1 = ((ExpandableTextView) BorrowBillDetailActivity.this.findViewById(
								R.id.sample1).findViewById(
								R.id.expand_text_view));
						expTv1.setHtmlText(Html
								.fromHtml("本期应还金额:"
										+ df.format(billDetail
												.getDouble("current_pay_amount"))
										+ "元"
										+ "<br>还款到期时间："
										+ huankuan_time
										+ "<br>还款方式："
										+ billDetail
												.getString("repayment_type")));

						int color = getResources().getColor(
								R.color.jx_dominate_text);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append(TextStyleUtils.spanColor(
								df.format(response
										.getDouble("realCollectedAmount")),
								color));
						ssb.append("元");
						user_amount.setText(ssb);
						SpannableStringBuilder ssb2 = new SpannableStringBuilder();
						ssb2.append(TextStyleUtils.spanColor(df.format(billDetail
										.getDouble("user_balance")), color));
						ssb2.append("元");
						user_balance.setText(ssb2);
						SpannableStringBuilder ssb3 = new SpannableStringBuilder();
						ssb3.append(TextStyleUtils.spanColor(df.format(response.getDouble("voucher")), color));
						ssb3.append("元");
						voucher.setText(ssb3);
						// Without produce_bill_time, the same text is built with an empty
						// production date.
						if (!billDetail.isNull("produce_bill_time")) {
							long produce_time = billDetail.getJSONObject(
									"produce_bill_time").getLong("time");
							tv_info.setText(Html
									.fromHtml("账单编号:"
											+ billDetail
													.getString("bill_number")
											+ "<br>借款账单生产日期: "
											+ ActivityUtils.getSimpleDate(produce_time)
											+ "<br>"
											+ response
													.getString("platformName")
											+ "<br>客服专线："
											+ response.getString("hotline")));
						} else {
							tv_info.setText(Html.fromHtml("账单编号:"
									+ billDetail.getString("bill_number")
									+ "<br>借款账单生产日期: <br>"
									+ response.getString("platformName")
									+ "<br>客服专线："
									+ response.getString("hotline")));

						}

						bid_title = billDetail.getString("bid_title");
						loan_amount = df.format(billDetail
								.getDouble("loan_amount"));
						loan_principal_interest = df.format(billDetail
								.getDouble("loan_principal_interest"));
						repayment_fee = df.format(billDetail
								.getDouble("repayment_fee"));
						// current_period holds the raw "loan_periods" string, while the
						// loan_periods field gets the remaining count below.
						current_period = billDetail.getString("loan_periods");
						apr = billDetail.getString("apr");
						// Formatted with StringManager.parseAmount rather than df; this is the
						// amount shown in the repayment dialog.
						current_pay_amount = StringManager.parseAmount(billDetail
								.getDouble("current_pay_amount"));
						has_payed_periods = billDetail
								.getString("has_payed_periods");
						// Periods left equals total minus paid; for example, 12 and 4 give "8".
						loan_periods = billDetail.getInt("loan_periods")
								- billDetail.getInt("has_payed_periods") + "";

					}

				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(BorrowBillDetailActivity.this,
							R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.showShort(BorrowBillDetailActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				// Any missing key throws here. Views set before it keep their new values, and the
				// cached loan fields stay unchanged because they are assigned last.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only logs the error; the user sees nothing unless successLisen also toasts.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	/**
	 * Under EventBus's naming rule, onEventMainThread handlers are delivered on the UI thread.
	 */
	public void onEventMainThread(BusBill busBill) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each branch fills its own keys and passes the map to UIManager.switcher.
		Map<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.tv_bid_des:
			map.put("bid_title", bid_title);
			map.put("loan_amount", loan_amount);
			map.put("loan_principal_interest", loan_principal_interest);
			map.put("repayment_fee", repayment_fee);
			map.put("current_period", current_period);
			map.put("apr", apr);
			map.put("current_pay_amount", current_pay_amount);
			map.put("has_payed_periods", has_payed_periods);
			map.put("loan_periods", loan_periods);
			UIManager.switcher(this, BorrowdesActivity.class, map);
			break;
		case R.id.tv_pay_des:
			map.put("billId", billId);
			UIManager.switcher(this, BorrowdeslistActivity.class, map);
			break;
		case R.id.tv_loan_contract:
			// A null, empty or whitespace-only contract shows the no-contract toast instead.
			if (StringUtils.isNotBlank(content)) {
				map.put("content", content);
				UIManager.switcher(this, ContractDetailActivity.class, map);
			} else {
				Toast.makeText(this, "暂无合同", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters to balance the registration in onCreate, so the bus keeps no reference after
		// destroy.
		EventBus.getDefault().unregister(this);
	}
}
