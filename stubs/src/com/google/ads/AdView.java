/*
 * A plain stand-in for the ad SDK (com.google.ads): it fetches no ads and shows a banner-sized
 * placeholder marked as an ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A banner view. loadAd fills it with an "Ad placeholder" label.
 */
public class AdView extends RelativeLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		// The parent's addView(view) keeps these, so the view takes the banner's size.
		setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.width * density),
				Math.round(adSize.height * density)));
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Each call stacks another label; nothing is requested.
	 */
	public void loadAd(AdRequest request) {
		TextView label = new TextView(getContext());
		label.setText("Ad placeholder");
		label.setTextColor(Color.DKGRAY);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Empty here, unlike the SDK, which frees the banner's resources.
	 */
	public void destroy() {
	}
}
