/*
 * Sends the owner list's captured flags as a report through its ad view's loader.
 */
package com.cysavan.android.ads.banner;

class ActionRunnable implements Runnable{
	final AdListView owner;
	final int flags;
	ActionRunnable(AdListView owner, final int flags){
		this.owner = owner;
		this.flags = flags;
	}
	@Override
	public void run() {
		owner.adView.getLoader().sendReport(flags);
	}
}
