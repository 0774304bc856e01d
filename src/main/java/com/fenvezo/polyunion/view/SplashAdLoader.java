/*
 * Shows one splash advertisement inside a caller's containers, using whichever ad SDK the
 * AdTrackingInfo names, and reports each outcome back to the owning AdView. The constructor stores
 * the layout targets and calls loadSplashAd at once. That method either builds a self-drawn card
 * through loadNativeAd and one of the two show methods, or switches on the sdkName string and
 * wires one third-party SDK's callbacks. On success the paths call reportSdkResult, adInfo reports
 * and the AdView listener; most failures call requestOtherSDK with a message instead. One
 * main-looper Handler carries the countdown and the timed dismissals, and clearing all its
 * messages is how a path cancels them. The gdt and OAD paths also register a home-key receiver,
 * which unregisterHomeKeyReceiver and destroy take down.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.bean.AdTemplate;
import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.NativeAds;
import com.fenvezo.union.NativeAdsListener;
import com.fenvezo.union.core.NativeAdResponse;
import com.android.oad.AdCallback;
import com.android.oad.AdDetailView;
import com.android.oad.DeepLinkCallback;
import com.android.oad.DexProxy;
import com.android.oad.OadInterface;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdData;
import com.sogou.feedads.api.AdRequestListener;
import com.sogou.feedads.api.AdViewListener;
import com.sogou.feedads.api.view.SplashADView;

import java.util.ArrayList;

/**
 * Each instance serves a single splash request: the constructor starts loading, and state such as
 * skipSeconds, ttShown and homeKeyPending is never reset to its start value.
 */
class SplashAdLoader {

    /**
     * Owning view: its listener gets show, click, ready and dismiss events, and its
     * requestOtherSDK receives a message whenever a path gives up.
     */
    private AdView adView;
    private Context context;
    /**
     * On the oad path a blank value dismisses at once and a non-blank one names the package passed
     * to every OAD call. On the sougou SDK path a non-blank value makes the request fail over
     * instead.
     */
    private String fastPkgName;
    /**
     * Set when an OAD detail window is built. Every path that removes that window from
     * windowManager also sets it back to null, and destroy and the home-key receiver test it to
     * see whether the window is still up.
     */
    private LinearLayout oadDetailLayout; //OAD详情页
    /**
     * Receives the ad content itself: SDK splash views, the sougou splash view or the self-drawn
     * native card.
     */
    private ViewGroup adContainer;
    /**
     * Receives the skip label and the OAD model view. addSkipButton checks it for null, but the
     * oad path uses it without a check.
     */
    private ViewGroup overlayContainer;
    /**
     * Decremented once per second by the countdown in addSkipButton and never restored, so the
     * label starts at 5 only the first time.
     */
    private int skipSeconds = 5; // ADroi原生广告倒计时
    /**
     * Created only on the fenvezo SDK path; destroy calls onDestroyAd on it when set.
     */
    private com.fenvezo.union.AdView fenvezoAdView;

    // 集成信息
    private String codeId;
    /**
     * Read from adInfo.getExtraData(). Both switches compare it with lowercase literals, and a
     * value that matches no case makes no request at all. It must be non-null, because a switch on
     * a null String throws NullPointerException.
     */
    private String sdkName;
    /**
     * Supplies the dsp id, dsp name, priority and extra data that choose and configure the SDK. It
     * also receives every request, show, click and close report.
     */
    private AdTrackingInfo adInfo;
    /**
     * Kept so the home-key receiver can tell that the gdt path is active. destroy clears the
     * reference.
     */
    private SplashAD gdtSplashAd; // 广点通开屏
    private SplashAd baiduSplashAd; // 百度开屏
    /**
     * Created only on the toutiao path. destroy drops the reference without calling anything on
     * it.
     */
    private TTAdNative ttAdNative;// 头条
    private TextView skipButton; // ADroi开屏跳过
    /**
     * Bound to the main looper so that work posted from the image-loading threads and from SDK
     * callbacks runs on the UI thread. Removing all its callbacks and messages cancels both the
     * countdown and any timed dismissal.
     */
    private Handler handler;
    /**
     * The toutiao interaction listener may call onAdShow more than once. This flag lets only the
     * first call reach the listener and the report.
     */
    private boolean ttShown; //头条SplashAd展示回调多次展示
    /**
     * Stays null until DexProxy.setAppStart returns. Callbacks check it before calling
     * onAdActivityStop.
     */
    private OadInterface oadInterface;//OAD
    /**
     * Set once OAD reports that it is showing. The duration-based dismissal calls onAdActivityStop
     * only when this is true.
     */
    private boolean oadShowing = false;

    /**
     * Taken from the application context. The OAD detail window is added through it, and every
     * close path removes the window through it.
     */
    private WindowManager windowManager; //OAD
    /**
     * Replaced by each registerHomeKeyReceiver call and listens for ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    private BroadcastReceiver homeKeyReceiver; //OAD
    /**
     * Guards against unregistering the same receiver twice. It is set after each unregister and
     * cleared only when a registration succeeds.
     */
    private boolean receiverUnregistered = false; //OAD

    /**
     * Together with imageHeight, passed unchanged to the toutiao AdSlot. They are passed to the
     * fenvezo static setAdSize only when both are greater than zero.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    String adUnitId = "";
    /**
     * Must be non-null for the sougou SDK splash path, which hands it to setTargetIntent; a null
     * value fails over at once.
     */
    Intent finishIntent;// 设置跳转intent
    /**
     * Either path that needs templates replaces a null or empty list with a one-entry default, and
     * the field keeps that default afterwards.
     */
    ArrayList<AdTemplate> templates;
    /**
     * Assigned only on the native sougou path, so destroy calls AdClient.destroy only after that
     * path ran.
     */
    private AdClient sougouClient;
    /**
     * Priorities for which the native path may be used. A null list disables the native path.
     */
    private ArrayList<Integer> allowedTypes;


