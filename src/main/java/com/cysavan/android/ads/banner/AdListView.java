/*
 * Replaces the activity's content with a full-screen list built from an ad response. The list
 * holds an optional downloaded header image, the response text, a divider entry, one entry per
 * contact channel whose flag bit and data are both present, and a closing entry. loadImage must
 * run before setupList for the header image to appear, and setupList before show; requestRefresh
 * does both through MessageHandler. Taps go to AdActionHandler, and the back key restores the
 * saved root view through hide.
 */
package com.cysavan.android.ads.banner;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.AdViewListener;
import com.cysavan.android.ads.data.AdResponse;
import com.cysavan.android.ads.util.AdActionHandler;
import com.cysavan.android.ads.util.AdDownloader;

import java.util.ArrayList;
import java.util.List;

public class AdListView extends ListView implements OnItemClickListener {
	AdView adView = null;
	
	AdResponse adInfo;

	View rootView;

	AdActionHandler contactHandler= null;

	public Handler handler = new MessageHandler(this);

	/**
	 * Set only by loadImage; while it is null, addHeader adds no header view.
	 */
	Bitmap headerBitmap = null;

	/**
	 * Non-null while a HideRunnable started by a tap is pending; MessageHandler clears it after
	 * handling any message.
	 */
	Thread workerThread = null;

	/**
	 * Bits gathered by addFlags and show, sent on a new thread and reset to 0 by
	 * startContactAction or startPendingAction.
	 */
	int contactFlags = 0;

	/**
	 * Count of leading rows treated as headers (the image header view and the text entry);
	 * onItemClick ignores taps on positions below it.
	 */
	int headerCount = 0;

	boolean inListActivity = false;

	ListView listView = null;

	private boolean initialized = false;

	AdViewListener listener = null;

	ItemAdapter itemAdapter = null;	
	
	boolean enabled = true;
	

	ListAdapter listAdapter;

	/**
	 * Message codes switched on by MessageHandler.
	 */
	final static int MSG_HIDE = 100;

	final static int MSG_SHOW = 101;



	public AdListView(AdView adView) {
		super(adView.getContext());
		this.adView = adView;
	}


	public AdListView(AdView adView,AdResponse adInfo,
			AdViewListener listener) {
		super(adView.getContext());
		this.adView = adView;
		this.adInfo = adInfo;
		// ListActivity looks for a list with this platform id.
		this.setId(android.R.id.list);
		this.listener = listener;
		setBackgroundColor(0xff1e556e);
		setDivider(null);
		setCacheColorHint(Color.TRANSPARENT);
		setSmoothScrollbarEnabled(false);
	}


	/**
	 * Builds the adapter labels in display order and counts the text entry into headerCount. It
	 * returns null only when extFlags is 0 and no header was counted, including the image header
	 * that setupList adds first. Example: extFlags 6 with a phone, an empty URL and no text yields
	 * the divider, the phone entry and the closing entry.
	 */
	private List buildItems() {

		List items = new ArrayList();
		String title = adInfo.text;
		if (title != null && title.length() > 0) {
			items.add(adInfo.text);
			headerCount++;
		}

		int flags = adInfo.extFlags;
		// no contact flags and no header: nothing to list
		if (flags == 0 && headerCount == 0)
			items = null;
		else {
			// Divider row; ItemView draws the ad view's divider icon for this label.
			items.add("point2");

			if ((flags & 2) != 0) {
				if (adInfo.extPhone != null && !adInfo.extPhone.equals(""))
					items.add("\u5ba2\u670d\u7535\u8bdd");
			}
			
			if ((flags & 4) != 0) {
				if (adInfo.extUrl != null && !adInfo.extUrl.equals(""))
					items.add("\u5ba2\u670d\u7f51\u7ad9");
			}
			
			if ((flags & 1) != 0) {
				if (adInfo.extSms != null && !adInfo.extSms.equals("")) {
					// The SMS entry needs a destination: the SMS number, or else the phone number,
					// the same choice onItemClick makes when sending.
					if ((adInfo.extSmsNumber != null && !adInfo.extSmsNumber.equals(""))
						|| (adInfo.extPhone != null && !adInfo.extPhone.equals("") ))
					items.add("\u5ba2\u670d\u77ed\u4fe1");
				}
			}
			
			if(items.size()==0 && headerCount==0) 
				items=null;
			else
				items.add("\u8fd4\u56de");
		}

		return items;
	}


	public void loadImage() {
		StringBuffer mimeType = new StringBuffer("");
		try {
			// An empty image URL skips the download; on a failed allocation headerBitmap is left
			// null, so no header image is added.
			if (!"".equals(adInfo.imageUrl))
				headerBitmap = AdDownloader.downloadBitmap(adInfo.imageUrl, mimeType);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			headerBitmap = null;
		}
	}


	/**
	 * ORs the extra bits into the pending flags; repeated bits change nothing.
	 */
	public void addFlags(int extra) {
		contactFlags |= extra;
	}
	
	/**
	 * Forces bit 2 into the pending flags, plus bit 4 when other bits were already pending: 0
	 * becomes 2 and 1 becomes 7. It then reports them on a new thread.
	 */
	public void startContactAction(int flag) {
		if (contactFlags == 0)
			contactFlags = 2;
		else
			contactFlags |= 2 | 4;
		new Thread(new ActionRunnable(this, contactFlags)).start();
		// Safe to clear at once because ActionRunnable already holds the value in its final field.
		contactFlags = 0;
	}


