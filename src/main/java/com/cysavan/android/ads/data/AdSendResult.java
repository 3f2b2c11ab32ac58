package com.cysavan.android.ads.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import com.cysavan.android.ads.AdView;

import java.net.URLEncoder;

public class AdSendResult
{
	// 请求类型
	public int requestType = 2;

	// sdk版本
	public float version = AdConstants.DEFAULT_VERSION;

	// 应用程序来源
	public int source = 4;

	// 用户id
	public String deviceId = "SKU,HTC,Frech,FRA,FRA Bouygues,RigidGray,w/ SIMLock,LEO-C9#EMEA";

	// 应用程序id
	public String appId = "ForTest";

	// 渠道id
	public String pid = "ForTest";

	public String sessionId = "";

	public String adId = "";

	String callTag;

	String callDuration = null;

	int dialMode = 0;

	String callValue;

	AdView adView = null;

	public String buildQuery()
	{
		if ((requestType & AdConstants.FLAG_CALL_DURATION) != 0)
		{
			if (callDuration == null || callDuration.equals("0")) requestType = requestType - AdConstants.FLAG_CALL_DURATION;
		}

		String query = AdConstants.KEY_REQ_TYPE + "=" + requestType + "&" + AdConstants.KEY_REQ_VERSION + "=" + version + "&" +
				AdConstants.KEY_REQ_SOURCE + "=" + source + "&" + AdConstants.KEY_REQ_USER + "=" + URLEncoder.encode(deviceId) + "&" +
				AdConstants.KEY_REQ_ID + "=" + URLEncoder.encode(appId) + "&" +
				((pid == null) ? "" : ("pid=" + URLEncoder.encode(pid) + "&")) +
				AdConstants.KEY_SESSION_ID + "=" + URLEncoder.encode(sessionId) + "&" + AdConstants.KEY_AD_ID + "=" +
				URLEncoder.encode(adId);

		if ((requestType & AdConstants.FLAG_CALL_DURATION) != 0) query += "&" + AdConstants.KEY_DP + "=" + URLEncoder.encode(callDuration);

		if ((requestType & AdConstants.FLAG_DIAL_MODE) != 0 && dialMode != 0)
			query += "&" + AdConstants.KEY_DM + "=" + dialMode;

		return query;
	}

	public AdSendResult(int type, Context context, AdView adView)
	{
		requestType = type;
		deviceId = AdEnvironment.deviceId;
		appId = AdEnvironment.publisherId;
		pid = AdEnvironment.pid;
		sessionId = AdEnvironment.sessionId;
		adId = AdEnvironment.adId;
		this.adView = adView;

		ContentResolver contentResolver = new ContextWrapper(context).getContentResolver();

		if ((requestType & AdConstants.FLAG_CALL_DURATION) != 0)
		{
			try 
			{
				Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.DURATION }, null,
						null, "date DESC");
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						cursor.moveToPosition(0);
						this.callDuration = cursor.getString(0);
						Log.d("AdSendResultData", "--" + this.callDuration);
					}
					else
					{
						this.callDuration = null;
					}
					cursor.close();
				}
			}
			catch (Exception e) 
			{
				
			}
		}
		if ((requestType & AdConstants.FLAG_DIAL_MODE) != 0)
		{
			dialMode = 5;
		}
	}
}
