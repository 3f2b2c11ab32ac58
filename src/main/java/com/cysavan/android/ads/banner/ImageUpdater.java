package com.cysavan.android.ads.banner;

// Shows the view's current frame; posted to the view's handler
class ImageUpdater implements Runnable{
	final AnimatedImageView view;
	ImageUpdater(AnimatedImageView view){
		this.view = view;
	}
	@Override
	public void run() {
		synchronized (view) {
			if (view.currentBitmap != null){			
				view.setImageBitmap(view.currentBitmap);
			}
		}
	}
}
