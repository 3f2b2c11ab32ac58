package com.cysavan.android.ads.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

/**
 * Takes each location fix into AdEnvironment and looks up its country on a thread of its own.
 */
class AdLocationListener implements LocationListener
{
	final Context context;

	AdLocationListener(final Context context)
	{
		this.context = context;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		AdEnvironment.lastLocation = location;
		// Longitude comes first: a fix at 31.5, 121.25 is stored as "121.25,31.5".
		AdEnvironment.setCoordinates(location.getLongitude() + "," + location.getLatitude());
		// The lookup runs on its own thread so the location callback is not held up while it runs.
		new Thread(new CountryLookupTask(this)).start();
	}
}
