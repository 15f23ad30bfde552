/*
 * Builds and shows a dialog from an inflated layout whose title, message, custom-content panel and
 * two buttons are found by Android's built-in ids. The static helpers chain Builder setters, call
 * createDialog, then show the result and return it; createDialog itself never shows anything.
 * Builder only stores values until createDialog, which inflates the layout, fills or hides each
 * part, and wires each visible button to call its stored listener before dismissing.
 */
package com.tornezo.android.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tornezo.android.R;

public class ShoveDialog extends Dialog {

	/**
	 * The cancel button gets no listener, so clicking it only dismisses the dialog.
	 */
	public static Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
		Dialog dialog = new Builder(context).setMessage(message).setPositiveButton("确定", okListener)
				.setNegativeButton("取消", null).createDialog();
		dialog.show();
		return dialog;
	}

	/**
	 * @param cancelListener
	 *            如果取消取消的listener为空，直接调用{@linkplain Dialog#dismiss()}
	 */
	public static Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// Delegates with a null title, so the title panel is left as the layout defines it.
		return showConfirmDialog(context, null, message, okListener, cancelListener);
	}

	public static Dialog showConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		Dialog dialog = new Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).createDialog();
		dialog.show();

		return dialog;
	}

	/**
	 * A null button text hides that button, because createDialog only shows buttons whose text is
	 * non-null.
	 */
	public static Dialog showConfirmDialog(Context context, String message, String btnOkText,
			DialogInterface.OnClickListener okListener, String btnCancelText,
			DialogInterface.OnClickListener cancelListener) {
		Dialog dialog = new Builder(context).setMessage(message).setPositiveButton(btnOkText, okListener)
				.setNegativeButton(btnCancelText, cancelListener).createDialog();
		dialog.show();

		return dialog;
	}

	public static Dialog showMessageDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
		Dialog dialog = new Builder(context).setMessage(message).setPositiveButton("确定", okListener).createDialog();
		
		dialog.show();
		return dialog;
	}

	
	
	/**
	 * The dismiss listener fires on any dismissal, including the OK click, since the button
	 * handler dismisses the dialog.
	 */
	public static Dialog showMessageDialog(Context context, String message,
			DialogInterface.OnDismissListener onDismissListener) {
		Dialog dialog = new Builder(context).setMessage(message).setPositiveButton("确定", null)
				.createDialog();
		dialog.setOnDismissListener(onDismissListener);
		
		dialog.show();
		return dialog;
	}
	
	public static Dialog showMessageDialog(Context context, String message) {
		Dialog dialog = new Builder(context).setMessage(message).setPositiveButton("确定", null)
				.createDialog();
		
		dialog.show();
		return dialog;
	}

	public static Dialog showViewDialog(Context context, View view, DialogInterface.OnClickListener okListener) {
		Dialog dialog = new Builder(context).setCustomView(view).setPositiveButton("确定", okListener).createDialog();
		
		dialog.show();
		return dialog;
	}

	/**
	 * Both button texts stay null, so createDialog hides both buttons and only the custom view is
	 * shown.
	 */
	public static Dialog showViewDialog(Context context, View view) {
		Dialog dialog = new Builder(context).setCustomView(view).createDialog();
		
		dialog.show();
		return dialog;
	}

	/* 以上是公用dialog方法 */
	public ShoveDialog(Context context) {
		// Theme 0 lets Dialog fall back to the context's default dialog theme, whereas Builder
		// passes base_shove_dialog.
		this(context, 0);
	}

	public ShoveDialog(Context context, int theme) {
		super(context, theme);

	}

	public static class Builder {

		private Context context;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private CharSequence title;
		private DialogInterface.OnClickListener positive;
		private DialogInterface.OnClickListener negative;
		private View customView;
		/**
		 * Zero means unset; createDialog then substitutes the shove_dialog layout.
		 */
		private int layoutRes;
		private int theme;
		
		public Builder(Context context) {
			this(context, R.style.base_shove_dialog);
		}
		
		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		public Builder setLayout(int layoutRes) {
			this.layoutRes = layoutRes;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageStyleRes) {
			// getText keeps any styling in the string resource, which a plain String would drop.
			this.message = context.getText(messageStyleRes);
			return this;
		}

		public Builder setTitle(int titleRes) {
			this.title = context.getText(titleRes);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCustomView(View customView) {
			this.customView = customView;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonTextRes, DialogInterface.OnClickListener listener) {
			this.positiveText = context.getText(positiveButtonTextRes);
			positive = listener;

			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			positive = listener;

			return this;
		}

		public Builder setNegativeButton(int negativeButtonTextRes, DialogInterface.OnClickListener listener) {
			this.negativeText = context.getText(negativeButtonTextRes);
			negative = listener;

			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			negative = listener;

			return this;
		}

		public ShoveDialog createDialog() {
			if(layoutRes == 0) {
				layoutRes = R.layout.shove_dialog;
			}
			
			// Final so the anonymous click handlers below can capture it and pass it to the
			// listeners.
			final ShoveDialog dialog;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载dailog对应结构布局，注意这一步是很重要的，下面的代码都要基于这个布局的view
			View layout = inflater.inflate(layoutRes, null);
			// 创建对应主题的dailog
			dialog = new ShoveDialog(context, theme);
			dialog.setContentView(layout);

			// A layout given through setLayout must contain these ids, with title and message
			// inside ViewGroup parents and content as a ViewGroup, or the casts and calls below
			// fail.
			TextView tvTitle = (TextView) layout.findViewById(android.R.id.title);
			TextView tvMessage = (TextView) layout.findViewById(android.R.id.message);
			Button btnNegative = (Button) layout.findViewById(android.R.id.button1);
			Button btnPositive = (Button) layout.findViewById(android.R.id.button2);

			ViewGroup panelContent = (ViewGroup) layout.findViewById(android.R.id.content);
			// A custom view replaces the message: the message's parent panel is hidden and any
			// text from setMessage is ignored.
			if (customView != null) {
				panelContent.addView(customView);
				panelContent.setVisibility(View.VISIBLE);
				ViewGroup panelMessage = (ViewGroup) tvMessage.getParent();
				panelMessage.setVisibility(View.GONE);
			} else {
				tvMessage.setText(message);
			}

			// A null or empty title leaves the title panel as the layout defines it.
			if (!TextUtils.isEmpty(title)) {
				tvTitle.setText(title);

				ViewGroup panelTitle = (ViewGroup) tvTitle.getParent();
				panelTitle.setVisibility(View.VISIBLE);
			}
			if (positiveText != null) {

				btnPositive.setText(positiveText);
				// The listener runs before dismiss, so it still sees the dialog showing; with a
				// null listener the click only dismisses.
				btnPositive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positive != null) {
							positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				btnPositive.setVisibility(View.GONE);
			}

			// Same pattern as the positive button, reporting BUTTON_NEGATIVE to its listener.
			if (negativeText != null) {
				btnNegative.setText(negativeText);
				btnNegative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negative != null) {
							negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});

			} else {
				btnNegative.setVisibility(View.GONE);
			}

			return dialog;
		}
	}
}
