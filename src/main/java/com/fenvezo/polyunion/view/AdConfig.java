/*
 * Holds shared constants: ad type codes, numeric source ids, native interaction, image and screen
 * kinds, network types, switch intervals and fixed package names. The class keeps no state.
 */
package com.fenvezo.polyunion.view;

public class AdConfig {
	public static final String APPID_MANIFEST = "FENVEZO_POLY_APPID";

	public static final int AD_TYPE_BANNER = 20151018;
	public static final int AD_TYPE_SPLASH = 20151019;
	public static final int AD_TYPE_INTERSTITIAL = 20151020;
	public static final int AD_TYPE_REWARDVIDEO = 20151021;
	public static final int AD_TYPE_NATIVEVIDEO = 20151022;
	public static final int AD_TYPE_FASTSPLASH = 20151029;
	public static final int AD_TYPE_NATIVEINTERSTIAL = 20151030;
	public static final int AD_TYPE_NATIVEBANNER = 20151031;

	public static final String AD_CHECK_SERVER = "https://ads.sdkcheck.example/sdkcheck.shtml";
	public static final String AD_CRITERIALD_SERVER = "https://ads.sdkcheck.example/sdkcriteriacheck.shtml";

	/**
	 * Plain string tokens; this class only declares them and performs no substitution.
	 */
	public static final String TRACK_URL_IMEI = "imei_sub";
	public static final String TRACK_URL_MAC = "mac_sub";
	public static final String TRACK_URL_ANDROIDID = "androidid_sub";
	public static final String TRACK_URL_CHIPID = "chipid_sub";

	public static final int NATIVE_INTERACTION_TYPE_LANDINGPAGE = 1;
	public static final int NATIVE_INTERACTION_TYPE_DOWNLOAD = 2;
	public static final int NATIVE_INTERACTION_TYPE_DEEPLINK = 3;
	public static final int NATIVE_INTERACTION_TYPE_CALL = 4;

	public static final int REWARD_VIDEO_SCREEN_VERTICAL = 1;
	public static final int REWARD_VIDEO_SCREEN_HORIZONTAL = 2;

	/**
	 * A picked source's priority is compared with these ids. NativeAd labels priority
	 * SDK_SOURCE_FENVEZO (0) as "PolyAd" and any other value by its number, so 34 is reported as
	 * "34".
	 */
	public static final int SDK_SOURCE_FENVEZO = 0;
	public static final int SDK_SOURCE_BAIDU = 32;
	public static final int SDK_SOURCE_GDT = 34;
	public static final int SDK_SOURCE_TOUTIAO = 57;
	public static final int SDK_SOURCE_OAD = 30;
	public static final int SDK_SOURCE_SOUGOU = 35;
	public static final int SDK_SOURCE_KUAISHOU = 85;

	public static final int NATIVEAD_IMG_TYPE_BIGIMG = 1;
	public static final int NATIVEAD_IMG_TYPE_SMALLIMG = 2;
	public static final int NATIVEAD_IMG_TYPE_THREEIMG = 3;

	public static final int SOUGOU_SPLASH_NORMAL = 4;
	public static final int SOUGOU_SPLASH_VERTICAL = 5;
	public static final int SOUGOU_SPLASH_DOWNLOAD_BIGIMG = 6;
    public static final int SOUGOU_SPLASH_DOWNLOAD = 7;

	public static final int NETWORK_TYPE_WIFI = 1;
	public static final int NETWORK_TYPE_UNKNONW = 2;
	public static final int NETWORK_TYPE_2G = 3;
	public static final int NETWORK_TYPE_3G = 4;
	public static final int NETWORK_TYPE_4G = 5;

	/**
	 * 30 * 1000 evaluates to 30000 and SWITCH_INTERVAL below to 2000, a ratio of fifteen to one.
	 */
	public static final int SWITCH_INTERVAL_NORMAL = 30 * 1000;
	public static final int SWITCH_INTERVAL = 2 * 1000;

	public static final String OTA_PKGNAME = "com.zhuoyi.security.service";
	public static final String DESKTOP_PKGNAME = "com.freeme.freemelite.odm";

	/**
	 * Every member is static, so instances carry nothing and this constructor adds no behaviour.
	 */
	public AdConfig() {
	}
}
