package com.cysavan.android.ads.banner;

import android.os.Message;

/**
 * Asks the list's handler to hide the list, so that the host's layout comes back on the main thread.
 */
class HideRunnable implements Runnable{
	final AdListView owner;
	HideRunnable(AdListView owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = AdListView.MSG_HIDE;
		// This may run on a timer or worker thread; only the message crosses to the handler.
		owner.handler.sendMessage(msg);
	}
}
