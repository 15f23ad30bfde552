/*
 * Gathers the app's navigation and dialog builders. getLoginDialog returns a dialog that is
 * already shown. The loading, common, repayment and bottom dialogs are only built, and the caller
 * shows them. The repayment dialog keeps its computed values in view tags, where the caller's ok
 * listener can read them.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanotix.activity.LoginActivity;
import com.quanotix.view.CusAlert;
import com.xuedaibao.sp2p.R;

import java.util.Map;

/** Screen switches and the app's dialogs. */
public class UIManager {

	public static Dialog getLoadingDialog(Context context, String msg) {
		// Creates a new ProgressDialog on each call, without showing it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}

	public static Dialog getLoadingDialog(Context context, int msgRes) {
		return getLoadingDialog(context, context.getString(msgRes));
	}

	public static void switcher(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** Starts cls with each entry of extras as a String extra. */
	public static void switcher(Context context, Class<?> cls, Map<String, Object> extras) {
		Intent intent = new Intent(context, cls);
		// Every value goes in through toString, so the receiver reads all extras with
		// getStringExtra. For example, an Integer 5 arrives as "5". A null value is stored as a
		// null String.
		for (Map.Entry<String, Object> e : extras.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		}
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/** Shows msgRes; its login button opens LoginActivity. */
	public static Dialog getLoginDialog(final Context context, int msgRes) {
		// show() is called inside the chain, so the returned dialog is already visible.
		return new CusAlert.Builder(context).setMessage(msgRes)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switcher(context, LoginActivity.class);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** A message with one button that calls onOk and closes; the caller shows it. */
	public static Dialog getCommonDialog(Context context, String msg, final View.OnClickListener onOk) {
		return new CusAlert.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// onOk receives a null view, so it must not use its argument.
						onOk.onClick(null);
					}
				}).create();
	}

	/**
	 * The repayment dialog from layoutRes (login_pwd_et, useVoucher, actualPay, bn_ok, cancel). The
	 * tags hold what is sent: actualPay the amount to pay, useVoucher the voucher used, both
	 * following the check box.
	 */
	public static Dialog gethuankuanDialog(Context context, int layoutRes, String amount, int okRes,
			int cancelRes, View.OnClickListener onOk, double voucher) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
		// An amount that is not numeric counts as 0.
		final double due = StringManager.parseDouble(amount);
		// The voucher covers at most the amount due: voucher 50 on 30 due gives usable 30. A
		// voucher of 0 or less gives 0.
		final double usable = voucher > 0 ? Math.min(voucher, due) : 0;
		final TextView actualPay = (TextView) dialog.findViewById(R.id.actualPay);
		final CheckBox useVoucher = (CheckBox) dialog.findViewById(R.id.useVoucher);
		useVoucher.setText("使用代金券（可抵" + StringManager.parseAmount(usable) + "元）");
		// With nothing usable the box cannot be ticked, so the tags keep their no-voucher values.
		useVoucher.setEnabled(usable > 0);
		CompoundButton.OnCheckedChangeListener update = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Example: with 100 due and 20 usable, ticking the box tags "20.00" and pays
				// "80.00"; leaving it unticked gives "0.00" and "100.00".
				double used = checked ? usable : 0;
				String pay = StringManager.parseAmount(due - used);
				useVoucher.setTag(StringManager.parseAmount(used));
				actualPay.setTag(pay);
				actualPay.setText(pay + "元");
			}
		};
		useVoucher.setOnCheckedChangeListener(update);
		// Called once by hand so the tags and text are set before any tick, because setting a
		// listener does not fire it for the current state.
		update.onCheckedChanged(useVoucher, useVoucher.isChecked());
		TextView ok = (TextView) dialog.findViewById(R.id.bn_ok);
		ok.setText(okRes);
		// Only cancel dismisses the dialog here; the ok click runs onOk and nothing else.
		ok.setOnClickListener(onOk);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setText(cancelRes);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** A sheet of view at the bottom of the screen; the caller shows it. */
	public static Dialog getActionSheet(Context context, View view) {
		return getBottomShowDialog(context, view);
	}

	public static Dialog getBottomShowDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Bottom gravity, full width and content height make the dialog a sheet along the bottom
		// edge. A tap outside closes it.
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
