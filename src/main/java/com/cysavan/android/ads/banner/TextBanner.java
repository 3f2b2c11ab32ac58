/*
 * Banner that centers a single-line marquee title in the ad view, with the shared corner text.
 * Font sizes, and whether the corner text appears, are picked once at construction from the screen
 * width in AdEnvironment. bind needs only a title, and show applies the chosen corner-text
 * visibility.
 */
package com.cysavan.android.ads.banner;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdEnvironment;
import com.cysavan.android.ads.data.AdResponse;

// Ad view that can bind a piece of text
public class TextBanner extends AdBanner {
	private static final float SMALL_TEXT_SIZE = 14;
	private static final float LARGE_TEXT_SIZE = 16;
	
	TextView titleView;

	/**
	 * Visibility that show gives the corner text; it stays 0, which is View.VISIBLE, when the
	 * screen width is unknown.
	 */
	int textVisibility;
	
	public TextBanner(AdView adView) {
		super(adView);
		setup();
		initText(); // must be after image so that text is on top
		// Runs last because it resizes both the title and the corner text created above.
		adjustTextSize();
	}
	
	/**
	 * Uses three width bands. Up to 128 hides the corner text and scales the title to 11.2. From
	 * 129 to 176 both are scaled by 0.8, to 12.8 and 11.2, and wider screens use 16 and 14. A
	 * width of 0 or less keeps the title at titleTextSize and the corner text at the 14 set by
	 * initText.
	 */
	private void adjustTextSize() {		
		int w = AdEnvironment.screenWidth;		
		if (w > 0) {						
			if ( w<= 128){
				titleView.setTextSize(LARGE_TEXT_SIZE*0.7f);
				textVisibility = View.GONE;
			} 
			else if (w > 176) {
				titleView.setTextSize(LARGE_TEXT_SIZE);
				textView.setTextSize(SMALL_TEXT_SIZE);
				textVisibility = View.VISIBLE;
			} 			
			else {
				titleView.setTextSize(LARGE_TEXT_SIZE*0.8f);
				textView.setTextSize(SMALL_TEXT_SIZE*0.8f);
				textVisibility = View.VISIBLE;
			} 			
		}
	}

	void setup() {
		titleView = new TextView(adView.getContext());
		titleView.setFocusable(true);
		titleView.setVisibility(View.INVISIBLE);
		titleView.setSingleLine();
		titleView.setTransformationMethod(SingleLineTransformationMethod
				.getInstance());
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setHorizontallyScrolling(true);
		titleView.requestFocus();
		titleView.setTextColor(adView.getTextColor());
		titleView.setTextSize(adView.titleTextSize);
		titleView.setTypeface(Typeface.SERIF);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);		
		params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		adView.addView(titleView,params);
	}

	public boolean bind(AdResponse info) {
		// A missing title fails the bind; the tail is optional.
		if (info.title == null)
			return false;

		titleView.setText(info.title);
		if(info.tail!=null)	textView.setText(info.tail);
		return true;
	}

	public void show(){	
		titleView.setVisibility(View.VISIBLE);
		// May be GONE on narrow screens even while the title shows.
		textView.setVisibility(textVisibility);
	}
	

	public void hide(){
		titleView.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.INVISIBLE);
	}
	
	
	public void collapse(){
		titleView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}


	public void detach() {
	}

}
