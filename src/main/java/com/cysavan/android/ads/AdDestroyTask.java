package com.cysavan.android.ads;

/**
 * Loads the presenter's header image, then has it set up and shown on the main thread, and
 * detaches the worker thread.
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
		view.adPresenter.loadImage();
		view.adPresenter.requestRefresh();
		view.workerThread = null;
	}

}
