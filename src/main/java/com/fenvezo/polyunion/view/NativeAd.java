/*
 * Runs one native ad request from setListener to a NativeAdLoader and reports each stage to the
 * server by HTTP GET. loadAd starts a timer that closes requestWindowOpen after timeoutMillis and
 * asks for a criteria id. onConfigReady then picks a source, and initOtherSdk sets up that
 * source's SDK before createAdLoader. When a source fails, requestOtherSDK records it in routes,
 * adds it to usedSources and picks again, unless the window has closed or fallback is off.
 * Asynchronous callbacks re-post their work to the main-looper handler, and reportSdkResult
 * serialises the accumulated routes into the result report.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.polyunion.bean.AdSourceInfo;
import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.sogou.feedads.api.AdClient;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads native ads for one slot in stages: pick a source, pass a frequency check for sources other
 * than "fenvezo", initialise that source's SDK, then hand off to NativeAdLoader. Callback work is
 * posted to the main-thread handler so the stages run one at a time.
 */
public final class NativeAd {
    private String appId;
    Context context;
    private NativeAdLoader adLoader;
    private AdRequestConfig config;
    /**
     * Set while a frequency check for a non-"fenvezo" source is in flight. requestOtherSDK does
     * nothing while it is true, so each check callback clears it before retrying.
     */
    private boolean otherSdkPending = false;
    /**
     * Dsp ids of sources that already failed, handed to every pickAdSource call; it only grows
     * during the request.
     */
    private ArrayList<String> usedSources = new ArrayList<>();
    private MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
    /**
     * Starts open and is closed by the timeout timer, by onDestroy or by a final failure. Once it
     * is closed, initOtherSdk and requestOtherSDK take their timeout path instead of loading.
     */
    AtomicBoolean requestWindowOpen = new AtomicBoolean(true);
    /**
     * Replaced in the constructor by the config's value, which defaults to 5000.
     */
    long timeoutMillis = 5000;
    private String slotIdValue;
    /**
     * Stays 0 until the criteria callback sets the returned code, or -99 when that request fails;
     * it is sent as criteriaId in both reports.
     */
    private int errorCode;
    private String searchId = "error";//聚合SDK获取权重时可能返回的searchid


    NativeAdsListener listener;
    private AdTrackingInfo adConfig;


    /**
     * Only reads settings here; no request starts until setListener is given a non-null listener.
     */
    public NativeAd(Context context,AdRequestConfig adRequestConfig) {
        this.appId = PolyConfigHelper.getAppId(context);
        this.context = context;
        this.config = adRequestConfig;
        timeoutMillis = config.getRequestTimeOutMillis();
        slotIdValue = config.getSlotId();
    }
    private void notifyFailed(String msg) {
        if (listener != null) {
            listener.onAdFailed(msg);
        }
    }


    /**
     * Cached request-parameter string and request report URL. An empty value means fetch again on
     * the next report, so a blank fetch result is retried later.
     */
    String requestParams = "";
    String sdkCheckJson = "";


