/*
 * Wraps one native ad object from one of several ad SDKs and gives the app a single surface for
 * its content, rendering, exposure, clicks, dislike and teardown. Each constructor stores one SDK
 * object together with the source name, the tracking channel and the context. The source name then
 * decides which stored object registerNativeClickableView and handleAdClick work with, so the name
 * and the stored object have to match. Text, image and app fields are filled through package-level
 * setters by the code that builds the response and are read through the public getters. SDK
 * callbacks are passed on to the NativeActionListener and reported through the AdTrackingInfo
 * channel, and the expressRendered flag is shared between the render callbacks and a delayed
 * timeout check on the main looper.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.export.i.KsFeedAd;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdData;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NativeAdsResponse implements Serializable {
    private String mTitle;
    private String mDesc;
    private String mBrandName;//广告来源
    private String mImageUrl;//原始图URL
    /**
     * Starts as an empty array, so getmImageUrls returns null only after setmImageUrls has been
     * given null.
     */
    private JSONArray mImageUrls = new JSONArray();//多图URL
    private String mBaiduLogoUrl;//广告百度标logo
    private String mLogoUrl;//广告标识logo
    private com.fenvezo.union.NativeVideoResponse fenvezoResponse;
    private NativeResponse baiduResponse;
    private NativeExpressADView gdtExpressView;
    private TTFeedAd toutiaoFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private NativeUnifiedADData gdtUnifiedAd;
    private KsNativeAd kuaishouNativeAd;
    private KsFeedAd kuaishouFeedAd;
    private AdData sougouAd;
    private NativeADDataRef gdtDataRef;

    private WebView mWebView;
    private boolean videoType = false;
    private int interactionType = 1;

    private String sdkName;
    private AdTrackingInfo currentChannel;
    private Context context;
    /**
     * Makes the exposure report and onAdShow in registerNativeClickableView happen once per
     * instance, however often views are registered.
     */
    private boolean exposed = false;

    private int sdkSource = 0;

    private String extraInfo = "";
    private int imgType = 1;
    private boolean expressAd = false;
    private Bitmap dspSdkLogo;

    public float getAppScore() {
        return appScore;
    }

    public void setAppScore(float appScore) {
        this.appScore = appScore;
    }

    private float appScore = 0;
    private String downloadCountsDes;


    public String getDownloadCountsDes() {
        return downloadCountsDes;
    }

    public void setDownloadCountsDes(String downloadCountsDes) {
        this.downloadCountsDes = downloadCountsDes;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private String appName = "";

    public Bitmap getDspSDKLogo() {
        return dspSdkLogo;
    }

    public void setDspSDKLogo(Bitmap dspSdkLogo) {
        this.dspSdkLogo = dspSdkLogo;
    }


    public boolean isExpressAd() {
        return expressAd;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    /**
     * Returns null unless the express flag has been set through setExpressAd. When it has, the
     * stored objects are checked in a fixed order: the toutiao express ad, then the gdt express
     * view, then the kuaishou feed ad.
     */
    public View getExpressAdView() {
        if (!isExpressAd())
            return null;

        if (ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if (gdtExpressView != null) {
            return gdtExpressView;
        } else if (kuaishouFeedAd != null) {
            // The kuaishou feed view is built with the context given to the constructor, not with
            // a caller's context.
            return kuaishouFeedAd.getFeedView(context);
        }

        return null;
    }

    /**
     * Package-private, like the other constructors. The sdkName passed in must name the same
     * source as the object; for example, a NativeResponse stored with sdkName "gdt" makes
     * registerNativeClickableView take the gdt branch, where no stored object is found, so no
     * impression is recorded.
     */
    NativeAdsResponse(Context context, NativeResponse baiduResponse, String sdkName, AdTrackingInfo currentChannel) {
        this.baiduResponse = baiduResponse; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }

    NativeAdsResponse(Context context, TTFeedAd toutiaoFeedAd, String sdkName, AdTrackingInfo currentChannel) {
        this.toutiaoFeedAd = toutiaoFeedAd; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }
    NativeAdsResponse(Context context, TTNativeExpressAd ttExpressAd, String sdkName, AdTrackingInfo currentChannel) {
        this.ttExpressAd = ttExpressAd; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }

    NativeAdsResponse(Context context, com.fenvezo.union.NativeVideoResponse fenvezoResponse, String sdkName, AdTrackingInfo currentChannel) {
        this.fenvezoResponse = fenvezoResponse; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }

    boolean renderDone = false;
    void setRenderDone(boolean done) {
        renderDone = done;
    }

    public com.fenvezo.union.NativeVideoResponse getFenvezoResponse() {
        return fenvezoResponse;
    }

    public NativeUnifiedADData getGDTUnifiedADResponse() {
        return gdtUnifiedAd;
    }

    public TTNativeExpressAd getTTExpressAdResponse() {
        return ttExpressAd;
    }

    public AdTrackingInfo getCurrentChannel() {
        return currentChannel;
    }

    NativeAdsResponse(Context context, NativeExpressADView ad, String sdkName, AdTrackingInfo currentChannel) {
        gdtExpressView = ad; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }

    NativeAdsResponse(Context context, KsFeedAd ks, String sdkName, AdTrackingInfo currentChannel) {
        kuaishouFeedAd = ks; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }


    NativeAdsResponse(Context context, KsNativeAd ks, String sdkName, AdTrackingInfo currentChannel) {
        kuaishouNativeAd = ks; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }

    NativeAdsResponse(Context context, NativeADDataRef refData, String sdkName, AdTrackingInfo currentChannel) {
        gdtDataRef = refData; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }
    NativeAdsResponse(Context context, AdData adData, String sdkName, AdTrackingInfo currentChannel) {
        sougouAd = adData; this.sdkName = sdkName; this.currentChannel = currentChannel;
        this.context = context;
    }



    void setExtraInfo(String info) {
        extraInfo = info;
    }
    public int getImgType() {
        return imgType;
    }
    public void setImgType(int imgType) {
        this.imgType = imgType;
    }
    /**
     * Decodes the bundled default icon three separate times, once for the bitmap and once each for
     * its width and height, then sizes the ImageView to two thirds of the bitmap's pixel size,
     * read as dp.
     */
    public ImageView getAdIcon(Context context) {
        ImageView icon = new ImageView(context);
        icon.setImageBitmap(loadDefaultIcon());
        int width = loadDefaultIcon().getWidth();
        int height = loadDefaultIcon().getHeight();
        // Example: a 60 px wide asset gives 60 / 1.5 = 40 dp, which becomes 120 px on a density
        // 3.0 screen.
        int iconWidth = dpToPx(context, (float)(width/1.5));
        int iconHeight = dpToPx(context, (float)(height/1.5));
        icon.setLayoutParams(new ViewGroup.LayoutParams(iconWidth,iconHeight));
        return icon;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    void setmBaiduLogoUrl(String mBaiduLogoUrl) {
        this.mBaiduLogoUrl = mBaiduLogoUrl;
    }
    public String getmBaiduLogoUrl() {
        return mBaiduLogoUrl;
    }

    public String getmLogoUrl() {
        return mLogoUrl;
    }

    void setmLogoUrl(String mLogoUrl) {
        this.mLogoUrl = mLogoUrl;
    }

    void setmImageUrls(JSONArray mImageUrls) {
        this.mImageUrls = mImageUrls;
    }

    public JSONArray getmImageUrls(){
        return mImageUrls;
    }

    public String getmDesc() {
        return mDesc;
    }

    void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmBrandName() {
        return mBrandName;
    }

    void setmBrandName(String mBrandName) {
        this.mBrandName = mBrandName;
    }

    public String getmTitle() {
        return mTitle;
    }

    void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public WebView getmWebView() {
        return mWebView;
    }

    void setmWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }

    void setVideoType(boolean video) {
        videoType = video;
    }
    public boolean isVideoType() {
        return videoType;
    }
    /**
     * Only the toutiao feed ad supplies a video view; every other source returns null here.
     */
    public View getVideoView() {
        if (toutiaoFeedAd != null) {
            return toutiaoFeedAd.getAdView();
        }

        return null;
    }

    void setInteractionType(int type) {
        interactionType = type;
    }
    public int getInteractionType() {
        return interactionType;
    }
    void setSDKSource(int source) {
        sdkSource = source;
    }

    public int getSDKSource(){
        return sdkSource;
    }

    /**
     * Becomes true when an express ad reports a render result, so the delayed check in
     * registerNativeClickableView knows not to report a timeout.
     */
    boolean expressRendered = false;
    /**
     * Static, so a change made through setExpressRenderTimeOut applies to every instance whose
     * views are registered afterwards; it defaults to 5000 ms.
     */
    private static long expressRenderTimeout = 5 * 1000;
    public static void setExpressRenderTimeOut(long timeout) {
        expressRenderTimeout = timeout;
    }
    void setExpressRendered(boolean pass) {
        expressRendered = pass;
    }

    /**
     * Sends only the close report to the channel; it does not call the action listener's
     * onAdClose.
     */
    public void onCloseBtnClicked() {
        if (currentChannel != null) {
            currentChannel.sendCloseReport(context, extraInfo);
        }
    }
    /**
     * Must be called with the view that shows the ad. It arms a render timeout, hooks the stored
     * SDK object to the view according to sdkName, adds a generic click handler for the sources
     * that need one, and sends the exposure report the first time it is called.
     */
    public void registerNativeClickableView(final ViewGroup adView) {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        // A new timeout check is posted on every call. It reports onExpressRenderTimeout only when
        // the ad is an express ad and no render result has arrived within expressRenderTimeout ms.
        mainHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                if (!expressRendered && isExpressAd()) {
                    getActionListener().onExpressRenderTimeout();
                }
            }
        }, expressRenderTimeout);

        if ("baidu".equals(sdkName)) {
            if (baiduResponse != null) {
                baiduResponse.recordImpression(adView);
            }

        } else if ("fenvezo".equals(sdkName)) {
            if (fenvezoResponse != null) {
                fenvezoResponse.setAdImpression(adView);
            }

        } else if ("gdt".equals(sdkName)) {
            // Only the first non-null gdt object is used: an express view is rendered, a data ref
            // records its exposure on adView, and a unified ad only gets an event listener.
            if (gdtExpressView != null) {
                gdtExpressView.render();
            } else if (gdtDataRef != null) {
                gdtDataRef.onExposured(adView);
            } else if (gdtUnifiedAd != null) {
                gdtUnifiedAd.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {

                    }

                    @Override
                    public void onADClicked() {
                        // Unified ad clicks go to the action listener and are reported through
                        // sendFailReport, the same channel call that every other click path in
                        // this class uses.
                        getActionListener().onAdClick();
                        //记录点击事件
                        currentChannel.sendFailReport(context, extraInfo);
                    }

                    @Override
                    public void onADError(AdError adError) {
                        getActionListener().onError(adError.getErrorCode() + adError.getErrorMsg());
                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
            }

        } else if ("sougou".equals(sdkName)) {
            if (sougouAd != null) {
                sougouAd.onAdImpression(context);
            }

        } else if ("toutiao".equals(sdkName)) {
            if (toutiaoFeedAd != null) {
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(adView);
                // adView is passed as both the click view list and the creative view list. Only
                // creative clicks are reported and forwarded; a plain onAdClicked is just logged.
                toutiaoFeedAd.registerViewForInteraction(adView,clickViewList,clickViewList,new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        AdLog.debug("TT NativeAd onAdClick");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        AdLog.debug("TT NativeAd onAdCreativeClick");
                        currentChannel.sendFailReport(context, extraInfo);
                        getActionListener().onAdClick();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        AdLog.debug("TT NativeAd onAdShow");
                    }
                });

                // setVideoType has to be called before this method, or the video listener is never
                // set.
                if (isVideoType()) {
                    toutiaoFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            AdLog.error("TT NativeAd onVideoLoad");

                        }
                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            AdLog.error("TT NativeAd onVideoError: " + errorCode + "---" + extraCode);
                        }


                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            AdLog.error("TT NativeAd onVideoAdStartPlay");
                        }
                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            AdLog.error("TT NativeAd onVideoAdPaused");
                        }
                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            AdLog.error("TT NativeAd onVideoAdContinuePlay");
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {

                        }
                    });
                }
            } else {
                // The express ad's interaction listener is set only here, so the render results
                // from render() reach the action listener only after this method has run.
                if (ttExpressAd != null) {
                    ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            AdLog.error("mTTExpressResponse onAdClicked");
                            getActionListener().onAdClick();
                            //记录点击事件
                            currentChannel.sendFailReport(context, extraInfo);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            AdLog.error("mTTExpressResponse onAdShow");
                        }

                        @Override
                        public void onRenderFail(View view, String nativeMsg, int code) {
                            AdLog.error("mTTExpressResponse onRenderFail: " + code + nativeMsg);
                            // A failed render also sets the flag, so the pending timeout check
                            // stays quiet and reports nothing further.
                            expressRendered = true;
                            getActionListener().onExpressRenderFail("code: " + code + " msg: " + nativeMsg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            AdLog.error("mTTExpressResponse onRenderSuccess: ");
                            expressRendered = true;
                            getActionListener().onExpressRenderSuccess(view, width, height);
                        }
                    });
                }
            }

        } else if ("kuaishou".equals(sdkName)) {
            if (kuaishouFeedAd != null) {
                kuaishouFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AdLog.error("mKsResponse onAdClicked");
                        currentChannel.sendFailReport(context, extraInfo);
                        getActionListener().onAdClick();
                    }

                    @Override
                    public void onAdShow() {
                        AdLog.error("mKsResponse onAdShow");
                        // For the kuaishou feed ad, showing counts as a successful render,
                        // reported with a null view and -1 for both sizes.
                        expressRendered = true;
                        getActionListener().onExpressRenderSuccess(null, -1, -1);
                    }

                    @Override
                    public void onDislikeClicked() {
                        // Works only if bindDislike stored a listener first; the index is -1 and
                        // the filter word is empty.
                        if (dislikeListener != null) {
                            dislikeListener.onSelected(-1, "");
                        }
                        if (currentChannel != null) {
                            currentChannel.sendCloseReport(context, extraInfo);
                        }
                    }
                });
            } else if (kuaishouNativeAd != null) {
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(adView);
                kuaishouNativeAd.setDownloadListener(new KsAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onProgressUpdate(int percent) {
                        // show the download tip only once
                        if (!downloadTipShown) {
                            // downloadTipShown is per instance and is only ever set to true, so
                            // any later progress update for this ad shows no toast.
                            Toast.makeText(context, "开始下载 " + getAppName(), Toast.LENGTH_SHORT).show();
                            downloadTipShown = true;
                        }
                    }

                    @Override
                    public void onDownloadFinished() {
                    }

                    @Override
                    public void onInstalled() {
                    }
                });
                kuaishouNativeAd.registerViewForInteraction(adView,clickViewList, new KsNativeAd.AdInteractionListener(){
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        // Native ad clicks are reported and forwarded, while onAdShow does nothing
                        // because the exposure report below covers it.
                        currentChannel.sendFailReport(context, extraInfo);
                        getActionListener().onAdClick();
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                    }
                });

            }
        }

        // The generic click handler is added only for sources whose SDK does not take clicks
        // itself: baidu, fenvezo, sougou and the GDT data ref. It replaces any OnClickListener
        // already set on adView.
        if (!"toutiao".equals(sdkName) && gdtUnifiedAd == null && gdtExpressView == null && !"kuaishou".equals(sdkName)) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleAdClick(view);
                    getActionListener().onAdClick();
                }
            });
        }

        // The listeners above are attached again on every call; only the report and onAdShow below
        // are limited to the first call.
        if (exposed) {
            return;
        }

        exposed = true;

        // A gdt express view is marked exposed but never reports here, so for that source no
        // exposure report or onAdShow comes from this method.
        if (gdtExpressView == null) {
            currentChannel.sendClickReport(context, extraInfo);
            getActionListener().onAdShow();
        }
    }

    /**
     * Called from the generic click handler. It passes the click to the stored object that matches
     * sdkName, then reports the click through the channel whatever the source.
     */
    private String handleAdClick(View adView) {
        String clickUrl = "";
        if ("baidu".equals(sdkName)) {
            if (baiduResponse != null) {
                baiduResponse.handleClick(adView);
            }

        } else if ("fenvezo".equals(sdkName)) {
            if (fenvezoResponse != null) {
                fenvezoResponse.setAdClick(context, adView);
            }

        } else if ("gdt".equals(sdkName)) {
            if (gdtDataRef != null) {
                gdtDataRef.onClicked(adView);
            }

        } else if ("sougou".equals(sdkName)) {
            if (sougouAd != null) {
                sougouAd.onAdClick(context);
            }

        }
        // This runs even when no object matched, so a source name outside the four handled here
        // still sends the report.
        currentChannel.sendFailReport(context, extraInfo);
        return clickUrl;
    }

    /**
     * Rounds half up by adding 0.5 before the cast: 10 dp at density 2.625 is 26.25 + 0.5, which
     * truncates to 26.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    /**
     * Reads the icon from the class path at "/assets/adicon.png" on each call, with no caching. An
     * IOException is printed and then null is returned.
     */
    private static Bitmap loadDefaultIcon() {
        Bitmap defaultIcon = null;
        InputStream resourceAsStream = null;
        try {
            resourceAsStream = NativeAdsResponse.class.getResourceAsStream("/assets/adicon.png");
            defaultIcon = BitmapFactory.decodeStream(resourceAsStream);
            resourceAsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return defaultIcon;
    }

    public interface OnDislikeListener {
        void onSelected(int index, String filterWord);
        void onCancel();
    }
    /**
     * Used by the toutiao express dislike callback and by the kuaishou feed ad's dislike click.
     */
    OnDislikeListener dislikeListener = null;
    /**
     * A null listener is ignored and leaves any earlier listener in place. The SDK dislike
     * callback is attached only for a toutiao express ad and only when the stored context is an
     * Activity; in every other case the listener is just stored.
     */
    public void bindDislike(OnDislikeListener listener) {
        if (listener == null)
            return;

        dislikeListener = listener;
        if (ttExpressAd != null) {
            if (context instanceof Activity) {
                ttExpressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        dislikeListener.onSelected(position, value);
                        // A dislike choice also sends the close report, but a cancel does not.
                        currentChannel.sendCloseReport(context, extraInfo);
                    }
                    @Override
                    public void onCancel() {
                        dislikeListener.onCancel();
                    }});
            }
        }
    }
    /**
     * Only the toutiao express ad is rendered through this method; the gdt express view is
     * rendered inside registerNativeClickableView instead.
     */
    public void render() {
        if (ttExpressAd != null) {
            ttExpressAd.render();
        }
    }

    private boolean downloadTipShown;

    public interface NativeActionListener {
        void onExpressRenderSuccess(View view, float width, float height);
        void onExpressRenderFail(String message);
        void onExpressRenderTimeout();
        void onAdShow();
        void onAdClick();
        void onError(String msg);
        void onAdClose();
    }
    private NativeActionListener actionListener;
    public void setNativeActionListener(NativeActionListener l) {
        actionListener = l;
    }

    /**
     * Returns a new listener whose methods do nothing when none has been set, so the callbacks
     * above can call it without a null check.
     */
    NativeActionListener getActionListener() {
        if (actionListener == null) {
            return new NativeActionListener() {
                @Override
                public void onExpressRenderSuccess(View view, float width, float height) {

                }
                @Override
                public void onExpressRenderFail(String message) {

                }
                @Override
                public void onExpressRenderTimeout() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {

                }
                @Override
                public void onAdClose() {

                }

                @Override
                public void onError(String msg) {

                }
            };
        } else {
            return actionListener;
        }
    }

    /**
     * The toutiao express ad is destroyed at once, while the gdt express view is destroyed on the
     * main looper 200 ms later.
     */
    public void onDestroy() {
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                if (gdtExpressView != null) {
                    gdtExpressView.destroy();
                }
                // Clears everything still queued on this handler, including any render timeout
                // check posted by registerNativeClickableView.
                mainHandler.removeCallbacksAndMessages(null);
            }
        },200);
    }
    Handler mainHandler;
}
