/*
 * Runs on the view's handler after a fetch stores a response, and picks and shows a banner only
 * while the view is still unflagged, shown and visible.
 */
package com.cysavan.android.ads;

import android.view.View;

class AdDisplayTask implements Runnable {

	final AdFetchTask fetchTask;
	
	AdDisplayTask(final AdFetchTask fetchTask) {
		this.fetchTask = fetchTask;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (fetchTask.view.adInfo != null) {
			synchronized (fetchTask.view) {
				if (!fetchTask.view.hidden
						&& fetchTask.view
								.isShown()
						&& fetchTask.view.windowVisibility == View.VISIBLE) {
					fetchTask.view.banner = fetchTask.view.selectAd();
					// Clearing this makes the next refresh wait a full interval before its first
					// fetch.
					fetchTask.view.autoDismiss = false;
					// without creatives, nothing to do
					if (fetchTask.view.banner != null){
						fetchTask.view.showAd(fetchTask.view.banner);
					}
				}
			}
		}
	}
	
}
