/*
 * Callback interface stored by AdView and handed to its detail list.
 */
package com.cysavan.android.ads;

/**
 * 广告事件回调
 */
public interface AdViewListener {
	public void onAdLoaded(AdView adView);
	public void onAdClicked(AdView adView);
}
