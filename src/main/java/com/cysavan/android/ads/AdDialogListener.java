package com.cysavan.android.ads;

import android.app.Activity;
import android.content.DialogInterface;

import com.cysavan.android.ads.data.AdEnvironment;

class AdDialogListener implements DialogInterface.OnClickListener {

	final AdView view;
	final Activity activity;
	
	AdDialogListener(final AdView view, final Activity activity) {
		this.view = view;
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		// Negative closes the host activity. Positive only sets AdEnvironment.disclaimerAccepted; it
		// does not dismiss anything else.
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			this.activity.finish();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			AdEnvironment.disclaimerAccepted = true;
			break;
		}
	}

}
