/*
 * Banner with a 20 by 20 pixel icon at the left and a single-line marquee title to its right, plus
 * the shared corner text. The icon must be added first because the title's layout rule refers to
 * the icon's id. initText runs last so the corner text draws on top. bind sets the icon, title and
 * tail, and show also selects and focuses the title, which marquee scrolling needs.
 */
package com.cysavan.android.ads.banner;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdResponse;

/**
 * class that provides a AdView that consists of a small image and a piece of
 * scrolling text.
 * 
 */

public class ImageTextBanner extends AdBanner {

	TextView titleView;

	ImageView iconView;
	
	Bitmap bitmap;

	public ImageTextBanner(AdView adView) {
		super(adView);
						
		setupIcon();
		setup();		
		initText(); // must be after image so that text is on top
	}
	

	void setup() {
		titleView = new TextView(adView.getContext());
		titleView.setFocusable(true);
		titleView.setVisibility(View.INVISIBLE);
		titleView.setSingleLine();
		titleView.setTransformationMethod(SingleLineTransformationMethod
				.getInstance());
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setHorizontallyScrolling(true);
		titleView.setTextColor(adView.getTextColor());
		// Title size comes from the ad view, not from the screen-width bands TextBanner uses.
		titleView.setTextSize(adView.titleTextSize);
		titleView.setTypeface(Typeface.SERIF);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// Relies on the id 2 that setupIcon gives the icon; RIGHT_OF only resolves to a sibling
		// with that id.
		params.addRule(RelativeLayout.RIGHT_OF,iconView.getId());
		params.leftMargin = 2;
		adView.addView(titleView,params);
	}

	public boolean bind(AdResponse info) {
		try {
			// Only a failed allocation makes bind fail, and title and tail are then left
			// unchanged.
			iconView.setImageBitmap(info.bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		}

		titleView.setText(info.title);
		if(info.tail!=null)	textView.setText(info.tail);
		return true;
	}

	public void show(){	
		iconView.setVisibility(View.VISIBLE);	
		titleView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		
		// Selection and focus are what start a long title scrolling as a marquee.
		titleView.setSelected(true);
		titleView.requestFocus();
		iconView.invalidate();	
	}
	

	public void hide(){
		titleView.setVisibility(View.INVISIBLE);	
		iconView.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.INVISIBLE);
	}
	
	
	public void collapse(){
		titleView.setVisibility(View.GONE);	
		iconView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}

	/**
	 * Overrides the base so that even the corner text stays attached to the ad view.
	 */
	public void detach() {
	}

	
	void setupIcon() {
		iconView = new ImageView(adView.getContext());
		iconView.setScaleType (ImageView.ScaleType.FIT_CENTER);
		iconView.setVisibility(View.INVISIBLE);
		// Fixed id that the RIGHT_OF rule in setup refers to.
		iconView.setId(2);
		

		// Sized in pixels, inset 20 from the left edge and centered vertically.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
		params.leftMargin = 20;
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		adView.addView(iconView,params);
	}
}
