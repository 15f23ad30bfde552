/*
 * Builds a dialog from a custom layout with an optional title, a message and up to two buttons.
 * Builder stores the texts, listeners and theme; nothing touches views until create(). create()
 * inflates layout_common_dialog into a new CusAlert, fills in the texts, and wires each button to
 * call its listener with the dialog and the matching DialogInterface button constant before
 * dismissing it. show() is create() followed by showing the dialog.
 */
package com.quanotix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xuedaibao.sp2p.R;

public class CusAlert extends Dialog {

	public CusAlert(Context context) {
		super(context);
	}

	protected CusAlert(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CusAlert(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters can be called in any order and each returns this for chaining; calling a setter
	 * again replaces the earlier value.
	 */
	public static class Builder {
		private int theme;
		private String title;
		private CharSequence message;
		private String positiveText;
		private String negativeText;
		private OnClickListener positive;
		private OnClickListener negative;
		private Context context;

		public Builder(Context context) {
			// Builders made without a theme use R.style.dialog_float_base.
			this(context, R.style.dialog_float_base);
		}

		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Resource ids are resolved through the builder's context when the setter is called,
			// not when create() runs.
			this.message = context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positive = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positive = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negative = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negative = listener;
			return this;
		}

		/**
		 * Each call inflates a fresh layout and makes a new dialog, so two calls give two
		 * independent dialogs that share the same listeners.
		 */
		public CusAlert create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.layout_common_dialog, null);
			// Declared final so the click handlers can capture it, pass it to the listeners and
			// dismiss it.
			final CusAlert ca = new CusAlert(context, theme);
			ca.setContentView(layout);
			layout.findViewById(R.id.title);
			TextView content = (TextView) layout
					.findViewById(R.id.warn_content_tv);
			final Button sure = (Button) layout.findViewById(R.id.warn_sure_bt);
			final Button cancle = (Button) layout
					.findViewById(R.id.warn_cancle_bt);
			content.setText(message);

			// With a null or empty title, dialog_title keeps whatever text the layout gives it.
			if (!TextUtils.isEmpty(title)) {
				TextView tl = (TextView) layout.findViewById(R.id.dialog_title);
				tl.setText(title);
			}
			// A button is shown only when its text was set; a text with a null listener still
			// gives a visible button that only dismisses the dialog.
			if (positiveText != null) {
				sure.setText(positiveText);
				sure.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener runs before dismiss(), so it is called while the dialog is
						// still showing.
						if (positive != null)
							positive.onClick(ca, DialogInterface.BUTTON_POSITIVE);
						ca.dismiss();
					}
				});
			} else
				sure.setVisibility(View.GONE);
			// Same rule as the positive button, reporting BUTTON_NEGATIVE.
			if (negativeText != null) {
				cancle.setText(negativeText);
				cancle.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (negative != null)
							negative.onClick(ca,
									DialogInterface.BUTTON_NEGATIVE);
						ca.dismiss();
					}
				});
			} else
				cancle.setVisibility(View.GONE);
			return ca;
		}
		
		public CusAlert show(){
			CusAlert dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
