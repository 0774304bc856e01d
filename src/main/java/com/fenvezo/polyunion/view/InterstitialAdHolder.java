/*
 * Wraps one interstitial ad from one of several ad SDKs, chosen by the platform string in config's
 * extra data, and drives it from load to show to teardown. The constructor converts the requested
 * size to pixels, records whether a show of type 1 or 2 was asked for up front, and calls
 * loadByPlatform once. Each SDK's ready callback posts a runnable to the main thread that sets
 * adLoaded and, if a show is pending and was asked for within the last 10 seconds, shows the ad at
 * once. showAdType1 and showAdType2 either queue a show while loading or show the loaded ad. SDK
 * events are forwarded to the host view's listener and reported through config, and load failures
 * hand off to hostView.requestOtherSDK.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.union.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdViewListener;
import com.sogou.feedads.api.view.InsertADView;

import java.util.List;

/**
 *
 * 插屏
 */
class InterstitialAdHolder {
    /**
     * Used to build every SDK object; gdt loading and the baidu, toutiao and kuaishou show calls
     * cast it to Activity.
     */
    private Context context;
    /**
     * Receives every forwarded callback, plus requestOtherSDK when this platform fails to load.
     */
    private AdView hostView;
    String tag="";  //发起方标签
    /**
     * Supplies slot id, name and platform, and receives the request, show, click and close
     * reports.
     */
    AdTrackingInfo config;
    /**
     * Selects the switch branch in loadByPlatform; it is fixed for the holder's lifetime because
     * loading runs only from the constructor.
     */
    private String platform;
    /**
     * Pixel size, used by the sogou template and by fenvezo's setAdSize.
     */
    private int expressWidthPx=0;
    private int expressHeightPx=0;
    /**
     * The same size in dp, passed unchanged to the toutiao slot.
     */
    private int slotWidth=0;
    private int slotHeight=0;

    /**
     * Set by the constructor or by showAdType1 before the ad is ready; the ready runnables read it
     * to decide whether to auto-show.
     */
    private boolean pendingShowType1 = false;
    private boolean pendingShowType2 = false;
    /**
     * Set to true only inside runnables posted to the main handler and cleared by resetState.
     */
    private boolean adLoaded = false;
    /**
     * Start of the 10 second auto-show window; 0 means no show is pending.
     */
    private long requestTime = 0;
    /**
     * Cleared only in loadByPlatform, set once a show is routed; while true, calls to showAdType
     * before load are ignored.
     */
    private boolean shown = false;
    /**
     * Bound to the main looper, so every adLoaded and auto-show change runs on the UI thread
     * whichever thread the SDK calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private com.fenvezo.union.AdView fenvezoAd;
    private InterstitialAd baiduAd;
    private UnifiedInterstitialAD gdtAd;
    private TTInteractionAd toutiaoInteractionAd;
    private TTNativeExpressAd toutiaoExpressAd;
    private KsFullScreenVideoAd kuaishouAd;

    private InsertADView sogouView;
    /**
     * Time of the last baidu click that was reported; starts at 0, so the first click is always
     * reported.
     */
    private long lastClickTime;
    private int adSize=-1;
    private String adSlotId;
    private boolean ready=false;

