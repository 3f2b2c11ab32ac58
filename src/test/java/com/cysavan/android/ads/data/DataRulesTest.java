package com.cysavan.android.ads.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;

import com.cysavan.android.ads.AdTestBase;
import com.cysavan.android.ads.GifWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

public class DataRulesTest extends AdTestBase {

	/** The call log, with the duration of the last call. */
	public static class CallLogProvider extends ContentProvider {
		static String duration;

		/**
		 * Ignores the uri, selection and order. The one value fills one column, so a projection of
		 * more than one column makes addRow throw. A null duration gives no rows, as with no call.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (duration != null)
				cursor.addRow(new Object[] { duration });
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void fullAndShortQueries() {
		// The space in the device id goes out as '+'.
		AdEnvironment.deviceId = "dev 1";
		AdEnvironment.publisherId = "key";
		AdEnvironment.pid = "p1";
		AdEnvironment.sessionId = "s1";
		AdEnvironment.testMode = true;
		String full = new AdRequest(true).buildQuery();
		assertTrue(full, full.startsWith("t=1&v=1.0&s=4&sv=1&uid=dev+1&id=key&pid=p1&tst=auto&tm=100&fm=100&m="));
		// Only the short query (t=0) carries the session id.
		assertFalse(full, full.contains("sid="));
		assertEquals("t=0&v=1.0&s=4&sv=1&uid=dev+1&id=key&pid=p1&sid=s1", new AdRequest(false).buildQuery());

		// Without a pid or test mode, pid= and tst=auto are left out.
		AdEnvironment.pid = null;
		AdEnvironment.testMode = false;
		full = new AdRequest(true).buildQuery();
		assertTrue(full, full.startsWith("t=1&v=1.0&s=4&sv=1&uid=dev+1&id=key&tm=100&"));
		assertEquals("t=0&v=1.0&s=4&sv=1&uid=dev+1&id=key&sid=s1", new AdRequest(false).buildQuery());
	}

	@Test
	public void reportsCarryTheCallTimeAndDialMode() {
		startAd("{'aid':'a1','interval':60,'type':3,'ad-title':'First'}");
		AdEnvironment.sessionId = "s1";
		AdEnvironment.adId = "a1";
		// Registered under the call-log authority, so the report's call-log query reaches
		// CallLogProvider.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		CallLogProvider.duration = "42";
		// 16 | 128 | 6 = 150, and a call of 42 adds dp=42.
		assertTrue(new AdSendResult(16 | 128 | 6, activity, adView).buildQuery().endsWith("&sid=s1&aid=a1&dp=42&dm=5"));
		assertTrue(new AdSendResult(16 | 128 | 6, activity, adView).buildQuery().startsWith("t=150&"));
		// no call, or one of no length: bit 16 and its time are dropped
		CallLogProvider.duration = "0";
		String query = new AdSendResult(16 | 6, activity, adView).buildQuery();
		assertTrue(query, query.startsWith("t=6&") && query.endsWith("&aid=a1"));
		CallLogProvider.duration = null;
		query = new AdSendResult(16 | 128 | 6, activity, adView).buildQuery();
		// Without bit 16, 128 | 6 = 134; dm=5 stays with bit 128.
		assertTrue(query, query.startsWith("t=134&") && query.endsWith("&aid=a1&dm=5"));
	}

	AdResponse response(String json) throws Exception {
		return new AdResponse(new JSONObject(ad(json)), adView);
	}

	@Test
	public void theImageTypePicksTheBanner() throws Exception {
		images.put("a.png", image(Color.BLUE, Bitmap.CompressFormat.PNG));
		images.put("b.JPG", image(Color.RED, Bitmap.CompressFormat.JPEG));
		byte[] gif = GifWriter.frames(Color.RED, Color.GREEN);
		images.put("c.gif", gif);
		startAd("{'aid':'a1','interval':60,'type':3,'ad-title':'First'}");

		AdResponse png = response("{'type':3,'ad-img':'" + IMG + "a.png'}");
		assertEquals(1, png.adType);
		assertEquals(Color.BLUE, png.bitmap.getPixel(0, 0));
		// An image with a title gives type 4 and one without gives type 1; the upper-case .JPG
		// loads too.
		assertEquals(4, response("{'type':3,'ad-img':'" + IMG + "a.png','ad-title':'T'}").adType);
		AdResponse jpg = response("{'type':3,'ad-img':'" + IMG + "b.JPG','ad-title':'T'}");
		assertEquals(4, jpg.adType);
		assertNotNull(jpg.bitmap);
		assertEquals(1, response("{'type':3,'ad-img':'" + IMG + "b.JPG'}").adType);

		AdResponse animated = response("{'type':3,'ad-img':'" + IMG + "c.gif','ad-title':'T'}");
		// A GIF with a title gives type 2 and keeps its raw bytes for the stream.
		assertEquals(2, animated.adType);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = animated.imageStream.read()) != -1;)
			bytes.write(b);
		assertArrayEquals(gif, bytes.toByteArray()); // read whole, and no more

		// no image to be had: the server's type stays
		AdResponse missing = response("{'type':3,'ad-img':'" + IMG + "none.png','ad-title':'T'}");
		assertEquals(3, missing.adType);
		assertNull(missing.bitmap);
		// A name not under IMG loads nothing either.
		assertEquals(3, response("{'type':3,'ad-img':'a.png','ad-title':'T'}").adType);
	}

	@Test
	public void contentAndDirectActions() throws Exception {
		startAd("{'aid':'a1','interval':60,'type':3,'ad-title':'First'}");
		assertTrue(response("{'ad-txt':'Shop'}").hasContent());
		assertTrue(response("{'ext-img':'x'}").hasContent());
		assertTrue(response("{'ad-ext':2}").hasContent());
		assertTrue(response("{'ad-ext':31}").hasContent());
		assertFalse(response("{'ad-ext':1}").hasContent());
		// Of the flags shown alone, only 2 gives content.
		assertFalse(response("{'ad-ext':32}").hasContent());

		assertTrue(response("{'ad-ext':1}").isEmptyAd());
		// isEmptyAd is not the inverse of hasContent: ad-ext 2 has content yet is empty. One flag
		// alone is empty; two (6) are not.
		assertTrue(response("{'ad-ext':2}").isEmptyAd());
		assertTrue(response("{'ad-ext':4}").isEmptyAd());
		assertFalse(response("{'ad-ext':6}").isEmptyAd());
		assertFalse(response("{'ad-ext':2,'ad-txt':'Shop'}").isEmptyAd());
		assertFalse(response("{'ad-ext':2,'ext-img':'x'}").isEmptyAd());
	}
}
