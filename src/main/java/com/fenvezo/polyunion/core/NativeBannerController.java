/*
 * Builds and runs a native ad banner: it requests one ad through NativeAd, holds the result (a
 * fetched bitmap for plain ads or a rendered view for express ads), and shows it in one of three
 * prebuilt layouts inside the RelativeLayout returned by getView. The constructor starts the first
 * request, but nothing is displayed until the Runnable refreshTask runs on the banner's handler.
 * refreshTask polls for a loaded ad, picks a layout, attaches click and touch listeners, and
 * reschedules itself to load the next ad. Fields such as loading, failCount, adBitmap and
 * expressView are shared between the request callbacks, the download thread and refreshTask, and
 * they carry the state between them. getView must have built its layouts before refreshTask shows
 * an ad, because the show branch uses those views directly. The close buttons and dislike choices
 * end in dismissAd, which removes the whole window holding the banner.
 */
package com.fenvezo.polyunion.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.AdLog;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdUtil;
import com.fenvezo.polyunion.view.DislikeDialog;
import com.fenvezo.polyunion.view.NativeAd;
import com.fenvezo.polyunion.view.NativeAdsResponse;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeBannerController {


    /**
     * Image for a non-express ad, written by the download thread in requestAd and read by
     * refreshTask; a non-null value means a plain ad is ready to show, and refreshTask clears it
     * after showing.
     */
    private Bitmap adBitmap;
    /**
     * The shorter of the screen's width and height in pixels, computed in getView and used as the
     * width of every layout.
     */
    private int minScreenSide;


    /**
     * Requested size in dp, copied from the config and passed on unchanged to each new request.
     */
    private int widthDp;
    private int heightDp;
    ImageView bannerImage;

    private RelativeLayout rootLayout;
    LinearLayout bannerContainer;
    private LinearLayout bannerRow;
    private RelativeLayout bannerTextRow;
    private ImageView bannerCloseView;
    private FrameLayout expressContainer;
    private ImageView expressCloseView;

    RelativeLayout contentLayout;
    private RelativeLayout textLayout;
    private RelativeLayout.LayoutParams textParams;


    private TextView singleLineTitle;
    private ViewGroup.LayoutParams expressLayoutParams;
    TextView twoLineTitle;
    private String adTitle = "";
    private boolean adShown;
    ImageView logoView;
    ImageView iconView;



    /**
     * Width and height in pixels of the strip layout's inner row, set once in getView; innerWidth
     * and innerHeight are derived from them.
     */
    private int containerWidth;
    private int containerHeight;

    /**
     * Starts at -1 and goes up by one on each failed or empty load; refreshTask retries only while
     * it is below maxRetryCount and resets it to -1 after a successful show.
     */
    private int failCount = -1;
    /**
     * Response from the newest load; its listeners and clickable view are attached when
     * refreshTask shows it.
     */
    private NativeAdsResponse sdkResponse;
    /**
     * Response that was current when refreshTask started the next request, so a close during that
     * load is reported against the ad still on screen.
     */
    private NativeAdsResponse nativeResponse;

    /**
     * Set false by isScreenInteractive when the screen is off and set back to true only by
     * refreshTask, which uses the change to reset the retry delay.
     */
    private boolean screenInteractive = true;
    /**
     * With failCount starting at -1, the constructor's request plus up to three retries are made
     * before refreshTask gives up.
     */
    private static int maxRetryCount = 3;
    /**
     * Delay before refreshTask's next poll; it doubles after every reschedule in the loading
     * branch, e.g. 2000, 4000, 8000 ms.
     */
    private int retryDelayMs = 2000;


    /**
     * Uses isInteractive from API 20 and isScreenOn below it; it only ever clears
     * screenInteractive, and never sets it.
     */
    private boolean isScreenInteractive() {
        PowerManager mgr = (PowerManager) banner.getMcontext().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= 20) {
            if (mgr.isInteractive()) return true;
        } else if (Build.VERSION.SDK_INT < 20) {
            if (mgr.isScreenOn()) return true;
        }
        screenInteractive = false;
        return false;
    }

    AdRequestConfig requestConfig;
    String slotId;
    private NativeAd nativeAd;
    /**
     * The NativeAd that was current before the latest request, kept so touches during a reload
     * still go to the ad on screen.
     */
    private NativeAd fallbackNativeAd;
    NativeBanner banner;
    /**
     * Package name taken from the config, passed into each request and into the close reports.
     */
    String realPkg = "";
    /**
     * Sizes and slot id are copied from the config before requestAd runs, because the request
     * reads them from these fields.
     */
    public NativeBannerController(NativeBanner banner, AdRequestConfig requestConfig) {
        this.requestConfig = requestConfig;
        realPkg = requestConfig.getRealPkg();
        this.banner = banner;
        slotId = requestConfig.getSlotId();
        widthDp = requestConfig.getmWidthDp();
        heightDp = requestConfig.getmHeightDp();
        // Always true in a new object; the full-size FIT_XY image is added to the banner view and
        // later shows the strip-style ad.
        if(bannerImage == null){
            bannerImage = new ImageView(banner.getMcontext());
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            banner.addView(bannerImage);
        }
        requestAd();
    }

    private DislikeDialog dislikeDialog;
    private View expressView;

    ImageView closeView;
    private int innerWidth;
    private int innerHeight;
    private RelativeLayout.LayoutParams iconParams;


    /**
     * Builds a single-ad request from the stored config fields and replaces nativeAd. loading is
     * set true at once, so refreshTask keeps polling until the ad is shown or a failure clears the
     * flag.
     */
    private void requestAd() {
        loading.set(true);
        AdRequestConfig adRequestConfig = new AdRequestConfig.Builder()
                .slotId(slotId)
                .widthDp(widthDp)
                .heightDp(heightDp)
                .widthPX(requestConfig.getmWidthPX())
                .heightPX(requestConfig.getmHeightPX())
                .otaRealPkg(realPkg)
                .isVideoAutoPlay(requestConfig.isVideoAutoPlay())
                .showConfirmDownloadNoWifi(requestConfig.isShowConfirmDownloadNoWifi())
                .requestCount(1)
                .build();

        nativeAd = new NativeAd(banner.getMcontext(),adRequestConfig);
        nativeAd.setListener(new NativeAdsListener() {
            @Override
            public void onAdReady(ArrayList<NativeAdsResponse> responseList) {
                // A list with at least one entry counts as success; only the first response is
                // used, because requestCount is 1.
                if (responseList != null && responseList.size() > 0) {
                    sdkResponse = responseList.get(0);
                    sdkResponse.getInteractionType();
                    int sdkSource = sdkResponse.getSDKSource();
                    // Plain ads provide text and an image URL that is downloaded here; express ads
                    // provide a ready-made view.
                    if (!sdkResponse.isExpressAd()) {
                        String mTitle = sdkResponse.getmTitle();
                        String mDesc = sdkResponse.getmDesc();

                        // When both strings are non-blank the longer wins and a tie keeps the
                        // title; e.g. title "Game" (4 chars) and description "Play now free" (13
                        // chars) give the description.
                        if (AdUtil.isNotBlank(mTitle) && AdUtil.isNotBlank(mDesc)) {
                            adTitle = mTitle.length() >= mDesc.length() ? mTitle : mDesc;
                        } else {
                            adTitle = AdUtil.isNotBlank(mTitle) ? mTitle : mDesc;
                        }

                        // Falls back to the logo URL when the response has no main image.
                        final String imageUrl = AdUtil.isNotBlank(sdkResponse.getmImageUrl()) ?
                                sdkResponse.getmImageUrl() : sdkResponse.getmLogoUrl();
                        // The download runs on its own thread with a 6000 ms limit; on success it
                        // only stores adBitmap, which refreshTask picks up on its next poll, and
                        // loading stays true until then.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                adBitmap = AdUtil.fetchBitmap(imageUrl, 6000);
                                // A failed download clears loading but does not change failCount.
                                if (adBitmap == null) {
                                    loading.set(false);
                                    banner.getListener().onAdFailed("getHttpBitmap---error!!!");
                                }
                            }
                        }).start();
                    } else {
                        // Express ads are rendered before their view is read at the end of this
                        // branch.
                        sdkResponse.render();
                        if (sdkSource == AdConfig.SDK_SOURCE_TOUTIAO) {
                            Context context = banner.getMcontext();
                            final TTNativeExpressAd ttAd = sdkResponse.getTTExpressAdResponse();
                            if (ttAd != null) {
                                List<FilterWord> words = ttAd.getFilterWords();

                                // For this source a custom dislike dialog lists the ad's filter
                                // words, and the ad is told to use it.
                                dislikeDialog = new DislikeDialog(context, words);
                                dislikeDialog.setDislikeListener(new DislikeDialog.DislikeSelectListener() {

                                    @Override
                                    public void onSelected(FilterWord filterWord) {
                                        // Posted to the banner's handler so the view removal and
                                        // close report run on that handler's thread.
                                        banner.mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAd();
                                                reportEvent();
                                            }
                                        });
                                    }
                                });
                                // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY;
                                // TYPE_SYSTEM_ALERT is used only below that. Without the overlay
                                // permission the dialog stays an application window.
                                if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        dislikeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                                    } else {
                                        dislikeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                    }
                                }
                                ttAd.setDislikeDialog(dislikeDialog);
                            }
                        } else if (sdkSource == AdConfig.SDK_SOURCE_KUAISHOU) {
                            // The other express source gets its own dislike callback; choosing an
                            // item only dismisses the ad and sends no close report, and cancelling
                            // does nothing.
                            sdkResponse.bindDislike(new NativeAdsResponse.OnDislikeListener() {
                                @Override
                                public void onSelected(int position, String value) {
                                    dismissAd();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        // A non-null view is stored for refreshTask to show; loading stays true
                        // until that happens.
                        expressView = sdkResponse.getExpressAdView();

                        if (expressView == null) {
                            loading.set(false);
                            banner.getListener().onAdFailed("getExpressAdView==null");
                        }
                    }
                } else {
                    // An empty list counts as a failure for the retry limit, just like onAdFailed
                    // below.
                    failCount++;
                    loading.set(false);
                    banner.getListener().onAdFailed("NativeAd return list null");
                }

            }

            @Override
            public void onAdFailed(String errCode) {
                failCount++;
                loading.set(false);
                banner.getListener().onAdFailed(errCode);
            }
        });
    }

    /**
     * True from requestAd until a load fails or refreshTask shows the result; refreshTask,
     * reportEvent and the touch listener branch on it.
     */
    AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Builds the view tree once and returns the same RelativeLayout on later calls. It holds three
     * layouts stacked at the bottom: an icon-and-text layout for tall images, a strip layout that
     * hosts the banner view for wide images, and a frame for express views. Each starts hidden or
     * with its parts hidden until refreshTask shows one.
     */
    public RelativeLayout getView() {

        minScreenSide = AdUtil.getScreenMetrics(banner.getMcontext()).widthPixels;
        int heightPixels = AdUtil.getScreenMetrics(banner.getMcontext()).heightPixels;
        // Keeps the smaller side, e.g. 1080 x 2340 pixels gives 1080, so the layout fits in either
        // orientation.
        minScreenSide = minScreenSide < heightPixels ? minScreenSide : heightPixels;
        float density = AdUtil.getScreenMetrics(banner.getMcontext()).density;
        if (rootLayout == null) {

            rootLayout = new RelativeLayout(banner.getMcontext());
            if (contentLayout == null) {
                contentLayout = new RelativeLayout(banner.getMcontext());
                // Icon-and-text layout: the icon sits top-left, the text block to its right, and a
                // close button top-right; the icon's width is set later from the image's aspect
                // ratio.
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(minScreenSide, (int) (100.2 * density));
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                contentLayout.setLayoutParams(contentParams);

                iconView = new ImageView(banner.getMcontext());
                iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (70 * density));
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconParams.setMargins((int) (10.3 * density), (int) (19.67 * density),
                        (int) (24.3 * density), 0);
                iconView.setLayoutParams(iconParams);
                // View.generateViewId needs API 17, so older versions take an id from AdUtil; the
                // id is needed for the RIGHT_OF rule below.
                if (Build.VERSION.SDK_INT < 17) {
                    iconView.setId(AdUtil.nextId());
                } else {
                    iconView.setId(View.generateViewId());
                }
                contentLayout.addView(iconView);

                textLayout = new RelativeLayout(banner.getMcontext());
                textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (100.2 * density));
                textParams.setMargins(0, 0, 0, 0);
                textParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                textLayout.setLayoutParams(textParams);

                twoLineTitle = new TextView(banner.getMcontext());
                twoLineTitle.setLines(2);
                twoLineTitle.setEllipsize(TextUtils.TruncateAt.END);
                twoLineTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (15 * density));
                twoLineTitle.setTextColor(Color.parseColor("#242424"));
                // Caps the two-line title at 202 dp, the same cap refreshTask applies to the text
                // block width.
                twoLineTitle.setMaxWidth((int) (202 * density));
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleParams.setMargins(0, (int) (25 * density), 0, 0);
                twoLineTitle.setLayoutParams(titleParams);

                logoView = new ImageView(banner.getMcontext());
                Bitmap logoBitmap = AdUtil.loadResBitmap("adicon2.png");
                logoView.setImageBitmap(logoBitmap);
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                        (int) (32 * density), (int) (18 * density));
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                logoParams.setMargins(0, 0, 0, (int) (10.3 * density));

                logoView.setLayoutParams(logoParams);

                textLayout.addView(twoLineTitle);
                textLayout.addView(logoView);
                contentLayout.addView(textLayout);

                closeView = new ImageView(banner.getMcontext());
                closeView.setScaleType(ImageView.ScaleType.FIT_XY);
                Bitmap bannerBitmap = AdUtil.loadResBitmap("banner_close2.png");
                closeView.setImageBitmap(bannerBitmap);
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                        (int) (40 * density), (int) (40 * density));
                closeParams.setMargins((int) (20 * density), 0, 0, 0);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeView.setLayoutParams(closeParams);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAd();
                        reportEvent();
                    }
                });
                contentLayout.addView(closeView);

                // Hidden so an empty text block and close button are not shown before an ad
                // arrives; refreshTask makes them visible.
                textLayout.setVisibility(View.INVISIBLE);
                closeView.setVisibility(View.INVISIBLE);
            }

            // Strip layout: a vertical row with the banner view above a one-line title and an ad
            // label, plus a close button that the negative left margin pulls over the row's
            // top-right corner.
            if (bannerContainer == null) {
                bannerRow = new LinearLayout(banner.getMcontext());
                bannerRow.setOrientation(LinearLayout.VERTICAL);
                containerWidth = minScreenSide;
                // The image area is 15% of the width minus 25.3 dp, plus 50 dp for margins and the
                // title row; e.g. width 1080 at density 3 gives (1080 - 75) * 0.15 = 150, plus
                // 150, so 300 px.
                containerHeight = (int) ((containerWidth - (int) (25.3 * density)) * 0.15f) + (int) (50 * density);
                bannerContainer = new LinearLayout(banner.getMcontext());

                // The outer container is 5.67 dp taller than the row, which is then pushed down by
                // the same amount as its top margin.
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight + (int) (5.67 * density));
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
                bannerContainer.setLayoutParams(containerParams);

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(containerWidth, containerHeight);
                rowParams.gravity = Gravity.TOP;
                rowParams.topMargin = (int) (5.67 * density);
                bannerRow.setLayoutParams(rowParams);

                // With the numbers above this gives 1005 x 150 px; refreshTask scales the wide
                // image to exactly this size.
                innerWidth = containerWidth - (int) (25.3 * density);
                innerHeight = containerHeight - (int) (50 * density);

                LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(innerWidth, innerHeight);
                bannerParams.gravity = Gravity.LEFT;
                bannerParams.setMargins((int) (12.67 * density), (int) (20 * density), 0, (int) (6 * density));
                // The banner view itself, holding bannerImage, becomes the image area of this row.
                banner.setLayoutParams(bannerParams);
                bannerRow.addView(banner);

                bannerTextRow = new RelativeLayout(banner.getMcontext());
                LinearLayout.LayoutParams textRowParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerTextRow.setLayoutParams(textRowParams);

                singleLineTitle = new TextView(banner.getMcontext());
                singleLineTitle.setSingleLine();
                singleLineTitle.setEllipsize(TextUtils.TruncateAt.END);
                singleLineTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * density));
                singleLineTitle.setTextColor(Color.parseColor("#222222"));


                RelativeLayout.LayoutParams singleLineTitleParams = new RelativeLayout.LayoutParams(containerWidth / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);

                singleLineTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                singleLineTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                singleLineTitleParams.leftMargin = (int) (12.67 * density);
                singleLineTitle.setLayoutParams(singleLineTitleParams);
                bannerTextRow.addView(singleLineTitle);

                ImageView bannerTextImage = new ImageView(banner.getMcontext());
                Bitmap logoBannerBitmap = AdUtil.loadResBitmap("cp_ad_txt.png");
                RelativeLayout.LayoutParams bannerTextParams = new RelativeLayout.LayoutParams((int) (31.67 * density), (int) (18 * density));
                bannerTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
                bannerTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bannerTextParams.setMargins(0, 0, (int) (12.67 * density), 0);

                bannerTextImage.setImageBitmap(logoBannerBitmap);
                bannerTextImage.setLayoutParams(bannerTextParams);
                bannerTextRow.addView(bannerTextImage);

                bannerRow.addView(bannerTextRow);

                bannerCloseView = new ImageView(banner.getMcontext());
                Bitmap closeBitmap = AdUtil.loadResBitmap("cp_close_banner.png");
                bannerCloseView.setImageBitmap(closeBitmap);
                LinearLayout.LayoutParams bannerCloseParams = new LinearLayout.LayoutParams(
                        (int) (30 * density), (int) (30 * density));
                bannerCloseParams.gravity = Gravity.TOP;
                // A negative margin equal to the button's width makes it overlap the end of the
                // row instead of taking extra space.
                bannerCloseParams.leftMargin = -(int) (30 * density);
                bannerCloseView.setLayoutParams(bannerCloseParams);
                bannerCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAd();
                        reportEvent();
                    }
                });
                bannerContainer.addView(bannerRow);
                bannerContainer.addView(bannerCloseView);

                // The container, title row and close button stay hidden until refreshTask picks
                // this layout.
                bannerTextRow.setVisibility(View.INVISIBLE);
                bannerCloseView.setVisibility(View.INVISIBLE);
            }

            // Express layout: a frame with a 5.67 dp top inset that receives the express view;
            // expressCloseView is set up here but is not added to the frame.
            if (expressContainer == null) {
                expressContainer = new FrameLayout(banner.getMcontext());
                expressCloseView = new ImageView(banner.getMcontext());
                expressCloseView.setScaleType(ImageView.ScaleType.FIT_XY);
                Bitmap expressCloseBitmap = AdUtil.loadResBitmap("cp_close_banner.png");
                expressCloseView.setImageBitmap(expressCloseBitmap);
                LinearLayout.LayoutParams expressCloseParams = new LinearLayout.LayoutParams(
                        (int) (30 * density), (int) (30 * density));
                expressCloseParams.gravity = Gravity.RIGHT;
                expressCloseView.setLayoutParams(expressCloseParams);
                expressCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAd();
                        reportEvent();
                    }
                });

                RelativeLayout.LayoutParams expressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (105.87 * density));
                expressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                expressContainer.setLayoutParams(expressParams);
                expressContainer.setPadding(0, (int) (5.67 * density), 0, 0);
            }
            // All three layouts are added to the root at once; refreshTask switches between them
            // only by changing visibility.
            rootLayout.addView(bannerContainer);
            rootLayout.addView(contentLayout);
            rootLayout.addView(expressContainer);
            bannerContainer.setVisibility(View.INVISIBLE);
            expressContainer.setVisibility(View.INVISIBLE);

            // The root is as tall as the taller of the strip container and the 105.87 dp express
            // height; at density 3 these are 317 and 317, so 317 px.
            expressLayoutParams = new ViewGroup.LayoutParams(minScreenSide,
                    bannerContainer.getLayoutParams().height > (int) (105.87 * density) ?
                            bannerContainer.getLayoutParams().height : (int) (105.87 * density));
            rootLayout.setLayoutParams(expressLayoutParams);
        }
        return rootLayout;
    }

    // Shows a loaded ad, or keeps requesting one with a doubling delay until the retry limit is hit.
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // No ready ad: the task either stops, starts a new request, keeps polling a
                // running one, or reports a final failure.
                if (adBitmap == null && expressView == null) {
                    // Once an ad has been shown, an unpaused banner stops polling; adShown is
                    // never cleared, so this holds for every later run.
                    if (adShown && !paused) {
                        banner.mHandler.removeCallbacks(this);
                        return;
                    } else if ((!loading.get() && failCount < maxRetryCount)) {
                        if (isScreenInteractive()) {
                            // Keeps the previous ad and response so touches and close reports
                            // during the load still reach what is on screen.
                            fallbackNativeAd = nativeAd;
                            nativeResponse = sdkResponse;
                            requestAd();
                            // The screen was off on an earlier poll and is on now, so the long
                            // off-screen delay is replaced by 2000 ms.
                            if (!screenInteractive) {
                                retryDelayMs = 2000;
                                screenInteractive = true;
                            }
                        } else {
                            // While the screen is off no request is made and polling slows to 30
                            // s, which then doubles like any other delay.
                            retryDelayMs = 30 * 1000;
                        }
                    } else {
                        // Reached when the limit is hit or a load is running; giving up happens
                        // only when nothing is loading, otherwise the task keeps polling below.
                        if (!loading.get()) {
                            banner.mHandler.removeCallbacks(this);
                            banner.getListener().onAdFailed("request failed,error code = 444");
                            return;
                        }
                    }
                    // Removing pending copies first keeps only one scheduled copy of this task;
                    // the doubling happens after posting, so the posted delay is the value before
                    // doubling.
                    banner.mHandler.removeCallbacks(this);
                    banner.mHandler.postDelayed(this, retryDelayMs);
                    retryDelayMs *= 2;
                    return;
                }
                View view;
                if (expressView == null) {
                    // Height divided by width chooses the layout; e.g. a 640 x 100 image gives
                    // 0.156 and uses the strip, while a 200 x 200 image gives 1.0 and uses the
                    // icon layout.
                    float imageScale = (float) adBitmap.getHeight() / adBitmap.getWidth();
                    if (imageScale < 0.2f) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        bannerTextRow.setVisibility(View.VISIBLE);
                        bannerCloseView.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.INVISIBLE);
                        expressContainer.setVisibility(View.INVISIBLE);
                        // The image is stretched to the inner row size from getView and then given
                        // 5 dp rounded corners.
                        adBitmap = Bitmap.createScaledBitmap(adBitmap, innerWidth, innerHeight, true);
                        adBitmap = AdUtil.toRoundedCorners(adBitmap, (int) (5 * AdUtil.getScreenMetrics(banner.getMcontext()).density));
                        bannerImage.setImageBitmap(adBitmap);
                        if (singleLineTitle != null) {
                            singleLineTitle.setText(adTitle);
                        }
                        view = bannerRow;
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        textLayout.setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.INVISIBLE);
                        expressContainer.setVisibility(View.INVISIBLE);
                        // The icon is 70 dp tall, so its width keeps the aspect ratio; at density
                        // 3 and ratio 1.0 it is 210 px, and the text gets 1080 - 210 - 260 = 610
                        // px, capped at 202 dp (606 px).
                        int iconWidth = (int) ((70 * AdUtil.getScreenMetrics(banner.getMcontext()).density) / imageScale);
                        iconView.setImageBitmap(adBitmap);
                        iconParams.width = iconWidth;
                        int textWidth = minScreenSide - iconWidth - (int) (86.67 * AdUtil.getScreenMetrics(banner.getMcontext()).density);
                        if (textWidth > (int) (202 * AdUtil.getScreenMetrics(banner.getMcontext()).density)) {
                            textWidth = (int) (202 * AdUtil.getScreenMetrics(banner.getMcontext()).density);
                        }
                        textParams.width = textWidth;
                        if (twoLineTitle != null) {
                            twoLineTitle.setText(AdUtil.isNotBlank(adTitle) ? adTitle : "");
                        }
                        view = contentLayout;
                    }
                } else {
                    expressContainer.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.INVISIBLE);
                    bannerContainer.setVisibility(View.INVISIBLE);
                    // A view can have only one parent, so the express view is taken from any
                    // earlier parent before it is added here; adding it while still attached would
                    // throw.
                    if (expressView.getParent() != null) {
                        ((ViewGroup) expressView.getParent()).removeView(expressView);
                    }
                    expressContainer.removeAllViews();
                    expressContainer.addView(expressView);
                    AdLog.error("NativeBanner add ExpressView");
                    view = expressContainer;
                }

                // The same background image is applied to whichever layout was chosen.
                Bitmap bg = AdUtil.loadResBitmap("ad_banner_back.png");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(new BitmapDrawable(banner.getMcontext().getResources(),
                            bg));
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(banner.getMcontext().getResources(), bg));
                }
                AdLog.debug("add native banner ad image success!!!");

                // Click handling is attached to the chosen view only after it is filled, so the ad
                // registers the view it is actually shown in.
                attachListeners(view);
                // A successful show resets the failure count and the retry delay, so the next ad
                // gets the full retry budget.
                failCount = -1;
                retryDelayMs = 2000;
                adShown = true;
                // The next run comes 28 s later; since adBitmap and expressView are cleared below,
                // that run goes through the loading branch and may request a new ad.
                banner.mHandler.postDelayed(this, 28000);
                loading.set(false);
                adBitmap = null;
                expressView = null;
            } catch (Exception e) {
                AdLog.warn(e);
            }
        }
    };

    /**
     * Forwards click and show callbacks to the banner's listener, registers the view as the ad's
     * clickable area, and sends raw touches to the NativeAd. Exceptions are logged and not thrown.
     */
    private void attachListeners(View view) {
        try {
            if (sdkResponse != null) {
                sdkResponse.setNativeActionListener(new NativeAdsResponse.NativeActionListener() {

                    @Override
                    public void onAdClick() {
                        if (banner != null) {
                            banner.getListener().onAdClick();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (banner != null) {
                            banner.getListener().onAdShow();
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onAdClose() {
                        // A close from the ad itself dismisses the banner without a close report.
                        dismissAd();

                    }

                    @Override
                    public void onExpressRenderFail(String message) {

                    }

                    @Override
                    public void onExpressRenderSuccess(View expressView, float width, float height) {
                        AdLog.error("onExpressRenderSuccess: width: " + expressView.getWidth() +
                                "---height: " + expressView.getHeight());
                    }

                    @Override
                    public void onExpressRenderTimeout() {

                    }
                });
                // The cast needs a ViewGroup; all three layouts that refreshTask can pass are
                // ViewGroups.
                sdkResponse.registerNativeClickableView((ViewGroup) view);
            }

            // Only down and up events are forwarded, while other actions are ignored.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // While a new ad is loading, nativeAd already points at the unseen
                            // request, so touches go to the previous ad kept in fallbackNativeAd.
                            if (loading.get()) {
                                if (fallbackNativeAd != null) {
                                    fallbackNativeAd.onSougouNativeAdTouch(event);
                                }
                            } else {
                                if (nativeAd != null) {
                                    nativeAd.onSougouNativeAdTouch(event);
                                }
                            }
                            break;
                        }


                        case MotionEvent.ACTION_UP: {
                            if (loading.get()) {
                                if (fallbackNativeAd != null) {
                                    fallbackNativeAd.onSougouNativeAdTouch(event);
                                }
                            } else {
                                if (nativeAd != null) {
                                    nativeAd.onSougouNativeAdTouch(event);
                                }
                            }
                            break;
                        }
                        default:
                            break;

                    }
                    // Returning false leaves the event unconsumed, so the view's normal click
                    // handling still runs.
                    return false;
                }
            });
        } catch (Exception e) {
            AdLog.warn(e);
        }
    }

    /**
     * Sends the close report for the ad on screen: the current response when idle, or the response
     * saved before the running reload started.
     */
    private void reportEvent() {
        if (!loading.get()) {
            if (sdkResponse != null) {
                sdkResponse.getCurrentChannel().sendCloseReport(banner.getMcontext(), realPkg);
            }
        } else{
            if(nativeResponse != null){
                nativeResponse.getCurrentChannel().sendCloseReport(banner.getMcontext(),realPkg);
            }
        }
    }

    /**
     * Frees the current bitmap, empties the banner and the two layouts that hold ad content, and
     * destroys the SDK response. The dialog dismissal is wrapped in a try so that a null or
     * failing dialog does not stop the call.
     */
    public void destroy() {
        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
        }

        if (banner != null) {
            banner.removeAllViews();
        }

        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        if (sdkResponse != null) {
            sdkResponse.onDestroy();
        }
        try {
            dislikeDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Walks up from the root layout to the topmost view that still has a parent, which is the view
     * added to the window, and removes it through WindowManager. The listener gets onAdDismissed
     * whether the removal succeeds or throws, for example when the root was never attached and the
     * walk finds no view.
     */
    public void dismissAd() {
        try {
            ViewParent rootParent = rootLayout;
            View rootView = null;
            while (rootParent.getParent() != null) {
                rootView = (View) rootParent;
                rootParent = rootParent.getParent();
            }

            WindowManager wm = (WindowManager) banner.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
            this.banner.getListener().onAdDismissed();
        } catch (Exception e) {
            if (banner != null) {
                this.banner.getListener().onAdDismissed();
            }
            AdLog.warn(e);
        }
    }

    /**
     * Starts true; refreshTask stops polling after a show only when this is false.
     */
    boolean paused = true;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
