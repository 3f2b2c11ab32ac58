/*
 * Abstract base for the banner layouts placed inside an AdView. Subclasses bind an AdResponse,
 * then switch their views between visible, invisible and gone through show, hide and collapse. The
 * shared text view is built by initText and attached to the ad view. Subclasses call initText
 * after adding their own views so the text is drawn on top.
 */
package com.cysavan.android.ads.banner;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdResponse;

// Base of the banner layouts; owns the small text in the bottom right corner
public abstract class AdBanner {

	TextView textView;
	
	AdView adView;
	
	AdBanner(AdView adView){
		this.adView = adView;
	}
	
	public abstract boolean bind(AdResponse adInfo);
	
	public abstract void show();
	public abstract void hide();
	public abstract void collapse();	

	/**
	 * Removes only the shared text view, and does nothing until initText has run.
	 */
	public void detach() {
		if (textView != null)
			adView.removeView(textView);
	}
	
	void initText() {
		textView = new TextView(adView.getContext());
		textView.setFocusable(true);
		textView.setVisibility(View.INVISIBLE);
		textView.setSingleLine();
		textView.setTransformationMethod(SingleLineTransformationMethod
				.getInstance());
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setHorizontallyScrolling(true);
		textView.setTypeface(Typeface.SERIF);
		textView.setTextSize(14);
		// Wrap-sized and anchored to the parent's bottom-right; it stays invisible until a
		// subclass's show makes it visible.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.leftMargin = 2;
		textView.setTextColor(adView.getTextColor());
		adView.addView(textView, params);
	}
	
	public void reset() {		
	}
}