    /**
     * Loading starts as a side effect of construction, so every field that SDK callbacks use,
     * handler and windowManager included, is assigned before loadSplashAd is called last. adInfo
     * must be non-null, because its getters are called directly.
     */
    SplashAdLoader(Context context, AdView adView, AdTrackingInfo adInfo, ViewGroup adContainer, ViewGroup overlayContainer, Intent finishIntent, ArrayList<AdTemplate> templates, int width, int height, String adUnitId, String fastPkgName, ArrayList<Integer> allowedTypes) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.fastPkgName = fastPkgName;

        this.adView = adView;
        this.adInfo = adInfo;
        this.sdkName = adInfo.getExtraData();
        this.codeId = adInfo.getDspId();

        this.overlayContainer = overlayContainer;
        this.adContainer = adContainer;
        this.finishIntent = finishIntent;
        this.templates = templates;
        this.imageWidth = width;
        this.imageHeight = height;
        this.allowedTypes = allowedTypes;

        handler = new Handler(Looper.getMainLooper());

        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Stamps the start time on adInfo right before the request goes out.
        adInfo.setRequestStartTime(System.currentTimeMillis());
        loadSplashAd();
    }

    /**
     * Posted by the skip label. It clears every pending handler message first, which stops the
     * countdown and any 5-second auto-dismissal before onAdDismissed reaches the listener.
     * Listener exceptions are logged, not thrown.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                handler.removeCallbacksAndMessages(null);
                adView.getListener().onAdDismissed();
            } catch (Exception e) {
                AdLog.warn(e);
            }
        }
    };

    /**
     * Builds a 72 by 26 dp label at the top right of overlayContainer and starts a one-second
     * countdown on it. The label itself never dismisses the ad: dismissal comes from a click, from
     * a path's own timer or from the SDK.
     */
    private void addSkipButton() {
        DisplayMetrics dm = AdUtil.getScreenMetrics(context);
        float density = dm.density;
        skipButton = new TextView(context);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setText(skipSeconds + "s跳过广告");
        skipButton.setTextColor(Color.parseColor("#FFFFFF"));
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        AdUtil.setRoundedBackground(context, skipButton);
        // Sizes are dp times density. At density 3 the label is 216 by 78 px, with a top margin of
        // 165 px and a right margin of 48 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (72 * density), (int) (26 * density));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, (int) (55 * density), (int) (16 * density), 0);
        skipButton.setLayoutParams(layoutParams);

        if (skipButton.getParent() != null) {
            ((ViewGroup) skipButton.getParent()).removeView(skipButton);
        }

        // When overlayContainer is null the label is never attached, yet the countdown and the
        // click listener are still set up on it.
        if (overlayContainer != null) {
            overlayContainer.addView(skipButton);
        }

        // Starting from 5, the ticks at 1 to 5 seconds show 4s, 3s, 2s, 1s and 0s. At 0 the
        // runnable stops posting itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipSeconds--;
                skipButton.setText(skipSeconds + "s跳过广告");
                if (skipSeconds <= 0) {
                    handler.removeCallbacks(this);
                } else {
                    // Removing this runnable before posting it again keeps at most one copy of it
                    // queued.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

        // dismissRunnable runs on a later loop pass, so the close report is sent before
        // onAdDismissed fires.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(dismissRunnable);
                // 上报关闭结果
                adInfo.sendCloseReport(context, adUnitId);
            }
        });
    }

    /**
     * Handles only "fenvezo" and "sougou". For any other sdkName nothing is requested, and
     * loadSplashAd has already returned by then. Each handled route ends either in a show method
     * or in requestOtherSDK.
     */
    private void loadNativeAd() {

        switch (sdkName) {
            case "fenvezo":
                // NativeAds takes an Activity, so any other Context fails over with a message
                // instead.
                if (context instanceof Activity) {
                    NativeAds ads = new NativeAds((Activity) context, adInfo.getDspId(), 1, this.adUnitId);
                    ads.setListener(new NativeAdsListener() {

                        @Override
                        public void onAdReady(ArrayList<NativeAdResponse> list) {
                            // Only the first response is shown. A null or empty list fails over.
                            if (list != null && list.size() > 0) {
                                adView.reportSdkResult(true);

                                NativeAdResponse nativeAd = list.get(0);

                                // The response passes its own image URL, title and isAppAd flag,
                                // which decide the card's picture, caption and button style.
                                showFenvezoNativeAd(nativeAd, nativeAd.getImgUrl(), nativeAd.getTitle(), nativeAd.isAppAd());
                            } else {
                                adView.requestOtherSDK("request FenveZo NativeAds,but onAdReady return data null!");
                            }
                        }

                        @Override
                        public void onAdFailed(String message) {
                            adView.requestOtherSDK(message);
                        }
                    });
                } else {
                    adView.requestOtherSDK("request FenveZo NativeSplash,but Context is not Activity type!");
                }
                break;
            case "sougou":
                // pid comes from the dsp name and mid from the dsp id, the same pairing the sougou
                // splash path uses.
                AdClient.Builder builder = AdClient.newClient();
                builder.pid(adInfo.getDspName())
                        .mid(adInfo.getDspId());
                // 添加广告模板
                if (templates == null || templates.size() <= 0) {
                    templates = new ArrayList<>();
                    templates.add(new AdTemplate(AdConfig.NATIVEAD_IMG_TYPE_BIGIMG, 620, 310));
                }
                if (templates != null) {
                    // Only NATIVEAD_IMG_TYPE_BIGIMG templates are added, as id 103 with their own
                    // width and height. Other types are ignored, so a list with none of them adds
                    // no template.
                    for (int i = 0; i < templates.size(); i++) {
                        AdTemplate template = templates.get(i);
                        if (template.getAdTemplate() == AdConfig.NATIVEAD_IMG_TYPE_BIGIMG) {
                            builder.addAdTemplate(103, template.getWidth(), template.getHeight());
                        }
                    }
                }

                sougouClient = builder.create();
                // Both the failure branch and the null-data branch send a negative request report
                // before failing over, so the report reflects the outcome before the next source
                // is tried.
                sougouClient.with().getAd(new AdRequestListener() {
                    @Override
                    public void onFailed(Exception e) {
                        AdLog.info("Sougou NativeAd onFailed: " + e.getMessage());
                        adInfo.sendRequestReport(context, false, adUnitId, "onFailed: " + e.getMessage());
                        adView.requestOtherSDK("onFailed: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(AdData adData) {
                        AdLog.info("Sougou NativeAd onSuccess");
                        if (adData == null) {
                            adInfo.sendRequestReport(context, false, adUnitId, "onSuccess: adData null");
                            adView.requestOtherSDK("onSuccess: adData null");
                        } else {

                            adView.reportSdkResult(true);

                            adInfo.sendRequestReport(context, true, adUnitId, "");

                            AdLog.error("Sougou native splash title: " + adData.getTitle() + "--desc: " + adData.getClient());
                            // Template ids 203 and 206 render with appAd true, which gives the
                            // download label and the first of the two button colors. Every other
                            // id renders as a view-style card.
                            switch (adData.getTemplateid()) {
                                case 203:
                                case 206:
                                    // Only the first image URL is used. An empty image array would
                                    // throw ArrayIndexOutOfBoundsException here.
                                    showSougouNativeAd(adData, adData.getImglist()[0], adData.getTitle(), true);
                                    break;
                                default:
                                    showSougouNativeAd(adData, adData.getImglist()[0], adData.getTitle(), false);
                                    break;

                            }
                        }
                    }
                });

                break;
        }
    }


    /**
     * Reads the bundled background image and fetches the ad image on a new thread, since fetching
     * must stay off the main thread. It then posts to the main handler to build the card, because
     * views may only be touched there.
     */
    private void showFenvezoNativeAd(final NativeAdResponse adData, final String imageUrl, final String title, final boolean appAd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap adBack = AdUtil.loadResBitmap("native_splash_back.jpg");
                final Bitmap adImage = AdUtil.fetchBitmap(imageUrl, 6000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics dm = AdUtil.getScreenMetrics(context);
                        float realWidth = dm.widthPixels;
                        float realHeight = dm.heightPixels;

                        // The size is read when the posted runnable runs. If adContainer has not
                        // been laid out yet, both values are 0, and so is every scaled size below.
                        float containerW = adContainer.getWidth();
                        float containerH = adContainer.getHeight();
                        AdLog.info("mViewGroup：w：" + containerW + " h：" + containerH);
                        float density = dm.density;
                        // Scale factors turn the layout numbers into pixels in proportion to how
                        // much of the screen the container covers. Example: a 1080 by 1920 screen
                        // at density 3 with a 1080 by 1600 container gives w = 3 and h = 2.5. The
                        // card is then 843 px wide and sits 502 px from the top.
                        float w = containerW / realWidth * density;
                        float h = containerH / realHeight * density;
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (281 * w), ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, (int) (201 * h), 0, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        linearLayout.setLayoutParams(layoutParams);
                        // Elevation needs API 21, so older devices get a white fill with a 1 dp
                        // grey border instead. setBackground needs API 16, so below 16 the card
                        // has no background at all.
                        if (Build.VERSION.SDK_INT < 21) {
                            int stroke = (int) (1 * density);
                            int strokeColor = Color.parseColor("#D3D0D4");
                            int fillColor = Color.parseColor("#FFFFFF");
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(fillColor);
                            gd.setStroke(stroke, strokeColor);
                            if (Build.VERSION.SDK_INT >= 16) {
                                linearLayout.setBackground(gd);
                            }
                        } else {
                            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            linearLayout.setElevation(4 * density);
                        }
                        ImageView imageView = new ImageView(context);
                        imageView.setImageBitmap(adImage);
                        // With adjustViewBounds and a wrap-content height, the image keeps its
                        // aspect ratio at the scaled width of 262.
                        imageView.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (262 * w), ViewGroup.LayoutParams.WRAP_CONTENT);
                        imgParams.setMargins((int) (9 * w), (int) (9 * h), (int) (10 * w), (int) (13 * h));
                        imageView.setLayoutParams(imgParams);
                        linearLayout.addView(imageView);

                        TextView textView = new TextView(context);
                        textView.setText(title);
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        // The size is in pixels computed from density, so 15 * density px equals
                        // 15 dp and ignores the user's font scale, which sp would follow.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (15 * density));
                        textView.setTextColor(Color.parseColor("#313131"));
                        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tvParams.setMargins((int) (10 * w), 0, 0, (int) (13 * h));
                        linearLayout.addView(textView, tvParams);

                        // The button below is placed with a BELOW rule against this view's id, so
                        // the card needs an id. generateViewId exists only from API 17, so older
                        // devices use AdUtil.nextId.
                        if (Build.VERSION.SDK_INT < 17) {
                            linearLayout.setId(AdUtil.nextId());
                        } else {
                            linearLayout.setId(View.generateViewId());
                        }

                        RelativeLayout rl = new RelativeLayout(context);
                        // The button is 140 by 34 in scaled units and sits 47 scaled units below
                        // the card. With w = 3 and h = 2.5 that is 420 by 85 px, 117 px below.
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (140 * w), (int) (34 * h));
                        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        rlp.addRule(RelativeLayout.BELOW, linearLayout.getId());
                        rlp.setMargins(0, (int) (47 * h), 0, 0);
                        rl.setLayoutParams(rlp);

                        // appAd picks both the button color and the label, download for app ads
                        // and view for others.
                        String backColor = appAd ? "#1BB9A3" : "#3FA3E7";

                        AdUtil.setRoundedStrokeBackground(context, rl, backColor);

                        TextView tv = new TextView(context);
                        tv.setSingleLine();
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        tv.setText(appAd ? "立即下载" : "立即查看");
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (13 * density));
                        tv.setTextColor(Color.parseColor("#FFFFFF"));
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        tv.setLayoutParams(lp);
                        rl.addView(tv);

                        if (Build.VERSION.SDK_INT >= 21) {
                            rl.setElevation(2 * density);
                        }

                        // The BELOW rule only resolves between siblings, so the card and the
                        // button share this RelativeLayout.
                        RelativeLayout container = new RelativeLayout(context);
                        container.addView(linearLayout);
                        container.addView(rl);

                        // setBackground exists only from API 16; older devices use
                        // setBackgroundDrawable, which does the same there.
                        if (Build.VERSION.SDK_INT >= 16) {
                            adContainer.setBackground(new BitmapDrawable(context.getResources(), adBack));
                        } else {
                            adContainer.setBackgroundDrawable(new BitmapDrawable(context.getResources(), adBack));
                        }

                        // The card is added on top of whatever adContainer already holds; nothing
                        // is removed first.
                        adContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Clicks anywhere in adContainer report through the response's setAdClick
                        // and then notify the listener.
                        adContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adData != null) {
                                    adData.setAdClick(v);
                                    adView.getListener().onAdClick("");
                                }
                            }
                        });
                        // After recording the impression, the method shows the skip label and
                        // schedules a dismissal 5000 ms later, matching the label's 5-second
                        // count. That runnable clears every handler message, which also stops the
                        // countdown.
                        if (adData != null) {
                            adData.setAdImpression(adContainer);
                            adView.getListener().onAdShow();
                            addSkipButton();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.removeCallbacksAndMessages(null);
                                    adView.getListener().onAdDismissed();
                                }
                            }, 5000);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same layout as showFenvezoNativeAd. It differs in how clicks and impressions are reported and
     * in forwarding touches to AdClient.
     */
    private void showSougouNativeAd(final AdData adData, final String imageUrl, final String title, final boolean appAd) {
        // The only differences from showFenvezoNativeAd are the calls made on click, touch and
        // impression.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap adBack = AdUtil.loadResBitmap("native_splash_back.jpg");
                final Bitmap adImage = AdUtil.fetchBitmap(imageUrl, 6000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics dm = AdUtil.getScreenMetrics(context);
                        float realWidth = dm.widthPixels;
                        float realHeight = dm.heightPixels;

                        float containerW = adContainer.getWidth();
                        float containerH = adContainer.getHeight();
                        AdLog.info("mViewGroup：w：" + containerW + " h：" + containerH);
                        float density = dm.density;
                        float w = containerW / realWidth * density;
                        float h = containerH / realHeight * density;
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (281 * w), ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, (int) (201 * h), 0, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        linearLayout.setLayoutParams(layoutParams);
                        if (Build.VERSION.SDK_INT < 21) {
                            int stroke = (int) (1 * density);
                            int strokeColor = Color.parseColor("#D3D0D4");
                            int fillColor = Color.parseColor("#FFFFFF");
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(fillColor);
                            gd.setStroke(stroke, strokeColor);
                            if (Build.VERSION.SDK_INT >= 16) {
                                linearLayout.setBackground(gd);
                            }
                        } else {
                            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            linearLayout.setElevation(4 * density);
                        }
                        ImageView imageView = new ImageView(context);
                        imageView.setImageBitmap(adImage);
                        imageView.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (262 * w), ViewGroup.LayoutParams.WRAP_CONTENT);
                        imgParams.setMargins((int) (9 * w), (int) (9 * h), (int) (10 * w), (int) (13 * h));
                        imageView.setLayoutParams(imgParams);
                        linearLayout.addView(imageView);

                        TextView textView = new TextView(context);
                        textView.setText(title);
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (15 * density));
                        textView.setTextColor(Color.parseColor("#313131"));
                        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tvParams.setMargins((int) (10 * w), 0, 0, (int) (13 * h));
                        linearLayout.addView(textView, tvParams);

                        if (Build.VERSION.SDK_INT < 17) {
                            linearLayout.setId(AdUtil.nextId());
                        } else {
                            linearLayout.setId(View.generateViewId());
                        }

                        RelativeLayout rl = new RelativeLayout(context);
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (140 * w), (int) (34 * h));
                        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        rlp.addRule(RelativeLayout.BELOW, linearLayout.getId());
                        rlp.setMargins(0, (int) (47 * h), 0, 0);
                        rl.setLayoutParams(rlp);

                        String backColor = appAd ? "#1BB9A3" : "#3FA3E7";

                        AdUtil.setRoundedStrokeBackground(context, rl, backColor);

                        TextView tv = new TextView(context);
                        tv.setSingleLine();
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        tv.setText(appAd ? "立即下载" : "立即查看");
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (13 * density));
                        tv.setTextColor(Color.parseColor("#FFFFFF"));
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        tv.setLayoutParams(lp);
                        rl.addView(tv);

                        if (Build.VERSION.SDK_INT >= 21) {
                            rl.setElevation(2 * density);
                        }

                        RelativeLayout container = new RelativeLayout(context);
                        container.addView(linearLayout);
                        container.addView(rl);

                        if (Build.VERSION.SDK_INT >= 16) {
                            adContainer.setBackground(new BitmapDrawable(context.getResources(), adBack));
                        } else {
                            adContainer.setBackgroundDrawable(new BitmapDrawable(context.getResources(), adBack));
                        }

                        adContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        adContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adData != null) {
                                    // A click goes to AdData.onAdClick, then to
                                    // adInfo.sendFailReport, the same report the click handlers of
                                    // the other SDK paths send, and then to the listener.
                                    adData.onAdClick(context);
                                    adInfo.sendFailReport(context, adUnitId);
                                    adView.getListener().onAdClick("");
                                }
                            }
                        });
                        // DOWN and UP events are passed to the static AdClient.onTouch. Returning
                        // false leaves each event unconsumed, so the click listener above still
                        // fires.
                        adContainer.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        AdLog.info("Sougou Native Splash ACTION_DOWN");
                                        AdClient.onTouch(event);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        AdLog.info("Sougou Native Splash ACTION_UP");
                                        AdClient.onTouch(event);
                                        break;
                                }
                                return false;
                            }
                        });
                        if (adData != null) {
                            // The impression goes to AdData.onAdImpression and then to
                            // adInfo.sendClickReport, the same report the show handlers of the
                            // other SDK paths send.
                            adData.onAdImpression(context);
                            adInfo.sendClickReport(context, adUnitId);
                            adView.getListener().onAdShow();
                            addSkipButton();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.removeCallbacksAndMessages(null);
                                    adView.getListener().onAdDismissed();
                                }
                            }, 5000);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Chooses the source and starts its request. Each SDK case only wires callbacks and returns,
     * and results arrive later through those callbacks. An sdkName with no matching case requests
     * nothing and reports nothing.
     */
    private void loadSplashAd() {

        // The priority must match the sougou or fenvezo constant and also appear in allowedTypes
        // before the native path is taken. Example: a fenvezo priority with allowedTypes listing
        // only the sougou value falls through to the switch.
        int priority = adInfo.getPriority();
        // The native path is taken only when the priority is SDK_SOURCE_SOUGOU or
        // SDK_SOURCE_FENVEZO and that same value is listed in allowedTypes. A null allowedTypes
        // always falls through to the SDK switch below.
        if ((priority == AdConfig.SDK_SOURCE_SOUGOU || priority == AdConfig.SDK_SOURCE_FENVEZO) && allowedTypes!=null && allowedTypes.contains(priority)) {// 走原生广告
            loadNativeAd();
            return;
        }

        switch (sdkName) {
            case "oad":
                AdLog.debug("choose oad!");
                // 如果fastPkgName为空，直接返回
                if (!AdUtil.isNotBlank(fastPkgName)) {
                    AdLog.error("OAD pkgName is null...");
                    adView.getListener().onAdDismissed();
                    return;
                }
                AdCallback adCallback = new AdCallback() {

                    @Override
                    public void onAdShowing() {
                        adView.getListener().onAdShow();
                        oadShowing = true;
                        // 上报请求状态
                        adView.reportSdkResult(true);
                        adInfo.sendRequestReport(context, true, adUnitId, "");
                        // 上报点击展示结果
                        adInfo.sendClickReport(context, adUnitId);
                    }

                    @Override
                    public void onJumpClicked() {
                        adView.getListener().onAdDismissed();
                        if (oadInterface != null) {
                            oadInterface.onAdActivityStop(fastPkgName);
                        }
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        adInfo.sendCloseReport(context, adUnitId);
                    }

                    @Override
                    public void onFailed(String errmsg) {
                        if (oadInterface != null) {
                            oadInterface.onAdActivityStop(fastPkgName);
                        }
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        adInfo.sendRequestReport(context, false, adUnitId, "onFailed: " + errmsg);
                        adView.requestOtherSDK("onFailed: " + errmsg);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onAdClicked(final AdDetailView view) {
                        AdLog.debug("OAD splash onAdClicked");
                        adView.getListener().onAdClick("");
                        adInfo.sendFailReport(context, adUnitId);
                        adView.getListener().onAdDismissed();
                        if (oadInterface != null) {
                            oadInterface.onAdActivityStop(fastPkgName);
                        }
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        if (view != null) {
                            AdLog.info("OAD splash onAdClicked and view !=null");
                            // When the detail view leaves through a deep link, the window is
                            // removed and the receiver unregistered, with the same null and flag
                            // checks as the other close paths.
                            view.setDeepLinkCallback(new DeepLinkCallback() {
                                @Override
                                public void onDeepLink(String deeplink) {
                                    AdLog.debug("oad onDeepLink(), intent=" + deeplink);
                                    if (oadDetailLayout != null && windowManager != null) {
                                        windowManager.removeView(oadDetailLayout);
                                        oadDetailLayout = null;
                                    }
                                    if (homeKeyReceiver != null && !receiverUnregistered) {
                                        context.unregisterReceiver(homeKeyReceiver);
                                        receiverUnregistered = true;
                                    }
                                }
                            });

                            // The window's views are built with the detail view's own context
                            // rather than the loader's.
                            final Context viewContext = view.getContext();

                            //最外层容器
                            oadDetailLayout = new LinearLayout(viewContext);
                            oadDetailLayout.setOrientation(LinearLayout.VERTICAL);

                            final TitleBarView titleBar = new TitleBarView(viewContext);
                            oadDetailLayout.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, titleBar.getTitleBarHeight());

                            titleBar.setTitleBarCallback(new TitleBarView.TitleBarCallback() {
                                @Override
                                public void onCloseClick() {
                                    AdLog.debug("oad onCloseClicked()");
                                    try {
                                        //先关闭window
                                        windowManager.removeView(oadDetailLayout);
                                        oadDetailLayout = null;
                                        if (homeKeyReceiver != null && !receiverUnregistered) {
                                            context.unregisterReceiver(homeKeyReceiver);
                                            receiverUnregistered = true;
                                        }
                                    } catch (Exception e) {
                                        AdLog.warn(e);
                                    }
                                }

                                @Override
                                public void onRefreshClick() {
                                    AdLog.debug("oad onRefrushClicked");
                                    view.reload();
                                }

                                @Override
                                public void onBackClick() {
                                    AdLog.debug("oad onBackClicked()");
                                    if (view.canGoBack()) {
                                        view.goBack();
                                    } else {
                                        try {
                                            //先关闭window
                                            windowManager.removeView(oadDetailLayout);
                                            oadDetailLayout = null;
                                            if (homeKeyReceiver != null && !receiverUnregistered) {
                                                context.unregisterReceiver(homeKeyReceiver);
                                                receiverUnregistered = true;
                                            }
                                        } catch (Exception e) {
                                            AdLog.warn(e);
                                        }
                                    }
                                }
                            });

                            oadDetailLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            AdLog.debug("show OAD splash Detailview");
                            // The window is shown before the receiver is registered. From then on
                            // home and recent-apps presses close it through the receiver, because
                            // gdtSplashAd is null on this path.
                            AdUtil.addFullScreenView(windowManager, viewContext, oadDetailLayout);
                            //注册home键和最近使用程序列表键的广播
                            registerHomeKeyReceiver();
                        } else {
                            AdLog.info("OAD splash onAdClicked and view ==null");
                        }

                    }

                };

                // A null interface means OAD cannot serve this package. The handler is cleared,
                // request status 5 is reported and the request fails over.
                oadInterface = DexProxy.setAppStart(fastPkgName, "self", adCallback);
                // 如果走OAD但是OAD返回null，则请求其他SDK
                if (oadInterface == null) {
                    AdLog.error("setAppStart() return null,mFastPkgName: " + fastPkgName);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    adView.reportRequestStatus(5);
                    adView.requestOtherSDK("OAD failed: setAppStart() return null,mFastPkgName: " + fastPkgName);
                    return;
                }
                View modelView = oadInterface.getModelView(fastPkgName);
                // get总时长，可用于外部做倒计时
                long duration = oadInterface.getModelShowingTimeMs(fastPkgName);
                AdLog.debug("oad durantion: " + duration);
                // 展示时长结束后关闭
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adView.getListener().onAdDismissed();
                        if (oadShowing && oadInterface != null) {
                            oadInterface.onAdActivityStop(fastPkgName);
                        }
                    }
                }, duration);

                // The overlay is emptied so that the model view is its only child.
                overlayContainer.removeAllViews();
                overlayContainer.addView(modelView);

                break;
            case "sougou":
                // Three preconditions are checked in order, and each one fails over with a
                // message: a finish intent must be set, fastPkgName must be blank, and the context
                // must be an Activity.
                if (finishIntent == null) {
                    AdLog.error("必须调用adview.setSougouFinishIntent(Intent intent)方法设置跳转intent");
                    adView.requestOtherSDK("必须调用adview.setSougouFinishIntent(Intent intent)方法设置跳转intent");
                    break;
                }
                if (AdUtil.isNotBlank(fastPkgName)) {
                    AdLog.error("搜狗SDK开屏不支持该广告位置");
                    adView.requestOtherSDK("搜狗SDK开屏不支持该广告位置");
                    break;
                }
                if (!(context instanceof Activity)) {
                    AdLog.error("开屏广告的context必须传入Activity");
                    adView.requestOtherSDK("开屏广告的context必须传入Activity");
                    break;
                }

                // The default is SOUGOU_SPLASH_NORMAL at 1080 by 1920. It replaces the field and
                // so is reused if the object asks again.
                if (templates == null || templates.size() <= 0) {
                    templates = new ArrayList<>();
                    templates.add(new AdTemplate(AdConfig.SOUGOU_SPLASH_NORMAL, 1080, 1920));
                }

                // The splash view is attached before it gets an id, and getSplashADView later
                // receives that id instead of a reference to the view.
                final SplashADView splashView = new SplashADView(context);
                adContainer.removeAllViews();
                adContainer.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (Build.VERSION.SDK_INT < 17) {
                    splashView.setId(AdUtil.nextId());
                } else {
                    splashView.setId(View.generateViewId());
                }
                AdClient.Builder sougoApBuilder = AdClient.newClient();
                sougoApBuilder.pid(adInfo.getDspName())
                        .mid(adInfo.getDspId());
                //  添加广告模板
                for (int i = 0; i < templates.size(); i++) {
                    AdTemplate adTemplate = templates.get(i);
                    if (adTemplate.getAdTemplate() == AdConfig.SOUGOU_SPLASH_NORMAL) {
                        sougoApBuilder.addAdTemplate(904);
                    } else if (adTemplate.getAdTemplate() == AdConfig.SOUGOU_SPLASH_VERTICAL) {
                        sougoApBuilder.addAdTemplate(106);
                    } else if (adTemplate.getAdTemplate() == AdConfig.SOUGOU_SPLASH_DOWNLOAD) {
                        sougoApBuilder.addAdTemplate(206);
                    } else if (adTemplate.getAdTemplate() == AdConfig.SOUGOU_SPLASH_DOWNLOAD_BIGIMG) {
                        sougoApBuilder.addAdTemplate(203);
                    } else if (adTemplate.getAdTemplate() == AdConfig.NATIVEAD_IMG_TYPE_BIGIMG) {
                        sougoApBuilder.addAdTemplate(103);
                    }
                }
                // The chain sets cancelable, a timeout of 5, finishIfFailed false and the finish
                // intent. The request itself starts only at the final getAd call.
                sougoApBuilder
                        .create()
                        .with((Activity) context)
                        .getSplashADView(splashView.getId())
                        .cancelable(true)
                        .setTimeout(5)
                        .finishIfFailed(false)
                        .setTargetIntent(finishIntent)
                        .setAdViewListener(new AdViewListener() {
                            @Override
                            public void onSuccess() {
                                // 上报请求状态
                                adView.reportSdkResult(true);
                                adInfo.sendRequestReport(context, true, adUnitId, "");
                                // 上报点击展示结果
                                adInfo.sendClickReport(context, adUnitId);
                                // 回调展示
                                adView.getListener().onAdShow();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                // Detaches the unused splash view from adContainer before the
                                // request fails over.
                                if (splashView.getParent() != null) {
                                    ((ViewGroup)splashView.getParent()).removeView(splashView);
                                }
                                adInfo.sendRequestReport(context, false, adUnitId, "onFailed: " + e.getMessage());
                                adView.requestOtherSDK("onFailed: " + e.getMessage());
                            }

                            @Override
                            public void onAdClick() {
                                adInfo.sendFailReport(context, adUnitId);
                                adView.getListener().onAdClick("");
                            }

                            @Override
                            public void onClose() {
                                // Closing notifies onSougouDismissed rather than onAdDismissed,
                                // and then sends the close report.
                                adView.getListener().onSougouDismissed();
                                adInfo.sendCloseReport(context, adUnitId);
                            }
                        })
                        .getAd();

                break;
            // The SplashAD constructor below casts context to Activity without a check, so a
            // non-Activity context throws ClassCastException on this path.
            case "gdt":
                SplashADListener gdtSplashListener = new SplashADListener() {
                    @Override
                    public void onADLoaded(long expireTimestamp) {
                    }

                    // 成功展示
                    @Override
                    public void onADPresent() {
                        AdLog.info("gdt splashad onADPresent");
                        // The home-key flag is cleared and the receiver dropped on present, click,
                        // exposure and dismiss. Only a home press before any of these survives
                        // until onNoAD.
                        homeKeyPending = false;
                        unregisterHomeKeyReceiver();
                        // 上报请求状态
                        adView.reportSdkResult(true);
                        adInfo.sendRequestReport(context, true, adUnitId, "");
                        // 回调展示
                        adView.getListener().onAdShow();
                        // 上报点击展示结果
                        adInfo.sendClickReport(context, adUnitId);
                    }

                    @Override
                    public void onADClicked() {
                        homeKeyPending = false;
                        unregisterHomeKeyReceiver();
                        adView.getListener().onAdClick("");
                        adInfo.sendFailReport(context, adUnitId);
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onADExposure() {
                        homeKeyPending = false;
                        unregisterHomeKeyReceiver();
                    }

                    @Override
                    public void onADDismissed() {
                        AdLog.info("gdt splashad onAdDismissed");
                        homeKeyPending = false;
                        unregisterHomeKeyReceiver();
                        adView.getListener().onAdDismissed();
                        // 上报关闭结果
                        adInfo.sendCloseReport(context, adUnitId);
                    }

                    // 失败也统一上报在本次请求
                    @Override
                    public void onNoAD(AdError adError) {

                        // 错误码4004且之前收到过Home键广播
                        if (adError.getErrorCode() == 4004 && homeKeyPending) {
                            homeKeyPending = false;
                            adView.reportHomeQuit();
                        }
                        unregisterHomeKeyReceiver();
                        adInfo.sendRequestReport(context, false, adUnitId, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                        adView.requestOtherSDK("onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                    }
                };
                // App and position ids come from the dsp name and from codeId, which holds the dsp
                // id.
                gdtSplashAd = new SplashAD((Activity) context, adInfo.getDspName(), codeId, gdtSplashListener);
                //注册home键和最近使用程序列表键的广播
                registerHomeKeyReceiver();
                gdtSplashAd.fetchAndShowIn(adContainer);
                break;
            case "baidu":
                // Unlike the native paths, this path shows the skip label but posts no
                // auto-dismissal, so it ends through skip or through the SDK's onAdDismissed.
                SplashAdListener baiduSpListener = new SplashAdListener() {
                    @Override
                    public void onAdPresent() {
                        // 上报请求状态
                        adView.reportSdkResult(true);
                        adInfo.sendRequestReport(context, true, adUnitId, "");
                        // 回调展示
                        adView.getListener().onAdShow();
                        addSkipButton();
                        // 上报点击展示结果
                        adInfo.sendClickReport(context, adUnitId);
                    }

                    @Override
                    public void onAdDismissed() {
                        AdLog.info("baidu splashad onAdDismissed");
                        adView.getListener().onAdDismissed();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        adInfo.sendRequestReport(context, false, adUnitId, "onAdFailed: " + reason);
                        adView.requestOtherSDK("onAdFailed: " + reason);
                    }

                    @Override
                    public void onAdClick() {
                        adView.getListener().onAdClick("");
                        adInfo.sendFailReport(context, adUnitId);
                    }
                };
                // Kept in baiduSplashAd so that destroy can call destroy on it.
                baiduSplashAd = new SplashAd(context, adContainer, baiduSpListener, codeId, true);
                break;
            case "toutiao":
                ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
                // The slot asks for one ad and accepts imageWidth and imageHeight as given, even
                // when they are 0.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adInfo.getDspId())
                        .setImageAcceptedSize(imageWidth, imageHeight)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setRewardName("金币")
                        .setRewardAmount(3)
                        .setUserID("")
                        .setMediaExtra("")
                        .build();
                ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        adInfo.sendRequestReport(context, false, adUnitId, "onError: " + code + message);
                        adView.requestOtherSDK("onError: " + code + message);
                    }

                    @Override
                    public void onTimeout() {
                        AdLog.info("toutiao splashad onTimeout");
                        adInfo.sendRequestReport(context, false, adUnitId, "onTimeout");
                        adView.requestOtherSDK("onTimeout");
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                        // A null ad fails over just as onError and onTimeout do.
                        if (ttSplashAd == null) {
                            adInfo.sendRequestReport(context, false, adUnitId, "onSplashAdLoad: ttSplashAd null");
                            adView.requestOtherSDK("onSplashAdLoad: ttSplashAd null");
                            return;
                        }
                        // 上报请求状态
                        adView.reportSdkResult(true);
                        adInfo.sendRequestReport(context, true, adUnitId, "");
                        //获取SplashView
                        View view = ttSplashAd.getSplashView();
                        // onAdReady fires and the view is swapped in only when adContainer is
                        // non-null, but the interaction listener is attached either way.
                        if (adContainer != null) {
                            adView.getListener().onAdReady();
                            adContainer.removeAllViews();
                            //把SplashView 添加到ViewGroup中
                            adContainer.addView(view);
                        }
                        //设置SplashView的交互监听器
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                adView.getListener().onAdClick("");
                                adInfo.sendFailReport(context, adUnitId);
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                // Only the first onAdShow reaches the listener and the impression
                                // report.
                                if (!ttShown) {
                                    ttShown = true;
                                    adView.getListener().onAdShow();
                                    // 上报点击展示结果
                                    adInfo.sendClickReport(context, adUnitId);
                                }
                            }

                            @Override
                            public void onAdSkip() {
                                AdLog.info("toutiao splashad onAdSkip");
                                // A skip sends a close report; the time running out only
                                // dismisses.
                                adView.getListener().onAdDismissed();
                                // 上报关闭结果
                                adInfo.sendCloseReport(context, adUnitId);
                            }

                            @Override
                            public void onAdTimeOver() {
                                AdLog.info("toutiao splashad onAdDismissed");
                                adView.getListener().onAdDismissed();
                            }
                        });
                        // The download listener only logs, and it is attached only for download
                        // ads.
                        if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                                @Override
                                public void onIdle() {
                                    AdLog.debug("TT download-SplashAd onIdle");
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    AdLog.debug("TT download-SplashAd onDownloadActive: totalBytes: " + totalBytes + "--currentBytes: " + currBytes);
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    AdLog.info("TT download-SplashAd onDownloadPaused: totalBytes: " + totalBytes + "--currentBytes: " + currBytes + "--fileName: " + fileName);
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    AdLog.info("TT download-SplashAd onDownloadFailed: totalBytes: " + totalBytes + "--currentBytes: " + currBytes + "--fileName: " + fileName);
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                    AdLog.info("TT download-SplashAd onInstalled: fileName: " + fileName + "--appName: " + appName);
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    AdLog.info("TT download-SplashAd onDownloadFinished: totalBytes: " + totalBytes + "--fileName: " + fileName + "--appName: " + appName);
                                }
                            });
                        }
                    }
                });
                break;
            case "fenvezo":
                // Created with codeId and adUnitId. The size is set through a static call keyed by
                // codeId, and only when both dimensions are positive, so the SDK's own size is
                // kept otherwise.
                fenvezoAdView = new com.fenvezo.union.AdView(context, AdSize.SplashAd, codeId, adUnitId);
                if (imageWidth > 0 && imageHeight > 0) {
                    com.fenvezo.union.AdView.setAdSize(codeId, imageWidth, imageHeight);
                }
                //设置监听广告事件的Listener
                fenvezoAdView.setListener(new com.fenvezo.union.AdViewListener() {

                    @Override
                    public void onAdShow() {
                        // The skip label is added on show. This path posts no timed dismissal, so
                        // the SDK's onAdDismissed or a skip click ends it.
                        adView.getListener().onAdShow();
                        addSkipButton();
                    }

                    @Override
                    public void onPlayCompleted() {

                    }

                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onAdReady() {
                        adView.reportSdkResult(true);
                        adView.getListener().onAdReady();
                    }

                    @Override
                    public void onAdClick(String msg) {
                        adView.getListener().onAdClick(msg);
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // Failures go straight to requestOtherSDK, without an adInfo request
                        // report.
                        adView.requestOtherSDK(msg);
                    }

                    @Override
                    public void onAdDismissed() {
                        adView.getListener().onAdDismissed();
                    }

                    @Override
                    public void onAdSwitch() {
                        adView.getListener().onAdSwitch();
                    }
                });
                // Added without clearing adContainer first.
                adContainer.addView(fenvezoAdView);
                break;
        }
    }

    /**
     * Set only by the receiver, and only while gdtSplashAd is non-null. It is read and cleared by
     * the gdt listener.
     */
    private boolean homeKeyPending = false;

    /**
     * Each call builds a new receiver and overwrites homeKeyReceiver, so unregisterHomeKeyReceiver
     * can reach only the most recent one.
     */
    private void registerHomeKeyReceiver() {
        AdLog.error("initHomeKeyReceiver!!!!");
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                AdLog.info("mHomeKeyReceiver onReceive action: " + action);
                // The filter admits only ACTION_CLOSE_SYSTEM_DIALOGS. The reason extra then tells
                // a home press from the recent-apps key.
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    try {
                        // The gdt path takes precedence: while gdtSplashAd exists, a home press is
                        // only recorded and the receiver dropped. Otherwise an open OAD detail
                        // window is closed.
                        if ("homekey".equals(reason)) {
                            //监听广点通开屏Home键退出
                            if (gdtSplashAd != null) {
                                // 记下Home键事件并解绑Receiver
                                homeKeyPending = true;
                                unregisterHomeKeyReceiver();
                            } else if (oadDetailLayout != null) {
                                AdLog.info("receive SYSTEM_HOME_KEY,remove OAD detailWindow");
                                windowManager.removeView(oadDetailLayout);
                                oadDetailLayout = null;
                                // The receiver unregisters itself from inside onReceive, using the
                                // loader's context rather than the one passed in.
                                SplashAdLoader.this.context.unregisterReceiver(homeKeyReceiver);
                                receiverUnregistered = true;
                            }
                        } else if ("recentapps".equals(reason) && oadDetailLayout != null) {
                            AdLog.info("receive SYSTEM_HOME_KEY_LONG,remove OAD detailWindow");
                            //关闭详情页window
                            windowManager.removeView(oadDetailLayout);
                            oadDetailLayout = null;
                            SplashAdLoader.this.context.unregisterReceiver(homeKeyReceiver);
                            receiverUnregistered = true;
                        }
                    } catch (Exception e) {
                        AdLog.warn(e);
                    }
                }
            }
        };
        // A failed registration is printed and swallowed, and receiverUnregistered keeps its
        // earlier value.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            context.registerReceiver(homeKeyReceiver, intentFilter);
            receiverUnregistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the fenvezo and baidu SDK objects are destroyed. The gdt and toutiao references are only
     * dropped. AdClient.destroy runs only when sougouClient was assigned, which happens only on
     * the native sougou path.
     */
    void destroy() {
        // Clearing the handler first stops the countdown and any pending dismissal before the SDK
        // objects are released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (fenvezoAdView != null) {
            fenvezoAdView.onDestroyAd();
        }
        if (baiduSplashAd != null) {
            baiduSplashAd.destroy();
        }
        if (gdtSplashAd != null) {
            gdtSplashAd = null;
        }
        // The home-key receiver stays only while the OAD detail window it closes is shown.
        if (oadDetailLayout == null) {
            unregisterHomeKeyReceiver();
        }
        if (ttAdNative != null) {
            ttAdNative = null;
        }

        if (sougouClient != null){
            AdClient.destroy();
        }
    }

    /**
     * Can be called any number of times: the flag makes later calls do nothing, and exceptions
     * such as IllegalArgumentException for an unknown receiver are swallowed silently.
     */
    private void unregisterHomeKeyReceiver() {
        try {
            if (homeKeyReceiver != null && !receiverUnregistered) {
                context.unregisterReceiver(homeKeyReceiver);
                receiverUnregistered = true;
            }
        } catch (Exception e) {
        }
    }
}
