/*
 * Carries a flag snapshot to a new thread and reports it through the owner's loader.
 */
package com.cysavan.android.ads.banner;

class CallbackRunnable implements Runnable{
	final AdListView owner;
	final int flags;
	CallbackRunnable(AdListView owner, final int flags){
		this.owner = owner;
		this.flags = flags;
	}
	@Override
	public void run() {
		owner.adView.getLoader().sendReport(flags);
	}
}
