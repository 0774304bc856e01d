/*
 * Builds and runs one banner ad inside an AdView container, choosing an ad SDK by the platform
 * string taken from the tracking info's extra data. The constructor turns the requested size into
 * pixels, creates that SDK's view with a listener, and ends by filling the container with a
 * loading placeholder, the SDK view and a close button. Each listener reports request results
 * through AdTrackingInfo and forwards events to the container's listener. On failure it hands
 * control back with requestOtherSDK so the container can try another source. removeAd, refresh,
 * setRefreshInterval and destroy act on whichever SDK object is non-null.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.union.AdSize;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdViewListener;
import com.sogou.feedads.api.view.BannerADView;

import java.util.List;

import org.json.JSONObject;

class BannerAdController {
    /**
     * The owning container. It supplies the listener, holds the placeholder, the close button and
     * the ad views, and decides what to load next through requestOtherSDK and requestIfContinue.
     */
    AdView adContainer;
    /**
     * The constructor's switch assigns at most one of these SDK views. getAdView, refresh and
     * destroy find the live one by testing each for null.
     */
    com.fenvezo.union.AdView fenvezoView;
    com.baidu.mobads.AdView baiduView;
    Context context;
    AdTrackingInfo adInfo;
    UnifiedBannerView gdtBannerView;
    BannerView gdtLegacyView;
    BannerADView sougouView;
    String adSlotId;
    /**
     * When true, removeAd takes the whole window-level view out through WindowManager instead of
     * just detaching the container from its parent.
     */
    private boolean isWindowMode;


    /**
     * width and height are multiplied by screen density and clamped to the screen for layout,
     * while the raw values are kept for the "toutiao" slot size. showMode picks the "fenvezo"
     * AdSize, and refreshInterval is in seconds.
     */
    BannerAdController(Context context, AdView adContainer, AdTrackingInfo info, boolean windowMode, int showMode, int width, int height,
                       int refreshInterval, String adPosition) {
        // A null or blank dsp id fails at once, before any field is set. No SDK view, loading view
        // or close button is created in that case.
        if (info.getDspId() == null || "".equals(info.getDspId().trim())) {
            adContainer.getListener().onAdFailed("adslotid is null");
            return;
        }

        float density = AdUtil.getScreenMetrics(context).density;
        int screenWidth = AdUtil.getScreenMetrics(context).widthPixels;
        int screenHeight = AdUtil.getScreenMetrics(context).heightPixels;
        this.adInfo = info;
        this.adPosition = adPosition;
        this.isWindowMode = windowMode;
        this.templateType = showMode;
        // Example: width 320 at density 3.0 gives 960 px, which fits a 1080 px screen. Width 400
        // gives 1200 px, which is clamped to 1080.
        this.bannerWidth = (int) (width * density) > screenWidth ? screenWidth : (int) (width * density);
        this.bannerHeight = (int) (height * density) > screenHeight ? screenHeight : (int) (height * density);
        this.requestWidth = width;
        this.requestHeight = height;
        this.refreshInterval = refreshInterval;
        if (context.getApplicationContext().getPackageName().equals(AdConfig.DESKTOP_PKGNAME)) {
        } else {
            if (context.getApplicationContext().getPackageName().equals(AdConfig.OTA_PKGNAME)) {

            }
        }
        this.adContainer = adContainer;
        this.adSlotId = info.getDspId();
        this.context = context;
        this.platform = info.getExtraData();
        // The start time is stamped before the SDK object is built, so reported request timings
        // include SDK setup.
        this.adInfo.setRequestStartTime(System.currentTimeMillis());
        // A switch on a String throws NullPointerException if getExtraData returned null. An
        // unknown value falls to default, leaving every SDK view null, so only the placeholder and
        // close button appear.
        switch (platform) {
            case "baidu":
                baiduView = new com.baidu.mobads.AdView(adContainer.getContext(), adSlotId);
                baiduView.setListener(new com.baidu.mobads.AdViewListener() {
                    public void onAdReady(com.baidu.mobads.AdView adView) {
                        // notifyReady starts true and nothing in this class changes it, so the
                        // ready event is always forwarded.
                        if (notifyReady) {
                            adContainer.getListener().onAdReady();
                        }

                    }

                    @Override
                    public void onAdShow(JSONObject jsonObject) {
                        // A shown ad drops the placeholder, records success with both the
                        // container and the tracking info, and then lets the container decide
                        // whether to keep requesting.
                        removeLoadingView();
                        adContainer.reportSdkResult(true);
                        adInfo.sendRequestReport(context, true, adPosition, "");
                        addCloseButton();
                        adContainer.getListener().onAdShow();
                        adInfo.sendClickReport(context, adPosition);
                        adContainer.requestIfContinue();
                    }

                    @Override
                    public void onAdClick(JSONObject jsonObject) {
                        adContainer.getListener().onAdClick("");
                        adInfo.sendFailReport(context, adPosition);
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        // Failure is reported first, then requestOtherSDK passes the reason on so
                        // the container can fall through to another source.
                        adInfo.sendRequestReport(context, false, adPosition, reason);
                        adContainer.requestOtherSDK(reason);
                    }

                    @Override
                    public void onAdSwitch() {
                        adContainer.getListener().onAdSwitch();
                    }

                    @Override
                    public void onAdClose(JSONObject jsonObject) {
                        // removeAd detaches the container before the listener hears of the
                        // dismissal.
                        removeAd();
                        adContainer.getListener().onAdDismissed();
                        adInfo.sendCloseReport(context, adPosition);
                    }
                });
                break;
            case "fenvezo":
                // A showMode of exactly AD_TYPE_BANNER selects AdSize.Banner; any other value
                // selects AdSize.NativeBanner.
                fenvezoView = new com.fenvezo.union.AdView(context, showMode == AdConfig.AD_TYPE_BANNER ? AdSize.Banner : AdSize.NativeBanner, adSlotId, adPosition);
                // The refresh interval is handed to this SDK's own banner rotation.
                fenvezoView.setBannerInterval(refreshInterval);
                fenvezoView.setListener(new com.fenvezo.union.AdViewListener() {


                    @Override
                    public void onAdSwitch() {
                        adContainer.getListener().onAdSwitch();
                    }

                    @Override
                    public void onAdShow() {
                        removeLoadingView();
                        // The close button and the show event are posted to the main-looper
                        // handler, so the view changes run on the UI thread whichever thread
                        // delivers the callback.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addCloseButton();
                                adContainer.getListener().onAdShow();
                            }
                        });


                    }

                    @Override
                    public void onAdReady() {
                        // This branch records SDK success when the ad is ready, not when it is
                        // shown.
                        adContainer.reportSdkResult(true);
                        if (notifyReady) {
                            adContainer.getListener().onAdReady();
                        }

                    }

                    @Override
                    public void onAdFailed(String msg) {
                        adContainer.requestOtherSDK(msg);
                    }

                    @Override
                    public void onAdDismissed() {
                        removeAd();
                        adContainer.getListener().onAdDismissed();
                    }

                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onPlayCompleted() {

                    }

                    @Override
                    public void onAdClick(String msg) {
                        adContainer.getListener().onAdClick(msg);
                    }
                });
                break;
            case "sougou":
                // The template size uses the clamped pixel values bannerWidth and bannerHeight.
                // The builder takes pid from the dsp name and mid from the dsp id.
                sougouView = AdClient.newClient()
                        .pid(adInfo.getDspName())
                        .mid(adInfo.getDspId())
                        .addAdTemplate(104, bannerWidth, bannerHeight)
                        .create().with().getBannerADView(this.context);

                // The listener is attached before getAd() is called, so the request's callbacks
                // reach it.
                sougouView.setAdViewListener(new AdViewListener() {
                    @Override
                    public void onSuccess() {
                        removeLoadingView();
                        adInfo.sendRequestReport(context, true, adPosition, "");
                        adContainer.reportSdkResult(true);
                        adContainer.getListener().onAdShow();
                        adInfo.sendClickReport(context, adPosition);
                        adContainer.requestIfContinue();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        adInfo.sendRequestReport(context, false, adPosition, "onFailed: " + e.getMessage());
                        adContainer.requestOtherSDK("onFailed: " + e.getMessage());
                    }

                    @Override
                    public void onAdClick() {
                        adInfo.sendFailReport(context, adPosition);
                        adContainer.getListener().onAdClick("");
                    }

                    @Override
                    public void onClose() {
                        removeAd();
                        adContainer.getListener().onAdDismissed();
                    }
                })
                        .getAd();
                break;
            case "gdt":
                // This SDK's banner needs an Activity. Otherwise the request is passed on and the
                // constructor returns before showLoading, so nothing is added to the container.
                if (!(this.context instanceof Activity)) {
                    adContainer.requestOtherSDK("BannerAd 需要传入activity类型context");
                    return;
                }
                // The view is built from the dsp name and the slot id. Its request only starts
                // when getAdView calls loadAD from the constructor's last line.
                gdtBannerView = new UnifiedBannerView((Activity) context, adInfo.getDspName(), adSlotId,
                        new UnifiedBannerADListener() {
                            @Override
                            public void onNoAD(AdError adError) {
                                adInfo.sendRequestReport(context, false, adPosition, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                                adContainer.requestOtherSDK("onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                            }

                            @Override
                            public void onADReceive() {
                                adContainer.reportSdkResult(true);
                                adInfo.sendRequestReport(context, true, adPosition, "");
                                if (notifyReady) {
                                    adContainer.getListener().onAdReady();
                                }

                            }

                            @Override
                            public void onADExposure() {
                                removeLoadingView();
                                // On exposure the container's close button is taken off, so after
                                // that this branch shows no close button of its own.
                                if (closeButton != null && closeButton.getParent() == adContainer) {
                                    adContainer.removeView(closeButton);
                                }
                                adContainer.getListener().onAdShow();
                                adInfo.sendClickReport(context, adPosition);
                                adContainer.requestIfContinue();
                            }

                            @Override
                            public void onADClosed() {
                                removeAd();
                                adInfo.sendCloseReport(context, adPosition);
                                adContainer.getListener().onAdDismissed();
                            }

                            @Override
                            public void onADClicked() {
                                adContainer.getListener().onAdClick("");
                                adInfo.sendFailReport(context, adPosition);
                            }

                            @Override
                            public void onADLeftApplication() {

                            }

                            @Override
                            public void onADOpenOverlay() {

                            }

                            @Override
                            public void onADCloseOverlay() {

                            }
                        });
                // The same seconds value given to the constructor sets the SDK's auto-refresh
                // period.
                gdtBannerView.setRefresh(refreshInterval);
                break;
            case "toutiao":
                // This branch creates no view field. Its ad view is added to the container only in
                // onRenderSuccess, and getAdView never returns it.
                loadToutiaoBanner();
                break;
            default:
                break;
        }
        // getAdView is evaluated before showLoading runs, so for the "gdt" view loadAD is called
        // before the view is added to the container.
        showLoading(getAdView());

    }

    /**
     * Bound to the main looper, so posted runnables always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These are built lazily on the first load and reused by every later refresh. Only toutiaoAd
     * and dislikeDialog are replaced per load.
     */
    private TTNativeExpressAd toutiaoAd;
    private TTAdNative toutiaoAdNative;
    private AdSlot toutiaoSlot;
    private TTAdNative.NativeExpressAdListener toutiaoListener;

    /**
     * Requests one express banner and wires it up when it arrives. refresh calls this again, and
     * each call issues a new request with the cached slot and listener.
     */
    private void loadToutiaoBanner() {
        if (toutiaoAdNative == null) {
            toutiaoAdNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        if (toutiaoSlot == null) {
            // The accepted express size uses the unscaled constructor width and height, not the
            // density-scaled pixel values.
            toutiaoSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.getDspId())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(requestWidth, requestHeight)
                    .setImageAcceptedSize(640, 320)
                    .build();
        }
        if (toutiaoListener == null) {
            toutiaoListener = new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.error("ToutiaoExpressBanner  onError: " + code + message);
                    adInfo.sendRequestReport(context, false, adPosition, "onError: " + code + message);
                    adContainer.requestOtherSDK("onError: " + code + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // An empty or null ad list is treated like an error and passed on to the next
                    // source.
                    if (list == null || list.size() == 0) {
                        adInfo.sendRequestReport(context, false, adPosition, "onNativeExpressAdLoad: ads null");
                        adContainer.requestOtherSDK("onNativeExpressAdLoad: ads null");
                        return;
                    }
                    AdLog.error("ToutiaoExpressBanner  onNativeExpressAdLoad: ");
                    adContainer.reportSdkResult(true);
                    adInfo.sendRequestReport(context, true, adPosition, "");
                    // A refresh replaces the previous ad, so it and its dislike dialog go first.
                    if (toutiaoAd != null) {
                        toutiaoAd.destroy();
                        dislikeDialog.dismiss();
                    }
                    toutiaoAd = list.get(0);
                    // Seconds are converted to milliseconds, so 30 becomes 30000. A value of zero
                    // or less leaves the SDK's default rotation in place.
                    if (refreshInterval > 0) {
                        toutiaoAd.setSlideIntervalTime(refreshInterval * 1000);
                    }
                    toutiaoAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            adContainer.getListener().onAdClick("");
                            adInfo.sendFailReport(context, adPosition);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // As with the "gdt" exposure, the container's close button is removed
                            // once this ad is shown.
                            if (closeButton != null && closeButton.getParent() == adContainer) {
                                adContainer.removeView(closeButton);
                            }
                            adContainer.getListener().onAdShow();
                            adInfo.sendClickReport(context, adPosition);
                            adContainer.requestIfContinue();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            AdLog.error("ToutiaoExpressBanner  onRenderFail: " + code + msg);
                            adContainer.requestOtherSDK("TT BannerExpressAd onRenderFail: " + code + msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            AdLog.error("ToutiaoExpressBanner  onRenderSuccess: " + width + "--" + height);
                            // Rendering replaces every child of the container, including the
                            // placeholder and any close button, with the rendered ad view.
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    });
                    if (toutiaoAd != null) {
                        List<FilterWord> filterWords = toutiaoAd.getFilterWords();
                        dislikeDialog = new DislikeDialog(context, filterWords);
                        dislikeDialog.setDislikeListener(new DislikeDialog.DislikeSelectListener() {
                            @Override
                            public void onSelected(FilterWord word) {
                                // Choosing a dislike reason closes the ad the same way the close
                                // button does. Any exception is logged instead of thrown out of
                                // the dialog callback.
                                try {
                                    removeAd();
                                    adInfo.sendCloseReport(context, adPosition);
                                    adContainer.getListener().onAdDismissed();
                                } catch (Exception e) {
                                    AdLog.warn(e);
                                }
                            }
                        });
                        // From API 26 on, overlay windows must use TYPE_APPLICATION_OVERLAY; older
                        // levels use TYPE_SYSTEM_ALERT. Either type needs the overlay permission:
                        // without it the dialog stays an application window.
                        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                            if (Build.VERSION.SDK_INT >= 26) {
                                dislikeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                            } else {
                                dislikeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            }
                        }
                        toutiaoAd.setDislikeDialog(dislikeDialog);
                    }
                    // render is called only after the interaction listener and dislike dialog are
                    // set, so render and dislike events reach them.
                    toutiaoAd.render();
                }
            };
        }
        toutiaoAdNative.loadBannerExpressAd(toutiaoSlot, toutiaoListener);
    }

    private boolean adShown = false;
    private boolean isDestroyed = false;
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!adShown) {
                if (adContainer != null) {
                }
            }
        }
    };
    private boolean shouldRefresh = true;

    /**
     * @param view (广告view)
     */
    private void showLoading(View view) {

        // The container is cleared first. Later children of a RelativeLayout draw above earlier
        // ones, so the order is placeholder, then ad view, then close button on top.
        adContainer.removeAllViews();
        float density = AdUtil.getScreenMetrics(context).density;
        loadingView = new LinearLayout(context);
        loadingView.setBackgroundColor(Color.parseColor("#e9f1fb"));
        loadingView.setOrientation(LinearLayout.VERTICAL);
        // A zero height falls back to 15% of the width. Example: bannerWidth 960 gives a 144 px
        // tall placeholder.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight == 0 ? (int) (bannerWidth * 0.15) : bannerHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingView.setLayoutParams(params);
        ImageView logo = new ImageView(context);
        logo.setImageBitmap(AdUtil.loadResBitmap("banner_default.png"));
        // The logo is 39 dp square in pixels, so density 3.0 gives 117 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (39 * density),
                (int) (39 * density));
        layoutParams.setMargins(0, 0, 0, (int) (7.0f * density));//4个参数按顺序分别是左上右下
        loadingView.addView(logo, layoutParams);

        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText("努力加载中...");
        // The text size is 8 dp given in raw pixels and truncated to an int. Density 2.75 gives 22
        // px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (8 * density));
        textView.setTextColor(Color.parseColor("#7caae7"));
        loadingView.addView(textView, new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        adContainer.addView(loadingView);
        if (view != null) {
            // The SDK view is added after the placeholder, so once it draws content it covers it.
            adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addCloseButton();
    }

    /**
     * The removal is posted to the main thread, so SDK callbacks on any thread can call this. It
     * does nothing if the placeholder is already detached.
     */
    private void removeLoadingView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
            }
        });

    }

    /**
     * Detaches the container from the screen and empties it. Errors are logged, not thrown.
     * closeButton stays non-null afterwards, so a later addCloseButton will not add it again.
     */
    protected void removeAd() {
        try {
            if (adContainer != null) {
                if (isWindowMode) {
                    removeWindowView(adContainer);
                } else {
                    if (adContainer.getParent() != null) {
                        ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                    }
                }
                // Clearing the children also drops the placeholder, the SDK view and the close
                // button from the container.
                adContainer.removeAllViews();
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }

    }

    /**
     * Finds the topmost View above adView that still has a parent and removes it from
     * WindowManager. Example: container inside a FrameLayout attached to a window removes that
     * FrameLayout. A container with no parent removes nothing.
     */
    private void removeWindowView(ViewGroup adView) {
        try {
            View targetView = null;
            ViewParent currentView = adView;
            // Walk up to the top-most view that still has a parent, i.e. the one attached to the window
            while (true) {
                if (currentView.getParent() != null) {
                    targetView = (View) currentView;
                    currentView = currentView.getParent();
                } else {
                    break;
                }
            }
            // If the view was never added through WindowManager, removeView throws, and the catch
            // below logs it.
            if (targetView != null) {
                ((WindowManager) adView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(targetView);
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }
    }

    private ImageView closeButton;

    /**
     * Creates the close button once and reuses it. It is 16 dp square, pinned top-right with 6 dp
     * margins, so density 2.0 gives 32 px with 12 px margins.
     */
    public void addCloseButton() {
        if (closeButton == null) {
            //add close button
            float density = AdUtil.getScreenMetrics(context).density;
            Bitmap closeBitmap = AdUtil.loadResBitmap("icon_cancel2.png");
            closeButton = new ImageView(adContainer.getContext());
            closeButton.setClickable(true);
            closeButton.setFocusable(false);
            ImageView iv = closeButton;
            iv.setImageBitmap(closeBitmap);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (AdUtil.getScreenMetrics(context).density * 16),
                    (int) (AdUtil.getScreenMetrics(context).density * 16));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, (int) (6 * density), (int) (6 * density), 0);
            adContainer.addView(iv, lp);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //关闭按钮事件方法
                        removeAd();
                        adInfo.sendCloseReport(context, adPosition);
                        adContainer.getListener().onAdDismissed();
                    } catch (Exception e) {
                        AdLog.warn(e);
                    }
                }
            });
            AdLog.debug("banner close btn initialized");
        }
    }

    private String platform;
    /**
     * These are pixel sizes after density scaling and screen clamping, used for the placeholder
     * and the sogou template.
     */
    private int bannerWidth, bannerHeight;
    /**
     * These are the raw constructor values, used only for the "toutiao" accepted express size.
     */
    private int requestWidth, requestHeight;
    LinearLayout loadingView;

    String adPosition = "";

    private boolean notifyReady = true;
    /**
     * The constructor always overwrites this default with its own argument.
     */
    private int refreshInterval = 30;

    /**
     * Updates only the live "gdt" view and the current "toutiao" ad, converting seconds to
     * milliseconds for the latter. The field is not changed, so the next "toutiao" load still uses
     * the constructor's value.
     */
    void setRefreshInterval(int refreshInterval) {
        if (gdtBannerView != null) {
            gdtBannerView.setRefresh(refreshInterval);
        }
        if (toutiaoAd != null) {
            toutiaoAd.setSlideIntervalTime(refreshInterval * 1000);
        }
    }

    /**
     * Releases each SDK object that exists. Dismissal errors from the dislike dialog are ignored,
     * which also covers a dialog that was never created.
     */
    public void destroy() {
        if (fenvezoView != null) {
            fenvezoView.onDestroyAd();
            fenvezoView = null;
        }
        if (baiduView != null) {
            baiduView.destroy();
            baiduView = null;
        }
        if (gdtLegacyView != null) {
            gdtLegacyView.destroy();
            gdtLegacyView = null;
        }
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
            AdLog.error("gdt 2.0banner ondestroy");
            gdtBannerView = null;
        }
        if (sougouView != null) {
            AdLog.info("sougou banner _destroy");
            sougouView._destroy();
        }
        if (this.toutiaoAd != null) {
            toutiaoAd.destroy();
        }
        try {
            dislikeDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Later checks overwrite earlier ones, so if several were set the precedence would be sougou,
     * gdt banner, legacy gdt, fenvezo, baidu. Each call also calls loadAD on a "gdt" view,
     * starting a new request.
     */
    public View getAdView() {
        View view = null;
        if (baiduView != null) {
            view = baiduView;
        }
        if (fenvezoView != null) {
            view = fenvezoView;
        }
        if (gdtLegacyView != null) {
            view = gdtLegacyView;
            gdtLegacyView.loadAD();
        }
        if (gdtBannerView != null) {
            view = gdtBannerView;
            gdtBannerView.loadAD();
        }
        if (sougouView != null) {
            view = sougouView;
        }
        return view;
    }

    /**
     * Only the first non-null SDK is refreshed. "toutiao" reloads through loadToutiaoBanner,
     * "baidu" just logs, and a sogou-only controller does nothing.
     */
    public void refresh() {
        if (baiduView != null) {
            AdLog.error("Baidu SDK 不支持");
        } else if (fenvezoView != null) {
            fenvezoView.refreshBannerNow();
        } else if (gdtBannerView != null) {
            gdtBannerView.loadAD();
        } else if (gdtLegacyView != null) {
            gdtLegacyView.loadAD();
        } else if (toutiaoAd != null) {
            loadToutiaoBanner();
        }
    }

    /**
     * Created for each loaded "toutiao" ad and dismissed when that ad is replaced or the
     * controller is destroyed.
     */
    private DislikeDialog dislikeDialog;
    /**
     * Holds the constructor's showMode.
     */
    private int templateType = -1;

}
