/*
 * One list row whose content is chosen by its label. Six fixed labels each show one of the ad
 * view's icons at 35 pixels tall, and the divider label shows the divider icon at 25 pixels. Any
 * other label is shown as size-18 text. The label is kept so that AdListView and ItemAdapter can
 * compare rows against it.
 */
package com.cysavan.android.ads.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class to display a single list item
 */
public class ItemView extends LinearLayout {
    private TextView textView;
    private Context context;
    private String label;

    /**
     * Public so ItemAdapter can choose the padding; null only for text rows.
     */
    public ImageView iconView = null;
    
    final AdListView owner;

    public ItemView(AdListView owner, Context context,String label) {
        super(context);
        this.owner = owner;
        this.context = context;

		if(label.equals("\u5ba2\u670d\u7535\u8bdd")){
			iconView = new ImageView(this.context);
			iconView.setImageBitmap(owner.adView.callIcon);
		}
		else if(label.equals("\u5ba2\u670d\u7f51\u7ad9")){
			iconView = new ImageView(this.context);
			iconView.setImageBitmap(owner.adView.websiteIcon);
		}
		else if(label.equals("\u8bb0\u4f4f\u6211\u4eec")){
			iconView = new ImageView(this.context);
			iconView.setImageBitmap(owner.adView.saveNumberIcon);
		}
		else if(label.equals("\u5ba2\u670d\u8bed\u97f3")){
			iconView = new ImageView(this.context);
			iconView.setImageBitmap(owner.adView.soundIcon);
		}
		else if(label.equals("\u5ba2\u670d\u77ed\u4fe1")){
			iconView = new ImageView(this.context);
			iconView.setImageBitmap(owner.adView.smsIcon);
		}
        else if(label.equals("\u8fd4\u56de")){
			iconView = new ImageView(this.context);
			iconView.setImageBitmap(owner.adView.backIcon);
		} else iconView=null;

        setGravity(Gravity.CENTER_VERTICAL);

		// Icon rows keep their aspect ratio at a fixed 35-pixel height.
		if(iconView!=null){
			iconView.setAdjustViewBounds(true);
			this.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 35));
		}
		else if(label.equals("point2")){
			iconView = new ImageView(this.context);
			iconView.setImageBitmap(owner.adView.dividerIcon);
			this.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 25));
		}
		// Otherwise show simple text
		else{
			// textView exists only for rows without an icon and stays null otherwise.
			this.textView = new TextView(context);
		    this.textView.setText(label);
		    this.textView.setTextSize(18);
			this.addView(this.textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
       
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
