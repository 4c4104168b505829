package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size; only the size the app asks for.
 */
public final class AdSize {
	/**
	 * Carries no dimensions, unlike the library's BANNER, which is 320x50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
