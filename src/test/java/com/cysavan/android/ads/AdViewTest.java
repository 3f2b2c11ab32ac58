package com.cysavan.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavan.android.ads.banner.AdListView;
import com.cysavan.android.ads.banner.AnimatedImageView;
import com.cysavan.android.ads.banner.ImageBannerView;
import com.cysavan.android.ads.banner.ImageOnlyBanner;
import com.cysavan.android.ads.banner.ImageTextBanner;
import com.cysavan.android.ads.banner.ItemView;
import com.cysavan.android.ads.banner.TextBanner;
import com.cysavan.android.ads.data.AdEnvironment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class AdViewTest extends AdTestBase {

	/** The visible text of the bar's banners. */
	String shownText() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < adView.getChildCount(); i++) {
			View child = adView.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE)
				text.append("[").append(((TextView) child).getText()).append("]");
		}
		return text.toString();
	}

	void tap() {
		// Only a down event is sent; the taps in these tests act on it alone.
		adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	View hostContent() {
		// The first child of the content frame: the wrapping layout, or the detail list while it
		// replaces the host's layout.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void adBarShowsTheDefaultBannerAboveTheContent() throws Exception {
		// Before any answer arrives, the bar shows its own text banner.
		startAd("{'aid':'a1','interval':1,'type':3,'ad-title':'First'}");
		assertEquals(Color.BLACK, ((ColorDrawable) adView.getBackground()).getColor());
		assertEquals(0xffffffff, adView.getTextColor());
		assertTrue(adView.getCurrentAd() instanceof TextBanner);
		assertTrue(shownText().contains("www.adcorp.example"));
		for (Bitmap icon : new Bitmap[] { adView.callIcon, adView.dividerIcon, adView.websiteIcon, adView.soundIcon,
				adView.backIcon, adView.saveNumberIcon, adView.smsIcon })
			assertNotNull(icon);

		LinearLayout layout = (LinearLayout) adView.getParent();
		assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
		assertSame(adView, layout.getChildAt(0));
		// The bar is 50 pixels high, the same as "h=50" in full requests.
		assertEquals(50, adView.getLayoutParams().height);
		// The host's content carries the bar as its tag.
		assertSame(adView, layout.getChildAt(1).getTag());

		// a compiled layout element with android:textColor="#ff555555", as an inflater hands one in
		XmlResourceParser attrs = Resources.getSystem().getLayout(com.android.internal.R.layout.notification_material_action_tombstone);
		// The parser must sit on the element's start tag before its attributes can be read.
		while (attrs.next() != XmlResourceParser.START_TAG)
			;
		AdView fromXml = new AdView(activity, attrs);
		assertEquals(0xff555555, fromXml.getTextColor());
		assertTrue(fromXml.getCurrentAd() instanceof TextBanner);
	}

	@Test
	public void adsFromTheServerAreShownByBannerType() {
		images.put("a.png", image(Color.BLUE, Bitmap.CompressFormat.PNG));
		images.put("b.jpg", image(Color.RED, Bitmap.CompressFormat.JPEG));
		images.put("c.gif", GifWriter.frames(Color.RED, Color.GREEN));
		startAd("{'sid':'s1','aid':'a1','interval':1,'type':3,'ad-title':'Hello','ad-tail':'tail'}",
				"{'sid':'s1','aid':'a2','interval':1,'ad-img':'" + IMG + "a.png'}",
				"{'sid':'s1','aid':'a3','interval':1,'ad-img':'" + IMG + "b.jpg','ad-title':'With title'}",
				"{'sid':'s1','aid':'a4','interval':2,'ad-img':'" + IMG + "c.gif'}");
		await("the text ad", () -> shownText().equals("[Hello][tail]"));
		String full = requests.get(0);
		// lac and bas come from the GSM cell set in the base class.
		assertTrue(full, full.startsWith("t=1&") && full.contains("&id=test-key&") && full.contains("&bas=42&lac=17&"));
		assertTrue(full, full.contains("&w=320&h=50"));

		awaitBanner(ImageOnlyBanner.class);
		// After a full request, later fetches send a short request with the session id from the
		// answer.
		assertTrue(requests.get(1), requests.get(1).startsWith("t=0&") && requests.get(1).endsWith("&sid=s1"));
		awaitBanner(ImageTextBanner.class);
		assertTrue(shownText().contains("[With title]"));
		// Kept so the test can see it replaced once an ad asks for a new interval.
		Object timer = adView.refreshTimer;
		// the impression report of the ad that was replaced
		assertTrue(requests.contains("t=2&v=1.0&s=4&uid=&id=test-key&sid=s1&aid=a2"));

		awaitBanner(ImageBannerView.class);
		AnimatedImageView gif = null;
		for (int i = 0; i < adView.getChildCount(); i++) {
			if (adView.getChildAt(i) instanceof AnimatedImageView)
				gif = (AnimatedImageView) adView.getChildAt(i);
		}
		AnimatedImageView frames = gif;
		await("the GIF's second frame", () -> frames.getDrawable() != null
				&& ((BitmapDrawable) frames.getDrawable()).getBitmap().getPixel(0, 0) == Color.GREEN);
		await("its first frame again", () -> ((BitmapDrawable) frames.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
		// The GIF ad has an interval of 2, unlike the 1 before it, which is what replaces the
		// timer.
		await("a new interval to replace the refresh timer", () -> adView.refreshTimer != timer);
		// Stops the frame animation so it does not run on after the test.
		frames.stop();
	}

	@Test
	public void aTapOnADirectAdCallsAndTheNextAdReportsIt() {
		startAd("{'sid':'s1','aid':'d1','interval':1,'type':3,'ad-title':'Call us','ad-ext':2,'ext-phone':'5550001'}");
		await("the ad", () -> shownText().contains("Call us"));
		tap();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550001", call.getDataString());
		// 16 (call time, none in the call log) | 128 (dial mode) | 2 | 4
		String report = awaitRequest("t=134&");
		// dm=5 is the dial mode as it reaches the report.
		assertTrue(report, report.endsWith("&sid=s1&aid=d1&dm=5"));
	}

	@Test
	public void aTapOnADirectAdOpensTheWebsiteOrSendsAnSms() {
		startAd("{'aid':'d1','interval':1,'type':3,'ad-title':'Visit','ad-ext':4,'ext-url':'http://shop.example/'}");
		await("the website ad", () -> shownText().contains("Visit"));
		tap();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://shop.example/", web.getDataString());
		awaitRequest("t=38&"); // 32 | 2 | 4
		// The answer still queued is served once more before this one, which then repeats.
		ads.add(ad("{'aid':'d2','interval':1,'type':3,'ad-title':'Text us','ad-ext':1,'ext-smsnm':'5550002','ext-sms':'hi'}"));

		await("the SMS ad", () -> shownText().contains("Text us"));
		tap();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550002", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		awaitRequest("t=70&"); // 64 | 2 | 4
		ads.add(ad("{'aid':'d3','interval':1,'type':3,'ad-title':'No number','ad-ext':1,'ext-sms':'hi'}"));

		await("the SMS ad without a number", () -> shownText().contains("No number"));
		tap();
		// An SMS ad without a number starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aTapOnAnAdWithContentShowsTheDetailList() {
		images.put("h.png", image(Color.BLUE, Bitmap.CompressFormat.PNG));
		List<String> events = new ArrayList<String>();
		// Three seconds between fetches here, instead of one.
		AdEnvironment.refreshInterval = 3;
		startAd("{'aid':'c1','interval':1,'ad-img':'" + IMG + "h.png','ad-title':'Shop','ad-txt':'Our shop','ad-ext':7,"
				+ "'ext-phone':'5550001','ext-url':'http://shop.example/','ext-sms':'hi','ext-smsnm':'5550002'}");
		adView.setAdListener(new AdViewListener() {
			public void onAdLoaded(AdView view) {
				events.add("loaded");
			}

			public void onAdClicked(AdView view) {
				events.add("clicked");
			}
		});
		awaitBanner(ImageTextBanner.class);
		View host = hostContent();
		tap();
		// While the detail content loads, the bar holds a text banner as the detail ad.
		assertTrue(adView.getDetailAd() instanceof TextBanner);
		assertTrue(shownText(), shownText().contains("正在装载详细广告内容"));
		await("the detail list", () -> hostContent() instanceof AdListView);
		// The list's loading reports onAdLoaded; the click is reported only on leaving the list.
		assertEquals("[loaded]", events.toString());

		ListView list = (ListView) hostContent();
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			rows.add(((ItemView) list.getAdapter().getView(i, null, list)).getLabel());
		// Row 0 is the header image, so the labels start at row 1.
		assertTrue(list.getAdapter().getView(0, null, list) instanceof ViewGroup); // the header image
		assertEquals("[Our shop, point2, 客服电话, 客服网站, 客服短信, 返回]", rows.toString());

		// Row 3 is the phone row of the list above.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertEquals("tel:5550001", shadowOf(activity).getNextStartedActivity().getDataString());
		// Row 6, the last row, leaves the list and puts the host's layout back.
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
		await("the host's layout", () -> hostContent() == host);
		assertEquals("[loaded, clicked]", events.toString());
		assertTrue(shownText().contains("[Shop]"));

		tap();
		await("the detail list again", () -> hostContent() instanceof AdListView);
		// Back restores the layout at once, with no looper idle needed.
		hostContent().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(host, hostContent());
		// the next ad reports the call made from the list: 16 (no call time) dropped, 128 | 2 | 4 kept
		awaitRequest("t=134&");
	}

	@Test
	public void theConsentDialogIsAgreedOnceOrFinishesTheActivity() {
		startAd("{'aid':'a1','interval':1,'type':3,'ad-title':'First'}");
		// The built-in consent text.
		adView.showDefaultDisclaimer();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("本软件终身免费使用"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(AdEnvironment.disclaimerAccepted);
		assertFalse(activity.isFinishing());
		adView.showDisclaimer("Terms");
		// Once consent is accepted, no second dialog is shown.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		AdEnvironment.disclaimerAccepted = false;
		adView.showDisclaimer("Terms");
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Terms", shadowOf(second).getMessage().toString());
		// Declining finishes the host activity.
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hideAdStopsTheRefreshAndCollapsesEveryBanner() throws Exception {
		images.put("a.png", image(Color.BLUE, Bitmap.CompressFormat.PNG));
		startAd("{'aid':'a1','interval':1,'ad-img':'" + IMG + "a.png'}");
		awaitBanner(ImageOnlyBanner.class);
		// hideAd leaves the bar GONE even when asked for INVISIBLE.
		adView.hideAd(View.INVISIBLE);
		assertNull(adView.refreshTimer);
		assertEquals(View.GONE, adView.getVisibility());
		for (int i = 0; i < adView.getChildCount(); i++)
			assertFalse(adView.getChildAt(i).getVisibility() == View.VISIBLE);
		int count = requests.size();
		// Longer than the one-second refresh, so a fetch still running would show up.
		Thread.sleep(1500);
		assertEquals(count, requests.size());

		// Making the bar visible again shows the image banner too.
		adView.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, adView.getVisibility());
		ImageView image = null;
		for (int i = 0; i < adView.getChildCount(); i++) {
			if (adView.getChildAt(i) instanceof ImageView)
				image = (ImageView) adView.getChildAt(i);
		}
		assertEquals(View.VISIBLE, image.getVisibility());
		// updateVisibility applies the value to the bar and its banners alike.
		adView.updateVisibility(View.INVISIBLE);
		assertEquals(View.INVISIBLE, adView.getVisibility());
		assertEquals(View.INVISIBLE, image.getVisibility());

		// a refresh that finds its task already cancelled replaces it
		adView.refreshTimer = new Timer();
		adView.refreshTask = new AdFetchTask(adView);
		adView.refreshTask.cancel();
		// A sixty-second interval: the thread has to finish well before that for the check below
		// to pass.
		Thread refresh = new Thread(new AdRefreshTask(adView, 60000));
		refresh.start();
		refresh.join(5000);
		assertFalse(refresh.isAlive());
	}

	@Test
	public void aHiddenBarFetchesNothing() throws Exception {
		startAd("{'aid':'a1','interval':1,'type':3,'ad-title':'First'}");
		await("the ad", () -> shownText().contains("First"));
		adView.setHidden(true);
		// Lets a fetch that started before hiding finish before the count is taken.
		Thread.sleep(1200);
		int count = requests.size();
		Thread.sleep(1500);
		assertEquals(count, requests.size());
		adView.setHidden(false);
		awaitRequest("t=0&");

		// hidden while a slow load runs, the bar stays hidden when the load ends
		gate = new CountDownLatch(1);
		// Cleared so the next wait finds the held request, not an earlier one.
		requests.clear();
		awaitRequest("t=0&");
		// The bar is hidden while the request is held at the gate.
		adView.setHidden(true);
		gate.countDown();
		Thread.sleep(2500);
		// Only the held request; no fetch follows once it ends.
		assertEquals(1, requests.stream().filter(q -> q.startsWith("t=0&")).count());
	}

	@Test
	public void aGpsFixReachesTheNextFullRequest() {
		startAd("{'aid':'a1','interval':1,'type':3,'ad-title':'First'}");
		String first = awaitRequest("t=1&");
		// "0,0" is the coordinates value the base class sets, URL-encoded.
		assertTrue(first, first.contains("&gps=0%2C0&"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.5);
		fix.setLongitude(121.25);
		fix.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		// The country lookup leaves the locale "unknown" here.
		await("the fix", () -> fix.equals(AdEnvironment.lastLocation) && "unknown".equals(AdEnvironment.getLocale()));
		ads.add("not json");
		ads.add(ad("{'aid':'a2','interval':1,'type':3,'ad-title':'Next'}"));
		// the bad answer sets autoDismiss, so the next request is a full one again
		await("a second full request", () -> requests.stream().filter(q -> q.startsWith("t=1&")).count() == 2);
		// The second full request carries the fix and the looked-up locale.
		String second = requests.stream().filter(q -> q.startsWith("t=1&")).skip(1).findFirst().get();
		assertTrue(second, second.contains("&loc=unknown&gps=121.25%2C31.5&"));
	}

	@Test
	public void aServerThatIsDownSetsAutoDismiss() throws Exception {
		startAd("{'sid':'s1','aid':'a1','interval':1,'type':3,'ad-title':'First'}");
		await("the ad", () -> shownText().contains("First"));
		// A working server leaves autoDismiss unset.
		assertFalse(adView.autoDismiss);
		server.stop(0);
		await("autoDismiss", () -> adView.autoDismiss);
		requests.clear();
		startServer();
		// After autoDismiss, the first request to the restarted server is a full one.
		String next = awaitRequest("t=");
		assertTrue(next, next.startsWith("t=1&"));
	}

	@Test
	public void theAppKeyComesFromTheManifestMetaData() {
		Bundle metaData = new Bundle();
		metaData.putString("com.cysavan.android.ads.CYSAVAN_APP_ID", "manifest-key");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
		// No key from code, so only the manifest meta-data can supply it.
		appKey = null;
		startAd("{'aid':'a1','interval':1,'type':3,'ad-title':'First'}");
		String full = awaitRequest("t=1&");
		assertTrue(full, full.contains("&id=manifest-key&"));
	}
}
