/*
 * Requests native or express feed ads from one of six ad networks (baidu, gdt, sougou, toutiao,
 * fenvezo, kuaishou), chosen by the slot's extra data. It converts each returned ad into a
 * NativeAdsResponse and hands the list to the owning NativeAd's listener. The constructor checks
 * the slot id, copies the request config into fields, stamps the request start time and calls
 * loadAd, so the request starts as soon as the object is built. Each branch reports the outcome
 * through slotInfo; on empty or failed results most branches call nativeAd.requestOtherSDK so the
 * owner can try another source, while a few call onAdFailed instead. For gdt express ads, later
 * render, exposure, click and close callbacks find the matching response in the shared
 * responseList by comparing view references, and destroy releases the baidu and sougou clients.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.fenvezo.polyunion.bean.AdTemplate;
import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.fenvezo.union.NativeVideoAd;
import com.fenvezo.union.NativeVideoAdListener;
import com.fenvezo.union.NativeVideoResponse;
import com.fenvezo.union.VideoLayoutType;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFeedAd;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsImage;
import com.kwad.sdk.protocol.model.AdScene;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdData;
import com.sogou.feedads.api.AdMutiRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Package-private loader that does all its work from the constructor. One instance serves one
 * request to one network, and results reach the caller only through nativeAd's listener.
 */
class NativeAdLoader {
    Context context;
    /**
     * Owner of this request. Its listener receives onAdReady or onAdFailed, and its
     * requestOtherSDK is the fallback path taken on no-fill or error.
     */
    NativeAd nativeAd;
    BaiduNative baiduNative;
    NativeVideoAd videoAd;
    NativeAD gdtNativeAd;
    public AdClient sougouClient;
    NativeExpressAD expressAd;
    /**
     * Starts at 1 but is overwritten by requestConfig.getRequestCount() before any request is
     * sent. It is passed to each network as the number of ads to ask for, and kuaishou caps it at
     * 5.
     */
    private int requestCount = 1;
    /**
     * Read only by the sougou branch, where each template becomes a sougou template id. The
     * constructor ensures it is never null or empty once loading starts.
     */
    private ArrayList<AdTemplate> templates;
    /**
     * Pixel sizes feed the default template and the toutiao native image size. The dp sizes below
     * are used instead for the gdt and toutiao express views.
     */
    private int widthPx;
    private int heightPx;
    private int heightDp = 0;
    private int widthDp = 0;
    /**
     * Shared result list that the SDK callbacks fill and then pass to onAdReady. The gdt express
     * callbacks also scan it later to match rendered views back to their responses.
     */
    List<NativeAdsResponse> responseList;
    private boolean expressMode = false;
    private AdTrackingInfo slotInfo;
    private boolean videoAutoPlay;
    /**
     * Network key taken from slotInfo.getExtraData(). A value that matches none of the switch
     * cases sends no request and triggers no callback at all.
     */
    private String platform;
    String adSlotId;
    boolean videoVoiceOn = false;
    boolean confirmDownloadNoWifi = true;
    /**
     * Bound to the main looper. The toutiao native callbacks post through it so that reporting,
     * fallback and onAdReady run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Real package name from the request config, attached to every report and to most responses as
     * extra info. It stays empty only when the constructor returns early.
     */
    String pkgName = "";

