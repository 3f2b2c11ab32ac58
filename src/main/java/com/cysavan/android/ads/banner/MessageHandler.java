/*
 * MSG_SHOW builds and shows the list and drops it on OutOfMemoryError. Every message, known or
 * not, then clears the owner's workerThread so a new hide can start.
 */
package com.cysavan.android.ads.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Runs the list's show and hide requests on the main thread
class MessageHandler extends Handler{
	final AdListView owner;
	MessageHandler(AdListView owner){
		super(Looper.getMainLooper());
		this.owner = owner;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AdListView.MSG_HIDE:
			owner.hide();
			break;
		case AdListView.MSG_SHOW:		
			try {
				owner.setupList();				
				owner.show();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
			break; 

		}
		owner.workerThread = null;
	}


}
