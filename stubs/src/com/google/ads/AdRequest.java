/*
 * A plain stand-in for the ad SDK (com.google.ads): a request carries nothing and is answered
 * by the placeholder in AdView.
 */
package com.google.ads;

/**
 * A request for an ad, passed to {@link AdView#loadAd(AdRequest)}.
 */
public class AdRequest {

	public AdRequest() {
	}
}
