package com.cysavan.android.ads;

import android.view.View;

import com.cysavan.android.ads.data.AdResponse;

import java.util.TimerTask;

class AdFetchTask extends TimerTask {
	final AdView view;

	AdFetchTask(final AdView view) {
		super();
		this.view = view;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		// Fetch only while the view is unflagged, shown and its window is visible. The loading flag
		// blocks overlapping fetches during the slow load and leaves hidden to the user.
		if (!this.view.hidden && !this.view.loading
				&& this.view
						.isShown()
				&& this.view.windowVisibility == View.VISIBLE) {
			this.view.loading = true;
			// the next line is the long pole
			final AdResponse response = this.view.loader
					.requestAd(this.view.autoDismiss);
			this.view.loading = false;
			if (response == null) {
				// A failed load sets autoDismiss, so the next requestAd(...) call and any rescheduling
				// start immediately.
				this.view.autoDismiss = true;
			} else {
				this.view.adInfo = response;
				// Display must happen on the handler's thread.
				this.view.handler
						.post(new AdDisplayTask(this));
			}
		}
	}
}
