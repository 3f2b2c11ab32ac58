package com.cysavan.android.ads.client;

import android.util.Log;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.data.AdRequest;
import com.cysavan.android.ads.data.AdResponse;
import com.cysavan.android.ads.data.AdSendResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServiceClient
{
	static final String TAG = "AdServiceClient";

	private InputStream fetchStream(String uri) throws IllegalStateException, IOException
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(new HttpGet(uri));
		HttpEntity entity = response.getEntity();

		return entity.getContent();
	}

	private JSONObject parseJson(InputStream stream)
	{
		JSONObject jsonRoot = null;
		try
		{
			jsonRoot = new JSONObject(readStream(stream));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonRoot;
	}

	private String readStream(InputStream stream)
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));

		String line;
		StringBuilder sb = new StringBuilder();
		String ret = "";

		try
		{

			while ((line = br.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			ret = sb.toString();

		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
			}
		}

		return ret;
	}


	public AdResponse requestAd(String url, AdRequest request, AdView adView)
	{
		AdResponse result = null;

		try
		{
			String fullUri = url + "?" + request.buildQuery();
			Log.e(TAG, fullUri);
			InputStream stream = fetchStream(fullUri);
			JSONObject jsonRoot = parseJson(stream);
			result = new AdResponse(jsonRoot, adView);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	public void sendReport(String url, AdSendResult sendResult)
	{
		try
		{
			String fullUri = url + "?" + sendResult.buildQuery();
			fetchStream(fullUri).close();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
