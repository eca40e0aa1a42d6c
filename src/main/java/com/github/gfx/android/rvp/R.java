package com.github.gfx.android.rvp;

public final class R {

	private R() {
	}
	public static final class attr {
		private attr() {
		}
		public static final int reversed = 0x7f0401a7;
	}
	public static final class styleable {
		private styleable() {
		}
		
		public static final int[] ReversibleViewPager = {
			0x7f0401a7 };
		public static final int ReversibleViewPager_reversed = 0;
	}
}
