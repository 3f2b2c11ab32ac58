package com.cysavan.android.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.cysavan.android.ads.AdTestBase;
import com.cysavan.android.ads.GifWriter;
import com.cysavan.android.ads.data.AdEnvironment;
import com.cysavan.android.ads.data.AdResponse;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

public class BannerRulesTest extends AdTestBase {
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE };

	FrameDecoder decode(byte[] gif) {
		FrameDecoder decoder = new FrameDecoder();
		assertEquals(FrameDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(gif)));
		return decoder;
	}

	@Test
	public void gifFramesAreComposedAndCycle() {
		GifWriter gif = new GifWriter(4, 4, COLORS);
		gif.frame(0, 0, 4, 4, false, new int[0], new int[16]);
		// a 2x2 frame at 1,1 whose index 1 is transparent, then one with its own colour table
		gif.control(0, 1).frame(1, 1, 2, 2, false, new int[0], 2, 1, 1, 2);
		gif.frame(3, 3, 1, 1, false, new int[] { Color.BLACK, Color.YELLOW }, 1);
		FrameDecoder decoder = decode(gif.bytes());

		Bitmap second = decoder.getFrame(1);
		assertEquals(Color.RED, second.getPixel(0, 0));
		// Index 2 of the global table is blue.
		assertEquals(Color.BLUE, second.getPixel(1, 1));
		assertEquals(Color.RED, second.getPixel(2, 1)); // transparent: the frame before shows
		assertEquals(Color.BLUE, second.getPixel(2, 2));
		// The third frame's own table makes index 1 yellow; the second frame still shows beneath
		// it.
		assertEquals(Color.YELLOW, decoder.getFrame(2).getPixel(3, 3));
		assertEquals(Color.BLUE, decoder.getFrame(2).getPixel(1, 1));
		assertNull(decoder.getFrame(3));

		// These calls give frames 1, 2 and then 0.
		assertEquals(Color.BLUE, decoder.nextFrame().getPixel(1, 1));
		assertEquals(Color.YELLOW, decoder.nextFrame().getPixel(3, 3));
		assertEquals(Color.RED, decoder.nextFrame().getPixel(1, 1)); // back to the first
	}

	@Test
	public void gifInterlaceAndDisposal() {
		// rows stored in the order 0, 8, 4, 2, 6, 1, 3, 5, 7; row r holds index r % 4
		int[] order = { 0, 8, 4, 2, 6, 1, 3, 5, 7 };
		int[] pixels = new int[9];
		// Pixel i lands on row order[i] once deinterlaced, so each row must read COLORS[row % 4].
		for (int i = 0; i < 9; i++)
			pixels[i] = order[i] % 4;
		GifWriter gif = new GifWriter(1, 9, COLORS).control(2, -1).frame(0, 0, 1, 9, true, new int[0], pixels);
		gif.frame(0, 0, 1, 1, false, new int[0], 3);
		FrameDecoder decoder = decode(gif.bytes());
		for (int row = 0; row < 9; row++)
			assertEquals("row " + row, COLORS[row % 4], decoder.getFrame(0).getPixel(0, row));
		// the first frame's disposal 2 clears its area before the second is drawn
		assertEquals(Color.WHITE, decoder.getFrame(1).getPixel(0, 0));
		// Outside the 1x1 second frame, the cleared area reads transparent rather than a table
		// colour.
		assertEquals(Color.TRANSPARENT, decoder.getFrame(1).getPixel(0, 5));
	}

	@Test
	public void gifWithGrowingLzwCodesAndBadInput() throws Exception {
		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		Random random = new Random(7);
		random.nextBytes(r);
		random.nextBytes(g);
		random.nextBytes(b);
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b));
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++)
				image.getRaster().setSample(x, y, 0, (x / 4 + y * y) % 256 == 0 ? 1 : random.nextInt(y < 24 ? 4 : 256));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "gif", out);
		Bitmap frame = decode(out.toByteArray()).getFrame(0);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++)
				assertEquals(x + "," + y, image.getRGB(x, y), frame.getPixel(x, y));
		}

		FrameDecoder decoder = new FrameDecoder();
		// Not a GIF header: a format error, after which the decoder gives no frames.
		assertEquals(FrameDecoder.STATUS_FORMAT_ERROR, decoder.read(new ByteArrayInputStream("PNG...".getBytes())));
		assertNull(decoder.getFrame(0));
		assertNull(decoder.nextFrame());
	}

	/**
	 * Labels of the detail rows in order, or null when setupList fails.
	 */
	List<String> rows(String json) throws Exception {
		startAdIfNeeded();
		AdListView list = new AdListView(adView, new AdResponse(new JSONObject(ad(json)), adView), null);
		List<String> labels = new ArrayList<String>();
		if (!list.setupList())
			return null;
		for (int i = 0; i < list.itemAdapter.getCount(); i++)
			labels.add(((ItemView) list.itemAdapter.getView(i, null, list)).getLabel());
		return labels;
	}

	void startAdIfNeeded() {
		AdEnvironment.refreshInterval = 60;
		if (adView == null)
			startAd("{'aid':'a1','interval':60,'type':3,'ad-title':'First'}");
	}

	@Test
	public void detailRowsFollowTheFlagsAndTheData() throws Exception {
		// ad-ext 7 sets bits 1 (SMS), 2 (phone) and 4 (website); each row also needs its data.
		assertEquals("[Shop, point2, 客服电话, 客服网站, 客服短信, 返回]",
				rows("{'ad-txt':'Shop','ad-ext':7,'ext-phone':'1','ext-url':'u','ext-sms':'hi','ext-smsnm':'2'}").toString());
		// SMS falls back on the phone number; phone and website need their data
		assertEquals("[point2, 客服短信, 返回]", rows("{'ad-ext':1,'ext-sms':'hi','ext-phone':'1'}").toString());
		assertEquals("[point2, 返回]", rows("{'ad-ext':7,'ext-sms':'hi'}").toString());
		assertEquals("[Shop, point2, 返回]", rows("{'ad-txt':'Shop','ad-ext':0,'ext-phone':'1'}").toString());
		// With no text and no flag, setupList fails and rows gives null.
		assertNull(rows("{'ad-ext':0,'ext-phone':'1'}"));

		// a recycled row shows its new position's label
		AdListView list = new AdListView(adView, new AdResponse(new JSONObject(ad("{'ad-txt':'Shop','ad-ext':2,'ext-phone':'1'}")), adView), null);
		list.setupList();
		View recycled = list.itemAdapter.getView(0, null, list);
		assertEquals("客服电话", ((ItemView) list.itemAdapter.getView(2, recycled, list)).getLabel());
	}

	@Test
	public void contactReportsAddTheirFlags() {
		startAdIfNeeded();
		awaitRequest("t=1&");
		AdListView list = new AdListView(adView);
		// Flag 32 joins the next report: 38 = 32 + 6.
		list.addFlags(32);
		list.startContactAction(2);
		awaitRequest("t=38&");
		// The added flags are not sent again, so this report goes out as t=2.
		list.startContactAction(2);
		await("an empty report", () -> requests.stream().filter(q -> q.startsWith("t=2&")).count() == 1);
	}

	@Test
	public void textSizesFollowTheScreenWidth() {
		startAdIfNeeded();
		// Sizes are in sp while getTextSize gives pixels, hence the scaledDensity factor.
		float sp = activity.getResources().getDisplayMetrics().scaledDensity;
		int[] widths = { 128, 150, 177 };
		float[] titles = { 11.2f, 12.8f, 16 };
		float[] tails = { 14, 11.2f, 14 };
		for (int i = 0; i < 3; i++) {
			AdEnvironment.screenWidth = widths[i];
			TextBanner banner = new TextBanner(adView);
			banner.show();
			assertEquals(titles[i] * sp, banner.titleView.getTextSize(), 0.01f);
			assertEquals(tails[i] * sp, banner.textView.getTextSize(), 0.01f);
			// At width 128 the tail line is hidden.
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, banner.textView.getVisibility());
		}
	}
}
