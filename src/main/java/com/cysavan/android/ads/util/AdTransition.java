package com.cysavan.android.ads.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.banner.AdBanner;

/**
 * Switches the ad bar from one banner to another.
 */
public class AdTransition {

	/**
	 * Hides from and shows to. With current set, to becomes the view's current ad and fades in;
	 * otherwise the current ad stays, so that it comes back when to is hidden.
	 */
	public static void transition(AdView view, AdBanner from, AdBanner to, boolean current) {
		// A banner that replaces itself is not hidden before being shown again.
		if (from != null && from != to)
			from.hide();
		to.show();
		// Without current, the fade is skipped and currentAd keeps its old banner.
		if (current) {
			view.currentAd = to;
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			// The whole bar fades in over 500 ms, not just the new banner.
			animation.setDuration(500);
			view.startAnimation(animation);
		}
	}
}
