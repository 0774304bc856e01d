/*
 * Loads and plays one reward video through whichever ad network SDK the tracking info names. Each
 * SDK's callbacks are translated into calls on the AdView's reward listener and into reports on
 * the AdTrackingInfo. The constructor stamps the request start time and starts loading at once. A
 * load error or an empty result calls adView.requestOtherSDK with a message; success calls
 * adView.reportSdkResult(true) and, at a point that differs per network, onAdReady. The owner then
 * calls isReady and show, forwards pause and resume, and calls destroy to release the ad. The
 * static orientation is read both at load and at show time.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.RewardVideoListener;
import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.kwad.sdk.video.VideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Wraps one reward-video request for the ad network named by the tracking info's extra data. Only
 * one of the five network ad fields is ever set, and isReady, show and destroy all test them in
 * the same order: gdt, fenvezo, toutiao, baidu, kuaishou.
 */
class RewardVideoLoader {
    /**
     * Owner that receives the outcome. Its reward listener gets the user-facing events, and
     * requestOtherSDK is where every load failure is handed on.
     */
    AdView adView;
    AdTrackingInfo adBean;
    Context context;
    private int width,height;
    /**
     * posTag is passed along with every report sent on adBean.
     */
    String platform,slotId, posTag = "";
    /**
     * Created on the main looper; in this class only destroy uses it, to clear pending messages.
     */
    Handler mainHandler;
    boolean videoCached = false;

    private TTRewardVideoAd ttAd;
    private RewardVideoAD gdtAd;
    private KsRewardVideoAd ksAd;
    private com.fenvezo.union.AdView fenvezoAd;

    private RewardVideoAd baiduAd;

    /**
     * Shared by every loader. Each network maps it differently: the toutiao slot gets 1 or 2, the
     * fenvezo view gets 0 or 1, and the kuaishou show passes a landscape config only when it is not
     * 1.
     */
    public static int orientation = AdConfig.REWARD_VIDEO_SCREEN_VERTICAL;//1：竖屏， 2：横屏

    RewardVideoLoader(Context context, AdView adView, AdTrackingInfo bean, int width, int height, String posTag) {
        this.posTag = posTag;
        this.context = context;
        this.adView = adView;
        this.adBean = bean;
        this.platform = bean.getExtraData();
        this.slotId = bean.getDspId();
        this.width = width;
        this.height = height;
        mainHandler = new Handler(Looper.getMainLooper());
        // Stamped before loadAd runs, so the time covers the whole request.
        this.adBean.setRequestStartTime(System.currentTimeMillis());
        loadAd();
    }

