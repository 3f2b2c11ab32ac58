/*
 * Ad strip that starts with a built-in text banner, swaps in banners chosen by ad type, and turns
 * presses into either a direct contact action or a detail list. Each constructor creates an
 * AdLoader that supplies banners, requests and reports. selectAd picks and binds a banner for the
 * current response, and showAd animates to it and reapplies the shared AdEnvironment settings.
 * Size changes record the dimensions in AdEnvironment and start a refresh thread. Visibility
 * changes and touch handling both lock on this view and collapse, hide or show the current banner.
 */
package com.cysavan.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cysavan.android.ads.banner.AdBanner;
import com.cysavan.android.ads.banner.AdListView;
import com.cysavan.android.ads.banner.TextBanner;
import com.cysavan.android.ads.data.AdEnvironment;
import com.cysavan.android.ads.data.AdResponse;
import com.cysavan.android.ads.util.AdActionHandler;
import com.cysavan.android.ads.util.AdTransition;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告条视图，负责广告的显示、切换、刷新以及点击处理。
 */
public class AdView extends RelativeLayout {
	public AdBanner banner;

	// 当前正在显示的广告视图
	public AdBanner currentAd = null;

	// 初始创建的默认广告视图
	AdBanner defaultAd = null;

	// 点击广告后加载详细内容时显示的提示视图
	AdBanner detailAd = null;

	// 单击广告后显示的详细广告视图
	AdListView adPresenter = null;

	// 拨打电话或者发送短信时使用的视图
	AdListView clickHandler = null;

	// 广告的配置信息
	AdResponse adInfo = null;

	// 为false时，选择新广告前先关闭详细视图或提交统计
	boolean autoDismiss = true;

	// 广告当前是否处于隐藏状态
	boolean hidden = false;

	// 是否正在加载广告
	boolean loading = false;

	// 广告加载器
	AdLoader loader = null;

	// 广告条的文字颜色
	int textColor = 0xffff0000;

	public int bgColor = 0;

	public int titleTextSize = 15;

	// 加载详细广告的后台线程
	Thread workerThread = null;

	// 窗口的可见状态
	int windowVisibility = GONE;

	/**
	 * Reset to 0 when a detail list is built; a later press reopens that list only while this is
	 * nonzero.
	 */
	public int clickCount = 0;

	// 详细广告的加载状态
	public int loadState = 0;

	public String adText = null;

	public String adTitle = null;

	// 拨打电话的图标
	public Bitmap callIcon = null;

	// 分隔线图标
	public Bitmap dividerIcon = null;

	// 打开网站的图标
	public Bitmap websiteIcon = null;

	// 播放声音的图标
	public Bitmap soundIcon = null;

	// 返回的图标
	public Bitmap backIcon = null;

	// 保存电话号码的图标
	public Bitmap saveNumberIcon = null;

	// 发送短信的图标
	public Bitmap smsIcon = null;

	// 广告事件监听器
	AdViewListener adListener = null;

	// 设备旋转状态改变的通知
	OrientationEventListener orientationListener = null;

	// 广告刷新定时器
	Timer refreshTimer = null;

	/**
	 * Created with no argument, so it is bound to the looper of the thread that constructs the
	 * view.
	 */
	Handler handler = new Handler();

	// 广告刷新任务
	TimerTask refreshTask = null;

	// 处理拨打电话、打开网页、发送短信的动作
	AdActionHandler actionHandler = null;

	// 当前视图的上下文
	Context context = null;

	/**
	 * 使用代码创建广告视图
	 * 
	 * @param context
	 *            上下文
	 * @param bgColor
	 *            广告的背景颜色
	 * @param fontColor
	 *            广告的文字颜色
	 * @param alpha
	 *            广告的透明度
	 */
	public AdView(Context context, int bgColor, int fontColor, int alpha) {
		super(context);
		// Keeps the low 24 bits of bgColor and puts alpha in the top byte; for example bgColor
		// 0x80123456 with alpha 0xFF gives 0xFF123456. Only the low 8 bits of alpha survive the
		// shift.
		int rgb = 0xFFFFFF & (bgColor);
		rgb = rgb | (alpha << 24);
		setBackgroundColor(rgb);
		textColor = fontColor;
		this.context = context;
		loader = new AdLoader(this);
		// The loader gets the same context so that its reports are built with it.
		loader.context = context;
		initAds();
	}

