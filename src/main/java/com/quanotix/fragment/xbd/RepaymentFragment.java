/*
 * Shows one bill's repayment details and submits a repayment for it. onActivityCreated reads
 * billId from the arguments built by configArgs, requests the details (request code 189) and
 * attaches commitFinished to the shared request queue until onDestroyView. onNetSuccess fills the
 * screen from PaymentEntity and wires the voucher checkbox and the card picker. createSingleWheel
 * records the chosen card in cardPos, which putPayeeInfo later reads. commit validates the source
 * fields, builds the submit request (code 190) and, after a success dialog is dismissed, finishes
 * the activity and posts BusBill on the EventBus.
 */
package com.quanotix.fragment.xbd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tornezo.android.app.ShoveDialog;
import com.tornezo.android.utils.TextStyleUtils;
import com.quanotix.adapter.NameIdWheelAdapter;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.bus.BusBill;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.NameId;
import com.quanotix.entity.User;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

public class RepaymentFragment extends HP_Fragment {
	/**
	 * Read from the arguments in onActivityCreated and sent as "billId" in both the detail and the
	 * submit request; if the argument is missing, String.valueOf sends the text "null".
	 */
	private String billId;
	/**
	 * Null until onNetSuccess parses the details; the submit click and createSingleWheel both read
	 * it.
	 */
	PaymentEntity paymentEntity;
	private WheelView singleWheel;
	/**
	 * Rebuilt on every tap of bankCardInValue; cancel and sure both dismiss the one shown last.
	 */
	private Dialog singleWheelPop;
	private CheckBox useVoucher;
	/**
	 * Cached because onNetSuccess and the wheel's sure handler both rewrite its text.
	 */
	private TextView bankCardInValue;
	/** The wheel position of the card last confirmed with sure; 0, the first card, until then. */
	private int cardPos;
	/** The URL of the last submit, so that commitFinished knows its request. */
	private String commitUrl;
	/**
	 * sendTrueRequest hands commit's handler only a success, so the submit button comes back here
	 * once the submit request has finished, whether it failed, was refused or went through.
	 */
	private final RequestQueue.RequestFinishedListener<Object> commitFinished = new RequestQueue.RequestFinishedListener<Object>() {
		@Override
		public void onRequestFinished(Request<Object> request) {
			// The queue reports every request it finishes, including the detail fetch; only the
			// one whose URL equals the last submit's turns the button back on.
			if (request.getUrl().equals(commitUrl)) {
				mContentView.findViewById(R.id.btnEnter).setEnabled(true);
			}
		}
	};

	/**
	 * Builds the arguments onActivityCreated expects; without the "billId" key both requests carry
	 * no bill.
	 */
	public static Bundle configArgs(String billId) {
		Bundle args = new Bundle();
		args.putString("billId", billId);
		return args;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();
		billId = arguments.getString("billId");

		// The detail request and the listener start together; the listener stays attached until
		// onDestroyView removes it.
		request(getRequestParams());
		mRequestQueue.addRequestFinishedListener(commitFinished);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the listener would keep pointing at this fragment's views after they are
		// gone.
		mRequestQueue.removeRequestFinishedListener(commitFinished);
	}

