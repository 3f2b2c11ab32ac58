package com.cysavan.android.ads.data;

public class AdConstants
{
	public static final String AD_SERVER_URL = "http://ads.example/ad/";

	public static final String META_APP_ID_KEY = "com.cysavan.android.ads.CYSAVAN_APP_ID";

	public static final String KEY_REQ_TYPE = "t";

	public static final String KEY_REQ_VERSION = "v";

	public static final String KEY_REQ_SOURCE = "s";

	public static final String KEY_SDK_VERSION = "sv";

	public static final String KEY_REQ_USER = "uid";

	public static final String KEY_REQ_ID = "id";

	public static final String KEY_PID = "pid";

	public static final String KEY_TEST = "tst";

	public static final String KEY_TIME = "tm";

	public static final String KEY_FRAME_MODE = "fm";

	public static final String KEY_MODEL = "m";

	public static final String KEY_LOCATION = "loc";

	public static final String KEY_GPS = "gps";

	public static final String KEY_BASE_STATION = "bas";

	public static final String KEY_WIDTH = "w";

	public static final String KEY_HEIGHT = "h";

	public static final String KEY_SIM_CODE = "sc";

	public static final String KEY_LAC = "lac";

	public static final String KEY_IMSI = "imsi";

	// back value
	public static final String KEY_VERSION = "v";

	public static final String KEY_USER_ID = "uid";

	public static final String KEY_SESSION_ID = "sid";

	public static final String KEY_AD_ID = "aid";

	public static final String KEY_INTERVAL = "interval";

	public static final String KEY_AD_TYPE = "type";

	public static final String KEY_AD_IMAGE = "ad-img";

	public static final String KEY_AD_TEXT = "ad-txt";

	public static final String KEY_AD_TITLE = "ad-title";

	public static final String KEY_AD_TAIL = "ad-tail";

	public static final String KEY_AD_EXT = "ad-ext";

	public static final String KEY_EXT_SMS = "ext-sms";

	public static final String KEY_EXT_SND = "ext-snd";

	public static final String KEY_EXT_PHONE = "ext-phone";

	public static final String KEY_EXT_URL = "ext-url";

	public static final String KEY_EXT_PIM = "ext-pim";

	public static final String KEY_EXT_IMG = "ext-img";

	public static final String KEY_EXT_SMS_NUMBER = "ext-smsnm";

	// AdView FLAG VALUE
	public static final int FLAG_VALUE_2 = 2;

	public static final int FLAG_VALUE_3 = 3;

	public static final int FLAG_VALUE_4 = 4;

	public static final int FLAG_VALUE_8 = 8;

	public static final int FLAG_CALL_DURATION = 16;

	public static final int FLAG_WEBSITE = 32;

	public static final int FLAG_SMS = 64;

	public static final int FLAG_DIAL_MODE = 128;

	public static final int CODE_ZERO = 0;

	public static final int CODE_ONE = 1;

	public static final float DEFAULT_VERSION = 1.0f;

	public static final int ACTION_ONE = 1;

	public static final int ACTION_TWO = 2;

	public static final int ACTION_THREE = 3;

	public static final int ACTION_FOUR = 4;

	public static final int STATE_ONE = 1;

	public static final int STATE_TWO = 2;

	public static final int STATE_THREE = 3;

	public static final int STATE_FOUR = 4;

	public static final String KEY_VERSION_ALT = "v";

	public static final String KEY_SOURCE_ALT = "s";

	public static final String KEY_REQUEST_TYPE_ALT = "t";

	public static final String KEY_USER_ID_ALT = "uid";

	public static final String KEY_APP_ID = "id";

	public static final String KEY_SESSION_ID_ALT = "sid";

	public static final String KEY_AD_ID_ALT = "aid";

	// for telephone duration
	public static final String KEY_DP = "dp";

	public static final String KEY_DM = "dm";

	public static final int FLAG_1 = 1;

	public static final int FLAG_2 = 2;

	public static final int FLAG_4 = 4;

	public static final int FLAG_8 = 8;

	public static final int FLAG_16 = 16;
}
