package com.cysavan.android.ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * ImageView that shows the frames of a decoded image, one per second.
 */

public class AnimatedImageView extends ImageView implements Runnable {

	private FrameDecoder decoder = null;

	private int loaded = 0;

	final Handler handler = new Handler();

	private int frameCount = 0;

	boolean running = true;
	
	Runnable updateTask = new ImageUpdater(this);

	public Bitmap currentBitmap = null;

	
	
	public AnimatedImageView(Context context) {
		super(context);
	}

	
	
	public void stop(){
		running = false;
	}
	
	

	/**
	 * loads an InputStream into the decoder for display and starts an
	 * animation thread
	 * 
	 */
	public boolean load(InputStream is) {
		// The lock guards the decoder and currentBitmap against the frame thread.
		synchronized (this) {
			try {

				decoder = new FrameDecoder();
				decoder
						.read(is);

				// Only the first load starts a thread; later loads reuse it with the new decoder.
				if (currentBitmap == null){
					new Thread(this).start();
				}
				currentBitmap = decoder.getFrame(0);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// The frame thread is stopped too, so a failed load ends the animation.
				stop();
				System.gc();
				return false;
			}
		}
		loaded = 1;
		return true;
	}

	@Override
	public void run() {
		// Posts the current frame, waits a second, then advances. Any exception is swallowed, and
		// the loop runs until stop().
		while(running)
		{
			try{
				handler.post(updateTask);								
				Thread.sleep(1000);								
				synchronized (this) {
					currentBitmap = decoder.nextFrame();
				}
			} catch(Exception e){
				//ignore (just retry)
			}
			frameCount++;
		}
		
	}
 
	

}