	/**
	 * 从XML生成广告视图
	 * 
	 * @param context
	 * @param attrSet
	 */
	public AdView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		if (attrSet != null) {
			// Reads android:textColor as an unsigned value and falls back to opaque white when the
			// attribute is absent; this constructor has no background or alpha input.
			textColor = attrSet.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android", "textColor", 0xFFFFFFFF);
		}
		loader = new AdLoader(this);
		loader.context = context;
		initAds();
	}

	/**
	 * 创建一个纵向布局，上方是高度为50的广告条，下方是指定的内容视图
	 * 
	 * @param view
	 *            内容视图，其tag会被设置为当前广告视图
	 * @return 包含广告条和内容视图的布局
	 */
	public View wrapWithContent(View view) {
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		// The ad strip gets a fixed height of 50 raw pixels and the content fills the rest. This
		// view is added as a child, so it must not already have a parent.
		layout.addView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
		layout.addView(view, params);
		// The tag lets code that holds only the content view reach this AdView through getTag.
		view.setTag(this);
		return layout;
	}

	/**
	 * 获取广告类的加载器
	 * 
	 * @return AdLoader
	 */
	public AdLoader getLoader() {
		return loader;
	}

	/**
	 * 启动一次刷新
	 * 
	 * @param interval
	 *            刷新间隔毫秒
	 */
	void scheduleRefresh(final int interval) {
		// Each call starts a new thread running AdRefreshTask with the interval in milliseconds;
		// threads started earlier are not stopped here.
		Thread task = new Thread(new AdRefreshTask(this, interval));
		task.start();
	}

	/**
	 * 指定广告事件的处理句柄
	 * 
	 * @param listener
	 */
	public void setAdListener(AdViewListener listener) {
		adListener = listener;
	}

	/**
	 * 切换到已经加载的广告并应用其配置
	 * 
	 * @param ad
	 */
	void showAd(AdBanner ad) {
		// The transition runs first, so the new banner is in place before the settings from adInfo
		// are applied.
		AdTransition.transition(this, currentAd, ad, true);
		reloadAdConfig();
	}

	/**
	 * 设置发布者标识
	 * 
	 * @param key
	 *            发布者标识
	 */
	public void setAppKey(String key) {
		appKey = key;
		// Both values are static, so the key is shared by every AdView in the process.
		AdEnvironment.publisherId = appKey;
	}

	// 发布者标识
	public static String appKey = null;

	/**
	 * 设置隐藏标志
	 * 
	 * @param isHidden
	 *            whether hidden current ad
	 */
	public void setHidden(boolean isHidden) {
		// Only the flag changes; no banner is shown or hidden.
		hidden = isHidden;
	}

	/**
	 * 获取当前的广告字体颜色
	 * 
	 * @return ARGB颜色值
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 改变广告条的显示状态，不清除动画
	 * 
	 * @param visibility
	 *            {@link android.view.View#VISIBLE}, {@link android.view.View#INVISIBLE},
	 *            {@link android.view.View#GONE}
	 */
	public void updateVisibility(int visibility) {
		synchronized (this) {
			// Unlike setVisibility, INVISIBLE stays INVISIBLE here and no animation is cleared.
			// currentAd must be non-null, and other values skip the switch but still reach the
			// superclass.
			switch (visibility) {
			case View.GONE:
				currentAd.collapse();
				hidden = true;
				break;
			case View.INVISIBLE:
				currentAd.hide();
				hidden = true;
				break;
			case View.VISIBLE:
				currentAd.show();
				hidden = false;
			}
			super.setVisibility(visibility);
		}
	}

	/**
	 * 显示使用说明对话框，请用户同意或拒绝。
	 * 
	 * @param text
	 *            对话框显示的说明文字，为null时使用默认说明
	 */
	public void showDisclaimer(String text) {
		// Does nothing once AdEnvironment.disclaimerAccepted is true.
		if (!AdEnvironment.disclaimerAccepted) {
			String message = text == null ? "本软件终身免费使用，不收取任何费用，不包含任何收费代码，不包含任何恶意收费代码。由于手机上网而产生的GPRS流量、3G流量等流量费用由使用者自己支付，由运营商收取与本软件无关。"
					+ "软件运行过程中可能会提取一些软件需要的信息。1.我们收集的大多数终端软件的基本信息都是用户自己同意安装本免费应用并提供给我们的。例如，我们需要得到用户的手机机型等信息"
					+ "，方便我们对软件进行优化升级，满足用户最好体验。\n2.有时，我们会记录您的看到本免费软件的精美图片或者文字，同时你点击图片、文字，我们可能记录你对在本软件的界面上面的大部分点击行为。例如，您需要"
					+ "向我们咨询有关于软件的问题，请求软件帮助，或者拨打软件自带的电话，我们将记录您拨打的次数，作为我们统计我们的服务标准。\n3.我们其他收集了大多数移动设备特定信息（例如，您的设备和硬件 ID 以及"
					+ "设备类型、请求类型、运营商、运营商用户、请求的内容、您的设备的基本使用本软件的统计信息以及本软件产品和服务的使用情况），可能是唯一的，或是包含您认为是私人信息的内容，但这些信息本身并不能让我们软件识别出您的身份。\n4.使用不同的免费软件会得到你不同的相关信息，例如：您使用免费的定位功能的产品和服务，可能会向我们发送"
					+ "位置信息。这些信息可能会暴露您的真实位置（例如 GPS 数据），也可能不会（例如您只提交部分地址以查看区域地图）。\n5.我们提供免费产品和服务的同时还提供图片文字、语音、短信等等的商家宣传，促销，打折，等活动，如果您在参与以上任何商家活动过程中，得到的利弊与本软件无任何关系。\n6.我们使用您的信息来处理和个性化您的请求。我们还会使用这些信息提供支持、开发新功能以及改进我们的产品和服务的整体质量。\n7.我们还可能使用这些信息为您显示您的活动历史记录、提供有关您或您使用我们产品或服务的统计信息，或提供更佳用户体验。"
					: text;
			// The view's context must be an Activity, or this cast throws ClassCastException.
			Activity activity = (Activity) getContext();
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setMessage(message);
			// One listener object handles both the accept and the reject buttons.
			AdDialogListener listener = new AdDialogListener(this, activity);
			dialog.setButton("同意", listener);
			dialog.setButton2("拒绝", listener);
			dialog.show();
		}
	}

	public void setTestMode(boolean testMode) {
		// The flag is static, so it affects every ad view.
		AdEnvironment.testMode = testMode;
	}

	/**
	 * 初始化广告视图
	 */
	void initAds() {
		// A text banner with a built-in title and tail is bound and shown at once, so the strip
		// has content before any response arrives.
		currentAd = new TextBanner(this);
		adInfo = new AdResponse();
		adInfo.adType = 3;
		adInfo.title = "欢迎订购《优选》广告 www.adcorp.example";
		adInfo.tail = "adcorp ad";
		currentAd.bind(adInfo);
		currentAd.show(); 
		// Cleared so that touch handling treats the built-in banner as having no response;
		// defaultAd remembers the banner so onSizeChanged does not detach it.
		adInfo = null;
		defaultAd = currentAd;
		// Icons are read from the classpath with getResourceAsStream rather than through Android
		// resource ids; decodeStream yields null for data it cannot decode.
		callIcon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cysavan_call_phone_number.png"));
		dividerIcon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cysavan_divider.png"));
		websiteIcon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cysavan_open_website.png"));
		soundIcon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cysavan_play_sound.png"));
		backIcon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cysavan_return_back.png"));
		saveNumberIcon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cysavan_save_phone_number.png"));
		smsIcon = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cysavan_send_sms.png"));
	}

	/**
	 * 改变可见性；为INVISIBLE时停止刷新定时器并收起所有广告
	 */
	public void hideAd(int visibility) {
		// The timer is torn down only for INVISIBLE and only when one exists, with its task
		// cancelled first.
		if (visibility == View.INVISIBLE && refreshTimer != null) {
			if (refreshTask != null) {
				refreshTask.cancel();
				refreshTask = null;
			}
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// setVisibility turns INVISIBLE into GONE, so the current banner collapses before
		// destroyAds collapses every cached banner.
		setVisibility(visibility);
		if (visibility == View.INVISIBLE) {
			loader.destroyAds();
		}
		setVisibility(visibility);
	}

	/**
	 * 根据广告配置选择一个正确的广告实现
	 * 
	 * @return 选中的广告对象
	 */
	AdBanner selectAd() {
		// adInfo must be non-null here, and an unknown type returns null right away.
		AdBanner loadedAd = loader.getAdHandler(adInfo.adType, this);
		if (loadedAd == null) {
			return null;
		}
		// When autoDismiss is false, one pending item is settled before switching. An open detail
		// list runs its pending action and is removed from the root view; failing that, a pending
		// click handler runs contact action 2; failing that, event 2 is reported if an ad id is
		// set. When true, the list is dropped and the response goes to AdEnvironment at once.
		if (!autoDismiss) {
			if (adPresenter != null) {
				adPresenter.startPendingAction();
				ViewGroup rootView = (ViewGroup) getRootView();
				rootView.removeView(adPresenter);
				adPresenter = null;
			} else if (clickHandler != null) {
				clickHandler.startContactAction(2);
				clickHandler = null;
			} else {
				String adId = AdEnvironment.adId;
				if (adId != null && !"".equals(adId)) {
					loader.sendReport(2);
				}
			}
		} else {
			adPresenter = null;
			AdEnvironment.applyResponse(adInfo);
		}
		// A banner whose bind returns false is not used, and null is returned instead.
		return !loadedAd.bind(adInfo) ? null : loadedAd;
	}

	/**
	 * 应用当前的广告配置，刷新间隔改变时重新启动刷新
	 */
	void reloadAdConfig() {
		// Compares the interval before and after applying the response. For example, 30 changing
		// to 60 starts a refresh at 60000 ms, while an unchanged value starts none.
		int lastRefresh = AdEnvironment.refreshInterval;
		AdEnvironment.applyResponse(adInfo);
		if (lastRefresh != AdEnvironment.refreshInterval) {
			scheduleRefresh(AdEnvironment.refreshInterval * 1000);
		}
	}

	/**
	 * 使用默认的说明文字提醒用户
	 */
	public void showDefaultDisclaimer() {
		showDisclaimer(null);
	}

	/**
	 * 获取当前的广告显示框架
	 * 
	 * @return 广告显示框架
	 */
	public AdBanner getCurrentAd() {
		return currentAd;
	}

	/**
	 * 获取加载详细广告时显示的提示视图，首次调用时创建
	 * 
	 * @return 用户单击查看详细信息时要显示的视图
	 */
	public AdBanner getDetailAd() {
		// Built once and reused. The tail is copied from this.adInfo on the first call, so adInfo
		// must be non-null then, and later tail changes are not picked up.
		if (detailAd == null) {
			detailAd = new TextBanner(this);
			AdResponse adInfo = new AdResponse();
			adInfo.adType = 3;
			adInfo.title = "正在装载详细广告内容，请稍后";
			adInfo.tail = this.adInfo.tail;
			detailAd.bind(adInfo);
		}
		return detailAd;
	}

	/**
	 * 尺寸变化时记录新的尺寸并重新启动刷新
	 * 
	 * @param w
	 *            新的宽度
	 * @param h
	 *            新的高度
	 * @param oldw
	 *            之前的宽度
	 * @param oldh
	 *            之前的高度
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		AdEnvironment.collectDeviceInfo(getContext());
		// A 0x0 size falls back to the display width and leaves screenHeight as it was. Otherwise
		// each nonzero dimension is stored on its own, so 320x0 updates only the width.
		if (w == 0 && h == 0) {
			// 尺寸为0时使用屏幕宽度
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			AdEnvironment.screenWidth = displayMetrics.widthPixels;
		} else {
			if (w != 0) {
				AdEnvironment.screenWidth = w;
			}
			if (h != 0) {
				AdEnvironment.screenHeight = h;
			}
		}
		// Any banner other than the built-in default is detached before refresh restarts.
		if (currentAd != null && currentAd != defaultAd) {
			currentAd.detach();
		}
		// A new refresh thread starts on every size change, in addition to any started by
		// reloadAdConfig.
		scheduleRefresh(AdEnvironment.refreshInterval * 1000);
	}

	/**
	 * 当用户单击广告的时候执行广告动作或显示详细的广告信息
	 * 
	 * @param event
	 *            动作
	 * @return 父类的处理结果
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is acted on; every event still goes to the superclass, whose result is
		// returned.
		synchronized (this) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A response that isEmptyAd reports acts directly through extFlags. clickHandler
				// is made once and reused, while a new AdActionHandler is made on every press.
				if (adInfo != null && adInfo.isEmptyAd()) {
					if (clickHandler == null) {
						clickHandler = new AdListView(this);
					}
					actionHandler = new AdActionHandler(getContext(), clickHandler);
					// 2：拨打电话，4：打开网页，1：发送短信
					if (adInfo.extFlags == 2) {
						actionHandler.callPhone(getContext(), adInfo.extPhone);
					} else if (adInfo.extFlags == 4) {
						actionHandler.openWebsite(getContext(), adInfo.extUrl);
					} else if (adInfo.extFlags == 1) {
						// The SMS is sent only with a non-empty number, and any other extFlags
						// value does nothing.
						if (adInfo.extSmsNumber != null && !adInfo.extSmsNumber.equals("")) {
							actionHandler.sendSms(getContext(), adInfo.extSmsNumber, adInfo.extSms);
						}
					}
				} else {
					// Set before the check and set back to false when there is no response or it
					// has no content.
					hidden = true;
					if (adInfo != null && adInfo.hasContent()) {
						// On the first press with content, loadState moves from 0 to 1 and a
						// detail list is built. The loading banner is then shown through
						// transition with false, and one AdDestroyTask thread starts if none is
						// running.
						if (adPresenter == null && loadState == 0) {
							loadState = 1;
							clickCount = 0;
							adPresenter = new AdListView(this, adInfo, adListener);
							AdTransition.transition(this, currentAd, getDetailAd(), false);
							if (workerThread == null) {
								workerThread = new Thread(new AdDestroyTask(this));
								workerThread.start();
							}
						} else if (workerThread == null && loadState == 0 && clickCount != 0) {
							try {
								adPresenter.show();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
					} else {
						hidden = false;
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {// 记录窗口的可见状态
		// Only stores the window state; the superclass method is not called.
		if (visibility == GONE) {
			windowVisibility = GONE;
		} else if (visibility == INVISIBLE) {
			windowVisibility = INVISIBLE;
		} else if (visibility == VISIBLE) {
			windowVisibility = VISIBLE;
		}
	}

	/**
	 * 改变广告条的显示状态，INVISIBLE按GONE处理，隐藏时清除动画
	 */
	@Override
	public void setVisibility(int visibility) {
		// INVISIBLE is mapped to GONE first, so a request for INVISIBLE collapses the banner and
		// takes the view out of layout.
		if (visibility == INVISIBLE) {
			visibility = View.GONE;
		}
		synchronized (this) {
			switch (visibility) {
			case View.GONE:
				currentAd.collapse();
				// Stops any running animation so the strip does not keep animating once collapsed.
				clearAnimation();
				hidden = true;
				break;
			case View.INVISIBLE:
				currentAd.hide();
				clearAnimation();
				hidden = true;
				break;
			case View.VISIBLE:
				currentAd.show();
				hidden = false;
			}
			super.setVisibility(visibility);
		}
	}

}
