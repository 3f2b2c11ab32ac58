package com.cysavan.android.ads.data;

class CountryLookupTask implements Runnable
{
	final AdLocationListener listener;

	CountryLookupTask(final AdLocationListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		AdEnvironment.defaultLocale = AdEnvironment.resolveCountryCode(this.listener.context, AdEnvironment.lastLocation);
		if (AdEnvironment.defaultLocale == null) AdEnvironment.setLocale("unknown");
		else
			AdEnvironment.setLocale(AdEnvironment.defaultLocale);

	}
}
