package com.cysavan.android.ads;

import java.util.Timer;

/**
 * Replaces the view's refresh timer and fetch task with fresh ones. An interval of 0 means the
 * default of 45 seconds.
 */
class AdRefreshTask implements Runnable {

	final AdView view;
	final int interval;

	AdRefreshTask(final AdView view, final int interval) {
		this.view = view;
		this.interval = interval;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Under the view's lock, so that two refresh threads don't each start a timer.
		synchronized (view) {
			if (view.refreshTimer != null) {
				if (view.refreshTask != null) {
					// One cancel() is enough; it returns false for a task that was never scheduled or
					// has already been cancelled.
					view.refreshTask
							.cancel();
				}
				// A cancelled Timer cannot be reused, which is why a new one is created below.
				view.refreshTimer
						.cancel();
			}
			view.refreshTimer = new Timer();
			view.refreshTask = new AdFetchTask(
					view);
			// With autoDismiss set, the first fetch runs at once; otherwise it waits one full period.
			// For example, interval 0 means the first fetch comes after 45000 ms.
			if (interval == 0) {
				if (view.autoDismiss) {
					view.refreshTimer
							.scheduleAtFixedRate(
									view.refreshTask,
									0, 45 * 1000L);
				} else {
					view.refreshTimer
							.scheduleAtFixedRate(
									view.refreshTask,
									45 * 1000L, 45 * 1000L);
				}
			} else {
				if (view.autoDismiss) {
					view.refreshTimer
							.scheduleAtFixedRate(
									view.refreshTask,
									0, interval);
				} else {
					view.refreshTimer
							.scheduleAtFixedRate(
									view.refreshTask,
									interval, interval);
				}
			}
		}
	}

}