    /**
     * Precondition: the slot's dsp id must be non-null and not blank. Otherwise the listener gets
     * onAdFailed("adslotid is null"), the constructor returns before any field is set, and no
     * request is made.
     */
    public NativeAdLoader(Context context, NativeAd nativeAd, AdTrackingInfo slotInfo, AdRequestConfig requestConfig) {
        if (slotInfo.getDspId() == null || "".equals(slotInfo.getDspId().trim())) {
            nativeAd.getListener().onAdFailed("adslotid is null");
            return;
        }
        pkgName = requestConfig.getRealPkg();
        this.slotInfo = slotInfo;
        this.context = context;
        this.nativeAd = nativeAd;
        this.widthPx = requestConfig.getmWidthPX();
        this.heightPx = requestConfig.getmHeightPX();
        this.heightDp = requestConfig.getmHeightDp();
        this.widthDp = requestConfig.getmWidthDp();
        this.platform = slotInfo.getExtraData();
        this.templates = requestConfig.getTemplates();
        // A missing or empty template list is replaced with a single big-image template at the
        // pixel size. For example, 640x320 px gives one big-image template of 640x320.
        if (templates == null || templates.size() == 0) {
            templates = new ArrayList<>();
            templates.add(new AdTemplate(AdConfig.NATIVEAD_IMG_TYPE_BIGIMG, widthPx, heightPx));
        }
        // expressMode switches gdt, toutiao and kuaishou to their express loaders. Baidu, sougou
        // and fenvezo ignore it.
        this.expressMode = this.slotInfo.isEnabled();
        this.videoAutoPlay = requestConfig.isVideoAutoPlay();
        this.adSlotId = slotInfo.getDspId();
        this.responseList = new ArrayList<>();
        this.requestCount = requestConfig.getRequestCount();
        this.videoVoiceOn = requestConfig.isVideoVoiceOn();
        this.confirmDownloadNoWifi=requestConfig.isShowConfirmDownloadNoWifi();
        // The start time is stamped right before loadAd, so the request reports sent from the
        // callbacks follow this moment.
        slotInfo.setRequestStartTime(System.currentTimeMillis());
        // Loading begins here, so a caller gets results only through the listener. Depending on
        // the SDK, these callbacks may arrive after the constructor has returned.
        loadAd();
    }

