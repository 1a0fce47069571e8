package bririrel.blogspot.com.jlatexmath;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0b0027;
	}

	public static final class string {
		public static final int app_name=0x7f09018f;
	}
}
