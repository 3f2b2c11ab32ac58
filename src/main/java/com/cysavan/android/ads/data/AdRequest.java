package com.cysavan.android.ads.data;

import java.net.URLEncoder;

public class AdRequest
{
	// 请求类型
	public int requestType = 1;

	// sdk版本
	public float version = AdConstants.DEFAULT_VERSION;

	// 应用程序来源
	public int source = 4;

	// sdk版本
	public int sdkVersion = 1;

	// 用户id
	public String userId = "SKU,HTC,Frech,FRA,FRA Bouygues,RigidGray,w/ SIMLock,LEO-C9#EMEA";

	// 应用程序id
	public String appId = "ForTest";

	// 渠道id
	public String pid = "ForTest";

	public String testTag = "auto";

	public int timeMs = 100;

	public int frameMode = 100;

	public boolean fullRequest = true;

	public AdRequest(boolean fullRequest)
	{
		if (!fullRequest) requestType = AdConstants.CODE_ZERO;

		userId = AdEnvironment.deviceId;
		appId = AdEnvironment.publisherId;
		pid = AdEnvironment.pid;

		this.fullRequest = fullRequest;
	}

	public String buildQuery()
	{
		String query;

		if (fullRequest)
		{
			query = AdConstants.KEY_REQ_TYPE + "=" + requestType + "&" + AdConstants.KEY_REQ_VERSION + "=" + version + "&" +
					AdConstants.KEY_REQ_SOURCE + "=" + source + "&" + AdConstants.KEY_SDK_VERSION + "=" + sdkVersion + "&" +
					AdConstants.KEY_REQ_USER + "=" + URLEncoder.encode(userId) + "&" + AdConstants.KEY_REQ_ID + "=" +
					URLEncoder.encode(appId) + "&" +
					((pid == null) ? "" : ("pid=" + URLEncoder.encode(pid) + "&")) +
					(AdEnvironment.testMode ? AdConstants.KEY_TEST + "=" + URLEncoder.encode(testTag) + "&" : "") +
					AdConstants.KEY_TIME + "=" + timeMs + "&" + AdConstants.KEY_FRAME_MODE + "=" + frameMode + "&" + AdConstants.KEY_MODEL +
					"=" + URLEncoder.encode(AdEnvironment.deviceModel) + "&" + AdConstants.KEY_LOCATION + "=" +
					URLEncoder.encode(AdEnvironment.getLocale()) + "&" + AdConstants.KEY_GPS + "=" +
					URLEncoder.encode(AdEnvironment.getCoordinates()) + "&" + AdConstants.KEY_BASE_STATION + "=" +
					URLEncoder.encode(AdEnvironment.cellId) + "&" + AdConstants.KEY_LAC + "=" +
					URLEncoder.encode(AdEnvironment.locationAreaCode) + "&" + AdConstants.KEY_IMSI + "=" +
					URLEncoder.encode(AdEnvironment.imsi) + "&" + AdConstants.KEY_SIM_CODE + "=" +
					URLEncoder.encode(AdEnvironment.simOperator) + "&" + AdConstants.KEY_WIDTH + "=" + AdEnvironment.screenWidth + "&" +
					AdConstants.KEY_HEIGHT + "=" + AdEnvironment.screenHeight;

		}
		else

		query = AdConstants.KEY_REQ_TYPE + "=" + requestType + "&" + AdConstants.KEY_REQ_VERSION + "=" + version + "&" +
				AdConstants.KEY_REQ_SOURCE + "=" + source + "&" + AdConstants.KEY_SDK_VERSION + "=" + sdkVersion + "&" +
				AdConstants.KEY_REQ_USER + "=" + URLEncoder.encode(userId) + "&" + AdConstants.KEY_REQ_ID + "=" +
				URLEncoder.encode(appId) +
				((pid == null) ? "" : ("&pid=" + URLEncoder.encode(pid))) +
				((AdEnvironment.sessionId == null) ? "" : ("&sid=" + URLEncoder.encode(AdEnvironment.sessionId)));

		return query;
	}
}
