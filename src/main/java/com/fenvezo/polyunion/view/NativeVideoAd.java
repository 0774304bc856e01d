/*
 * Loads a native video ad for one placement, trying ad sources one at a time until one loads or
 * all have failed. The constructor picks a source through AdUtil.pickAdSource; a fenvezo source
 * loads straight away, while any other source first has to pass AdUtil.requestOtherSdkCheck, whose
 * callback either loads it or moves on to the next source. loadAd waits until a request size is
 * set, initialises the chosen SDK and builds a NativeVideoLoader, which can call requestOtherSDK
 * to record the failed dsp id and pick again. The source switch and the check callbacks run on the
 * main looper and share channel, triedIds and otherSdkLoading. An error that comes before a
 * listener is set is stored and handed over by setListener.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.polyunion.listener.NativeVideoAdListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;

public final class NativeVideoAd {
    Context context;
    private AdTrackingInfo channel;
    private String placementId = "";
    private String appId;
    private boolean otherSdkLoading = false;
    String extra = "";
    NativeVideoAdListener listener;

    /**
     * Holds the dsp ids of sources that have already failed, so pickAdSource skips them. The
     * placement id in this list marks that the fenvezo fallback has failed as well.
     */
    private ArrayList<String> triedIds = new ArrayList<>();

    /**
     * Only used to post work to the main thread; handleMessage adds nothing to Handler's default
     * behaviour.
     */
    private MainThreadHandler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    private static class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public NativeVideoAd(Context context, String placementId) {
        this(context, placementId, "");
    }

    /**
     * When no app id is configured, the constructor returns early with context, placement and
     * channel still unset, and the stored error reaches the listener through setListener.
     */
    public NativeVideoAd(Context context, String placementId, String extra) {
        appId = PolyConfigHelper.getAppId(context);
        if (!AdUtil.isNotBlank(appId)) {
            errorMessage = "AppId is null!";
            return;
        }

        PolyConfigHelper.saveDefaultAppId(context, appId);
        com.fenvezo.union.AdView.preLoad(context);
        com.fenvezo.union.AdView.setAppId(context, appId);

        this.extra = extra;
        this.context = context;
        this.placementId = placementId;

        // If no source is available, a fallback fenvezo channel is created that uses the placement
        // id as its dsp id. Once that id appears in triedIds, requestOtherSDK knows every source
        // has failed.
        channel = AdUtil.pickAdSource(context, placementId, AdConfig.AD_TYPE_NATIVEVIDEO, triedIds, -99, "error");
        if (channel == null) {
            channel = new AdTrackingInfo(appId,
                    this.placementId, this.placementId, "error", 1.0f, 0, "fenvezo", "", "", "", "", false);
        }
        // Sources other than fenvezo must pass an SDK check before loading. otherSdkLoading blocks
        // requestOtherSDK while the check runs.
        if (!channel.getExtraData().equals("fenvezo")) {
            otherSdkLoading = true;
            AdUtil.requestOtherSdkCheck(this.context, appId, this.placementId, channel, otherSdkCallback);
        } else {
            loadAd();
        }
    }


    private String errorMessage = "";

    /**
     * Each outcome is posted to the main handler, so the channel and otherSdkLoading change on the
     * same thread that requestOtherSDK uses. After onDestroy there is no channel and they do nothing.
     */
    private AdView.SdkCheckCallback otherSdkCallback = new AdView.SdkCheckCallback() {
        @Override
        public void onOtherSdkOk(final int code) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (channel == null) return;
                    AdLog.debug("NativeVideoAd onOtherSDKOK: ");
                    otherSdkLoading = false;
                    channel.setErrorCode(code);
                    loadAd();
                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int code) {
            AdLog.debug("NativeVideoAd onOtherSDKFailed: error_code: " + code);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (channel == null) return;
                    channel.setErrorCode(code);
                    otherSdkLoading = false;
                    requestOtherSDK("error_code:" + " " + code);
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            AdLog.debug("NativeVideoAd onNetworkFailed: ");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (channel == null) return;
                    otherSdkLoading = false;
                    if (listener != null) {
                        listener.onAdFailed("Network Failed");
                    } else {
                        errorMessage = "Network Failed";
                    }
                }
            });
        }
    };

    NativeVideoAdListener getListener() {
        return listener;
    }
    /**
     * Delivers any stored error at once. It is also the only place a pending load resumes, so
     * setRequestSize must be called before the listener is set; otherwise the load is deferred
     * again and nothing starts it later.
     */
    public void setListener(NativeVideoAdListener l) {
        listener = l;
        if (AdUtil.isNotBlank(errorMessage)) {
            getListener().onAdFailed(errorMessage);
        }
        if (pendingLoad) {
            pendingLoad = false;
            loadAd();
        }
    }

    private boolean pendingLoad = false;
    /**
     * Returns without loading while either size is still zero. This is always the case when the
     * constructor calls it before setRequestSize, so the work is handed to setListener.
     */
    private void loadAd() {
        // wait until a request size has been set
        if (requestWidth == 0 || requestHeight == 0) {
            pendingLoad = true;
            return;
        }

        // The chosen SDK is initialised with the channel's dsp name as its app id. fenvezo is
        // reinitialised only when that name differs from the app id set in the constructor.
        if (channel.getExtraData().equals("fenvezo")) {
            if (!channel.getDspName().equals(appId)) {
                com.fenvezo.union.AdView.preLoad(context);
                com.fenvezo.union.AdView.setAppId(context, channel.getDspName());
            }
        } else if (channel.getExtraData().equals("baidu")) {
            com.baidu.mobads.AdView.setAppSid(context, channel.getDspName());
        } else if (channel.getExtraData().equals("toutiao")) {
            // The toutiao SDK takes its settings from static fields on AdView and the channel's
            // dsp name as its app id. Sources other than fenvezo, baidu and toutiao get no
            // initialisation before the loader is built.
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(channel.getDspName())
                            .useTextureView(false)
                            .appName(AdView.currentAppName)
                            .paid(true)
                            .titleBarTheme(AdView.currentTTPageTheme)
                            .allowShowNotify(false)
                            .allowShowPageWhenScreenLock(false)
                            .directDownloadNetworkType(AdView.currentTTAllowNetworkTypes)
                            .supportMultiProcess(false)
                            .build());
        }

        createLoader();
    }

    private int requestWidth, requestHeight;
    /**
     * Non-positive sizes are ignored and leave the earlier size in place.
     */
    public void setRequestSize(int width, int height) {
        if (width <= 0 || height <= 0)
            return;

        requestWidth = width; requestHeight = height;
    }

    private NativeVideoLoader loader;
    /**
     * Destroys any earlier loader first, so each retry leaves only one loader active.
     */
    void createLoader() {
        if (loader != null) {
            loader.destroy();
        }

        loader = new NativeVideoLoader(context, this, channel, requestWidth, requestHeight, extra);
    }

    /**
     * Ignored after onDestroy and while an SDK check is running, so a failure reported during a
     * check does not start a second switch.
     */
    protected void requestOtherSDK(final String errorMsg) {
        AdLog.error("NativeVideoAd requestOtherSDK: " + errorMsg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (channel == null || otherSdkLoading) {
                    return;
                }

                triedIds.add(channel.getDspId());
                channel = AdUtil.pickAdSource(context, placementId, AdConfig.AD_TYPE_NATIVEVIDEO, triedIds, -99, "error");
                if (channel == null) {
                    // Example: source "A" fails, so triedIds holds A; when no source is left, the
                    // fenvezo fallback is built with dsp id equal to the placement id. If that
                    // fails too, triedIds holds A and the placement id, pickAdSource returns null,
                    // and the failure is reported.
                    if (triedIds.contains(placementId)) {
                        if (listener != null) {
                            listener.onAdFailed(errorMsg);
                        } else {
                            AdLog.error(errorMsg);
                            errorMessage = errorMsg;
                        }

                        return;
                    }

                    channel = new AdTrackingInfo(appId,
                            placementId, placementId, "error", 1.0f, 0, "fenvezo", "", "", "", "", false);
                }

                if (!channel.getExtraData().equals("fenvezo")) {
                    otherSdkLoading = true;
                    AdUtil.requestOtherSdkCheck(context, appId, placementId, channel, otherSdkCallback);
                } else {
                    loadAd();
                }
            }
        });
    }

    /**
     * Queued checks and retries are dropped, and the channel with them, so a check that answers
     * later loads and reports nothing.
     */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        channel = null;
        if (loader != null) {
            loader.destroy();
        }
    }
}
