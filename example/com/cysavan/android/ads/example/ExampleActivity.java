package com.cysavan.android.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.AdViewListener;

/**
 * A host app's screen: its own content under the ad bar.
 */
public class ExampleActivity extends Activity implements AdViewListener {
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView content = new TextView(this);
		content.setText("The app's own content");
		// The first argument is the bar's background as RGB and comes out opaque; the tests show
		// 0x000000 read back as Color.BLACK. The second is the text colour.
		adView = new AdView(this, 0x202020, 0xffffffff, 0xff);
		adView.setAppKey("example-app");
		adView.setAdListener(this);
		// wrapWithContent returns a vertical layout with the bar above the app's own view, and
		// that layout, not content, becomes the screen.
		setContentView(adView.wrapWithContent(content));
	}

	public void onAdLoaded(AdView view) {
		System.out.println("listener: onAdLoaded");
	}

	public void onAdClicked(AdView view) {
		System.out.println("listener: onAdClicked");
	}
}
