/*
 * Banner that plays a decoded image in an AnimatedImageView, centered vertically across the ad
 * view's width, with the shared corner text over it. bind hands the response's image stream to the
 * animated view, and show, hide and collapse toggle both views together.
 */
package com.cysavan.android.ads.banner;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdResponse;

public class ImageBannerView extends AdBanner{
	AnimatedImageView imageView;

	public ImageBannerView(AdView adView) {
		super(adView);
		setupImage();	
		initText(); // should be after image
	}
	
	
	void setupImage(){
		imageView = new AnimatedImageView(adView.getContext());
		imageView.setScaleType (ImageView.ScaleType.CENTER);
	
		imageView.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);		
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		adView.addView(imageView,params);
	}
	
	
	public boolean bind(AdResponse info){
		// Fails without a stream or when decoding runs out of memory; in both cases the tail text
		// is left as it was.
		if(info.imageStream==null) return false;		
		if(imageView.load(info.imageStream)==false) return false;			
		if(info.tail!=null)	
			textView.setText(info.tail);						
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
	
	
	public void detach() {
		// Stops the frame thread but, unlike the base detach, keeps both views attached.
		imageView.stop();
	}


	
}
