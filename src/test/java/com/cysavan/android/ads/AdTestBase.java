package com.cysavan.android.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.cysavan.android.ads.data.AdEnvironment;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A device with a GSM cell and GPS, the test's own ad server on https://127.0.0.1:443 (the JVM
 * resolves ad.adcorp.example there through stubs/hosts and trusts the key in stubs/adserver.p12),
 * and an activity with a real AdView.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	/**
	 * Image URLs under this prefix are served from images, keyed by the name after "/img/".
	 */
	protected static final String IMG = "https://ad.adcorp.example/img/";

	// the query of each ad request and report, in order
	protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	// the answers to ad requests; the last one repeats
	protected final ConcurrentLinkedDeque<String> ads = new ConcurrentLinkedDeque<String>();
	/**
	 * A missing name is answered with 404.
	 */
	protected final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	// when set, ad requests wait for it
	protected volatile CountDownLatch gate;
	protected HttpsServer server;
	protected Activity activity;
	protected AdView adView;
	protected String appKey = "test-key";

	@Before
	public void setUpDeviceAndServer() throws Exception {
		// These fields are static, so each test resets them rather than starting from what the
		// previous test left.
		AdEnvironment.screenWidth = 0;
		AdEnvironment.screenHeight = 0;
		AdEnvironment.refreshInterval = 1; // one fetch a second
		AdEnvironment.publisherId = "ForTest";
		AdEnvironment.pid = null;
		AdEnvironment.sessionId = "";
		AdEnvironment.adId = "";
		AdEnvironment.coordinates = "0,0";
		AdEnvironment.locale = "zh-CN";
		AdEnvironment.lastLocation = null;
		AdEnvironment.disclaimerAccepted = false;
		AdEnvironment.testMode = false;
		AdView.appKey = null;

		// The cell set here gives the "lac=17" and "bas=42" the tests look for in full requests.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(17, 42);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		startServer();
	}

	protected void startServer() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] password = "adserver".toCharArray();
		try (FileInputStream in = new FileInputStream("stubs/adserver.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		// The server binds the loopback address and port where the JVM's hosts stub points the ad
		// host name.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		// A thread pool lets image downloads and reports be answered while an ad request waits at
		// the gate.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body;
			if (path.startsWith("/img/")) {
				// "/img/a.png" looks up "a.png".
				body = images.get(path.substring(5));
			} else {
				// The request is recorded before the gate wait, so a test can see a request that
				// is still being held.
				requests.add(query);
				try {
					if (gate != null && query.startsWith("t=0&"))
						gate.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				// t=1 (full) and t=0 (short) requests take the next queued ad; once one is left it
				// is served for every request. Reports get "{}".
				String ad = query.startsWith("t=1&") || query.startsWith("t=0&") ? (ads.size() > 1 ? ads.poll() : ads.peek()) : "{}";
				body = ad.getBytes(StandardCharsets.UTF_8);
			}
			// -1 sends the 404 with no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null)
					out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopRefreshAndServer() {
		// A refresh timer left running would keep fetching into the next test.
		if (adView != null && adView.refreshTimer != null)
			adView.refreshTimer.cancel();
		server.stop(0);
	}

	/** An ad as the server sends it, written with ' for ". */
	protected static String ad(String json) {
		return json.replace('\'', '"');
	}

	protected static byte[] image(int color, Bitmap.CompressFormat format) {
		// A 30 by 20 bitmap in one colour, so a test can tell which image is shown from one pixel.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

	/** Starts the host activity with the ad bar over its content; the server answers the given ads. */
	protected AdView startAd(String... answers) {
		// Answers are queued before the activity exists, so the first fetch already finds them.
		for (String answer : answers)
			ads.add(ad(answer));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new AdView(activity, 0x000000, 0xffffffff, 0xff);
		// With appKey null nothing is set, and the bar falls back to the manifest meta-data.
		if (appKey != null)
			adView.setAppKey(appKey);
		TextView content = new TextView(activity);
		content.setText("content");
		activity.setContentView(adView.wrapWithContent(content));
		return adView;
	}

	protected void await(String what, BooleanSupplier condition) {
		// Fifteen seconds allows for several one-second refreshes.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + "; requests: " + requests);
			// Work posted by fetch threads to the main looper runs only when it is idled.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs what the last step posted, so the test sees the UI that goes with the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first request whose query starts with the given text. */
	protected String awaitRequest(String start) {
		// The first match is returned, not the most recent one.
		await("a request " + start, () -> find(start) != null);
		return find(start);
	}

	protected String find(String start) {
		// Iterating a synchronized list requires holding its lock.
		synchronized (requests) {
			for (String query : requests) {
				if (query.startsWith(start))
					return query;
			}
		}
		return null;
	}

	protected void awaitBanner(Class<?> type) {
		await(type.getSimpleName(), () -> type.isInstance(adView.getCurrentAd()));
	}
}