    private void loadAd() {
        // Switching on a null platform throws NullPointerException. A name that matches no case
        // loads nothing and leaves every ad field null, so isReady then returns false.
        switch (platform) {
            case "baidu":

                // The app sid comes from dspName and is set on the shared manager before the ad is
                // created; the slot id is dspId.
                XAdManager.getInstance(context).setAppSid(adBean.getDspName());

                // Readiness is signalled only when the video download succeeds, not on load. Both
                // a load failure and a download failure send a failed request report and then hand
                // over to requestOtherSDK. Show, click and close each forward to the listener and
                // also record a report with posTag.
                baiduAd = new RewardVideoAd(context, adBean.getDspId(), new RewardVideoAd.RewardVideoAdListener() {
                    public void onAdShow() {
                        adView.getRewardListener().onAdShow();
                        adBean.sendClickReport(context, posTag);
                    }

                    public void onAdClick() {
                        adView.getRewardListener().onAdClick();
                        adBean.sendFailReport(context, posTag);
                    }

                    // The watched percent is only logged; close is reported the same way at any
                    // percent.
                    public void onAdClose(float percent) {
                        AdLog.error("Baidu RewardVideo close on percent: " + percent);
                        adView.getRewardListener().onAdClose();
                        adBean.sendCloseReport(context, posTag);
                    }

                    public void onAdFailed(String reason) {
                        adBean.sendRequestReport(context,false, posTag,"onAdFailed: " + reason);
                        adView.requestOtherSDK("onAdFailed: " + reason);
                    }

                    public void onVideoDownloadSuccess() {
                        adView.getRewardListener().onAdReady();
                        adView.reportSdkResult(true);
                        adBean.sendRequestReport(context,true, posTag,"");
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        adBean.sendRequestReport(context,false, posTag,"onVideoDownloadFailed");
                        adView.requestOtherSDK("onVideoDownloadFailed");
                    }

                    // For baidu, completion counts as both video completion and reward; there is
                    // no separate reward check.
                    public void playCompletion() {
                        adView.getRewardListener().onVideoComplete();
                        adView.getRewardListener().onAdReward();
                    }

                });
                baiduAd.load();
                break;

            case "kuaishou":
                // dspId must be numeric. Otherwise Long.parseLong throws NumberFormatException
                // before any request is made.
                AdScene adScene = new AdScene(Long.parseLong(adBean.getDspId()));
                KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        adBean.sendRequestReport(context,false, posTag,"onError: " + code + msg);
                        adView.requestOtherSDK("onError: " + code + msg);
                    }

                    @Override
                    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                        // Only the first ad of the list is used. A null or empty list, and a null
                        // first element, both fall through to requestOtherSDK, each with its own
                        // message.
                        if (list != null && list.size() != 0) {
                            ksAd = list.get(0);
                            if (ksAd != null) {

                                ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                                    @Override
                                    public void onAdClicked() {
                                        adView.getRewardListener().onAdClick();
                                        adBean.sendFailReport(context, posTag);
                                    }

                                    @Override
                                    public void onPageDismiss() {
                                        adView.getRewardListener().onAdClose();
                                        adBean.sendCloseReport(context, posTag);
                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {
                                        AdLog.info("KsRewardVideo onVideoPlayError: " + code + "---" + extra);
                                        adView.getRewardListener().onAdFailed("KsRewardVideo onVideoPlayError: " + code + "---" + extra);

                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                        AdLog.info("KsRewardVideo onVideoPlayEnd");
                                        adView.getRewardListener().onVideoComplete();
                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                        AdLog.info("KsRewardVideo onVideoPlayStart");
                                    }

                                    @Override
                                    public void onRewardVerify() {
                                        AdLog.info("KsRewardVideo onRewardVerify");
                                        adView.getRewardListener().onAdReward();
                                    }

                                });

                                // Ready is signalled as soon as the ad is stored and its listener
                                // attached, followed by the success reports.
                                adView.getRewardListener().onAdReady();
                                adView.reportSdkResult(true);
                                adBean.sendRequestReport(context,true, posTag,"");
                            } else {
                                adBean.sendRequestReport(context,false, posTag,"onRewardVideoAdLoad mKsRewardVideo null");
                                adView.requestOtherSDK("onRewardVideoAdLoad mKsRewardVideo null");
                            }
                        } else {
                            adBean.sendRequestReport(context,false, posTag,"onRewardVideoAdLoad adList null");
                            adView.requestOtherSDK("onRewardVideoAdLoad adList null");
                        }
                    }
                });
                break;

            case "toutiao":
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                //创建TTAdNative对象,用于调用广告请求接口
                TTAdNative ttAdNative = ttAdManager.createAdNative(context);
                // Requests one ad. The image size is the loader's width and height, the express
                // size is a fixed 500x500, and the vertical orientation maps to 1 while any other
                // value maps to 2.
                ttAdNative.loadRewardVideoAd(new AdSlot.Builder()
                                .setCodeId(adBean.getDspId())
                                .setSupportDeepLink(true)
                                .setAdCount(1)
                                .setImageAcceptedSize(width, height)
                                .setExpressViewAcceptedSize(500, 500)
                                .setRewardName("金币")
                                .setRewardAmount(3)
                                .setUserID("")
                                .setOrientation(orientation == AdConfig.REWARD_VIDEO_SCREEN_VERTICAL ? 1 : 2)
                                .setMediaExtra("")//透传字段为空
                                .build()
                        , new TTAdNative.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                adBean.sendRequestReport(context,false, posTag,"onError: " + code + message);
                                adView.requestOtherSDK("onError: " + code + message);
                            }

                            @Override
                            public void onRewardVideoCached() {
                                AdLog.info("TT RewardVideo Cached");
                                adView.getRewardListener().onVideoCached();
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                                AdLog.info("TT RewardVideo AdReady");
                                adView.reportSdkResult(true);
                                adBean.sendRequestReport(context,true, posTag,"");
                                ttAd = ad;

                                ad.setShowDownLoadBar(true);
                                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        adView.getRewardListener().onAdShow();
                                        adBean.sendClickReport(context, posTag);
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        adView.getRewardListener().onAdClick();
                                        adBean.sendFailReport(context, posTag);
                                    }

                                    @Override
                                    public void onAdClose() {
                                        adView.getRewardListener().onAdClose();
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        adView.getRewardListener().onVideoComplete();
                                    }

                                    @Override
                                    public void onVideoError() {
                                        adView.getRewardListener().onAdFailed("TT RewardVideo onAdFailed: video error...");
                                    }

                                    @Override
                                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                        AdLog.info("TT RewardVideo onRewardVerify: " + rewardVerify);
                                        if (rewardVerify){
                                            adView.getRewardListener().onAdReward();
                                        }
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        AdLog.info("TTRewardVideo Ad onSkippedVideo");
                                        adBean.sendCloseReport(context, posTag);
                                    }
                                });
                                // The download listener only logs each state and changes nothing.
                                ad.setDownloadListener(new TTAppDownloadListener() {
                                    @Override
                                    public void onIdle() {
                                        AdLog.debug("TT RewardVideo downloadListener: onIdle");
                                    }

                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                        AdLog.debug("TT RewardVideo downloadListener: onDownloadActive");
                                    }

                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                        AdLog.debug("TT RewardVideo downloadListener: onDownloadPaused");
                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                        AdLog.debug("TT RewardVideo downloadListener: onDownloadFailed");
                                    }

                                    @Override
                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                        AdLog.debug("TT RewardVideo downloadListener: onDownloadFinished");
                                    }

                                    @Override
                                    public void onInstalled(String fileName, String appName) {
                                        AdLog.debug("TT RewardVideo downloadListener: onInstalled");
                                    }
                                });
                                adView.getRewardListener().onAdReady();

                            }

                        });
                break;
            case "fenvezo":
                fenvezoAd = new com.fenvezo.union.AdView(context, AdSize.VideoAd, adBean.getDspId());
                // The fenvezo view maps the vertical orientation to 0 and any other value to 1,
                // unlike the 1/2 used for toutiao.
                fenvezoAd.setRewardVideoOrientation(orientation == AdConfig.REWARD_VIDEO_SCREEN_VERTICAL ? 0 : 1);
                fenvezoAd.setRewardVideoListener(new RewardVideoListener() {
                    @Override
                    public void onAdReady() {
                        adView.reportSdkResult(true);
                        adView.getRewardListener().onAdReady();
                    }

                    @Override
                    public void onAdShow() {
                        adView.getRewardListener().onAdShow();
                    }

                    @Override
                    public void onAdClick(String msg) {
                        adView.getRewardListener().onAdClick();
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        adView.requestOtherSDK(msg);
                    }

                    @Override
                    public void onAdDismiss() {
                        adView.getRewardListener().onAdClose();
                    }

                    @Override
                    public void onAdSkip() {
                        adView.getRewardListener().onAdClose();
                        adBean.sendCloseReport(context, posTag);
                    }

                    @Override
                    public void onPlayCompleted() {
                        adView.getRewardListener().onVideoComplete();
                        adView.getRewardListener().onAdReward();
                    }
                });
                break;

            case "gdt":
                // onADLoad reports success, but readiness waits for onVideoCached, which sets
                // videoCached and then fires onVideoCached and onAdReady in that order.
                RewardVideoADListener gdtAdListener = new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        adView.reportSdkResult(true);
                        adBean.sendRequestReport(context,true, posTag,"");
                    }

                    @Override
                    public void onVideoCached() {
                        videoCached = true;
                        adView.getRewardListener().onVideoCached();
                        adView.getRewardListener().onAdReady();
                    }

                    @Override
                    public void onADShow() {
                    }

                    @Override
                    public void onADExpose() {
                        adView.getRewardListener().onAdShow();
                        adBean.sendClickReport(context, posTag);
                    }

                    @Override
                    public void onReward() {
                        adView.getRewardListener().onAdReward();
                    }

                    @Override
                    public void onADClick() {
                        adView.getRewardListener().onAdClick();
                        adBean.sendFailReport(context, posTag);
                    }

                    @Override
                    public void onVideoComplete() {
                        adView.getRewardListener().onVideoComplete();
                    }

                    @Override
                    public void onADClose() {
                        adView.getRewardListener().onAdClose();
                        adBean.sendCloseReport(context, posTag);
                    }

                    @Override
                    public void onError(AdError error) {
                        adBean.sendRequestReport(context,false, posTag,"onError: " + error.getErrorCode() + error.getErrorMsg());
                        adView.requestOtherSDK("onError: " + error.getErrorCode() + error.getErrorMsg());
                    }
                };

                // As in the baidu branch, dspName fills the app-level id and dspId fills the slot.
                gdtAd = new RewardVideoAD(context, adBean.getDspName(), adBean.getDspId(), gdtAdListener, false);
                gdtAd.loadAD();

                break;
        }

    }

    /**
     * Checks the first non-null ad field in the fixed order. A gdt ad is ready only if it has not
     * been shown and the time is still more than delta before its expiry. Example: with expiry at
     * 50,000 ms of elapsedRealtime, isReady turns false from 49,000 ms on. A toutiao ad counts as
     * ready once it is loaded, with no expiry or shown check. The other three networks ask their
     * own SDK.
     */
    boolean isReady() {

        if (gdtAd != null) {
            if (!gdtAd.hasShown()) {
                long delta = 1000; // 过期时间前预留的缓冲（毫秒）

                boolean isExpire = SystemClock.elapsedRealtime() >= (gdtAd.getExpireTimestamp() - delta);
                if (!isExpire) {
                    return true;
                } else {
                    AdLog.error("GDT RewardVideo is expire");
                    return false;
                }
            } else {
                AdLog.error("RewardVideo has Shown!");
                return false;
            }
        } else if (fenvezoAd != null) {
            return fenvezoAd.isVideoAdOk();
        } else if (ttAd != null) {
            return true;
        } else if (baiduAd != null) {
            return baiduAd.isReady();
        } else if (ksAd != null) {
            return ksAd.isAdEnable();
        } else {
            return false;
        }
    }

    void show() {
        // A shown or expiring gdt ad, or an SDK ad that is not ready, is skipped with only a log
        // line.
        if (!isReady()) {
            AdLog.error("RewardVideo is not OK!");
            return;
        }

        if (gdtAd != null) {
            gdtAd.showAD();
        } else if (fenvezoAd != null) {
            fenvezoAd.showVideoAd();
        } else if (ttAd != null) {
            // The toutiao and kuaishou branches cast context to Activity, so they throw
            // ClassCastException for any other context.
            ttAd.showRewardVideoAd((Activity) context);
        } else if (baiduAd != null) {
            baiduAd.show();
        } else if (ksAd != null) {
            // The landscape config is built every time but passed only when the orientation is not
            // vertical; otherwise null is passed.
            VideoPlayConfig config = new VideoPlayConfig.Builder().showLandscape(true).build();
            ksAd.showRewardVideoAd((Activity) context, orientation == AdConfig.REWARD_VIDEO_SCREEN_VERTICAL ? null : config);
            // No show callback is wired for kuaishou in loadAd, so the show report and onAdShow
            // are sent here, right after the show call.
            if (adBean != null) adBean.sendClickReport(context, posTag);
            if (adView != null) adView.getRewardListener().onAdShow();
        }
    }

    /**
     * Only the baidu ad is paused or resumed; for the other networks both calls do nothing.
     */
    void pause() {
        if (baiduAd != null) {
            baiduAd.pause();
        }
    }

    void resume() {
        if (baiduAd != null) {
            baiduAd.resume();
        }
    }

    /**
     * Clears any pending main-thread messages, then releases the one network ad. Only the fenvezo
     * view gets an explicit destroy call; the others are dropped by clearing the reference.
     */
    void destroy() {
        if(mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (gdtAd != null) {
            gdtAd = null;
        } else if (fenvezoAd != null) {
            fenvezoAd.onDestroyAd();
        } else if (ttAd != null) {
            ttAd = null;
        } else if (baiduAd != null) {
            baiduAd = null;
        } else if (ksAd != null) {
            ksAd = null;
        }
    }
}
