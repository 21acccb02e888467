/*
 * A plain stand-in for the ad SDK (com.google.ads): no ads are fetched or shown. The app only
 * needs the banner size.
 */
package com.google.ads;

/**
 * The size of an ad, in density-independent pixels.
 */
public class AdSize {

	/**
	 * The standard banner, 320 x 50 dp.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
