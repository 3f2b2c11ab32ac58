/*
 * Holds fixed Chinese user-facing text as public static final constants: banner greeting lines, a
 * loading notice, a privacy statement, and labels for customer-service contact options and dialog
 * buttons. As compile-time constants, they are inlined into each class that reads them.
 */
package com.cysavan.android.ads;

public class AdStrings {
	
	public static final String welcomeOrder = "欢迎订购《示例软件》广告 www.ad-sample.example";
	public static final String welcomeMedia = "欢迎你！（示例公司）a.media-sample.example";
	public static final String loadingDetails = "正在装载详细广告内容，请稍后";
	
	/**
	 * The statement is one literal whose seven numbered clauses are split by embedded \n
	 * characters, so it shows as separate lines only in a view that allows multiple lines.
	 */
	public static final String privacyStatement = "本软件终身免费使用，不收取任何费用，不包含任何收费代码，不包含任何恶意收费代码。由于手机上网而产生的GPRS流量、3G流量等流量费用由使用者自己支付，由运营商收取与本软件无关。软件运行过程中可能会提取一些软件需要的信息。1.我们收集的大多数终端软件的基本信息都是用户自己同意安装本免费应用并提供给我们的。例如，我们需要得到用户的手机机型等信息，方便我们对软件进行优化升级，满足用户最好体验。\n2.有时，我们会记录您的看到本免费软件的精美图片或者文字，同时你点击图片、文字，我们可能记录你对在本软件的界面上面的大部分点击行为。例如，您需要向我们咨询有关于软件的问题，请求软件帮助，或者拨打软件自带的电话，我们将记录您拨打的次数，作为我们统计我们的服务标准。\n3.我们其他收集了大多数移动设备特定信息（例如，您的设备和硬件 ID 以及设备类型、请求类型、运营商、运营商用户、请求的内容、您的设备的基本使用本软件的统计信息以及本软件产品和服务的使用情况）可能是唯一的，或是包含您认为是私人信息的内容，但这些信息本身并不能让我们软件识别出您的身份。\n4.使用不同的免费软件会得到你不同的相关信息，例如：您使用免费的定位功能的产品和服务，可能会向我们发送位置信息。这些信息可能会暴露您的真实位置（例如 GPS 数据），也可能不会（例如您只提交部分地址以查看区域地图）。\n5.我们提供免费产品和服务的同时还提供图片文字、语音、短信等等的商家宣传，促销，打折，等活动，如果您在参与以上任何商家活动过程中，得到的利弊与本软件无任何关系。\n6.我们使用您的信息来处理和个性化您的请求。我们还会使用这些信息提供支持、开发新功能以及改进我们的产品和服务的整体质量。\n7.我们还可能使用这些信息为您显示您的活动历史记录、提供有关您或您使用我们产品或服务的统计信息，或提供更佳用户体验。";
	
	public static final String servicePhone = "客服电话";
	public static final String serviceWebsite = "客服网站";
	public static final String rememberUs = "记住我们";
	public static final String serviceVoice = "客服语音";
	public static final String serviceSms = "客服短信";
	
	/**
	 * These are short action labels, and editing a literal here changes that text wherever it is
	 * used.
	 */
	public static final String back = "返回";
	public static final String agree = "同意";
	public static final String refuse = "拒绝";
	public static final String dial = "拨打";
	public static final String sendSmsTo = "发送短信到";
	public static final String saveNumber = "保存号码";
	
}
