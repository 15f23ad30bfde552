/*
 * Wraps text in a SpannableStringBuilder carrying a foreground color span, an absolute size span
 * in dip, or both, each covering the whole text. TextStyle holds one color and size pair and
 * reuses spanColorAndSize to style only the middle part of a three-part string.
 */
package com.tornezo.android.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextStyleUtils {
	
	
	/**
	 * foregroundColor is passed straight to ForegroundColorSpan as a color value, not resolved as a
	 * resource. Size is in dip because the second AbsoluteSizeSpan argument is true. A null or
	 * empty source gives an empty builder.
	 */
	public static SpannableStringBuilder spanColorAndSize(CharSequence source, int foregroundColor, int size) {
		SpannableStringBuilder spanBuilder = null;

		if (TextUtils.isEmpty(source)) {
			spanBuilder = new SpannableStringBuilder();
		} else {
			int len = source.length();
			spanBuilder = new SpannableStringBuilder(source);
			// SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end does not take on
			// the span.
			spanBuilder.setSpan(new ForegroundColorSpan(foregroundColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanBuilder.setSpan(new AbsoluteSizeSpan(size, true), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanBuilder;
	}
	
	/**
	 * Color-only variant; a null or empty source yields an empty builder.
	 */
	public static SpannableStringBuilder spanColor(CharSequence source, int foregroundColor){
		SpannableStringBuilder spanBuilder = null;

		if (TextUtils.isEmpty(source)) {
			spanBuilder = new SpannableStringBuilder();
		} else {
			int len = source.length();
			spanBuilder = new SpannableStringBuilder(source);
			spanBuilder.setSpan(new ForegroundColorSpan(foregroundColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanBuilder;
	}
	
	/**
	 * Size-only variant, in dip; a null or empty source yields an empty builder.
	 */
	public static SpannableStringBuilder spanSize(CharSequence source, int size){
		SpannableStringBuilder spanBuilder = null;

		if (TextUtils.isEmpty(source)) {
			spanBuilder = new SpannableStringBuilder();
		} else {
			int len = source.length();
			spanBuilder = new SpannableStringBuilder(source);
			spanBuilder.setSpan(new AbsoluteSizeSpan(size, true), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanBuilder;
	}
	public static class TextStyle {
		private int color;
		private int size;

		public TextStyle(int color, int size) {
			this.color = color;
			this.size = size;
		}
		
		/**
		 * Only middle is styled: for ("Total ", "5", " items") just "5" gets the color and size,
		 * while before and after stay plain.
		 */
		public SpannableStringBuilder merge(String before, String middle, String after) {
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder(before);
			spanBuilder.append(TextStyleUtils.spanColorAndSize(middle, color, size));
			spanBuilder.append(after);
			return spanBuilder;
		}

	}

}
