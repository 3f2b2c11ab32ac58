package com.cysavan.android.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.banner.AdBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the device and the host: a GSM cell, a GPS fix, the activity started, its main looper
 * idled for a while, and each banner the bar shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted before the activity is built, so the bar finds them when it
		// first reads the phone and the location.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4660, 22136);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		// The fix is given as latitude and longitude; the bar reports it as longitude first, then
		// latitude.
		shadowOf(locationManager).simulateLocation(fix);

		AdView adView = Robolectric.buildActivity(ExampleActivity.class).setup().get().adView;
		String shown = null;
		// Seventy seconds is long enough for several refreshes to replace the banner.
		long end = System.currentTimeMillis() + 70000;
		while (System.currentTimeMillis() < end) {
			// Fetches finish on other threads and post their banner changes to the main looper,
			// which runs nothing until it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			AdBanner banner = adView.getCurrentAd();
			String now = banner.getClass().getSimpleName() + " " + visibleText(adView);
			// A line is printed only when the banner type or its visible text changes, not on
			// every 100 ms poll.
			if (!now.equals(shown))
				System.out.println("banner: " + now);
			shown = now;
			Thread.sleep(100);
		}
	}

	/**
	 * Only direct TextView children that are VISIBLE count, so hidden banners add nothing; each
	 * text is wrapped as [text].
	 */
	static String visibleText(ViewGroup group) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE)
				text.append("[").append(((TextView) child).getText()).append("]");
		}
		return text.toString();
	}
}
