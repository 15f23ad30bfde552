package com.tornezo.android;

public final class R {
	public static final class drawable {
		public static final int shove_dialog_bg = 0x7f0201ae;
	}

	public static final class attr {
		public static final int length_width_ratio = 0x7f01006c;
	}

	public static final class layout {
		public static final int shove_dialog = 0x7f030144;
	}

	public static final class string {
		public static final int app_name = 0x7f0d0011;
	}

	public static final class styleable {
		public static final int ScaleView_length_width_ratio = 0;

		public static final int[] ScaleView = { R.attr.length_width_ratio };
	}

	public static final class style {
		public static final int base_shove_dialog = 0x7f07004d;
	}

}