    /**
     * Dispatches on platform. Each case builds that network's request object and listener, and the
     * listener later converts results and reports them to nativeAd.
     */
    private void loadAd() {
        switch (platform) {
            case "baidu":
                // The baidu request is kept in a field so that destroy can release it.
                baiduNative = new BaiduNative(context, adSlotId, new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        // A baidu failure is reported as unsuccessful with the error code text,
                        // and then handed to requestOtherSDK for fallback.
                        slotInfo.sendRequestReport(context, false, pkgName, "onNativeFail: " + nativeErrorCode.toString());
                        nativeAd.requestOtherSDK("onNativeFail: " + nativeErrorCode.toString());
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        // A null or empty baidu list ends in onAdFailed("error"), which skips both
                        // the failure report and requestOtherSDK.
                        if (list != null && list.size() > 0) {
                            // HTML mode is decided from the first ad only and then applied to all
                            // of them. If list.get(0) is HTML, every response in this batch gets
                            // its ad's web view.
                            boolean htmlMode = list.get(0).getMaterialType() == NativeResponse.MaterialType.HTML;
                            nativeAd.reportSdkResult(true);
                            for (int i = 0; i < list.size(); i++) {
                                // One success report is sent per ad, so a batch of three ads sends
                                // three reports.
                                slotInfo.sendRequestReport(context, true, pkgName, "");
                                NativeResponse baiduNativeResponse = list.get(i);
                                NativeAdsResponse response = new NativeAdsResponse(context, baiduNativeResponse, "baidu", slotInfo);
                                response.setExtraInfo(pkgName);
                                response.setmDesc(baiduNativeResponse.getDesc());
                                response.setmBrandName(baiduNativeResponse.getBrandName());
                                response.setmImageUrl(baiduNativeResponse.getImageUrl());
                                response.setmBaiduLogoUrl(baiduNativeResponse.getBaiduLogoUrl());
                                response.setmLogoUrl(baiduNativeResponse.getIconUrl());
                                response.setmTitle(baiduNativeResponse.getTitle());
                                if (htmlMode) {
                                    response.setmWebView(baiduNativeResponse.getWebView());
                                }
                                // Interaction type is 2 for download ads and 1 otherwise. Toutiao
                                // also uses 4 for dial ads. SDK source codes are baidu 32, gdt 34,
                                // sougou 35, toutiao 57 and kuaishou 85. Fenvezo sets none.
                                response.setInteractionType(baiduNativeResponse.isDownloadApp() ? AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD : AdConfig.NATIVE_INTERACTION_TYPE_LANDINGPAGE);
                                response.setSDKSource(AdConfig.SDK_SOURCE_BAIDU);
                                responseList.add(response);
                            }
                            // The baidu, gdt native, toutiao native, kuaishou native and fenvezo
                            // branches append to the responseList field without clearing it. The
                            // sougou and all express branches replace it with a new list first.
                            // The cast holds because every assignment to the field uses an
                            // ArrayList.
                            nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
                        } else {
                            nativeAd.getListener().onAdFailed("error");
                        }
                    }
                });
                // The request is built with download confirm policy 1 and sent. The result arrives
                // in the listener above.
                RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).
                        build();
                baiduNative.makeRequest(requestParameters);
                break;
            case "gdt":
                // This listener is used only by the non-express path below. In express mode the
                // request goes through loadGdtExpressAd instead.
                NativeAD.NativeAdListener gdtListener = new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {
                        // There is no null or empty check on the gdt list, unlike the other
                        // branches. An empty list still reaches onAdReady with whatever
                        // responseList already holds.
                        nativeAd.reportSdkResult(true);
                        for (int i = 0; i < list.size(); i++) {
                            slotInfo.sendRequestReport(context, true, pkgName, "");
                            NativeADDataRef nativeData = list.get(i);
                            NativeAdsResponse response = new NativeAdsResponse(context, list.get(i), "gdt", slotInfo);
                            response.setExtraInfo(pkgName);
                            response.setmDesc(nativeData.getDesc());
                            // Gdt gives no brand name here, so an empty string is stored.
                            response.setmBrandName("");
                            response.setmImageUrl(nativeData.getImgUrl());
                            // For three-image ads, the main image is put first in the JSON list,
                            // followed by every entry of imgList. With imgUrl "a" and imgList [b,
                            // c, d] the list becomes [a, b, c, d]. If imgUrl is blank, b becomes
                            // the main image and the list is [b, c, d].
                            if (nativeData.getAdPatternType() == 3) {//3组图形式,三小图广告
                                List<String> imgList = nativeData.getImgList();
                                JSONArray jsonArray = new JSONArray();
                                if (AdUtil.isNotBlank(nativeData.getImgUrl())) {
                                    jsonArray.put(nativeData.getImgUrl());
                                } else {
                                    //如果img地址为空，则用imgList中的第一个
                                    String imgUrl = nativeData.getImgList().get(0);
                                    response.setmImageUrl(imgUrl);
                                }
                                for (int j = 0; j < imgList.size(); j++) {
                                    jsonArray.put(imgList.get(j));
                                }
                                response.setmImageUrls(jsonArray);
                            } else if (nativeData.getAdPatternType() == 2) {//2视频形式
                            }
                            response.setmLogoUrl(nativeData.getIconUrl());
                            response.setmTitle(nativeData.getTitle());
                            // Only app ads get an interaction type here. Other gdt ads keep
                            // whatever NativeAdsResponse holds by default.
                            if (nativeData.isAPP()) {
                                response.setInteractionType(AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD);
                            }
                            response.setSDKSource(AdConfig.SDK_SOURCE_GDT);
                            responseList.add(response);
                        }
                        nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
                    }

                    @Override
                    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                        // A gdt ad error goes straight to onAdFailed, with no request report and
                        // no requestOtherSDK fallback.
                        nativeAd.getListener().onAdFailed("gdt  onADError--error_code: " + adError.getErrorCode() + " error_msg: " + adError.getErrorMsg());
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // No fill from gdt is reported as a failure and then passed to
                        // requestOtherSDK.
                        slotInfo.sendRequestReport(context, false, pkgName, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                        nativeAd.requestOtherSDK("onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                    }
                };
                // In express mode, the dp size and video settings are used by loadGdtExpressAd.
                // The native path needs only the dsp name, the slot id and the count.
                if (expressMode) {
                    loadGdtExpressAd();
                } else {
                    // The gdt native request takes the slot's dsp name and dsp id, and opens
                    // landing pages in the in-app browser.
                    gdtNativeAd = new NativeAD(context, slotInfo.getDspName(), adSlotId, gdtListener);
                    gdtNativeAd.setBrowserType(BrowserType.Inner);
                    gdtNativeAd.loadAD(requestCount);//最大请求广告数目
                    AdLog.error("gdt request count : " + requestCount);
                }
                break;
            case "sougou":
                // The sougou client is keyed by the dsp name as pid and the dsp id as mid.
                AdClient.Builder sogouBuilder = AdClient.newClient();
                sogouBuilder.pid(slotInfo.getDspName()).mid(slotInfo.getDspId());
                // Template types map to sougou ids: big image 103, three images 102, small image
                // 101. Any other template type adds nothing, and onComplete maps the ids back the
                // same way.
                if (templates != null) {
                    for (int i = 0; i < templates.size(); i++) {
                        AdTemplate sogouAdTemplate = templates.get(i);
                        if (sogouAdTemplate.getAdTemplate() == AdConfig.NATIVEAD_IMG_TYPE_BIGIMG) {
                            sogouBuilder.addAdTemplate(103, sogouAdTemplate.getWidth(), sogouAdTemplate.getHeight());
                        } else if (sogouAdTemplate.getAdTemplate() == AdConfig.NATIVEAD_IMG_TYPE_THREEIMG) {
                            sogouBuilder.addAdTemplate(102, sogouAdTemplate.getWidth(), sogouAdTemplate.getHeight());
                        } else if (sogouAdTemplate.getAdTemplate() == AdConfig.NATIVEAD_IMG_TYPE_SMALLIMG) {
                            sogouBuilder.addAdTemplate(101, sogouAdTemplate.getWidth(), sogouAdTemplate.getHeight());
                        }
                    }
                }
                // The client is kept in a field so that destroy can tell a sougou client was made.
                sougouClient = sogouBuilder.create();
                // Only onComplete and onFail act on results. The all-success and part-success
                // callbacks do nothing here.
                sougouClient.with().getAd(requestCount, new AdMutiRequestListener() {
                    @Override
                    public void onAllSuccess(List<AdData> list) {

                    }

                    @Override
                    public void onPartSuccess(List<AdData> list) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        AdLog.info("Sougou NativeAd onFail");
                        // A sougou exception becomes a failure report carrying its message, and
                        // then a fallback request.
                        slotInfo.sendRequestReport(context, false, pkgName, "onFail: " + e.getMessage());
                        nativeAd.requestOtherSDK("onFail: " + e.getMessage());
                    }

                    @Override
                    public void onComplete(List<AdData> adDatas) {
                        AdLog.info("Sougou NativeAd onComplete");
                        if (adDatas != null && adDatas.size() > 0) {
                            // The sougou path starts a fresh list, so any earlier responses are
                            // dropped before this batch is added.
                            responseList = new ArrayList<>();
                            nativeAd.reportSdkResult(true);
                            for (int i = 0; i < adDatas.size(); i++) {
                                AdData adData = adDatas.get(i);
                                slotInfo.sendRequestReport(context, true, pkgName, "");
                                NativeAdsResponse response = new NativeAdsResponse(context, adData, "sougou", slotInfo);
                                response.setmTitle(adData.getTitle());
                                // The description is filled from the ad's client field, and the
                                // first image-list entry becomes the main image.
                                response.setmDesc(adData.getClient());
                                response.setmImageUrl(adData.getImglist()[0]);
                                // A template id outside 101 to 103 falls back to the big-image
                                // type.
                                switch (adData.getTemplateid()) {
                                    case 101:
                                        response.setImgType(AdConfig.NATIVEAD_IMG_TYPE_SMALLIMG);
                                        break;
                                    case 102:
                                        response.setImgType(AdConfig.NATIVEAD_IMG_TYPE_THREEIMG);
                                        break;
                                    case 103:
                                        response.setImgType(AdConfig.NATIVEAD_IMG_TYPE_BIGIMG);
                                        break;
                                    default:
                                        response.setImgType(AdConfig.NATIVEAD_IMG_TYPE_BIGIMG);
                                        break;
                                }
                                // An image URL list is attached only when there are two or more
                                // images. Single-image ads carry only the main image. This branch
                                // sets no extra info and no interaction type.
                                if (adData.getImglist().length > 1) {
                                    JSONArray jsonArray = new JSONArray();
                                    String[] imageList = adData.getImglist();
                                    for (String url : imageList) {
                                        jsonArray.put(url);
                                    }
                                    response.setmImageUrls(jsonArray);
                                }
                                response.setSDKSource(AdConfig.SDK_SOURCE_SOUGOU);
                                responseList.add(response);
                            }
                            nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
                        } else {
                            slotInfo.sendRequestReport(context, false, pkgName, "onComplete: adDatas null");
                            nativeAd.requestOtherSDK("onComplete: adDatas null");
                        }
                    }
                });
                break;
            case "toutiao":
                // Express mode hands the whole request to loadTtExpressAd. The return leaves
                // loadAd just as break would.
                if (expressMode) {
                    loadTtExpressAd();
                    return;
                }
                TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The error is re-posted to the main looper, so the report and the
                        // fallback run on the UI thread rather than on the SDK's callback thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                slotInfo.sendRequestReport(context, false, pkgName, "onError: " + code + message);
                                nativeAd.requestOtherSDK("onError: " + code + message);
                            }
                        });

                    }

                    @Override
                    public void onFeedAdLoad(final List<TTFeedAd> ads) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Null or empty toutiao results are treated as no fill: a failure
                                // report is sent and then requestOtherSDK is called.
                                if (ads != null && !ads.isEmpty()) {
                                    nativeAd.reportSdkResult(true);
                                    for (int i = 0; i < ads.size(); i++) {
                                        slotInfo.sendRequestReport(context, true, pkgName, "");
                                        TTFeedAd feedAd = ads.get(i);
                                        NativeAdsResponse response = new NativeAdsResponse(context, feedAd, "toutiao", slotInfo);
                                        // For download ads, the Activity is handed to the SDK only
                                        // when the context is one. Dial ads map to the call type.
                                        // Any other type leaves the interaction type unset here.
                                        if (feedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                                            if (context instanceof Activity)
                                                feedAd.setActivityForDownloadApp((Activity) context);
                                            response.setInteractionType(AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD);
                                        } else if (feedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DIAL) {
                                            response.setInteractionType(AdConfig.NATIVE_INTERACTION_TYPE_CALL);
                                        }
                                        response.setExtraInfo(pkgName);
                                        response.setmDesc(feedAd.getDescription());
                                        response.setmTitle(feedAd.getTitle());
                                        response.setmBrandName(feedAd.getSource());
                                        // The main image is the first of the image list, when
                                        // there is one.
                                        if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty())
                                            response.setmImageUrl(feedAd.getImageList().get(0).getImageUrl());
                                        // The icon becomes the logo URL. Every image URL is then
                                        // copied into a JSON list, which is set even when it is
                                        // empty.
                                        response.setmLogoUrl(feedAd.getIcon().getImageUrl());
                                        JSONArray imageJa = new JSONArray();
                                        List<TTImage> images = feedAd.getImageList();
                                        if (images != null && images.size() > 0) {
                                            for (int m = 0; m < images.size(); m++) {
                                                imageJa.put(images.get(m).getImageUrl());
                                            }
                                        }
                                        response.setmImageUrls(imageJa);
                                        //视频广告
                                        if (feedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                                            response.setVideoType(true);
                                        }
                                        response.setSDKSource(AdConfig.SDK_SOURCE_TOUTIAO);
                                        responseList.add(response);
                                    }
                                    nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
                                } else {
                                    slotInfo.sendRequestReport(context, false, pkgName, "onFeedAdLoad: ads null");
                                    nativeAd.requestOtherSDK("onFeedAdLoad: ads null");
                                }
                            }
                        });
                    }
                };
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                TTAdNative tTAdNative = ttAdManager.createAdNative(context);
                // The native slot asks for images at the configured pixel size with deep links
                // enabled. The reward, user id and orientation fields are fixed values.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(slotInfo.getDspId()) //广告位id
                        .setImageAcceptedSize(widthPx, heightPx)
                        .setSupportDeepLink(true)
                        .setAdCount(requestCount)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID("")//用户id
                        .setOrientation(TTAdConstant.VERTICAL)//方向
                        .setMediaExtra("")  //附加参数
                        .build();
                tTAdNative.loadFeedAd(adSlot, feedAdListener);
                break;
            case "fenvezo":
                //加载视频信息流
                videoAd = new NativeVideoAd(context, VideoLayoutType.Normal, adSlotId, pkgName);
                videoAd.setAutoPlay(videoAutoPlay);
                videoAd.setVoiceOn(videoVoiceOn);
                videoAd.setListener(new NativeVideoAdListener() {
                    @Override
                    public void onAdReady(ArrayList<NativeVideoResponse> arrayList) {
                        nativeAd.reportSdkResult(true);
                        // The loop condition guards against a null list. A null result then adds
                        // nothing, yet onAdReady is still called with the current responseList.
                        // Fenvezo success sends no request report.
                        for (int i = 0; arrayList != null && i < arrayList.size(); i++) {
                            NativeVideoResponse fenvezoNativeResponse = arrayList.get(i);
                            NativeAdsResponse response = new NativeAdsResponse(context, fenvezoNativeResponse, "fenvezo", slotInfo);
                            response.setRenderDone(videoVoiceOn);
                            response.setExtraInfo(pkgName);
                            response.setmDesc(fenvezoNativeResponse.getDesc());
                            response.setmImageUrl(fenvezoNativeResponse.getImg_url());
                            response.setmImageUrls(fenvezoNativeResponse.getImgUrls());
                            response.setmLogoUrl(fenvezoNativeResponse.getLogo_url());
                            response.setmTitle(fenvezoNativeResponse.getTitle());
                            // A native type of 1 marks the response as video. App ads map to the
                            // download type, and all others to the landing-page type.
                            response.setVideoType(fenvezoNativeResponse.getNative_type() == 1);
                            response.setInteractionType(fenvezoNativeResponse.isAppAd() ? AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD : AdConfig.NATIVE_INTERACTION_TYPE_LANDINGPAGE);
                            responseList.add(response);
                        }
                        nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
                    }

                    @Override
                    public void onAdFailed(String message) {
                        // Fenvezo failures go straight to requestOtherSDK, with no request report.
                        nativeAd.requestOtherSDK(message);
                    }
                });
                break;
            // The kuaishou branch splits on express mode, using feed ads for express and native
            // ads otherwise.
            case "kuaishou":
                if (expressMode) {
                    loadKsFeedAd();
                } else {
                    loadKsNativeAd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests kuaishou native ads and keeps only ads that carry images. Precondition: the dsp id
     * must be numeric, because Long.parseLong throws on anything else.
     */
    private void loadKsNativeAd() {
        AdScene adScene = new AdScene(Long.parseLong(slotInfo.getDspId()));
        // The ad count is capped at 5, so a request count of 8 asks for 5 and a count of 3 asks
        // for 3.
        adScene.adNum = requestCount >= 5 ? 5 : requestCount;
        KsAdSDK.getAdManager().loadNativeAd(adScene, new IAdRequestManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                slotInfo.sendRequestReport(context, false, pkgName, "onError: " + code + msg);
                nativeAd.requestOtherSDK("onError: " + code + msg);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
                if (adList == null || adList.size() == 0) {
                    slotInfo.sendRequestReport(context, false, pkgName, "onNativeAdLoad adList null");
                    nativeAd.requestOtherSDK("onNativeAdLoad adList null");
                    return;
                }
                // reportSdkResult and the per-ad success reports happen before filtering. If every
                // ad is skipped, onAdReady still runs with no new responses added.
                nativeAd.reportSdkResult(true);
                for (int i = 0; i < adList.size(); i++) {
                    slotInfo.sendRequestReport(context, true, pkgName, "");
                    KsNativeAd ksNativeAd = adList.get(i);
                    NativeAdsResponse response = new NativeAdsResponse(context, ksNativeAd, "kuaishou", slotInfo);
                    response.setExtraInfo(pkgName);
                    response.setmDesc(ksNativeAd.getAdDescription());
                    response.setDspSDKLogo(ksNativeAd.getSdkLogo());
                    response.setmBrandName(ksNativeAd.getAdSource());
                    List<KsImage> imageList = ksNativeAd.getImageList();
                    int materialType = ksNativeAd.getMaterialType();
                    // An ad with material type 0 or 1, or with no images, is skipped. The response
                    // built for it so far is discarded and never added to the list.
                    if (materialType == 1 || materialType == 0
                            || imageList == null || imageList.size() == 0) {
                        //只处理带图片的广告
                        continue;
                    }
                    // The first image becomes the main image, and all image URLs go into the JSON
                    // list in their original order.
                    response.setmImageUrl(imageList.get(0).getImageUrl());
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < imageList.size(); j++) {
                        jsonArray.put(imageList.get(j).getImageUrl());
                    }
                    response.setmImageUrls(jsonArray);
                    response.setmLogoUrl(ksNativeAd.getAppIconUrl());
                    response.setAppName(ksNativeAd.getAppName());
                    response.setDownloadCountsDes(ksNativeAd.getAppDownloadCountDes());
                    response.setAppScore(ksNativeAd.getAppScore());
                    // The title is filled from the action description. App name, download count
                    // and score are copied for app-style display.
                    response.setmTitle(ksNativeAd.getActionDescription());
                    // An interaction type of 1 maps to download, and anything else maps to landing
                    // page.
                    response.setInteractionType(ksNativeAd.getInteractionType() == 1 ? AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD : AdConfig.NATIVE_INTERACTION_TYPE_LANDINGPAGE);
                    response.setSDKSource(AdConfig.SDK_SOURCE_KUAISHOU);
                    responseList.add(response);
                }
                nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
            }
        });
    }

    /**
     * Requests kuaishou express feed ads. It uses the same numeric-id requirement and the same cap
     * of 5 as loadKsNativeAd, and replaces responseList with a fresh list on success.
     */
    private void loadKsFeedAd() {
        AdScene adScene = new AdScene(Long.parseLong(slotInfo.getDspId()));
        adScene.adNum = requestCount >= 5 ? 5 : requestCount;
        KsAdSDK.getAdManager().loadFeedAd(adScene, new IAdRequestManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                slotInfo.sendRequestReport(context, false, pkgName, "onError: " + code + msg);
                nativeAd.requestOtherSDK("onError: " + code + msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                if (adList == null || adList.size() == 0) {
                    slotInfo.sendRequestReport(context, false, pkgName, "onFeedAdLoad adList null");
                    nativeAd.requestOtherSDK("onFeedAdLoad adList null");
                    return;
                }
                responseList = new ArrayList<>();
                nativeAd.reportSdkResult(true);
                for (KsFeedAd ksFeedAd : adList) {
                    slotInfo.sendRequestReport(context, true, pkgName, "");
                    // Sound is set on each ad before wrapping it. The source string comes from
                    // slotInfo.getExtraData(), which is "kuaishou" whenever this path is reached.
                    ksFeedAd.setVideoSoundEnable(videoVoiceOn);
                    NativeAdsResponse response = new NativeAdsResponse(context, ksFeedAd, slotInfo.getExtraData(), slotInfo);
                    response.setSDKSource(AdConfig.SDK_SOURCE_KUAISHOU);
                    response.setExpressAd(true);
                    responseList.add(response);
                }
                nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
            }
        });
    }


    /**
     * Loads gdt express ads at the dp size and wires render and interaction callbacks back to the
     * matching response. Each such callback scans responseList and matches by view reference, so
     * it relies on the list that onADLoaded built.
     */
    private void loadGdtExpressAd() {

        NativeExpressAD.NativeExpressADListener expressADListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                slotInfo.sendRequestReport(context, false, pkgName, "onNoAD: " + error.getErrorCode() + error.getErrorMsg());
                nativeAd.requestOtherSDK("onNoAD: " + error.getErrorCode() + error.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure also marks the response as rendered, then forwards the failure
                // to that response's action listener.
                for (NativeAdsResponse response : responseList) {
                    if (response.getExpressAdView() == nativeExpressADView) {
                        response.setExpressRendered(true);
                        response.getActionListener().onExpressRenderFail("GDT NativeExpressAd onRenderFail");
                    }
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList == null || adList.size() == 0) {
                    slotInfo.sendRequestReport(context, false, pkgName, "onADLoaded: list null");
                    nativeAd.requestOtherSDK("onADLoaded: list null");
                    return;
                }
                // A fresh list is built for this batch, and the later view callbacks search this
                // same list.
                responseList = new ArrayList<>();
                nativeAd.reportSdkResult(true);
                for (int i = 0; i < adList.size(); i++) {
                    slotInfo.sendRequestReport(context, true, pkgName, "");
                    NativeExpressADView expressADView = adList.get(i);
                    NativeAdsResponse response = new NativeAdsResponse(context, expressADView, "gdt", slotInfo);
                    response.setSDKSource(AdConfig.SDK_SOURCE_GDT);
                    response.setExpressAd(true);
                    // Ads whose bound data has pattern type 2 are flagged as video.
                    if (expressADView.getBoundData().getAdPatternType() == 2) {
                        response.setVideoType(true);
                    }
                    responseList.add(response);
                }
                nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                for (NativeAdsResponse response : responseList) {
                    if (response.getExpressAdView() == nativeExpressADView) {
                        response.setExpressRendered(true);
                        // Render success passes -1 for both size arguments and calls onAdShow
                        // right after it.
                        response.getActionListener().onExpressRenderSuccess(nativeExpressADView, -1, -1);
                        response.getActionListener().onAdShow();
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                for (NativeAdsResponse response : responseList) {
                    if (response.getExpressAdView() == nativeExpressADView) {
                        slotInfo.sendClickReport(context, pkgName);
                    }
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                for (NativeAdsResponse response : responseList) {
                    if (response.getExpressAdView() == nativeExpressADView) {
                        response.getActionListener().onAdClick();
                        slotInfo.sendFailReport(context, pkgName);
                    }
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // The close report is sent once per close callback, even if no response matches,
                // before onAdClose is forwarded to the matching ones.
                slotInfo.sendCloseReport(context, pkgName);
                for (NativeAdsResponse response : responseList) {
                    if (response.getExpressAdView() == nativeExpressADView) {
                        response.getActionListener().onAdClose();
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }
        };
        // A heightDp of 0 selects the automatic height. For example, widthDp 360 with heightDp 0
        // requests a 360 dp wide view of automatic height.
        expressAd = new NativeExpressAD(context, new ADSize(widthDp, heightDp == 0 ? ADSize.AUTO_HEIGHT : heightDp), slotInfo.getDspName(), slotInfo.getDspId(), expressADListener);//初始化广告
        // With auto play on, videos auto-play only on WiFi; with it off, never. Playback is muted
        // unless voice is enabled.
        expressAd.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(videoAutoPlay ? VideoOption.AutoPlayPolicy.WIFI : VideoOption.AutoPlayPolicy.NEVER).
                setAutoPlayMuted(!videoVoiceOn).//设置播放静音
                        build());
        expressAd.setVideoPlayPolicy(videoAutoPlay ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL);
        // When confirmDownloadNoWifi is true, the SDK's default download confirmation is kept;
        // when false, downloads start without confirmation.
        expressAd.setDownAPPConfirmPolicy(confirmDownloadNoWifi? DownAPPConfirmPolicy.Default:DownAPPConfirmPolicy.NOConfirm);
        expressAd.loadAD(requestCount);//最大请求广告数目
    }


    /**
     * Loads toutiao express ads with the view size in dp and a fixed 640x320 image size. Unlike
     * the native toutiao path, its callbacks are not re-posted to the main handler.
     */
    private void loadTtExpressAd() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative tTAdNative = ttAdManager.createAdNative(context);
        AdLog.error("setExpressViewAcceptedSize width: " + widthDp + "--height: " + heightDp);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotInfo.getDspId()) //广告位id
                .setSupportDeepLink(true)
                .setIsAutoPlay(videoAutoPlay)
                .setAdCount(requestCount)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(640, 320)
                .build();

        tTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.error("TT NativeExpressAd onError: " + code + message);
                slotInfo.sendRequestReport(context, false, pkgName, "onError: " + code + message);
                nativeAd.requestOtherSDK("onError: " + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty express list is reported as a failure and passed to
                // requestOtherSDK.
                if (list == null || list.size() == 0) {
                    slotInfo.sendRequestReport(context, false, pkgName, "onNativeExpressAdLoad: ads null");
                    nativeAd.requestOtherSDK("onNativeExpressAdLoad: ads null");
                    return;
                }
                AdLog.error("TT NativeExpressAd onNativeExpressAdLoad: ");
                responseList = new ArrayList<>();
                nativeAd.reportSdkResult(true);
                for (int i = 0; i < list.size(); i++) {
                    slotInfo.sendRequestReport(context, true, pkgName, "");
                    TTNativeExpressAd ttNativeExpressAd = list.get(i);
                    NativeAdsResponse response = new NativeAdsResponse(context, ttNativeExpressAd, "toutiao", slotInfo);
                    // This uses the same interaction mapping as the native toutiao path: download
                    // becomes the download type, dial becomes the call type, and any other type is
                    // left unset.
                    if (ttNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        response.setInteractionType(AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD);
                    } else if (ttNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DIAL) {
                        response.setInteractionType(AdConfig.NATIVE_INTERACTION_TYPE_CALL);
                    }
                    response.setExtraInfo(pkgName);
                    //视频广告
                    if (ttNativeExpressAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                        response.setVideoType(true);
                    }
                    response.setSDKSource(AdConfig.SDK_SOURCE_TOUTIAO);
                    response.setExpressAd(true);
                    responseList.add(response);
                }
                nativeAd.getListener().onAdReady((ArrayList<NativeAdsResponse>) responseList);
            }
        });
    }

    /**
     * Releases only the baidu request and the sougou client, each only if its branch created it.
     * Sougou is released through the static AdClient.destroy.
     */
    public void destroy() {
        if (videoAd != null) {
        }
        if (baiduNative != null) {
            baiduNative.destroy();
        }
        if (sougouClient != null) {
            AdClient.destroy();
        }
    }
}