    /**
     * config and adview must be non-null. Sizes are in dp, and showType picks an immediate show
     * type or none.
     */
    InterstitialAdHolder(Context context, AdView adview, AdTrackingInfo config, int expressWidthDp, int expressHeightDp, int adSize, int showType, String tag) {
        // A null or blank slot id reports failure and returns before any field is set, so nothing
        // loads and context, config and platform stay null.
        if(config.getDspId()==null||"".equals(config.getDspId().trim())){
            adview.getListener().onAdFailed("adslotid is null");
            return;
        }

        // Example: expressWidthDp 333 at density 2.75 gives 915.75, which the int cast truncates
        // to 915 px.
        float density = AdUtil.getScreenMetrics(context).density;
        this.context=context;
        this.tag=tag;
        this.adSize = adSize;
        this.adSlotId=config.getDspId();
        this.hostView=adview;
        this.config=config;
        this.platform = config.getExtraData();
        this.expressWidthPx = (int) (expressWidthDp * density);
        this.expressHeightPx = (int) (expressHeightDp * density);
        // The dp values are kept too because the toutiao slot takes dp while the other SDKs take
        // pixels.
        this.slotWidth=expressWidthDp;
        this.slotHeight=expressHeightDp;
        // A showType other than 1 or 2 leaves both flags off and requestTime at 0. The ready
        // callbacks then never auto-show, and the caller must call showAdType1 or showAdType2
        // later.
        if (showType == AdView.INTERSTIALAD_SHOW_TYPE1) {
            pendingShowType1 = true;
            requestTime = System.currentTimeMillis();
        } else if (showType == AdView.INTERSTIALAD_SHOW_TYPE2) {
            pendingShowType2 = true;
            requestTime = System.currentTimeMillis();
        }
        // Must run after the pending flags are set, because fenvezo reads them synchronously
        // inside the load branch.
        loadByPlatform();
    }

