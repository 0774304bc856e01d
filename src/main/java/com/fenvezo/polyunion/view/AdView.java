/*
 * A RelativeLayout that runs one ad request per instance over a list of ad sources, then hands the
 * chosen source to a loader for a banner, splash, interstitial or reward video. Setting a listener
 * calls prepareAd, which asks for a criteria id, picks the first source through AdUtil, runs a
 * remote check for sources whose extra data is not "fenvezo", initialises that source's SDK and
 * builds the loader. A failing source goes through requestOtherSDK, which records the attempt,
 * adds its id to triedSources and picks the next one until none is left, the timeout fires or
 * tryOtherSources is false. The check and criteria callbacks post to one main-looper handler, so
 * they update the shared request fields on the main thread. The recorded attempts are sent as a
 * route string by reportSdkResult.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.bean.AdSourceInfo;
import com.fenvezo.polyunion.bean.AdTemplate;
import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.polyunion.bean.OTALaunchInfo;
import com.fenvezo.polyunion.bean.OtaTimerConfig;
import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.RewardVideoListener;
import com.android.oad.DexProxy;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.sogou.feedads.api.AdClient;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告View类
 *
 */
public final class AdView extends RelativeLayout {
    /**
     * Stays true until onPreload finds a stored app id; while it is true, the static setAppId
     * initialises the SDK as well as saving the id.
     */
    private static boolean sdkPreloaded = true;
    /**
     * These static values are shared by every AdView and are read only in initSdkAndLoad when the
     * matching third-party SDK is initialised, so they must be set before a request reaches that
     * step.
     */
    public static String currentAppName = "";// 当前头条appName
    public static String ksAppName = "";// 当前快手appName
    public static int currentTTPageTheme = 0; // 当前头条广告落地页主题样式
    public static int[] currentTTAllowNetworkTypes = {4}; // 当前头条广告允许直接下载的网络类型
    /**
     * Show types handed to InterstitialAdHolder; the two show methods below assign 1 and 2, and
     * the field stays 0 until one of them runs.
     */
    public static final int INTERSTIALAD_SHOW_TYPE1 = 1;
    public static final int INTERSTIALAD_SHOW_TYPE2 = 2;
    public static final int INTERSTIALAD_SHOW_TYPE3 = 3;


    // 私有变量
    private String appId;
    /**
     * One of the AdConfig.AD_TYPE_* values, fixed by the constructor; it selects the loader in
     * initSdkAndLoad, the cleanup in onDestroyAd and which public methods take effect.
     */
    public int adSize = 0; // 广告类型

    private AdViewListener adListener;
    private String slotId = "";
    /**
     * The source being tried now; pickAdSource replaces it on each retry, and once it is null
     * requestOtherSDK ignores further calls.
     */
    private AdTrackingInfo currentAdPlan;
    /**
     * Width and height are handed to each loader when it is built, so setAdSize must come before
     * the listener setter that starts the request; both are 0 until set.
     */
    private int adWidth = 0;
    private int adHeight = 0;
    private RewardVideoListener rewardListener;
    private String appPackageName;


    Context context;
    BannerAdController bannerAd;
    SplashAdLoader splashAd;
    InterstitialAdHolder interstitialAd;
    /**
     * Holds the splash ad and, for the OTA splash, its background image; setListener refuses a
     * splash request while it is null.
     */
    ViewGroup adContainer;  // 存储开屏广告
    private Intent sougouFinishIntent;
    private ArrayList<AdTemplate> adTemplates;

    /**
     * Application context saved by onPreload and read by the static getOTALaunchInfo.
     */
    static Context appContext;

    // 请求流程是否仍在有效时间内
    AtomicBoolean requestActive = new AtomicBoolean(true);


    /**
     * AdView 构造函数
     */
    public AdView(Context context, int adSize, String slotId) {
        // An empty package name leaves otaPackageName blank, so prepareAd skips the OTA background
        // for views built this way.
        this(context, adSize, slotId, "");
    }

    /**
     * AdView 构造函数
     */
    public AdView(Context context, int adSize, String slotId, String appPackageName) {
        super(context);
        // The app id is read once here; a later static setAppId does not change this instance's
        // appId.
        this.appId = PolyConfigHelper.getAppId(context);
        this.context = context;
        this.appPackageName = appPackageName;
        this.adSize = adSize;
        this.slotId = slotId;
        // The same package name feeds two roles: otaPackageName selects the OTA splash background
        // and its daily cap, appPackageName goes into reports and loaders.
        this.otaPackageName = appPackageName;
    }

    // 自渲染
    ArrayList<Integer> selfRenderSourceIds;