	@Override
	protected View getContentView() {
		View layout = View.inflate(mActivity, R.layout.x_repayment, null);
		bankCardInValue = (TextView) layout.findViewById(R.id.bankCardInValue);

		setTitle(true, "我要还款");
		layout.findViewById(R.id.btnEnter).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing to submit until the payment data has arrived.
						if (paymentEntity == null) {
							return;
						}
						// Disabling the button blocks a second submission while one is pending.
						// commit re-enables it on every validation failure, and once the request
						// has finished (a success then finishes the activity).
						v.setEnabled(false);
						commit();
					}
				});
		return layout;
	}

	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		super.onNetSuccess(request, response);
		// fastjson maps response keys onto PaymentEntity's public fields by name.
		paymentEntity = JSON.parseObject(response.toString(),
				PaymentEntity.class);

		if (paymentEntity != null) {
			final PaymentEntity pe = this.paymentEntity;
			// 将单行编辑框变成 下拉框显示
			bankCardInValue.setText(pe.bankName1 + "\t\t" + pe.bankCardName1
					+ "\t\t" + pe.bankCardNo1);
			// Each tap builds a fresh wheel dialog from the current paymentEntity.
			bankCardInValue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RepaymentFragment.this.createSingleWheel();
				}
			});

			// 再还款金额 余额 TEXT 赋值
			((TextView) mContentView.findViewById(R.id.amount))
					.setText(StringManager.parseAmount(pe.amount));

			((TextView) mContentView.findViewById(R.id.aliPayInValue))
					.setText(pe.alipay + "（" + pe.alipayName + "）");

			// 代金卷部分
			final int color = getResources().getColor(R.color.jx_dominate_text);
			// The voucher shown is capped at the bill amount; with amount 500 and voucher 800 the
			// label reads 500, the same cap commit sends as voucher_used.
			String showVoucher = StringManager.parseAmount(pe.voucher);

			if (pe.voucher > pe.amount) {
				showVoucher = StringManager.parseAmount(pe.amount);
			}

			final SpannableStringBuilder ssb0 = new SpannableStringBuilder();
			ssb0.append("使用代金券金额：");
			ssb0.append(TextStyleUtils.spanColor(showVoucher, color));
			ssb0.append("元");

			useVoucher = (CheckBox) mContentView.findViewById(R.id.useVoucher);
			useVoucher.setText(ssb0);

			final TextView actualPayView = (TextView) mContentView
					.findViewById(R.id.actualPay);

			useVoucher
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unchecked pays the full amount; checked subtracts the whole voucher
							// and floors at zero, e.g. amount 300 and voucher 50 give 250, voucher
							// 400 gives 0.
							double actualPay = pe.amount;
							if (isChecked) {
								actualPay = pe.amount - pe.voucher;
								if (actualPay < 0) {
									actualPay = 0;
								}
							}

							SpannableStringBuilder ssb1 = new SpannableStringBuilder();
							ssb1.append("实际还款金额：");
							ssb1.append(TextStyleUtils.spanColor(
									StringManager.parseAmount(actualPay),
									color));
							ssb1.append("元");
							actualPayView.setText(ssb1);
						}
					});
			useVoucher.setChecked(true);// 触发实际还款金额的显示
		}
	}

	/** 产生下拉框 */
	private void createSingleWheel() {
		// A new view, wheel and dialog are built on every call, so nothing from an earlier pick
		// carries over except cardPos.
		View singleWheelView = View
				.inflate(mActivity, R.layout.single_wheel_view, null);
		singleWheel = (WheelView) singleWheelView.findViewById(R.id.wheel);

		View bankAccountCancel = singleWheelView.findViewById(R.id.cancel);
		bankAccountCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				singleWheelPop.dismiss();
			}
		});

		PaymentEntity pe = this.paymentEntity;

		// Wheel positions 0, 1 and 2 are cards 1, 2 and 3 in this fixed order, the same order
		// putPayeeInfo maps positions to.
		final List<NameId> cards = new ArrayList<NameId>();
		cards.add(new NameId(pe.bankName1 + "\t\t" + pe.bankCardName1 + "\t\t"
				+ pe.bankCardNo1, 1));
		cards.add(new NameId(pe.bankName2 + "\t\t" + pe.bankCardName2 + "\t\t"
				+ pe.bankCardNo2, 2));
		cards.add(new NameId(pe.bankName3 + "\t\t" + pe.bankCardName3 + "\t\t"
				+ pe.bankCardNo3, 3));

		singleWheelView.findViewById(R.id.sure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						int curPos = singleWheel.getCurrentItem();
						// The label and the card sent on submit (putPayeeInfo) both follow this
						// confirmed position.
						cardPos = curPos;
						bankCardInValue.setText(cards.get(curPos).getName());
						singleWheelPop.dismiss();
					}
				});

		// The dialog wraps the view before the adapter is set; the wheel's items come from cards.
		singleWheelPop = UIManager.getBottomShowDialog(mActivity,
				singleWheelView);
		singleWheel.setViewAdapter(new NameIdWheelAdapter(mActivity, cards));

		singleWheelPop.show();
	}

	@Override
	public Map<String, String> getRequestParams() {
		// The user id and bill id identify whose bill the server returns.
		Map<String, String> p = DataHandler.getNewParameters(189);
		p.put("id", User.getUserId());
		p.put("billId", String.valueOf(billId));
		return p;
	}

	/** 提交还款*/
	private void commit() {
		// Views are looked up fresh on each submit rather than cached.
		final RadioButton checkAliPayOut = (RadioButton) mContentView
				.findViewById(R.id.checkAliPayOut);
		final RadioButton aliPayIn = (RadioButton) mContentView.findViewById(R.id.aliPayIn);
		EditText aliPayOut = (EditText) mContentView.findViewById(R.id.aliPayOut);
		EditText bankName = (EditText) mContentView.findViewById(R.id.bankName);
		EditText cardNo = (EditText) mContentView.findViewById(R.id.cardNo);

		// Paying from Alipay needs only the Alipay account; otherwise both bank name and card
		// number are required, and each failure toasts and re-enables the button before returning.
		if (checkAliPayOut.isChecked()) {
			if (TextUtils.isEmpty(aliPayOut.getText())) {
				ToastManager.showShort(mActivity, "请输入支付宝账号");
				mContentView.findViewById(R.id.btnEnter).setEnabled(true);
				return;
			}
		} else {
			if (TextUtils.isEmpty(bankName.getText())) {
				ToastManager.showShort(mActivity, "请输入转账银行名称");
				mContentView.findViewById(R.id.btnEnter).setEnabled(true);
				return;
			}

			if (TextUtils.isEmpty(cardNo.getText())) {
				ToastManager.showShort(mActivity, "请输入银行卡号");
				mContentView.findViewById(R.id.btnEnter).setEnabled(true);
				return;
			}
		}

		// All three transfer fields are sent whichever source is chosen; an unused one goes as an
		// empty string.
		Map<String, String> p = DataHandler.getNewParameters(190);
		p.put("id", User.getUserId());
		p.put("transfer_bank", bankName.getText().toString());
		p.put("transfer_bankcard", cardNo.getText().toString());
		p.put("transfer_alipay", aliPayOut.getText().toString());

		p.put("billId", String.valueOf(billId));
		// Each flag is sent as the text "true" or "false".
		p.put("is_alipay_to", String.valueOf(aliPayIn.isChecked()));
		p.put("is_use_voucher", String.valueOf(useVoucher.isChecked()));
		p.put("is_alipay_from", String.valueOf(checkAliPayOut.isChecked()));
		
		// Capped like the label, and sent even when the voucher box is unchecked: amount 500 with
		// voucher 800 sends "500.0".
		if (paymentEntity.voucher > paymentEntity.amount) {
			p.put("voucher_used", String.valueOf(paymentEntity.amount));
		} else {
			p.put("voucher_used", String.valueOf(paymentEntity.voucher));
		}

		putPayeeInfo(p);

		// Recorded before sending so commitFinished can recognise this request when it finishes.
		commitUrl = DataHandler.getBuildUrl(p);
		DataHandler.sendTrueRequest(mRequestQueue, p, mActivity,
				new Handler() {
					// Runs only after a success; the activity closes and BusBill is posted only
					// once the message dialog is dismissed.
					public void handleMessage(Message msg) {
						ShoveDialog.showMessageDialog(
								mActivity, "已提交平台审核").setOnDismissListener(
								new android.content.DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								RepaymentFragment.this.mActivity.finish();
								EventBus.getDefault().post(new BusBill());
							}
						});
					}
				}, true);
	}

	/**
	 * Fills bank_card, bank_name and name from the card slot matching cardPos.
	 */
	private void putPayeeInfo(Map<String, String> p) {
		// The card last confirmed on the wheel; if none was, position 0, which matches the first
		// card shown in onNetSuccess.
		int curPos = cardPos;

		// Position 0 is card 1, position 1 is card 2, and every other value falls to card 3.
		if (curPos == 0) {
			p.put("bank_card", paymentEntity.bankCardNo1);
			p.put("bank_name", paymentEntity.bankCardName1);
			p.put("name", paymentEntity.bankName1);
		} else if (curPos == 1) {
			p.put("bank_card", paymentEntity.bankCardNo2);
			p.put("bank_name", paymentEntity.bankCardName2);
			p.put("name", paymentEntity.bankName2);
		} else {
			p.put("bank_card", paymentEntity.bankCardNo3);
			p.put("bank_name", paymentEntity.bankCardName3);
			p.put("name", paymentEntity.bankName3);
		}
	}

	/**
	 * Filled by fastjson; a key missing from the response leaves its field at the Java default, 0
	 * for the amounts and null for the strings, which then appear as "null" in the card labels.
	 */
	private static class PaymentEntity extends BaseEntity {
		public double amount;
		public double voucher;
		public String alipay;
		public String alipayName;
		public String bankName1;
		public String bankCardName1;
		public String bankCardNo1;
		public String bankName2;
		public String bankCardName2;
		public String bankCardNo2;
		public String bankName3;
		public String bankCardName3;
		public String bankCardNo3;
	}
}
