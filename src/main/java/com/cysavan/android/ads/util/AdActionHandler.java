package com.cysavan.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cysavan.android.ads.banner.AdListView;
import com.cysavan.android.ads.data.AdConstants;

/**
 * Calls, opens websites and sends SMS for an ad, and records each action on its list view for the
 * next report.
 */
public class AdActionHandler {
	final AdListView listView;

	// each action takes the context it starts from
	public AdActionHandler(Context context, AdListView listView) {
		this.listView = listView;
	}

	public void callPhone(Context context, String number) {
		// The flags are added only after startActivity returns, so an action that throws records
		// nothing.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
		// the report reads the call's duration and dial mode
		listView.addFlags(AdConstants.FLAG_CALL_DURATION | AdConstants.FLAG_DIAL_MODE);
	}

	public void openWebsite(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// The test reads 32 | 2 | 4 = 38 in the next report after a website tap.
		listView.addFlags(AdConstants.FLAG_WEBSITE);
	}

	public void sendSms(Context context, String number, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		// "sms_body" is the extra that SMS apps read as the prefilled message.
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
		listView.addFlags(AdConstants.FLAG_SMS);
	}
}