    /**
     * 目前只支持部分SDK的自渲染功能
     * @param selfRenderSourceIds
     */
    public void setSelfRenderSourceId(ArrayList<Integer> selfRenderSourceIds) {
        try {
            // A null or empty list keeps any list set earlier, and an unsupported id is logged and
            // dropped rather than failing the call; the filtered list reaches only the splash
            // loader.
            if (selfRenderSourceIds == null || selfRenderSourceIds.size() <= 0) {
                return;
            }
            this.selfRenderSourceIds = new ArrayList<>();
            for (int i = 0; i < selfRenderSourceIds.size(); i++) {
                Integer sourceId = selfRenderSourceIds.get(i);
                // 选择目前支持的自渲染SDK
                if (sourceId == AdConfig.SDK_SOURCE_FENVEZO || sourceId == AdConfig.SDK_SOURCE_SOUGOU) {
                    this.selfRenderSourceIds.add(sourceId);
                } else {
                    AdLog.error("目前只有adroi和搜狗的广告才支持自渲染的SplashAd");
                }
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }
    }

    // 标志位：是否是浮窗呈现
    boolean floatWindowBanner = false;

    /**
     * 是否显示成浮窗形式(悬浮)
     * @param floatWindowBanner
     */
    public void setFloatWindowBanner(boolean floatWindowBanner) {
        // Read only when a BannerAdController is built, so it affects the next banner created.
        this.floatWindowBanner = floatWindowBanner;
    }

    boolean tryOtherSources = true;

    /**
     * 请求失败时，是否请求下一个广告(轮询)。默认轮询
     * @param tryOtherSources
     */
    public void setTryOtherSources(boolean tryOtherSources) {
        // When false, the first failing source ends the request in requestOtherSDK instead of
        // picking another.
        this.tryOtherSources = tryOtherSources;
    }

    /**
     * Default 5000 ms; prepareAd reads it when it schedules the deadline, so a change after the
     * request has started has no effect.
     */
    long requestTimeOut = 5 * 1000;

    /**
     * 设置请求超时时间。
     */
    public void setRequestTimeOut(long requestTimeOutMillis) {
        // Accepts 300 to 10000 inclusive; for example 200 or 12000 is logged and the old value
        // kept. Banner types are refused, matching prepareAd, which schedules no deadline for
        // them.
        if (requestTimeOutMillis < 300 || requestTimeOutMillis > 10 * 1000) {
            AdLog.error("请传入合理的超时间隔毫秒数，建议毫秒数为300~10*1000");
            return;
        }
        if (adSize == AdConfig.AD_TYPE_BANNER || adSize == AdConfig.AD_TYPE_NATIVEBANNER) {
            AdLog.error("banner广告类型无法使用该接口");
            return;
        }
        this.requestTimeOut = requestTimeOutMillis;
    }

    /**
     * Reports to adListener if set, otherwise to rewardListener. Splash type AD_TYPE_FASTSPLASH also gets
     * onAdDismissed. A banner is dismissed only if its controller exists. Both listeners are
     * nulled afterwards, so a second failure on the same request reaches no one.
     */
    private void notifyAdFailed(String errorMsg) {
        try {
            if (adListener != null) {
                adListener.onAdFailed(errorMsg);
                if (adSize == AdConfig.AD_TYPE_FASTSPLASH) {
                    adListener.onAdDismissed();
                } else if (adSize == AdConfig.AD_TYPE_BANNER || adSize == AdConfig.AD_TYPE_NATIVEBANNER) {
                    // 如果Banner失败，则直接释放
                    if (bannerAd != null) {
                        bannerAd.removeAd();
                        adListener.onAdDismissed();
                    }
                }
            } else if (rewardListener != null) {
                rewardListener.onAdFailed(errorMsg);
            }
            // With both listeners null, getListener and getRewardListener hand the loaders no-op
            // listeners from now on.
            adListener = null;
            rewardListener = null;
        } catch (Exception ex) {
            AdLog.warn(ex);
        }
    }

    protected void requestOtherSDK(final String errorMsg) {
        AdLog.error("AdView requestOtherSDK: " + errorMsg);
        // Posting runs the retry on the main thread after anything already queued there, such as a
        // check callback that clears requesting.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentAdPlan == null) return;
                // While an sdk check is in flight the error is dropped and the attempt is not
                // recorded; the check's own callback decides what happens next.
                if (requesting) return;
                if (currentRecord != null) {
                    currentRecord.setToken(errorMsg);
                    // A positive sdk-check error code or a priority of 0 files the attempt under
                    // "FenveZo". Any other priority is recorded as its number, for example "2".
                    if (currentAdPlan.getErrorCode() > 0) {
                        currentRecord.setSourceName("FenveZo");
                    } else {
                        if (currentAdPlan.getPriority() == AdConfig.SDK_SOURCE_FENVEZO) {
                            currentRecord.setSourceName("FenveZo");
                        } else {
                            currentRecord.setSourceName(currentAdPlan.getPriority() + "");
                        }
                    }
                    sdkRecords.add(currentRecord);
                }
                // 先判断是否超过定时器总时间
                if (!requestActive.get()) {
                    // requestActive is cleared by the deadline runnable from prepareAd, so past
                    // the deadline the attempt is closed with an SDK_TIMEOUT entry, both reports
                    // are sent and no other source is tried.
                    AdLog.error("AdView requestTimeOut limit !");
                    // 轮询超出总时间
                    AdSourceInfo timeoutRecord = new AdSourceInfo(appId, slotId, "SDK_TIMEOUT", "FenveZoSDK");
                    if (sdkRecords == null) {
                        sdkRecords = new ArrayList<AdSourceInfo>();
                    }
                    sdkRecords.add(timeoutRecord);
                    // 最后一次上报
                    reportRequestStatus(1);// type==1 表示adroi sdk超时
                    reportSdkResult(false);// adroi的SDK超时导致失败
                    // 超时失败
                    notifyAdFailed(errorMsg);
                    return;
                }
                // 下面是没超定时器总时间的情况 —— 轮询下家
                if (!tryOtherSources) {
                    requestActive.set(false);
                    reportSdkResult(false); // 上报失败
                    notifyAdFailed(errorMsg);
                    return;
                }
                // Adding the failed dsp id first keeps pickAdSource from returning the same source
                // again; the criteria id and search id from the first answer are reused for every
                // pick.
                triedSources.add(currentAdPlan.getDspId());
                currentAdPlan = AdUtil.pickAdSource(context, slotId, adSize, triedSources, criteriaId, sdkSearchId);// 取下一家广告源
                if (currentAdPlan == null) {
                    requestActive.set(false);
                    reportSdkResult(false); // 上报失败
                    notifyAdFailed(errorMsg);
                    return;
                }
                if (sdkRecords == null) {
                    sdkRecords = new ArrayList<AdSourceInfo>();
                }
                // A fresh record for the new source; it joins sdkRecords only if this source later
                // fails, while a success adds a separate entry built from its ids in
                // reportSdkResult.
                currentRecord = new AdSourceInfo(currentAdPlan.getDspName(), currentAdPlan.getDspId(), "", "FenveZo");

                // A background container that exists but has no parent is rebuilt, from the cached
                // image path when one is set, before the next source loads.
                if (splashBgContainer != null && splashBgContainer.getParent() == null) {
                    // 显示背景默认底图
                    loadOtaBackground();
                }

                // 非adroi广告源需先进行sdkcheck
                if (!currentAdPlan.getExtraData().equals("fenvezo")) {
                    // requesting is set before the check so that requestOtherSDK calls arriving
                    // meanwhile are ignored; the answer comes back through otherSdkCallback, which
                    // loads the source on success.
                    requesting = true;
                    AdUtil.requestOtherSdkCheck(context, appId, slotId, currentAdPlan, otherSdkCallback);
                } else {
                    initSdkAndLoad();
                }
            }
        });
    }

    /**
     * Checks the current source with sdkCheckCallback, which unlike otherSdkCallback never loads
     * on success: it only clears requesting and stores the error code.
     */
    protected void requestIfContinue() {
        requesting = true;
        AdUtil.requestOtherSdkCheck(context, appId, slotId, currentAdPlan, sdkCheckCallback);
    }

    /**
     * Written only by sdkCheckCallback; true until one of its checks fails.
     */
    private boolean fenvezoSdkCheckPassed = true;
    private SdkCheckCallback sdkCheckCallback = new SdkCheckCallback() {
        @Override
        public void onOtherSdkOk(final int errorcode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fenvezoSdkCheckPassed = true;
                    requesting = false;
                    currentAdPlan.setErrorCode(errorcode);
                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int errorcode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 记录 errorcode
                    currentAdPlan.setErrorCode(errorcode);
                    currentAdPlan.sendRequestReport(context, false, appPackageName, "fenvezo sdkcheck limit");
                    // requesting must be cleared before requestOtherSDK, whose queued runnable
                    // would otherwise stop at its requesting guard and drop the retry.
                    requesting = false;
                    fenvezoSdkCheckPassed = false;
                    requestOtherSDK("error_code: " + errorcode); // 请求下一家广告源
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A network failure here only unblocks requestOtherSDK; the current source
                    // stays in place and nothing is reported.
                    requesting = false;
                }
            });
        }
    };


    /**
     * first request
     */
    private SdkCheckCallback otherSdkCallback = new SdkCheckCallback() {
        @Override
        public void onOtherSdkOk(final int errorcode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdLog.debug("Adview onOtherSDKOK");
                    requesting = false;
                    // The stored error code matters later: if this source fails, a positive code
                    // makes requestOtherSDK file the attempt under "FenveZo".
                    currentAdPlan.setErrorCode(errorcode);
                    initSdkAndLoad();
                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int errorcode) {
            AdLog.error("Adview onOtherSDKFailed: " + "error_code: " + errorcode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    currentAdPlan.setErrorCode(errorcode);
                    currentAdPlan.sendRequestReport(context, false, appPackageName, "fenvezo sdkcheck limit");
                    requesting = false;
                    requestOtherSDK("error_code: " + errorcode); // 更新广告源
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            AdLog.debug("Adview onNetworkFailed: ");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requesting = false;

                    // Unlike a refused check, a network failure ends the whole request without
                    // trying another source. sdkRecords is not null here because it is created
                    // before currentRecord and before any check starts.
                    String errorMsg = "Network Failed";
                    if (currentRecord != null) {
                        currentRecord.setToken(errorMsg);
                        currentRecord.setSourceName("FenveZoSDK");
                        sdkRecords.add(currentRecord);
                    }

                    // Fenvezo SDK Check获取失败
                    reportSdkResult(false); // 上报失败
                    notifyAdFailed(errorMsg);
                }
            });
        }
    };

    /**
     * Answer to AdUtil.requestCriteriaId; prepareAd posts both branches to the main handler before
     * writing any field.
     */
    interface CriteriaIdCallback {
        void onCriteriaId(int criteriaId, String sdkSearchId);

        void onFailed();
    }

    /**
     * The three outcomes of AdUtil.requestOtherSdkCheck: a pass with an error code, a refusal with
     * an error code, or no answer from the network.
     */
    interface SdkCheckCallback {
        void onOtherSdkOk(int errorcode);

        void onOtherSdkFailed(int errorcode);

        void onNetworkFailed();
    }


    /**
     * Bound to the main looper and adding no message handling of its own; it runs the posted
     * callbacks and the delayed deadline, all of which onDestroyAd drops in one call.
     */
    private static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * A banner controller is built only while the view is attached; if loading reaches the banner
     * case earlier, pendingBannerInit defers construction to onAttachedToWindow.
     */
    boolean attachedToWindow = false;
    boolean pendingBannerInit = false;
    /**
     * currentRecord describes the source being tried; sdkRecords collects one entry per finished
     * attempt, in order, and becomes the route string in reportSdkResult.
     */
    AdSourceInfo currentRecord;
    ArrayList<AdSourceInfo> sdkRecords;

    // 准备不同类型广告
    private void initSdkAndLoad() {
        // The deadline may pass while a check is in flight, so it is tested again here before any
        // SDK is initialised.
        if (!requestActive.get()) {
            // 流程超时，停止请求并上报
            reportRequestStatus(1);

            // If no attempt has been recorded yet, the current source's record is labelled as a
            // check timeout; otherwise a generic SDK_TIMEOUT entry is appended after the earlier
            // attempts.
            if (currentRecord != null && (sdkRecords == null || sdkRecords.size() == 0)) {
                sdkRecords = new ArrayList<AdSourceInfo>();
                currentRecord.setSourceName("FenveZoSDK");
                currentRecord.setToken("sdkcheck频次校验超时");
                sdkRecords.add(currentRecord);
            } else {
                AdSourceInfo timeoutRecord = new AdSourceInfo(appId, slotId, "SDK_TIMEOUT", "FenveZoSDK");
                if (sdkRecords == null) {
                    sdkRecords = new ArrayList<AdSourceInfo>();
                }
                sdkRecords.add(timeoutRecord);
            }
            reportSdkResult(false);
            notifyAdFailed("请求超时");
            return;
        }
        // 进行sdk初始化
        if (currentAdPlan.getExtraData().equals("fenvezo")) {
            // The fenvezo SDK is re-pointed only when the source uses an app id other than the
            // configured one.
            if (!currentAdPlan.getDspName().equals(PolyConfigHelper.getAppId(context))) { //fenvezo 共享appid比对
                // preLoad runs before setAppId here, the same order used in prepareAd, onPreload
                // and the static setAppId.
                com.fenvezo.union.AdView.preLoad(context);
                com.fenvezo.union.AdView.setAppId(context, currentAdPlan.getDspName());
            }
        } else if (currentAdPlan.getExtraData().equals("baidu")) {
            com.baidu.mobads.AdView.setAppSid(context, currentAdPlan.getDspName());
        } else if (currentAdPlan.getExtraData().equals("oad")) {
            // The dsp name serves as the init id, and user info is uploaded right after whatever
            // isSuccess turns out to be.
            boolean isSuccess = DexProxy.init(context, null, currentAdPlan.getDspName());
            AdLog.error("oad sdk init!!  isSuccess: " + isSuccess);
            AdUtil.uploadUserInfo(context);//上传用户个人信息
        } else if (currentAdPlan.getExtraData().equals("toutiao")) {
            // The static app name, page theme and network types are read at this moment, so static
            // setters called afterwards apply only to later inits.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(currentAdPlan.getDspName())
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(currentAppName)
                    .titleBarTheme(currentTTPageTheme)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                    .directDownloadNetworkType(currentTTAllowNetworkTypes)
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .paid(true)
                    .build());
        } else if (currentAdPlan.getExtraData().equals("sougou")) {
            AdClient.init(context.getApplicationContext());
        } else if (currentAdPlan.getExtraData().equals("kuaishou")) {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(currentAdPlan.getDspName())
                    .appName(ksAppName)
                    .showNotification(true)
                    .debug(false) // 是否开启debug模式
                    .build());
        }

        // Each case destroys the previous loader of the same kind before building a new one, so a
        // retry after a failed source does not leave the old loader active.
        switch (adSize) {
            case AdConfig.AD_TYPE_BANNER:
            case AdConfig.AD_TYPE_NATIVEBANNER: // banner
                if (bannerAd != null) {
                    removeAllViews();
                    bannerAd.destroy(); // 释放
                }

                if (attachedToWindow) {
                    bannerAd = new BannerAdController(context, this, currentAdPlan,
                            floatWindowBanner, adSize, adWidth, adHeight, bannerRefreshSeconds,
                            appPackageName);
                } else {
                    // 尚未添加到窗口上，等到onAttachedToWindow时再创建
                    pendingBannerInit = true;
                }
                break;
            case AdConfig.AD_TYPE_SPLASH:
            case AdConfig.AD_TYPE_FASTSPLASH: // 开屏
                if (splashAd != null) {
                    splashAd.destroy(); // 再次请求则先进行释放，避免重叠
                }
                // With no OTA background loaded, the splash container itself serves as the
                // background container.
                if (splashBgContainer == null) {
                    splashBgContainer = adContainer;
                }
                splashAd = new SplashAdLoader(context, this, currentAdPlan, splashBgContainer, adContainer,
                        sougouFinishIntent, adTemplates,
                        adWidth, adHeight, appPackageName, otaPackageName, selfRenderSourceIds);
                break;
            case AdConfig.AD_TYPE_INTERSTITIAL:
            case AdConfig.AD_TYPE_NATIVEINTERSTIAL: // 插屏
                if (interstitialAd != null) {
                    // 再次请求先进行释放
                    interstitialAd.destroy();
                }
                // interstitialShowType is 0 unless a show method ran earlier; a show call made
                // before loading fixes the type the holder is built with.
                interstitialAd = new InterstitialAdHolder(context, this, currentAdPlan, adWidth, adHeight, adSize,
                        interstitialShowType, appPackageName);
                break;
            case AdConfig.AD_TYPE_REWARDVIDEO: // 激励视频
                if (rewardVideoAd != null) {
                    rewardVideoAd.destroy();
                }
                rewardVideoAd = new RewardVideoLoader(context, this, currentAdPlan, adWidth, adHeight, appPackageName);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        // detachedFromWindow时，重置banner广告位刷新定时器
        if (bannerAd != null) {
            // bannerRefreshSeconds is not sent again on reattach; it only reaches controllers
            // built afterwards.
            bannerAd.setRefreshInterval(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Builds the banner that initSdkAndLoad deferred, using currentAdPlan as it stands when
        // the view is attached.
        if (pendingBannerInit) {
            pendingBannerInit = false;
            bannerAd = new BannerAdController(context, this, currentAdPlan,
                    floatWindowBanner, adSize, adWidth, adHeight, bannerRefreshSeconds,
                    appPackageName);
        }
    }


    /**
     * Starts as INVISIBLE and mirrors the last window visibility delivered; getVisibility returns
     * this value instead of the view's own flag, so before attachment the view reports INVISIBLE.
     */
    int visibility = INVISIBLE;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        this.visibility = visibility;
        super.onWindowVisibilityChanged(this.visibility);
        // The switch has only a default branch, so for every ad type the method returns right
        // after storing the value.
        switch (adSize) {
            default:
                return;
        }
    }


    /**
     * 整幅广告位的轮播时间，单位是秒
     */
    private int bannerRefreshSeconds = 30;

    /**
     * 广告轮播(banner广告)
     * @param time 轮播时长，需要大于等于30，不能大于120。单位是秒。
     */
    public void setBannerInterval(int time) {
        // Only banner types accept it, and only 30 to 120 inclusive; the value is read when a
        // controller is built, so it must be set before the request reaches the banner case.
        if (adSize != AdConfig.AD_TYPE_BANNER && adSize != AdConfig.AD_TYPE_NATIVEBANNER) {
            AdLog.error("仅AdConfig.AD_TYPE_BANNER 广告类型使用");
            return;
        }
        if (time < 30 || time > 120) {
            AdLog.error("只接受参数0或者30~120，请重新设置");
            return;
        }

        bannerRefreshSeconds = time;
    }

    public void refreshBannerNow() {
        if (adSize != AdConfig.AD_TYPE_BANNER && adSize != AdConfig.AD_TYPE_NATIVEBANNER) {
            AdLog.error("仅AdConfig.AD_TYPE_BANNER 广告类型使用");
            return;
        }
        // Refresh is refused once requestActive is cleared, for example after onDestroyAd or after
        // the request has ended with no source left.
        if (bannerAd != null && requestActive.get()) {
            bannerAd.refresh();
        } else {
            AdLog.error("banner广告对象不可用。");
        }
    }

    /**
     * 设置广告位宽高。
     */
    public void setAdSize(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public void setSougouFinishIntent(Intent intent) {
        if (intent == null) {
            // A null intent throws instead of being ignored; the intent reaches only the splash
            // loader.
            throw new RuntimeException("setSougouFinishIntent can not receive null");
        } else {
            this.sougouFinishIntent = intent;
        }
    }

    /**
     * The template list is handed only to the splash loader.
     */
    public void setAdTemplates(ArrayList<AdTemplate> templates) {
        this.adTemplates = templates;
    }

    public void setAdContainer(RelativeLayout container) {
        this.adContainer = container;
    }

    /**
     * Cached after the first successful background load; later loads reuse it and skip both the
     * config lookup and the daily cap check.
     */
    private String otaBackImgPath;
    ViewGroup splashBgContainer;

    private void loadOtaBackground() {// OAD替换开屏Splash的背景图
        File fileImg = null;
        try {
            if (AdUtil.isNotBlank(otaBackImgPath)) {
                fileImg = new File(otaBackImgPath);
            } else {
                // first tells whether a background is configured for the package, second is the
                // downloaded file, which may be null or absent.
                Pair<Boolean, File> pair = com.fenvezo.union.AdView.getOTAbackImg(context, otaPackageName);
                boolean hasImgConfig = pair.first;
                fileImg = pair.second; // 返回下载好的文件
                // Type 4 is reported only when a background is configured but its file is
                // unusable; in either case the check below then fails the request.
                if (hasImgConfig && (fileImg == null || !fileImg.exists() || !fileImg.isFile())) {
                    // 有底图配置但文件不可用时 type = 4;
                    reportRequestStatus(4);
                }
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }
        if (fileImg == null || !fileImg.exists() || !fileImg.isFile()) {
            // Clearing requestActive makes prepareAd stop before scheduling the deadline or asking
            // for a criteria id.
            requestActive.set(false);
            notifyAdFailed("底图未准备好");
            return;
        }
        // The daily cap is checked only on the first load, when no path is cached yet; reaching it
        // reports type 3 and ends the request.
        if (!AdUtil.isNotBlank(otaBackImgPath) && !com.fenvezo.union.AdView.canShowOTAsplash(context, otaPackageName)) {
            requestActive.set(false);
            reportRequestStatus(3);
            notifyAdFailed("超出今日展示上限");
            return;
        }
        otaBackImgPath = fileImg.getAbsolutePath();
        // 添加OTA 开屏图
        splashBgContainer = new LinearLayout(context);
        ImageView imgIcon = new ImageView(context);
        imgIcon.setImageBitmap(BitmapFactory.decodeFile(fileImg.getAbsolutePath())); // 加载图片
        adContainer.addView(imgIcon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams paramContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 73.3 dp converted with the screen density and truncated, e.g. density 3.0 gives 219.9,
        // so 219 px of the image stay uncovered at the bottom.
        int bottomStripHeight = (int) (73.3 * AdUtil.getScreenMetrics(context).density);
        paramContainer.setMargins(0, 0, 0, bottomStripHeight);
        adContainer.addView(splashBgContainer, paramContainer);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    /**
     * 再次设置appId。在此处初始化资源。
     */
    public static void onPreload(Context context) {
        // Saves the application context for getOTALaunchInfo; with a stored app id it initialises
        // the SDK and clears sdkPreloaded, after which the static setAppId only saves new ids.
        String staticAppId = PolyConfigHelper.getAppId(context);
        appContext = context.getApplicationContext();
        if (AdUtil.isNotBlank(staticAppId)) {
            PolyConfigHelper.initSdk(context, staticAppId);  //fenvezo
            sdkPreloaded = false;
            com.fenvezo.union.AdView.preLoad(context);
            com.fenvezo.union.AdView.setAppId(context, staticAppId);
        }
    }

    /**
     * 头条广告appName 的声明方法
     */
    public static void setTTAdAppName(String appName) {
        currentAppName = appName;
    }
    public static void setKsAdAppName(String appName) {
        ksAppName = appName;
    }

    /**
     * 设置激励视频屏幕方向，非法参数时使用1
     */
    public static void setRewardVideoScreen(int orientation) {
        // Any other value is logged and replaced by vertical; the static orientation applies to
        // every RewardVideoLoader that reads it afterwards.
        if (orientation != AdConfig.REWARD_VIDEO_SCREEN_VERTICAL && orientation != AdConfig.REWARD_VIDEO_SCREEN_HORIZONTAL) {
            AdLog.error("此方法只接受参数:AdConfig.REWARD_VIDEO_SCREEN_VERTICAL或者AdConfig.REWARD_VIDEO_SCREEN_HORIZONTAL");
            orientation = AdConfig.REWARD_VIDEO_SCREEN_VERTICAL;
        }
        RewardVideoLoader.orientation = orientation;
    }

    /**
     * 头条广告落地页主题声明方法
     */
    public static void setTTAdLoadingPageTheme(int theme) {
        currentTTPageTheme = theme;
    }

    /**
     * 头条广告在哪些网络状况下可直接下载
     */
    public static void setTTAdAllowDownloadNetworkTypes(int... allowNetworkTypes) {
        // The varargs array is stored as passed; a call with no arguments stores an empty array
        // instead of the default {4}.
        currentTTAllowNetworkTypes = allowNetworkTypes;
    }


    /**
     * 是否开启日志打印
     * @param enableLog
     */
    public static void setLogSwitch(boolean enableLog) {
        com.fenvezo.union.AdView.setLogSwitch(enableLog);
    }


    private int interstitialShowType;

    public void showInterstialAd() {
        if (adSize != AdConfig.AD_TYPE_INTERSTITIAL && adSize != AdConfig.AD_TYPE_NATIVEINTERSTIAL) {
            AdLog.error("other type can't show()");
            return;
        }
        // The type is stored even when no holder exists yet, so initSdkAndLoad passes it on when
        // it builds one.
        interstitialShowType = INTERSTIALAD_SHOW_TYPE1;// 展示方式一
        if (interstitialAd != null) {
            interstitialAd.showAdType1();
        }
    }

    /**
     * 弹窗式展示插屏广告
     */
    public void showInterstialAdByPopup() {
        if (adSize != AdConfig.AD_TYPE_INTERSTITIAL && adSize != AdConfig.AD_TYPE_NATIVEINTERSTIAL) {
            AdLog.error("other type can't show()");
            return;
        }
        interstitialShowType = INTERSTIALAD_SHOW_TYPE2;// 展示方式二
        if (interstitialAd != null) {
            interstitialAd.showAdType2();
        }
    }

    /**
     * False for other ad types and until initSdkAndLoad has built a loader.
     */
    public boolean isRewardVideoOk() {
        if (adSize == AdConfig.AD_TYPE_REWARDVIDEO && rewardVideoAd != null) {
            return rewardVideoAd.isReady();
        }
        return false;
    }

    public void onRewardVideoPause() {
        if (adSize == AdConfig.AD_TYPE_REWARDVIDEO && rewardVideoAd != null) {
            rewardVideoAd.pause();
        }
    }

    public void onRewardVideoResume() {
        if (adSize == AdConfig.AD_TYPE_REWARDVIDEO && rewardVideoAd != null) {
            rewardVideoAd.resume();
        }
    }

    public void showRewardVideoAd() {
        if (adSize == AdConfig.AD_TYPE_REWARDVIDEO && rewardVideoAd != null) {
            rewardVideoAd.show();
        } else {
            AdLog.error("only AdConfig.AD_TYPE_REWARDVIDEO can use this");
        }
    }

    public void prepareAd() {
        try {
            // A blank app id fails at once through whichever listener is set; unlike
            // notifyAdFailed, the listeners are kept and no report is sent.
            if (!AdUtil.isNotBlank(appId)) {
                if (adListener != null) {
                    adListener.onAdFailed("error：应用ID为空");
                    if (adSize == AdConfig.AD_TYPE_FASTSPLASH) {
                        adListener.onAdDismissed();
                    }
                } else if (rewardListener != null) {
                    rewardListener.onAdFailed("error：应用ID为空");
                }
                return;
            }
            // Exceptions from SDK init are logged and the request goes on.
            PolyConfigHelper.initSdk(context, appId);
            com.fenvezo.union.AdView.preLoad(context);
            com.fenvezo.union.AdView.setAppId(context, appId);
        } catch (Exception e) {
            AdLog.warn(e);
        }
        // The OTA background is loaded before the deadline is scheduled; if it fails it clears
        // requestActive and the check below stops here.
        if (adContainer != null && AdUtil.isNotBlank(otaPackageName)) {
            loadOtaBackground();
        }
        // requestActive is set to true only at construction, so once it has been cleared any later
        // prepareAd on the same view returns here.
        if (!requestActive.get()) {
            return;
        }
        // banner以外的广告类型在超时后停止轮询
        if (adSize != AdConfig.AD_TYPE_BANNER && adSize != AdConfig.AD_TYPE_NATIVEBANNER) {
            // Banners get no deadline; for the other types this runnable is the only time limit on
            // the retry loop.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestActive.set(false);
                }
            }, requestTimeOut);
        }
        AdUtil.requestCriteriaId(context, appId, slotId, appPackageName, new CriteriaIdCallback() {
            @Override
            public void onCriteriaId(final int criteriaId, final String sdkSearchId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdView.this.criteriaId = criteriaId;
                        AdView.this.sdkSearchId = sdkSearchId;
                        onBackCriteriaIdDo();
                    }
                });
            }

            @Override
            public void onFailed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // -99 marks a failed criteria request; sdkSearchId keeps its default
                        // "error", and the flow goes on as on success.
                        criteriaId = -99;
                        onBackCriteriaIdDo();
                    }
                });
            }
        });
    }

    String dspReqParams = "";
    String reqReportUrl = "";

    /**
     * Reports request progress with type 0 when a criteria id arrives, 1 on timeout, 3 when the
     * OTA daily cap is reached and 4 when a configured background file is missing. The URL is
     * fetched once per view and cached; with none configured nothing is sent.
     */
    void reportRequestStatus(int type) {
        if (!AdUtil.isNotBlank(this.reqReportUrl)) {
            this.reqReportUrl = AdUtil.getReqReportUrl(context, slotId);
        }
        if (!AdUtil.isNotBlank(this.reqReportUrl)) {
            return;
        }
        // AdUtil.sdkCheckJson is a static field, so the first report to fill it serves every view
        // after it.
        if (!AdUtil.isNotBlank(AdUtil.sdkCheckJson)) {
            AdUtil.sdkCheckJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotId, 0);
        }
        String reportUrl = AdUtil.replaceDeviceIdMacros(this.reqReportUrl);
        // Placeholders are replaced only when the URL carries the REQ marker; type and ids are
        // appended either way, e.g. "&type=0&sdksearchid=error&sdk_ver=3.2.3&criteriaId=-99" after
        // a failed criteria request.
        if (reportUrl.contains("REQ")) {
            if (reportUrl.contains("packagename") && AdUtil.isNotBlank(appPackageName)) {
                reportUrl = reportUrl.replace("packagename", appPackageName);
            }
            if (reportUrl.contains("req_param_sub")) {
                // dspReqParams is fetched on first use and then shared by all three report kinds.
                if (!AdUtil.isNotBlank(dspReqParams)) {
                    dspReqParams = com.fenvezo.union.AdView.getOtherDspReqparams(context, slotId, appPackageName);
                }
                reportUrl = reportUrl.replace("req_param_sub", dspReqParams);
            }
        }
        AdUtil.httpGet(context, new StringBuilder().append(reportUrl).append("&type=").append(type)
                .append("&sdksearchid=").append(sdkSearchId).append("&sdk_ver=").append("3.2.3")
                .append("&criteriaId=").append(criteriaId).toString());
    }

    String resReportUrl = "";

    /**
     * On success a "success" entry is appended before the route is built. The route joins entries
     * with "__", for example "&route=[a_1_x(FenveZo)]__[b_2_success(2)]".
     */
    void reportSdkResult(boolean isReturn) {
        if (!AdUtil.isNotBlank(resReportUrl)) {
            resReportUrl = AdUtil.getResReportUrl(context, slotId);
        }
        if (!AdUtil.isNotBlank(resReportUrl)) {
            return;
        }
        if (!AdUtil.isNotBlank(AdUtil.sdkCheckJson)) {
            AdUtil.sdkCheckJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotId, 0);
        }
        String reportUrl = AdUtil.replaceDeviceIdMacros(resReportUrl);
        if (reportUrl.contains("RES")) {
            // sdkRecords is not null here because it is created before currentRecord at both
            // places that set a record.
            if (isReturn && currentRecord != null && currentAdPlan != null) {
                AdSourceInfo successRecord = new AdSourceInfo(currentRecord.getAppId(), currentRecord.getPosId(), "", "FenveZo");
                successRecord.setToken("success");
                if (currentAdPlan.getPriority() == AdConfig.SDK_SOURCE_FENVEZO) {
                    successRecord.setSourceName("FenveZo");
                } else {
                    successRecord.setSourceName(currentAdPlan.getPriority() + "");
                }
                sdkRecords.add(successRecord);
            }
            if (reportUrl.contains("packagename") && AdUtil.isNotBlank(appPackageName)) {
                reportUrl = reportUrl.replace("packagename", appPackageName);
            }
            if (reportUrl.contains("req_param_sub")) {
                if (!AdUtil.isNotBlank(dspReqParams)) {
                    dspReqParams = com.fenvezo.union.AdView.getOtherDspReqparams(context, slotId, appPackageName);
                }
                reportUrl = reportUrl.replace("req_param_sub", dspReqParams);
            }
            // The placeholder becomes "true" or "false" from isReturn.
            if (reportUrl.contains("is_return_sub")) {
                reportUrl = reportUrl.replace("is_return_sub", isReturn + "");
            }
            // 拼接轮询路径
            reportUrl = reportUrl + "&route=";
            // With no recorded attempts the loop adds nothing, leaving a bare "&route=" at the
            // end.
            for (int i = 0; sdkRecords != null && i < sdkRecords.size(); i++) {
                AdSourceInfo record = sdkRecords.get(i);
                reportUrl = reportUrl + "[" + record.getAppId() + "_" + record.getPosId() + "_" + record.getToken()
                        + "(" + record.getSourceName() + ")]";
                if (i < sdkRecords.size() - 1) {
                    reportUrl = reportUrl + "__";
                }
            }
        }
        AdUtil.httpGet(context, new StringBuilder().append(reportUrl).append("&sdksearchid=").append(sdkSearchId)
                .append("&sdk_ver=").append("3.2.3").append("&criteriaId=").append(criteriaId).toString());
    }

    private String homeQuitReportUrl = "";

    /**
     * Uses the same caching and placeholder handling as the other reports, keyed on the HOMEQUIT
     * marker, and appends neither a type nor a route.
     */
    void reportHomeQuit() {
        if (!AdUtil.isNotBlank(homeQuitReportUrl)) {
            homeQuitReportUrl = AdUtil.getHomeQuitReportUrl(context, slotId);
        }
        if (!AdUtil.isNotBlank(homeQuitReportUrl)) {
            return;
        }
        if (!AdUtil.isNotBlank(AdUtil.sdkCheckJson)) {
            AdUtil.sdkCheckJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotId, 0);
        }
        String reportUrl = AdUtil.replaceDeviceIdMacros(homeQuitReportUrl);
        if (reportUrl.contains("HOMEQUIT")) {
            if (reportUrl.contains("packagename") && AdUtil.isNotBlank(appPackageName)) {
                reportUrl = reportUrl.replace("packagename", appPackageName);
            }
            if (reportUrl.contains("req_param_sub")) {
                if (!AdUtil.isNotBlank(dspReqParams)) {
                    dspReqParams = com.fenvezo.union.AdView.getOtherDspReqparams(context, slotId, appPackageName);
                }
                reportUrl = reportUrl.replace("req_param_sub", dspReqParams);
            }
        }
        AdUtil.httpGet(context, new StringBuilder().append(reportUrl).append("&sdksearchid=").append(sdkSearchId)
                .append("&sdk_ver=").append("3.2.3").append("&criteriaId=").append(criteriaId).toString());
    }

    /**
     * -1 until the criteria request answers, -99 if it fails; sdkSearchId stays "error" unless an
     * answer supplies one.
     */
    private int criteriaId = -1;
    private String sdkSearchId = "error";

    /**
     * Starts the source loop: reports status 0, picks a source with the current triedSources, then
     * either checks it or loads it directly. With no source at all the request fails as "No
     * Config" while requestActive stays true.
     */
    public void onBackCriteriaIdDo() {
        reportRequestStatus(0);
        currentAdPlan = AdUtil.pickAdSource(context, slotId, adSize, triedSources, criteriaId, sdkSearchId);
        if (currentAdPlan == null) {
            reportSdkResult(false);
            notifyAdFailed("No Config");
            return;
        }
        if (sdkRecords == null) {
            sdkRecords = new ArrayList<AdSourceInfo>();
        }
        currentRecord = new AdSourceInfo(currentAdPlan.getDspName(), currentAdPlan.getDspId(), "", "FenveZo");
        if (!currentAdPlan.getExtraData().equals("fenvezo")) {
            requesting = true;
            AdUtil.requestOtherSdkCheck(context, appId, slotId, currentAdPlan, otherSdkCallback);
        } else {
            initSdkAndLoad();
        }
    }


    private boolean requesting = false;
    private boolean canRequest = true;
    private MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
    /**
     * Grows by one dsp id per failed source and is never cleared, so a later prepareAd on the same
     * view skips every source tried before.
     */
    private ArrayList<String> triedSources = new ArrayList<String>(); // 已用的广告源
    private RewardVideoLoader rewardVideoAd;

    public static boolean canClose = false;

    /**
     * Set from the constructor's package name; a blank value disables the OTA background.
     */
    private String otaPackageName;// 开屏底图对应的包名


    /**
     * 设置监听回调
     */
    public void setRewardVideoListener(RewardVideoListener listener) {
        // Only for reward video; a null listener is ignored and starts nothing. Setting the
        // listener is what starts loading, so configuration setters belong before it.
        if (adSize != AdConfig.AD_TYPE_REWARDVIDEO) {
            AdLog.error("setRewardVideoListener接口只适用于激励视频广告");
            return;
        }
        if (listener == null) return;
        rewardListener = listener;
        prepareAd();
    }

    public void setListener(AdViewListener adListener) {
        if (adSize == AdConfig.AD_TYPE_REWARDVIDEO) {
            AdLog.error("setListener接口不适用于激励视频广告");
            return;
        }
        if (adListener == null) return;
        this.adListener = adListener;
        // A splash request needs the container before it starts; without one it fails at once, and
        // the fast splash type is also dismissed.
        if (adSize == AdConfig.AD_TYPE_FASTSPLASH || adSize == AdConfig.AD_TYPE_SPLASH) {
            if (adContainer == null) {
                this.adListener.onAdFailed("开屏广告需要先调用setAdContainer()设置容器");
                if (adSize == AdConfig.AD_TYPE_FASTSPLASH) {
                    adListener.onAdDismissed();
                }
                return;
            }
        }
        prepareAd();
    }

    /**
     * Loaders receive a logging listener when none is set, including after notifyAdFailed has
     * cleared it, so the returned listener is never null.
     */
    RewardVideoListener getRewardListener() {
        if (rewardListener == null) {
            return new RewardVideoListener() {
                @Override
                public void onAdReady() {
                    AdLog.info("reward video onAdReady");
                }
                @Override
                public void onVideoCached() {
                    AdLog.info("reward video onVideoCached");
                }
                @Override
                public void onAdShow() {
                    AdLog.info("reward video onAdShow");
                }
                @Override
                public void onAdClick() {
                    AdLog.info("reward video onAdClick");
                }
                @Override
                public void onAdFailed(String msg) {
                    AdLog.info("reward video onAdFailed: " + msg);
                }
                @Override
                public void onVideoComplete() {
                    AdLog.info("reward video onVideoComplete");
                }
                @Override
                public void onAdReward() {
                    AdLog.info("reward video onAdReward");
                }
                @Override
                public void onAdClose() {
                    AdLog.info("reward video onAdClose");
                }
            };
        } else {
            return rewardListener;
        }
    }

    AdViewListener getListener() {
        if (adListener == null) {
            return new AdViewListener() {
                @Override
                public void onAdReady() {
                }
                @Override
                public void onAdShow() {
                }
                @Override
                public void onAdClick(String url) {
                }
                @Override
                public void onAdFailed(String msg) {
                }
                @Override
                public void onAdSwitch() {
                }
                @Override
                public void onAdDismissed() {
                }
                @Override
                public void onSougouDismissed() {
                }
            };
        } else {
            return adListener;
        }
    }

    /**
     * The id is always saved; the SDK is initialised here only while sdkPreloaded is still true.
     */
    public static void setAppId(Context context, String appId) {
        PolyConfigHelper.saveDefaultAppId(context, appId);
        if (sdkPreloaded) {
            PolyConfigHelper.initSdk(context, appId);  //fenvezo
            com.fenvezo.union.AdView.preLoad(context);
            com.fenvezo.union.AdView.setAppId(context, appId);
        }
    }

    public void onDestroyAd() {
        // Clearing requestActive first stops later steps of the flow, and
        // removeCallbacksAndMessages(null) cancels the deadline runnable and any posted callbacks
        // still queued.
        requestActive.set(false);
        mainHandler.removeCallbacksAndMessages(null);
        switch (adSize) {
            case AdConfig.AD_TYPE_BANNER:
            case AdConfig.AD_TYPE_NATIVEBANNER:
                if (bannerAd != null) {
                    bannerAd.removeAd();
                    bannerAd.destroy();
                    bannerAd = null;
                }
                break;
            case AdConfig.AD_TYPE_SPLASH:
            case AdConfig.AD_TYPE_FASTSPLASH:
                if (splashAd != null) {
                    splashAd.destroy();
                    splashAd = null;
                }
                break;
            case AdConfig.AD_TYPE_INTERSTITIAL:
            case AdConfig.AD_TYPE_NATIVEINTERSTIAL:
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                break;
            case AdConfig.AD_TYPE_REWARDVIDEO:
                if (rewardVideoAd != null) {
                    rewardVideoAd.destroy();
                    rewardVideoAd = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取指定包名的落地页配置
     *
     * @param appPackageName 包名
     * @return
     */
    public static OTALaunchInfo getOTALaunchInfo(String appPackageName) {
        try {
            // appContext comes from onPreload, so that method must have run first.
            String otaSplashConfig = com.fenvezo.union.AdView.getOTASplashConfig(appContext);
            AdLog.error("launchConfig1: " + otaSplashConfig);
            JSONObject jsonObject = new JSONObject(otaSplashConfig);
            // Expects result.config.otaLaunchList; a missing result or config object throws inside
            // the try and the method returns null.
            JSONArray launchConfig = jsonObject.optJSONObject("result")
                    .optJSONObject("config").optJSONArray("otaLaunchList");
            AdLog.error("launchConfig: " + launchConfig);
            if (launchConfig != null && launchConfig.length() > 0) {
                for (int i = 0; i < launchConfig.length(); i++) {
                    JSONObject launchObj = launchConfig.optJSONObject(i);
                    // The first entry whose appPkg equals the package wins; launchType and
                    // slotType default to 1.
                    if (appPackageName.equals(launchObj.optString("appPkg"))) {
                        int launchType = launchObj.optInt("launchType", 1);
                        int slotType = launchObj.optInt("slotType", 1);
                        OTALaunchInfo otaLaunchInfo = new OTALaunchInfo(launchType, slotType);
                        // 时间设置
                        if (launchObj.has("delayed") && launchObj.has("close") && launchObj.has("refresh")) {
                            JSONArray delayedArray = launchObj.optJSONArray("delayed");
                            JSONArray closeArray = launchObj.optJSONArray("close");
                            JSONArray refreshArray = launchObj.optJSONArray("refresh");
                            if (delayedArray == null || closeArray == null || refreshArray == null) {
                                // Keys that exist but do not hold arrays give the launch info
                                // without timers.
                                return otaLaunchInfo;
                            }
                            OtaTimerConfig otaBannerTimer = new OtaTimerConfig();
                            otaBannerTimer.setDelayedMin(delayedArray.getInt(0) * 1000);
                            otaBannerTimer.setDelayedMax(delayedArray.getInt(1) * 1000);
                            otaBannerTimer.setCloseMin(closeArray.getInt(0) * 1000);
                            otaBannerTimer.setCloseMax(closeArray.getInt(1) * 1000);
                            otaBannerTimer.setRefreshMin(refreshArray.getInt(0) * 1000);
                            otaBannerTimer.setRefreshMax(refreshArray.getInt(1) * 1000);
                            otaLaunchInfo.setOtaBannerTimer(otaBannerTimer);
                            otaLaunchInfo.setHasControlTimesConfig(true);
                            otaLaunchInfo.setRequestDelayedTime();
                            otaLaunchInfo.setNoActionCloseTime();
                            otaLaunchInfo.setRefreshAfterTime();
                        }
                        return otaLaunchInfo;
                    }
                }
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }

        // null when no entry matches the package or parsing threw.
        return null;
    }


    /**
     * The same string is appended as sdk_ver in every report above.
     */
    public static String getSDKVersion() {
        return "3.2.3";
    }


}