    /**
     * Starts exactly one SDK load chosen by platform. Success ends in a ready runnable, failure in
     * requestOtherSDK. A null platform throws NullPointerException at the string switch, and a
     * value matching no case loads nothing and fires no callback.
     */
    private void loadByPlatform() {
        // Lets a new load accept queued shows again.
        shown = false;
        // Stamps the request start on config before any SDK call, so the request reports sent
        // later can refer to it.
        config.setRequestStartTime(System.currentTimeMillis());
        switch (this.platform) {
            case "sougou":
                // Sogou takes the slot name as pid and the slot id as mid, with a 903 template at
                // the pixel size; nothing is fetched here, because the show path calls getAd.
                sogouView= AdClient.newClient()
                        .pid(config.getDspName())
                        .mid(config.getDspId())
                        .addAdTemplate(903,expressWidthPx,expressHeightPx)
                        .create()
                        .with()
                        .getInsertADView(context)
                        .cancelable(true);

                // For sogou, success arrives only after getAd is called, so the request report and
                // onAdShow are sent together here.
                sogouView.setAdViewListener(new AdViewListener() {
                    @Override
                    public void onSuccess() {
                        hostView.reportSdkResult(true);
                        config.sendRequestReport(context,true,tag,"");
                        // Sent through sendClickReport at the same moment as onAdShow, in the same
                        // way as the show callbacks of the other platforms.
                        config.sendClickReport(context,tag);
                        hostView.getListener().onAdShow();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // The failure is reported and then handed to requestOtherSDK so the host
                        // can try the next platform.
                        config.sendRequestReport(context,false,tag,"onFailed: "+e.getMessage());
                        hostView.requestOtherSDK("onFailed: "+e.getMessage());
                    }

                    @Override
                    public void onAdClick() {
                        // A click is forwarded to the host and reported through sendFailReport,
                        // the same method the other platforms use on click.
                        config.sendFailReport(context,tag);
                        hostView.getListener().onAdClick("");
                    }
                    @Override
                    public void onClose() {
                        hostView.getListener().onAdDismissed();
                        config.sendCloseReport(context,tag);
                    }
                });

                // Sogou has no separate load step, so onAdReady fires immediately and the posted
                // runnable marks it loaded without waiting for the network.
                hostView.getListener().onAdReady();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adLoaded = true;
                        long now = System.currentTimeMillis();
                        // Auto-shows only if a show is pending and was asked for at most 10000 ms
                        // ago. Example: requestTime 1000 and now 9000 gives 8000 ms, so it shows;
                        // now 12001 gives 11001 ms, so it skips, and adLoaded and the pending flag
                        // stay true, so the next showAdType call shows at once.
                        if (requestTime != 0 && (requestTime <= 0 || (now - requestTime) <= 10 * 1000)) {
                            if (pendingShowType1) {
                                // Once shown, adLoaded is false and shown is true, so later
                                // showAdType calls do nothing unless a ready callback sets
                                // adLoaded again.
                                showAdType1();
                                resetState();
                                shown = true;
                            } else if (pendingShowType2) {
                                showAdType2();
                                resetState();
                                shown = true;
                            }

                        }
                    }
                });

                break;
            case "kuaishou":
                loadKuaishou();
                break;
            case "fenvezo":
                // Fenvezo builds its own native interstitial view for this slot id and tag.
                fenvezoAd = new com.fenvezo.union.AdView(this.context, AdSize.NativeInterstial, adSlotId, tag);
                // The size is set only when both pixel dimensions are positive. It goes through a
                // static call keyed by slot id, not through the instance.
                if (expressWidthPx > 0 && expressHeightPx > 0) {
                    com.fenvezo.union.AdView.setAdSize(adSlotId, expressWidthPx, expressHeightPx);
                }
                fenvezoAd.setListener(new com.fenvezo.union.AdViewListener() {
                    @Override
                    public void onAdSwitch() {
                        hostView.getListener().onAdSwitch();
                    }

                    @Override
                    public void onAdShow() {
                        hostView.getListener().onAdShow();
                    }

                    @Override
                    public void onAdReady() {
                        // Marks the SDK result as successful before notifying the listener. Unlike
                        // the other branches, fenvezo sends no request report here.
                        hostView.reportSdkResult(true);
                        hostView.getListener().onAdReady();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adLoaded = true;
                                long now = System.currentTimeMillis();
                                if (requestTime != 0 && (requestTime <= 0 || (now - requestTime) <= 10 * 1000)) {
                                    if (pendingShowType1) {
                                        showAdType1();
                                        resetState();
                                        shown = true;
                                    } else if (pendingShowType2) {
                                        showAdType2();
                                        resetState();
                                        shown = true;
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // Passes the SDK's message straight to requestOtherSDK without a failure
                        // report.
                        hostView.requestOtherSDK(msg);
                    }

                    @Override
                    public void onAdDismissed() {
                        hostView.getListener().onAdDismissed();
                        config.sendCloseReport(context,tag);
                    }

                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onPlayCompleted() {

                    }

                    @Override
                    public void onAdClick(String msg) {
                        hostView.getListener().onAdClick(msg);
                    }
                });
                // No separate load call is made for fenvezo. When a show was requested up front,
                // this calls showAdType with adLoaded still false. That restarts the 10 s window
                // and calls showNativeInterstialAd directly.
                if (pendingShowType1) {
                    showAdType1();
                } else if (pendingShowType2) {
                    showAdType2();
                }
                break;
            case "baidu":
                AdLog.info("Baidu SDK interstialAD request...");
                // The Baidu ad is keyed only by slot id; the slot name is not used.
                baiduAd=new InterstitialAd(context,adSlotId);
                baiduAd.setListener(new InterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        AdLog.info("Baidu SDK interstialAD onAdReady");
                        hostView.reportSdkResult(true);
                        config.sendRequestReport(context,true,tag,"");
                        hostView.getListener().onAdReady();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adLoaded = true;
                                long now = System.currentTimeMillis();
                                if (requestTime != 0 && (requestTime <= 0 || (now - requestTime) <= 10 * 1000)) {
                                    if (pendingShowType1) {
                                        showAdType1();
                                        resetState();
                                        shown = true;
                                    } else if (pendingShowType2) {
                                        showAdType2();
                                        resetState();
                                        shown = true;
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onAdPresent() {
                        AdLog.info("Baidu SDK interstialAD onAdPresent");
                        hostView.getListener().onAdShow();
                        config.sendClickReport(context,tag);
                    }

                    @Override
                    public void onAdClick(InterstitialAd interstitialAd) {
                        AdLog.info("Baidu SDK interstialAD onAdClick");
                        hostView.getListener().onAdClick("");

                        // The host listener gets every click, but the report is skipped when it
                        // comes within 200 ms of the last reported one. Example: clicks at 1000
                        // and 1150 ms send only one report, and lastClickTime stays 1000.
                        if (System.currentTimeMillis() - lastClickTime < 200) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        config.sendFailReport(context, tag);
                    }

                    @Override
                    public void onAdDismissed() {
                        AdLog.info("Baidu SDK interstialAD onAdDismissed");
                        hostView.getListener().onAdDismissed();
                        config.sendCloseReport(context,tag);

                    }

                    @Override
                    public void onAdFailed(String reason) {
                        AdLog.info("Baidu SDK interstialAD onAdFailed: "+reason);
                        config.sendRequestReport(context,false,tag,"onAdFailed: "+reason);
                        hostView.requestOtherSDK("onAdFailed: "+reason);
                    }
                });
                // The load starts only after the listener is attached, so no callback is missed.
                baiduAd.loadAd();
                break;
            case "gdt":
                // Requires an Activity context, or the cast throws ClassCastException. Slot name
                // and slot id are passed in that order.
                gdtAd = new UnifiedInterstitialAD((Activity) context, config.getDspName(), adSlotId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        hostView.reportSdkResult(true);
                        config.sendRequestReport(context,true,tag,"");
                        hostView.getListener().onAdReady();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adLoaded = true;
                                long now = System.currentTimeMillis();
                                if (requestTime != 0 && (requestTime <= 0 || (now - requestTime) <= 10 * 1000)) {
                                    if (pendingShowType1) {
                                        showAdType1();
                                        resetState();
                                        shown = true;
                                    } else if (pendingShowType2) {
                                        showAdType2();
                                        resetState();
                                        shown = true;
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // Code and message are joined with no separator: code 5004 with message
                        // "no ad" gives "onNoAD: 5004no ad".
                        config.sendRequestReport(context,false,tag,"onNoAD: "+adError.getErrorCode()+adError.getErrorMsg());
                        hostView.requestOtherSDK("onNoAD: "+adError.getErrorCode()+adError.getErrorMsg());
                    }

                    @Override
                    public void onADOpened() {
                    }

                    // For gdt, exposure, not the open event, is what counts as shown.
                    @Override
                    public void onADExposure() {
                        hostView.getListener().onAdShow();
                        config.sendClickReport(context,tag);
                    }

                    @Override
                    public void onADClicked() {
                        hostView.getListener().onAdClick("");
                        config.sendFailReport(context,tag);
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        hostView.getListener().onAdDismissed();
                        config.sendCloseReport(context,tag);
                    }
                });
                // The load starts only after the listener is attached in the constructor.
                gdtAd.loadAD();
                break;
            case "toutiao":
                loadToutiao();
                break;
        }
    }

    private void loadKuaishou(){
        // Kuaishou needs a numeric slot id; a non-numeric value throws NumberFormatException
        // before any request is sent.
        AdScene adScene = new AdScene(Long.parseLong(config.getDspId()));
        KsAdSDK.getAdManager().loadFullScreenVideoAd(adScene,new IAdRequestManager.FullScreenVideoAdListener(){
            @Override
            public void onError(int code, String message) {
                config.sendRequestReport(context,false,tag,"onError: "+code+message);
                hostView.requestOtherSDK("onError: "+code+message);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // A null or empty list is handled as a failed load and passed on to
                // requestOtherSDK.
                if(list==null||list.size()==0){
                    config.sendRequestReport(context,false,tag,"onFullScreenVideoAdLoad adList null");
                    hostView.requestOtherSDK("onFullScreenVideoAdLoad adList null");
                    return;
                }
                // Only the first ad is used; any others in the list are ignored.
                kuaishouAd = list.get(0);
                if(kuaishouAd==null) {
                    config.sendRequestReport(context,false,tag,"onFullScreenVideoAdLoad mKsInterstialAd null");
                    hostView.requestOtherSDK("onFullScreenVideoAdLoad mKsInterstialAd null");
                    return;
                }

                kuaishouAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener(){
                    @Override
                    public void onAdClicked() {
                        hostView.getListener().onAdClick("");
                        config.sendFailReport(context,tag);
                    }
                    @Override
                    public void onVideoPlayEnd() {
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        // A playback error goes to onAdFailed and not to requestOtherSDK, because
                        // it happens after loading succeeded.
                        hostView.getListener().onAdFailed("mKsInterstialAd onVideoPlayError: "+code+"---"+extra);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        hostView.getListener().onAdShow();
                        config.sendClickReport(context,tag);
                    }

                    @Override
                    public void onPageDismiss() {
                        hostView.getListener().onAdDismissed();
                    }

                    @Override
                    public void onSkippedVideo() {
                        config.sendCloseReport(context,tag);
                    }
                });

                // Readiness is announced only after the interaction listener is attached, so a
                // show from the ready runnable fires its callbacks.
                hostView.reportSdkResult(true);
                config.sendRequestReport(context,true,tag,"");
                hostView.getListener().onAdReady();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adLoaded = true;
                        long now = System.currentTimeMillis();
                        if (requestTime != 0 && (requestTime <= 0 || (now - requestTime) <= 10 * 1000)) {
                            if (pendingShowType1) {
                                showAdType1();
                                resetState();
                                shown = true;
                            } else if (pendingShowType2) {
                                showAdType2();
                                resetState();
                                shown = true;
                            }

                        }
                    }
                });
            }
        });

    }

    private void loadToutiao(){
        TTAdManager adManager = TTAdSdk.getAdManager();

        // Asks for one ad, with deep links allowed and a fixed 640 by 320 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getDspId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(slotWidth,slotHeight)//期望千映广告的大小(单位dp)
                .setImageAcceptedSize(640, 320)
                .build();
        // The request result arrives on onError or onNativeExpressAdLoad; only the first loaded ad
        // is kept.
        adManager.createAdNative(context).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                config.sendRequestReport(context,false,tag,"onError: "+code+message);
                hostView.requestOtherSDK("onError: "+code+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ads==null||ads.size()==0){
                    config.sendRequestReport(context,false,tag,"onNativeExpressAdLoad: ads null");
                    hostView.requestOtherSDK("onNativeExpressAdLoad: ads null");
                    return;
                }
                // onAdReady is sent here, but the auto-show waits for onRenderSuccess.
                toutiaoExpressAd = ads.get(0);
                hostView.reportSdkResult(true);
                config.sendRequestReport(context,true,tag,"");
                hostView.getListener().onAdReady();

                // Attached before render() so the render result reaches onRenderSuccess.
                toutiaoExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        hostView.getListener().onAdDismissed();
                        config.sendCloseReport(context,tag);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        hostView.getListener().onAdClick("");
                        config.sendFailReport(context,tag);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        hostView.getListener().onAdShow();
                        config.sendClickReport(context,tag);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        hostView.getListener().onAdFailed("TT InteractionExpressAd onRenderFail: "+code+msg);
                    }

                    // For toutiao, adLoaded is set only after a successful render, so a showAdType
                    // call before then just queues the show.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adLoaded = true;
                                long now = System.currentTimeMillis();
                                if (requestTime != 0 && (requestTime <= 0 || (now - requestTime) <= 10 * 1000)) {
                                    if (pendingShowType1) {
                                        showAdType1();
                                        resetState();
                                        shown = true;
                                    } else if (pendingShowType2) {
                                        showAdType2();
                                        resetState();
                                        shown = true;
                                    }

                                }
                            }
                        });
                    }
                });
                // Rendering is asynchronous and ends in onRenderSuccess or onRenderFail.
                toutiaoExpressAd.render();

            }
        });

    }
    /**
     * 重置状态，准备下一次请求
     */
    void resetState() {
        // Leaves shown unchanged, so clearing pending state does not re-enable queued shows after
        // a display.
        pendingShowType1 = false;
        pendingShowType2 = false;
        adLoaded = false;
        requestTime = 0;
    }
    /**
     * 显示 Type1（等待广告数据时立即触发+调用接口；如果广告数据已经到位，根据时间判定是否继续展示广告或者跳过）
     */
    void showAdType1() {
        // Not loaded yet: the first call queues the show and restarts the 10 s window. After the
        // ad has been shown, calls are ignored until the next load. The fenvezo view is asked to
        // show even now.
        if (!adLoaded) {
            // 等待广告数据时立即触发接口广告
            if (!shown) {
                pendingShowType1 = true;
                requestTime = System.currentTimeMillis();
                if (fenvezoAd != null) {
                    fenvezoAd.showNativeInterstialAd(108);
                }
            }
            return;
        }
        // 广告已加载，立即路由显示
        resetState();
        shown = true;
        // Each holder creates only one platform object, so this chain reaches exactly the platform
        // that was loaded.
        if (fenvezoAd != null) {
            fenvezoAd.showNativeInterstialAd(108);
        } else if (baiduAd != null) {
            // If Baidu reports not ready, nothing is shown, but shown is already true and pending
            // state is cleared.
            if(baiduAd.isAdReady())
                baiduAd.showAd((Activity) context);
        } else if (gdtAd != null) {
            // Type 1 uses gdt's standard full interstitial show.
            gdtAd.show();
        } else if(toutiaoInteractionAd != null) {
            toutiaoInteractionAd.showInteractionAd((Activity) context);
        }else if(toutiaoExpressAd != null) {
            toutiaoExpressAd.showInteractionExpressAd((Activity) context);
        }else if(sogouView!=null){
            // For sogou this call starts the fetch; onSuccess later reports the ad as shown.
            sogouView.getAd();
        }else if(kuaishouAd!=null&&context instanceof Activity){
            // Needs an Activity context; an ad that is no longer enabled is reported through
            // onAdFailed.
            if(kuaishouAd.isAdEnable())
                kuaishouAd.showFullScreenVideoAd((Activity) context,null);
            else {
                if(hostView!=null)
                    hostView.getListener().onAdFailed("插屏广告已过期");
            }
        }

    }
    /**
     * 显示 Type2（等待广告数据时立即触发+调用接口；如果广告数据已经到位，根据时间判定是否继续展示广告或者跳过）
     */
    void showAdType2() {
        // Same flow as showAdType1, but it passes 109 to fenvezo and uses the popup form for gdt.
        if (!adLoaded) {
            if (!shown) {
                pendingShowType2 = true;
                requestTime = System.currentTimeMillis();
                if (fenvezoAd != null) {
                    fenvezoAd.showNativeInterstialAd(109);
                }
            }
            return;
        }
        // 广告已加载，立即路由显示
        resetState();
        shown = true;
        if (fenvezoAd != null) {
            fenvezoAd.showNativeInterstialAd(109);
        } else if(baiduAd != null) {
            if(baiduAd.isAdReady())
                baiduAd.showAd((Activity) context);
        } else if(gdtAd != null) {
            // Type 2 shows gdt as a popup window; the other platforms show the same way as type 1.
            gdtAd.showAsPopupWindow();
        } else if(toutiaoInteractionAd != null) {
            toutiaoInteractionAd.showInteractionAd((Activity) context);
        }else if(toutiaoExpressAd != null) {
            toutiaoExpressAd.showInteractionExpressAd((Activity) context);
        }else if(sogouView!=null){
            sogouView.getAd();
        }else if(kuaishouAd!=null&&context instanceof Activity){
            if(kuaishouAd.isAdEnable())
                kuaishouAd.showFullScreenVideoAd((Activity) context,null);
            else {
                if(hostView!=null)
                    hostView.getListener().onAdFailed("插屏广告已过期");
            }
        }

    }


    /**
     * Frees whichever platform object was created. Only the first non-null one in this order is
     * handled, which matches the single platform loaded.
     */
    void destroy() {
        if (fenvezoAd != null) {
            fenvezoAd.onDestroyAd();
        } else if (baiduAd != null) {
            baiduAd.destroy();
        } else if (gdtAd != null) {
            gdtAd.destroy();
        } else if (toutiaoInteractionAd != null) {
            toutiaoInteractionAd = null;
        }else if(toutiaoExpressAd != null) {
            toutiaoExpressAd.destroy();
        }else if(sogouView!=null){
            sogouView._destroy();
        }else if(kuaishouAd!=null){
            kuaishouAd=null;
        }

        // Drops any ready runnable still queued, so no auto-show or adLoaded change happens after
        // destroy.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
