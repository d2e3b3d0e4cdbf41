// Stand-in for com.google.android.gms.ads.AdSize (Google Play Services ads): a banner's size in dp.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	/** Full width (-1), height chosen by the screen (-2). */
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