	/**
	 * Creates the action handler, adds the image header and builds the adapter. It returns false
	 * and marks the list uninitialized when buildItems yields null, which makes show return early.
	 */
	public boolean setupList() {
		contactHandler = new AdActionHandler(adView.getContext(), this);
		// Must come before buildItems, whose null test reads the headerCount this call may raise.
		addHeader();
		List items = buildItems();
		boolean success = true;
		if (items == null) {
			initialized = false;
			success = false;
		} else {
			itemAdapter = new ItemAdapter(this, adView.getContext(),
					items);
			inListActivity = adView.getContext() instanceof ListActivity;

			this.setOnItemClickListener(this);
			initialized = true;
		}
		return success;
	}


	/**
	 * Wraps the bitmap in a horizontally centered layout added as a list header, and counts it in
	 * headerCount so taps on it are ignored.
	 */
	void addHeader(){
		if (headerBitmap != null) {
			RelativeLayout layout = new RelativeLayout(this.getContext());
			
			ImageView header = new ImageView(getContext());
			header.setImageBitmap(headerBitmap);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);			
			layout.addView(header,params);
			
			headerCount++;			
			addHeaderView(layout);
		}

	} 


	/**
	 * Does nothing unless setupList succeeded. Otherwise it notifies the listener, hides the ad
	 * view's own content and swaps this list in as the activity's content view.
	 */
	public void show() {
		if (adInfo.extFlags == 0 && headerCount == 0)
			return;
		else if (!initialized)
			return;

		if (listener != null) listener.onAdLoaded(adView);

		adView.updateVisibility(View.INVISIBLE); // hide the ad title etc.
			
		// The cast requires the ad view to have an Activity context; any other context throws
		// ClassCastException.
		Activity parent = (Activity) adView.getContext();
		setAdapter(itemAdapter);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
		parent.setContentView(this, params);

		// Saved only here, so hide must not run before show.
		rootView = adView.getRootView();
		
		// With no flags gathered, the next pending report carries bits 2 and 4.
		if (contactFlags == 0) contactFlags = 2 | 4;
		
		setVisibility(View.VISIBLE);
		

		this.setFocusable(true);
		this.requestFocus();

		this.setOnItemClickListener(this);		
	}


	/**
	 * Undoes show: it restores the saved root view and makes the ad view visible again. It also
	 * increments clickCount, sets loadState to 0 and notifies the listener of a click.
	 */
	public void hide() {
		setVisibility(View.INVISIBLE);	
		adView.getDetailAd().hide();	

		adView.updateVisibility(View.VISIBLE);
		Activity parent = (Activity) adView.getContext();
		parent.setContentView(rootView);
		adView.setHidden(false);
		rootView.invalidate();
		adView.clickCount++;
		adView.loadState = 0;

		if (listener != null) listener.onAdClicked(adView);
	}


	/**
	 * Sends the pending flags on a new thread only if any were gathered, then clears them.
	 */
	public void startPendingAction() {
		if (contactFlags != 0) {
			new Thread(new CallbackRunnable(this, contactFlags)).start();
			contactFlags = 0;
		}
	}


	/**
	 * Posts MSG_SHOW so setupList and show run on the main looper, whichever thread calls this.
	 */
	public void requestRefresh() {
		Message msg = new Message();
		msg.what = MSG_SHOW;
		handler.sendMessage(msg);
	}


	/**
	 * Positions include header views and the text entry, so anything below headerCount is not an
	 * action.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (position < headerCount)
			return;

		// Any exception, such as a row that is not an ItemView, is swallowed.
		try {
			// Each label is one that buildItems adds. The phone entry dials extPhone, the website
			// entry opens extUrl, and the SMS entry texts extSms to the SMS number or else to the
			// phone. The closing entry starts a HideRunnable.
			ItemView itemView = (ItemView) v;
			String item = itemView.getLabel();
			if (item.equals("\u5ba2\u670d\u7535\u8bdd")) {
				contactHandler.callPhone(adView.getContext(), adInfo.extPhone);
			} else if (item.equals("\u5ba2\u670d\u7f51\u7ad9")) {
				contactHandler.openWebsite(adView.getContext(), adInfo.extUrl);	
			} else if (item.equals("\u5ba2\u670d\u77ed\u4fe1")) {
				if(adInfo.extSmsNumber != null && !adInfo.extSmsNumber.equals(""))
					contactHandler.sendSms(adView.getContext(), adInfo.extSmsNumber,adInfo.extSms);
				else
					contactHandler.sendSms(adView.getContext(), adInfo.extPhone,adInfo.extSms);
			} else if (item.equals("\u8fd4\u56de")) {
				// Ignores repeat taps until MessageHandler clears workerThread.
				if (workerThread != null)
					return;
				workerThread = new Thread(new HideRunnable(this));
				workerThread.start();
			} 
		} catch (Exception e) {
			//ignore
		}

	}


	/**
	 * The back key always closes the list and consumes the event; other keys go to ListView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hide();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}


}