    /**
     * One entry per tried source, in order; reportSdkResult appends them to the result URL.
     * firstRoute is the entry for the current source, with getDspName as app id and getDspId as
     * position id, and it is added to routes once that source fails or times out.
     */
    ArrayList<AdSourceInfo> routes;
    AdSourceInfo firstRoute;
    /**
     * position is 0 for the first report from onConfigReady and 1 on the timeout paths; it is sent
     * as the type parameter.
     */
    private void reportSdkRequest(int position) {
        if (!AdUtil.isNotBlank(sdkCheckJson)) {
            sdkCheckJson = AdUtil.getReqReportUrl(context, slotIdValue);
        }
        // Without a report URL no request report is sent at all.
        if (!AdUtil.isNotBlank(sdkCheckJson)) {
            return;
        }
        if (!AdUtil.isNotBlank(AdUtil.sdkCheckJson)) {
            AdUtil.sdkCheckJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotIdValue, 0);
        }
        String reportUrl = AdUtil.replaceDeviceIdMacros(sdkCheckJson);
        // Placeholders are filled only when the URL contains "REQ". String.replace swaps every
        // occurrence, so with real package "a.b" each "packagename" becomes "a.b".
        if (reportUrl.contains("REQ")) {
            if (reportUrl.contains("packagename") && AdUtil.isNotBlank(config.getRealPkg())) {
                reportUrl = reportUrl.replace("packagename", config.getRealPkg());
            }
            if (reportUrl.contains("req_param_sub")) {
                if (!AdUtil.isNotBlank(requestParams)) {
                    requestParams = com.fenvezo.union.AdView.getOtherDspReqparams(context, slotIdValue, config.getRealPkg());
                }
                reportUrl = reportUrl.replace("req_param_sub", requestParams);
            }
        }
        // The suffix order is fixed: type, sdksearchid, sdk_ver, criteriaId. searchId stays
        // "error" if the criteria callback never delivered one.
        AdUtil.httpGet(context, reportUrl + "&type=" + position + "&sdksearchid=" + searchId + "&sdk_ver=" + "3.2.3" + "&criteriaId=" + errorCode);
    }

    String resultJson = "";

    /**
     * Mirrors reportSdkRequest for the result URL, adding is_return_sub and the route list.
     */
    void reportSdkResult(boolean isReturn) {//是否返回广告
        if (!AdUtil.isNotBlank(resultJson)) {
            resultJson = AdUtil.getResReportUrl(context, slotIdValue);
        }
        if (!AdUtil.isNotBlank(resultJson)) {
            return;
        }
        if (!AdUtil.isNotBlank(AdUtil.sdkCheckJson)) {
            AdUtil.sdkCheckJson = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotIdValue, 0);
        }
        String reportUrl = AdUtil.replaceDeviceIdMacros(resultJson);
        if (reportUrl.contains("RES")) {
            // On success a fresh "success" entry for the current source is added. It uses
            // firstRoute's ids but takes its label from the priority: "PolyAd" for 0, otherwise
            // the number.
            if (isReturn && firstRoute != null && adConfig != null) {
                AdSourceInfo adSourceInfo = new AdSourceInfo(firstRoute.getAppId(), firstRoute.getPosId(), "", "PolyAd");
                adSourceInfo.setToken("success");
                if (adConfig.getPriority() == AdConfig.SDK_SOURCE_FENVEZO) {
                    adSourceInfo.setSourceName("PolyAd");
                } else {
                    adSourceInfo.setSourceName(adConfig.getPriority() + "");
                }
                routes.add(adSourceInfo);
            }
            if (reportUrl.contains("packagename") && AdUtil.isNotBlank(config.getRealPkg())) {
                reportUrl = reportUrl.replace("packagename", config.getRealPkg());
            }
            if (reportUrl.contains("req_param_sub")) {
                if (!AdUtil.isNotBlank(requestParams)) {
                    requestParams = com.fenvezo.union.AdView.getOtherDspReqparams(context, slotIdValue, config.getRealPkg());
                }
                reportUrl = reportUrl.replace("req_param_sub", requestParams);
            }
            if (reportUrl.contains("is_return_sub")) {
                reportUrl = reportUrl.replace("is_return_sub", isReturn + "");
            }
            // Entries are written as [appId_posId_token(sourceName)] and joined with "__"; two
            // tried sources give &route=[A_1_err(PolyAd)]__[B_2_success(34)]. The list is only
            // appended when the URL contains "RES".
            reportUrl += "&route=";
            for (int i = 0; routes != null && i < routes.size(); i++) {
                AdSourceInfo sourceInfo = routes.get(i);
                reportUrl += "[" + sourceInfo.getAppId() + "_" + sourceInfo.getPosId() + "_" + sourceInfo.getToken() + "(" + sourceInfo.getSourceName() + ")]";
                if (i < routes.size() - 1) {
                    reportUrl += "__";
                }
            }
        }
        AdUtil.httpGet(context, reportUrl  + "&sdksearchid=" + searchId + "&sdk_ver=" + "3.2.3" + "&criteriaId=" + errorCode);
    }

    /**
     * Called once per setListener. A blank app id fails at once; otherwise the timer is armed
     * before the criteria request, so the timeout covers that request too.
     */
    private void loadAd() {
        try {
            if (AdUtil.isNotBlank(appId)) {
                PolyConfigHelper.saveDefaultAppId(context, appId);
                com.fenvezo.union.AdView.preLoad(context);
                com.fenvezo.union.AdView.setAppId(context, appId);
                // Only closes the window; the failure is reported by whichever stage next checks
                // requestWindowOpen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestWindowOpen.set(false);
                    }
                }, timeoutMillis);
                AdUtil.requestCriteriaId(context, appId, config.getSlotId(), config.getRealPkg(), new AdView.CriteriaIdCallback() {
                    @Override
                    public void onCriteriaId(final int criteriaErrorCode, final String searchIds) {
                        // Both outcomes re-post to the main looper so onConfigReady runs there; a
                        // failed criteria request still continues, with errorCode -99.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                errorCode=criteriaErrorCode;
                                searchId=searchIds;
                                onConfigReady();
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                errorCode=-99;
                                onConfigReady();
                            }
                        });
                    }
                });
            } else {
                notifyFailed("应用ID为空");
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }
    }

    /**
     * Logs the request stage and then picks the first source; when no source is left, the failure
     * is "No Config". A source other than "fenvezo" must pass the frequency check before its SDK is
     * initialised.
     */
    private void onConfigReady() {
        reportSdkRequest(0);
        // usedSources is still empty on this first pick.
        adConfig = AdUtil.pickAdSource(context, config.getSlotId(), 4, usedSources,errorCode,searchId);
        if (adConfig == null) {
            reportSdkResult(false);
            notifyFailed("No Config");
        } else {
            // routes is created here only if absent, so entries from earlier stages survive.
            if (routes == null) {
                routes = new ArrayList<>();
            }
            firstRoute = new AdSourceInfo(adConfig.getDspName(), adConfig.getDspId(), "", "PolyAd");
            if (!adConfig.getExtraData().equals("fenvezo")) {
                //去判断sdkcheck,第三方
                otherSdkPending = true;
                AdUtil.requestOtherSdkCheck(context, appId, config.getSlotId(), adConfig, otherSdkCallback);
            } else {
                initOtherSdk();
            }
        }
    }
    /**
     * The three forwarding methods act only when the current source's extra data is "sougou";
     * onSougouScroll also waits until a loader exists.
     */
    public void onSougouNativeAdTouch(MotionEvent event) {
        if (adConfig != null && "sougou".equals(adConfig.getExtraData())) {
            AdClient.onTouch(event);
        }
    }

    public void onSougouScrollStateChanged(View view, int scrollState) {
        if (adConfig != null && "sougou".equals(adConfig.getExtraData())) {
            AdClient.onScrollStateChanged(view, scrollState);
        }
    }

    public void onSougouScroll() {
        if (adConfig != null && "sougou".equals(adConfig.getExtraData()) && adLoader!=null) {
            AdClient.onScroll();
        }
    }
    /**
     * Bound to the main looper and adds nothing to Handler. NativeAd uses it only through post and
     * postDelayed, so queued stages run in posting order on that thread.
     */
    private static class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Answers the frequency check started by onConfigReady or requestOtherSDK; each branch
     * re-posts to the main looper before touching shared fields.
     */
    private AdView.SdkCheckCallback otherSdkCallback = new AdView.SdkCheckCallback() {
        @Override
        public void onOtherSdkOk(final int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdLog.debug("NativeAd onOtherSDKOK: ");
                    // Cleared before initOtherSdk so that a later requestOtherSDK is not skipped.
                    otherSdkPending = false;
                    adConfig.setErrorCode(errorCode);
                    initOtherSdk();
                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int errorCode) {
            AdLog.debug("NativeAd onOtherSDKFailed: " + "error_code: " + errorCode);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adConfig.setErrorCode(errorCode);
                    adConfig.sendRequestReport(context, false, config.getRealPkg(), "polyad sdkcheck limit");
                    // Must be cleared before requestOtherSDK, whose posted runnable returns early
                    // while a check is pending.
                    otherSdkPending = false;
                    requestOtherSDK("error_code: " + errorCode);
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            AdLog.debug("NativeAd onNetworkFailed: ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    otherSdkPending = false;
                    // A network failure ends the request without trying another source, and
                    // records the current source as "Network Failed" under "PolyAdSDK".
                    String msg = "Network Failed";
                    if (firstRoute != null) {
                        firstRoute.setToken(msg);
                        firstRoute.setSourceName("PolyAdSDK");
                        routes.add(firstRoute);
                    }
                    reportSdkResult(false);
                    notifyFailed(msg);
                }
            });
        }
    };
    NativeAdsListener getListener() {
        return listener;
    }

    /**
     * Starts the load, so calling it again runs loadAd again with the same config; a null listener
     * is ignored and loads nothing.
     */
    public void setListener(NativeAdsListener listener){
        if(listener==null){
            return;
        }
        this.listener=listener;
        loadAd();
    }
    private void initOtherSdk() {
        if (!requestWindowOpen.get()) {//超时，走超时API
            reportSdkRequest(1);
            // If no source has been recorded yet, the current one is reported as having timed out
            // during the frequency check. Otherwise a SDK_TIMEOUT entry with the app's own id and
            // slot is added.
            if (firstRoute != null && (routes == null || routes.size() == 0)) {
                routes = new ArrayList<>();
                firstRoute.setSourceName("PolyAdSDK");
                firstRoute.setToken("sdkcheck频次校验超时");
                routes.add(firstRoute);
            } else {
                AdSourceInfo adSourceInfo = new AdSourceInfo(appId, slotIdValue, "SDK_TIMEOUT", "PolyAdSDK");
                if (routes == null) {
                    routes = new ArrayList<>();
                }
                routes.add(adSourceInfo);
            }
            reportSdkResult(false);
            notifyFailed("请求超时");
        } else {
            // Each source's SDK gets getDspName as its app id. The "fenvezo" SDK is reset only when
            // that id differs from the stored default.
            if (adConfig.getExtraData().equals("fenvezo")) {
                if (!adConfig.getDspName().equals(PolyConfigHelper.getAppId(context))) {
                    com.fenvezo.union.AdView.preLoad(context);
                    com.fenvezo.union.AdView.setAppId(context, adConfig.getDspName());
                }
            } else if (adConfig.getExtraData().equals("baidu")) {
                com.baidu.mobads.AdView.setAppSid(context, adConfig.getDspName());
            } else if (adConfig.getExtraData().equals("sougou")) {
                // Only this source is initialised with the application context and without
                // getDspName.
                AdClient.init(context.getApplicationContext());
            } else if (adConfig.getExtraData().equals("toutiao")) {
                // Besides getDspName, the settings come from AdView's static fields.
                TTAdSdk.init(context,
                        new TTAdConfig.Builder()
                                .appId(adConfig.getDspName())
                                .useTextureView(true)
                                .appName(AdView.currentAppName)
                                .paid(true)
                                .titleBarTheme(AdView.currentTTPageTheme)
                                .allowShowNotify(true)
                                .allowShowPageWhenScreenLock(false)
                                .directDownloadNetworkType(AdView.currentTTAllowNetworkTypes)
                                .supportMultiProcess(false)
                                .build());
            } else if (adConfig.getExtraData().equals("kuaishou")) {
                KsAdSDK.init(context, new SdkConfig.Builder().appId(adConfig.getDspName()).appName(AdView.ksAppName).showNotification(true).debug(false).build());
            }
            // An extraData outside the five names gets no SDK setup but still gets a loader.
            createAdLoader();
        }
    }

    void createAdLoader() {
        // Only one loader lives at a time; the old one is destroyed before it is replaced.
        if (adLoader != null) {
            adLoader.destroy();
        }
        adLoader = new NativeAdLoader(this.context, this, this.adConfig, this.config);
    }

    /**
     * The work is posted, so it runs after the caller's current step. msg becomes the failed
     * source's token in routes and the text passed to onAdFailed.
     */
    protected void requestOtherSDK(final String msg) {
        AdLog.error("NativeAd requestOtherSDK: " + msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adConfig == null || otherSdkPending) {
                    return;
                }
                if (firstRoute != null) {
                    firstRoute.setToken(msg);
                    // A positive error code from the frequency check labels the entry "PolyAd"
                    // regardless of priority.
                    if (adConfig.getErrorCode() > 0) {
                        firstRoute.setSourceName("PolyAd");
                    } else {
                        if (adConfig.getPriority() == AdConfig.SDK_SOURCE_FENVEZO) {
                            firstRoute.setSourceName("PolyAd");
                        } else {
                            firstRoute.setSourceName(adConfig.getPriority() + "");
                        }
                    }
                    routes.add(firstRoute);
                }
                if (!requestWindowOpen.get()) {
                    AdSourceInfo adSourceInfo = new AdSourceInfo(appId, slotIdValue, "SDK_TIMEOUT", "PolyAdSDK");
                    if (routes == null) {
                        routes = new ArrayList<>();
                    }
                    routes.add(adSourceInfo);
                    reportSdkRequest(1);
                    reportSdkResult(false);
                    notifyFailed(msg);
                    return;
                }
                // Closing the window makes later initOtherSdk or requestOtherSDK calls fail as
                // timeouts instead of loading.
                if (!config.isTryOtherSources()) {
                    requestWindowOpen.set(false);
                    reportSdkResult(false);
                    notifyFailed(msg);
                    return;
                }
                // Example: source X fails with "err" and Y is picked. routes then holds X's entry,
                // and firstRoute is a fresh entry for Y with an empty token.
                usedSources.add(adConfig.getDspId());
                adConfig = AdUtil.pickAdSource(context, slotIdValue, 4, usedSources,errorCode,searchId);
                if (adConfig == null) {
                    requestWindowOpen.set(false);
                    reportSdkResult(false);
                    notifyFailed(msg);
                } else {
                    if (routes == null) {
                        routes = new ArrayList<>();
                    }
                    firstRoute = new AdSourceInfo(adConfig.getDspName(), adConfig.getDspId(), "", "PolyAd");
                    if (!adConfig.getExtraData().equals("fenvezo")) {
                        otherSdkPending = true;
                        AdUtil.requestOtherSdkCheck(context, appId, slotIdValue, adConfig, otherSdkCallback);
                    } else {
                        initOtherSdk();
                    }
                }
            }
        });
    }

    /**
     * Closing the window first means a pending check or retry that arrives afterwards reports a
     * timeout rather than creating a new loader.
     */
    public void onDestroy() {
        requestWindowOpen.set(false);
        if(adLoader!=null){
            adLoader.destroy();
        }
    }
}
