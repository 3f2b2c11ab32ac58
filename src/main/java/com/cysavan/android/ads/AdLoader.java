/*
 * Keeps one banner per ad type for a single AdView, created on first use, and sends ad requests
 * and statistic reports through one shared AdServiceClient. AdView creates the loader in its
 * constructors and then assigns its context. After that, AdView takes banners from getAdHandler
 * and calls destroyAds to collapse every banner created so far.
 */
package com.cysavan.android.ads;

import android.content.Context;

import com.cysavan.android.ads.client.AdServiceClient;
import com.cysavan.android.ads.data.AdRequest;
import com.cysavan.android.ads.data.AdResponse;
import com.cysavan.android.ads.data.AdSendResult;
import com.cysavan.android.ads.banner.AdBanner;
import com.cysavan.android.ads.banner.ImageBannerView;
import com.cysavan.android.ads.banner.ImageOnlyBanner;
import com.cysavan.android.ads.banner.ImageTextBanner;
import com.cysavan.android.ads.banner.TextBanner;

/**
 * 根据广告类型选择相应的广告视图，并负责广告请求和统计上报。
 */
public class AdLoader {
	// 类型3的广告视图
	private TextBanner textBanner = null;

	// 类型1的广告视图
	private ImageOnlyBanner imageOnlyBanner = null;

	// 类型4的广告视图
	private ImageTextBanner imageTextBanner = null;

	// 类型2的广告视图
	private ImageBannerView imageBanner = null;

	/**
	 * A single client instance serves both requests and reports for this loader.
	 */
	private AdServiceClient serviceClient = new AdServiceClient();

	/**
	 * AdView assigns this right after construction, and sendReport passes it into each report.
	 */
	public Context context = null;

	public AdView adView;

	public AdLoader(AdView adView) {
		this.adView = adView;
	}

	/**
	 * 提交一次广告请求
	 * 
	 * @param fullRequest
	 *            传给请求对象的标志
	 * @return 此次的广告请求结果
	 */
	protected AdResponse requestAd(boolean fullRequest) {
		// The flag only goes into the request object; the response is whatever the client returns
		// for this host view.
		AdRequest request = new AdRequest(fullRequest);
		return serviceClient.requestAd("https://ad.adcorp.example/ad/", request, adView);
	}

	/**
	 * 根据指定的广告类型获取广告处理类，首次使用时创建
	 * 
	 * @param adType
	 *            广告类型
	 * @param container
	 *            宿主容器
	 * @return 广告的视图，类型未知时为null
	 */
	protected AdBanner getAdHandler(int adType, AdView container) {
		// Each type keeps one banner that is reused on later calls, so asking for type 2 twice
		// returns the same ImageBannerView; once a banner exists, the container passed on later
		// calls is ignored.
		switch (adType) {
		case 1:
			if (imageOnlyBanner == null) {
				imageOnlyBanner = new ImageOnlyBanner(container);
			}
			return imageOnlyBanner;
		case 3:
			if (textBanner == null) {
				textBanner = new TextBanner(container);
			}
			return textBanner;
		case 2:
			if (imageBanner == null) {
				imageBanner = new ImageBannerView(container);
			}
			return imageBanner;
		case 4:
			if (imageTextBanner == null) {
				imageTextBanner = new ImageTextBanner(container);
			}
			return imageTextBanner;
		}
		// Any type other than 1 to 4 yields null, and selectAd in AdView then returns null as
		// well.
		return null;
	}

	/**
	 * 收起所有已经创建的广告视图
	 */
	public void destroyAds() {
		// Only banners that were created are collapsed, and the fields are kept, so getAdHandler
		// hands back the same instances afterwards.
		if (textBanner != null) {
			textBanner.collapse();
		}
		if (imageOnlyBanner != null) {
			imageOnlyBanner.collapse();
		}
		if (imageTextBanner != null) {
			imageTextBanner.collapse();
		}
		if (imageBanner != null) {
			imageBanner.collapse();
		}
	}

	/**
	 * 向服务器提交一次统计请求
	 * 
	 * @param eventId
	 *            事件类型
	 */
	public void sendReport(int eventId) {
		// A new result object is built for each event from the event id, the context field and the
		// host view.
		AdSendResult adStatistic = new AdSendResult(eventId, context, adView);
		serviceClient.sendReport("https://ad.adcorp.example/ad/", adStatistic);
	}
}
