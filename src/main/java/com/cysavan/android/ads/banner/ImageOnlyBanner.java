/*
 * Banner showing one static bitmap, centered vertically over the ad view's width, with the shared
 * corner text layered above. bind installs the response bitmap and tail text, and the visibility
 * methods toggle both views as a pair.
 */
package com.cysavan.android.ads.banner;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdResponse;

public class ImageOnlyBanner extends AdBanner {

	ImageView imageView;
	Bitmap bitmap = null;
	/**
	 * Child positions within the ad view; -1 until recorded.
	 */
	int imageIndex = -1;
	int textIndex = -1;
	
	public ImageOnlyBanner(AdView adView) {
		super(adView);
		setup();
		initText(); // must be after image so that text is on top		
	}
	

	
	void setup() {

		imageView = new ImageView(adView.getContext());
		imageView.setScaleType (ImageView.ScaleType.CENTER);
		imageView.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		imageIndex = adView.indexOfChild(imageView);
		adView.addView(imageView,params);
	}
	
	/**
	 * Returns false, before the tail text is touched, when the response has no bitmap or setting
	 * it runs out of memory.
	 */
	public boolean bind(AdResponse info) {
		try {
			if (info.bitmap == null)
				return false;
			imageView.setImageBitmap(info.bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		}

		if(info.tail!=null)	textView.setText(info.tail);
		// Records where the corner text sits among the ad view's children after a successful bind.
		textIndex = adView.indexOfChild(textView);
		return true;
	}

	public void show(){	
		imageView.setVisibility(View.VISIBLE);	
		textView.setVisibility(View.VISIBLE);
		imageView.invalidate();	
	}
	

	public void hide(){
		imageView.setVisibility(View.INVISIBLE);	
		textView.setVisibility(View.INVISIBLE);
	}
	
	
	public void collapse(){
		imageView.setVisibility(View.GONE);	
		textView.setVisibility(View.GONE);
	}


	/**
	 * Overrides the base detach, so the corner text is not removed either.
	 */
	public void detach() {
		// leaves the text and image views attached
	}
}
