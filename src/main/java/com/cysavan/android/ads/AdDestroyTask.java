package com.cysavan.android.ads;

/**
 * Stops the presenter and detaches the worker thread. clear() runs before stop().
 */
class AdDestroyTask implements Runnable {

	final AdView view;

	AdDestroyTask(final AdView view) {
		this.view = view;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		view.adPresenter.clear();
		view.adPresenter.stop();
		view.workerThread = null;
	}

}
