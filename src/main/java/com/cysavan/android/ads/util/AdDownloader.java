package com.cysavan.android.ads.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads ad images. Each call appends the extension of the URL's path to type, and returns
 * null on failure.
 */
public class AdDownloader {

	/**
	 * type is appended to, not replaced, so a reused buffer collects every extension. "/img/c.gif"
	 * appends "gif"; a path without a dot appends nothing.
	 */
	static HttpEntity fetch(String url, StringBuffer type) throws Exception {
		String path = new URI(url).getPath();
		// The extension is added before the request, so it is there even when the download then
		// fails.
		if (path != null && path.lastIndexOf('.') >= 0)
			type.append(path.substring(path.lastIndexOf('.') + 1));
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(new HttpGet(url));
		// Any status other than 200 throws, so the public methods return null for it.
		if (response.getStatusLine().getStatusCode() != 200)
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
		return response.getEntity();
	}

	/**
	 * The whole body, read into memory for BitmapFactory.
	 */
	public static InputStream openImageStream(String url, StringBuffer type) {
		try {
			// Buffering reads the whole body before returning, so a failure while reading also
			// returns null.
			return new BufferedHttpEntity(fetch(url, type)).getContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body as the connection gives it.
	 */
	public static InputStream openRawStream(String url, StringBuffer type) {
		try {
			return fetch(url, type).getContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap downloadBitmap(String url, StringBuffer type) {
		InputStream stream = openImageStream(url, type);
		if (stream == null)
			return null;
		// BitmapFactory returns null for data it cannot decode, so callers get null for that case
		// too.
		return BitmapFactory.decodeStream(stream);
	}
}
