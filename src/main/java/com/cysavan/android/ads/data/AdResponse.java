package com.cysavan.android.ads.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cysavan.android.ads.AdView;
import com.cysavan.android.ads.util.AdDownloader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class AdResponse
{
	public int version;

	public String userId;

	public String sessionId;

	public String adId;

	public int interval;

	public int adType;

	public String imageUrl = null;

	public String text;

	public String title;

	public String tail;

	public int extFlags;

	public String extSms;

	public String extSound;

	public String extPhone;

	public String extUrl;

	public String extPim;

	public String extImage;

	public String extSmsNumber;

	public Bitmap bitmap;

	public InputStream imageStream;

	public AdResponse()
	{
	}

	public AdResponse(JSONObject jsonRoot, AdView adview)
	{
		StringBuffer imageType = new StringBuffer("");

		version = jsonRoot.optInt(AdConstants.KEY_VERSION);
		userId = jsonRoot.optString(AdConstants.KEY_USER_ID);
		sessionId = jsonRoot.optString(AdConstants.KEY_SESSION_ID);
		adId = jsonRoot.optString(AdConstants.KEY_AD_ID);
		interval = jsonRoot.optInt(AdConstants.KEY_INTERVAL);
		adType = jsonRoot.optInt(AdConstants.KEY_AD_TYPE);
		imageUrl = jsonRoot.optString(AdConstants.KEY_AD_IMAGE);
		text = jsonRoot.optString(AdConstants.KEY_AD_TEXT);
		title = jsonRoot.optString(AdConstants.KEY_AD_TITLE);
		tail = jsonRoot.optString(AdConstants.KEY_AD_TAIL);
		extFlags = jsonRoot.optInt(AdConstants.KEY_AD_EXT);
		extSms = jsonRoot.optString(AdConstants.KEY_EXT_SMS);
		extSound = jsonRoot.optString(AdConstants.KEY_EXT_SND);
		extPhone = jsonRoot.optString(AdConstants.KEY_EXT_PHONE);
		extUrl = jsonRoot.optString(AdConstants.KEY_EXT_URL);
		extPim = jsonRoot.optString(AdConstants.KEY_EXT_PIM);
		extImage = jsonRoot.optString(AdConstants.KEY_EXT_IMG);
		extSmsNumber = jsonRoot.optString(AdConstants.KEY_EXT_SMS_NUMBER);
		if (this.imageUrl != null && this.imageUrl.startsWith("http"))
		{
			this.imageStream = AdDownloader.openImageStream(this.imageUrl, imageType);
			if (imageStream != null)
			{
				if (imageType.toString().endsWith("gif") || imageType.toString().endsWith("GIF"))
				{
					adType = AdConstants.FLAG_VALUE_2;
					imageStream = AdDownloader.openRawStream(imageUrl, imageType);

					try // re-read the image into memory
					{
						ByteArrayBuffer buffer = new ByteArrayBuffer(0);
						int current;
						while ((current = imageStream.read()) != -1)
						{
							buffer.append(current);
						}
						imageStream.close();
						imageStream = new ByteArrayInputStream(buffer.toByteArray());
					}
					catch (Exception e)
					{
						imageStream = null; // a partly read image is no image
					}
				}
				else if (imageType.toString().endsWith("png") || imageType.toString().endsWith("PNG"))
				{
					if (this.title.equals("")) adType = 1;
					else
						adType = AdConstants.FLAG_VALUE_4;

					try
					{
						bitmap = BitmapFactory.decodeStream(imageStream);
						imageStream.close();
					}
					catch (Exception e)
					{
					}
				}
				else if (imageType.toString().endsWith("jpg") || imageType.toString().endsWith("JPG"))
				{
					if (this.title.equals("")) adType = 1;
					else
						adType = AdConstants.FLAG_VALUE_4;

					try
					{
						bitmap = BitmapFactory.decodeStream(imageStream);
						imageStream.close();
					}
					catch (Exception e)
					{
					}
				}
			}
		}

	}

	public boolean hasContent()
	{
		return ((extFlags > 1 && extFlags <= 31) || !"".equals(text)) || !"".equals(extImage);
	}

	public boolean isEmptyAd()
	{
		return "".equals(extImage) && "".equals(text) &&
				(extFlags == 1 || extFlags == AdConstants.FLAG_VALUE_2 || extFlags == AdConstants.FLAG_VALUE_4);
	}

}
