package com.cysavan.android.ads.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cysavan.android.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class AdEnvironment
{

	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static int refreshInterval = 45;

	public static String deviceId = "SKU,HTC,Frech,FRA,FRA Bouygues,RigidGray,w/ SIMLock,LEO-C9#EMEA";

	public static String publisherId = "ForTest";

	public static String pid = null;

	public static String sessionId = "";

	public static String adId = "";

	public static int timeMs = 100;

	public static int frameMode = 100;

	public static String deviceModel = "";

	public static String locale = "zh-CN";

	public static String coordinates = "0,0";

	public static String cellId = "0"; // 站点id（基站定位参数）

	public static String locationAreaCode = "0";

	public static String simOperator = "0";

	public static String imsi = "0";

	public static Location lastLocation;

	public static boolean disclaimerAccepted = false;

	public static boolean testMode = false;

	public static String defaultLocale = "zh-CN";

	public static String defaultCoordinates = "0,0";

	/**
	 * @return the coordinates
	 */
	public static synchronized String getCoordinates()
	{
		return coordinates;
	}

	public static String resolveCountryCode(Context c, Location loc)
	{
		if (loc == null) return null;

		String countryCode = null;

		Geocoder gc = new Geocoder(c);

		if (gc == null) return null;

		try
		{
			List<Address> addrList = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

			if (addrList == null || addrList.size() == 0) return null;

			Address addr = addrList.get(0);

			if (addr != null && addr.getCountryCode() != null)
			{
				if (addr.getCountryCode().contains("US") || addr.getCountryCode().contains("CA")) countryCode = addr.getCountryCode();
				else if (addr.getCountryCode().contains("CN")) countryCode = "zh-CN";
				else
					countryCode = addr.getCountryCode();
			}

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return countryCode;
	}

	public static void collectDeviceInfo(Context c)
	{

		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

		deviceModel = Build.MODEL;

		if (AdView.appKey == null) publisherId = readAppId(c);
		else
			publisherId = AdView.appKey;

		publisherId = (publisherId == null ? "Emulator" : publisherId);

		if (!publisherId.equals("Emulator"))
		{
			String tempPid = null;
			try
			{
				InputStream inputStream = c.getAssets().open("pid_file.txt");
				int size = inputStream.available();
				byte[] buffer = new byte[size];
				inputStream.read(buffer);
				inputStream.close();
				tempPid = new String(buffer, "UTF-8");
			}
			catch (IOException ex)
			{
				// no pid file in the assets
			}
			if (tempPid != null)
			{
				pid = tempPid;
				android.util.Log.i("AdView pid: ", pid);
			}
		}

		deviceId = tm.getDeviceId();
		if (deviceId == null)
		{
			deviceId = "";
		}
		simOperator = tm.getLine1Number();
		if (simOperator == null || simOperator.equals(""))
		{
			simOperator = tm.getSimOperator();
		}
		imsi = tm.getSubscriberId();

		if (imsi == null) imsi = "";

		try
		{
			GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();

			cellId = "" + gsmCellLocation.getCid();

			locationAreaCode = "" + gsmCellLocation.getLac();

			requestLocation(c);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void applyResponse(AdResponse response)
	{
		sessionId = response.sessionId;
		adId = response.adId;
		refreshInterval = response.interval;
	}

	public static synchronized void setCoordinates(String newCoord)
	{
		coordinates = newCoord;
	}

	public static synchronized String getLocale()
	{
		return locale;
	}

	public static void requestLocation(Context c)
	{

		LocationManager locMan = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String provider = locMan.getBestProvider(criteria, true);

		if (provider != null)
		{
			Location location = locMan.getLastKnownLocation(provider);
			if (location != null) coordinates = location.getLongitude() + "," + location.getLatitude();

			locale = Locale.getDefault().getCountry();
			if (locale == null) locale = "zh-CN";
			if (locale.contains("CN")) locale = "zh-CN";
		}

		locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, new AdLocationListener(c));

	}

	public static synchronized void setLocale(String newLocale)
	{
		locale = newLocale;
	}

	private static String readAppId(Context context)
	{
		String appId = null;
		try
		{
			ActivityInfo info = context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = info.applicationInfo.metaData;
			appId = (String) bundle.get(AdConstants.META_APP_ID_KEY);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return appId;
	}

}
