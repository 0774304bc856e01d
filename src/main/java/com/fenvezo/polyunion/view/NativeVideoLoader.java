/*
 * Loads native video ads for one ad slot from the Baidu or GDT SDK, chosen by the slot's
 * extra-data string, and hands them to the NativeVideoAd listener as a list of NativeVideoResponse
 * wrappers. The constructor checks the DSP id, stamps the request start time and dispatches at
 * once, so creating the object is what makes the request. When a source has no fill or fails, it
 * calls videoAd.requestOtherSDK to pass the request on. Later SDK events such as video cached,
 * exposure, click and error reach each wrapper's own listener through the shared responses list.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class NativeVideoLoader {
    Context context;
    /**
     * Set by the latest successful load callback. It is null before that and after destroy, and
     * every event callback checks for null before it iterates.
     */
    private ArrayList<NativeVideoResponse> responses;
    private NativeVideoAd videoAd;
    String adSlotId;
    private String platform;
    private AdTrackingInfo slot;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so the GDT loader object stays reachable after loadGdt returns.
     */
    private NativeMediaAD nativeMediaAd;
    private int width;
    private int height;
    /**
     * Sent with every request, click and fail report for this load. It stays empty when the
     * constructor returns early.
     */
    String requestId = "";

    public NativeVideoLoader(Context context, NativeVideoAd videoAd, AdTrackingInfo slotInfo, int width, int height,
                             String reqId) {
        // A null or blank DSP id reports failure through onAdFailed and returns before any field
        // is set, so no SDK request is made.
        if (slotInfo.getDspId() == null || "".equals(slotInfo.getDspId().trim())) {
            videoAd.getListener().onAdFailed("adslotid is null");
            return;
        }
        requestId = reqId;
        slot = slotInfo;
        this.context = context;
        this.videoAd = videoAd;
        platform = slotInfo.getExtraData();
        adSlotId = slotInfo.getDspId();
        this.width = width;
        this.height = height;
        // The start time is recorded before dispatch, so it always comes before any SDK callback
        // that reports on the slot.
        slot.setRequestStartTime(System.currentTimeMillis());
        loadByPlatform();
    }


    private void loadByPlatform() {

        // The extra data must be non-null, since a switch on a null String throws
        // NullPointerException. Any value other than "baidu" or "gdt" hands straight back to
        // requestOtherSDK, so the waterfall moves on and ends in onAdFailed.
        switch (platform) {
            case "baidu":
                loadBaidu();
                break;
            case "gdt":
                loadGdt();
                break;
            default:
                videoAd.requestOtherSDK("NativeVideoAd loads no " + platform + " video");
                break;
        }
    }

    private void loadBaidu() {


        // The Baidu cache and click callbacks carry no ad argument. Each one is therefore applied
        // to every wrapper whose SDK object is a NativeResponse, not only to the ad it concerns.
        BaiduNative.VideoCacheListener listener = new BaiduNative.VideoCacheListener() {

            @Override
            public void onVideoDownloadSuccess() {
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        NativeVideoResponse response = responses.get(i);
                        if (response.getRealSDKResponse() instanceof NativeResponse) {
                            response.getAdListener().onVideoLoaded();
                        }
                    }
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        NativeVideoResponse response = responses.get(i);
                        if (response.getRealSDKResponse() instanceof NativeResponse) {
                            response.getAdListener().onError("Baidu NativeVideoAd onVideoDownloadFailed");
                        }

                    }
                }
            }


            @Override
            public void onLpClosed() {

            }

            @Override
            public void onAdClick() {
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        NativeVideoResponse response = responses.get(i);
                        if (response.getRealSDKResponse() instanceof NativeResponse) {
                            response.getAdListener().onAdClick();
                        }

                    }
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                // Only a null list passes on to the next SDK. An empty list gives an empty
                // responses list that is still delivered through onAdReady.
                if (ads == null) {
                    videoAd.requestOtherSDK("Baidu NativeVideoAd onADLoaded null");
                    return;
                }
                AdLog.error("Baidu NativeVideoAd return ads,size: " + ads.size());
                // Each load replaces the list, so event callbacks only see wrappers from the
                // latest batch.
                responses = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    NativeResponse baiduAd = ads.get(i);
                    if (baiduAd == null) {
                        continue;
                    }
                    // A success report goes out once for each non-null ad, not once per request.
                    // For example, three ads with one null send two reports and deliver two
                    // wrappers.
                    slot.sendRequestReport(context, true, requestId, "");
                    NativeVideoResponse adResponse = new NativeVideoResponse(context, baiduAd, slot);
                    // An app-download ad is marked as download interaction, and any other ad as
                    // landing-page interaction.
                    adResponse.setInteractionType(baiduAd.isDownloadApp() ? AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD : AdConfig.NATIVE_INTERACTION_TYPE_LANDINGPAGE);

                    adResponse.setDesc(baiduAd.getDesc());
                    adResponse.setTitle(baiduAd.getTitle());
                    adResponse.setImageUrl(baiduAd.getImageUrl());
                    adResponse.setIconUrl(baiduAd.getIconUrl());
                    adResponse.setSourceType(AdConfig.SDK_SOURCE_BAIDU);
                    responses.add(adResponse);
                }
                // The listener gets the same list object that the event callbacks later search.
                videoAd.getListener().onAdReady(responses);

            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // The next source is requested first, and then the failure is reported with the
                // SDK error code text.
                videoAd.requestOtherSDK("onNativeFail: " + errorCode.toString());
                slot.sendRequestReport(context, false, requestId, "onNativeFail: " + errorCode.toString());
            }
        };

        //创建BaiduNative，传入相关参数
        BaiduNative baiduNative = new BaiduNative(context, slot.getDspId(), listener);
        // The requested size is the width and height passed to the constructor.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .setWidth(width)
                .setHeight(height)
                .downloadAppConfirmPolicy(1)
                .build();
        baiduNative.makeRequest(requestParameters);

    }

    private void loadGdt() {
        NativeMediaAD.NativeMediaADListener nativeADListener = new NativeMediaAD.NativeMediaADListener() {

            @Override
            public void onADLoaded(List<NativeMediaADData> nativeAdDataList) {
                // Only the first element is checked here and in the pattern-type check below.
                // Later entries are accepted without either check.
                if (nativeAdDataList == null || nativeAdDataList.isEmpty() || nativeAdDataList.get(0) == null) {
                    videoAd.requestOtherSDK("GDT NativeVideoAd onADLoaded null");
                    return;
                }
                // only video ads (pattern type 2) are accepted here
                if (nativeAdDataList.get(0).getAdPatternType() != 2){
                    videoAd.requestOtherSDK("GDT NativeVideoAd onADLoaded \u8fd4\u56de\u503c\u4e0d\u662f\u89c6\u9891\u7c7b\u578b,\u8bf7\u68c0\u67e5\u5e7f\u544a\u4f4did");
                    return;
                }
                AdLog.error("GDT NativeVideoAd return ads,size: " + nativeAdDataList.size());
                responses = new ArrayList<>();
                for (int i = 0; i < nativeAdDataList.size(); i++) {
                    NativeMediaADData gdtAd = nativeAdDataList.get(i);
                    if (gdtAd == null) {
                        continue;
                    }
                    slot.sendRequestReport(context, true, requestId, "");
                    NativeVideoResponse adResponse = new NativeVideoResponse(context, gdtAd, slot);
                    adResponse.setInteractionType(gdtAd.isAPP() ? AdConfig.NATIVE_INTERACTION_TYPE_DOWNLOAD : AdConfig.NATIVE_INTERACTION_TYPE_LANDINGPAGE);

                    adResponse.setDesc(gdtAd.getDesc());
                    adResponse.setTitle(gdtAd.getTitle());
                    adResponse.setImageUrl(gdtAd.getImgUrl());
                    adResponse.setIconUrl(gdtAd.getIconUrl());
                    // When the ad has a list of images, a JSON array of image URLs is built. If
                    // the primary URL is not blank, it goes first and the whole list follows, so
                    // primary a with list [a, b] gives [a, a, b]. If the primary URL is blank, the
                    // first list entry becomes the image URL and the array is just the list, so
                    // [b, c] gives image b and [b, c].
                    List<String> imgList = gdtAd.getImgList();
                    if (imgList != null && imgList.size() > 0) {
                        JSONArray array = new JSONArray();
                        if (AdUtil.isNotBlank(gdtAd.getImgUrl())) {
                            array.put(gdtAd.getImgUrl());
                        }else {
                            adResponse.setImageUrl(imgList.get(0));
                        }
                        for (int j = 0; j < imgList.size(); j++) {
                            array.put(imgList.get(j));
                        }
                        adResponse.setmImageUrls(array);
                    }
                    adResponse.setSourceType(AdConfig.SDK_SOURCE_GDT);
                    responses.add(adResponse);
                }
                videoAd.getListener().onAdReady(responses);
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
                AdLog.error("GDT NativeVideoAd onADStatusChanged: " + nativeMediaADData);
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                // The wrapper is found by equals against its SDK object, and only the first match
                // gets the error.
                AdLog.error("GDT NativeVideoAd onAdError: error_code: " + adError.getErrorCode() + " error_msg: " + adError.getErrorMsg());
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        NativeVideoResponse response = responses.get(i);
                        Object sdkData = response.getRealSDKResponse();
                        if (sdkData != null && sdkData instanceof NativeMediaADData) {
                            if (sdkData.equals(nativeMediaADData)) {
                                response.getAdListener().onError("GDT NativeVideoAd onADError-----error_code: " + adError.getErrorCode() + " error_msg: " + adError.getErrorMsg());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                // The cached video is matched to its wrapper the same way, and only the first
                // match is told.
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        NativeVideoResponse response = responses.get(i);
                        Object sdkData = response.getRealSDKResponse();
                        if (sdkData != null && sdkData instanceof NativeMediaADData) {
                            if (sdkData.equals(nativeMediaADData)) {
                                response.getAdListener().onVideoLoaded();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        NativeVideoResponse response = responses.get(i);
                        Object sdkData = response.getRealSDKResponse();
                        if (sdkData != null && sdkData instanceof NativeMediaADData) {
                            if (sdkData.equals(nativeMediaADData)) {
                                response.getAdListener().onAdShow();
                                slot.sendClickReport(context,requestId);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                if (responses != null) {
                    for (int i = 0; i < responses.size(); i++) {
                        NativeVideoResponse response = responses.get(i);
                        Object sdkData = response.getRealSDKResponse();
                        if (sdkData != null && sdkData instanceof NativeMediaADData) {
                            if (sdkData.equals(nativeMediaADData)) {
                                response.getAdListener().onAdClick();
                                slot.sendFailReport(context, requestId);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The error code and message are joined with no separator, both in the message to
                // the next source and in the failure report.
                videoAd.requestOtherSDK("onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
                slot.sendRequestReport(context, false, requestId, "onNoAD: " + adError.getErrorCode() + adError.getErrorMsg());
            }
        };
        // The slot's DSP name and DSP id are passed to the GDT loader together with the listener
        // above.
        nativeMediaAd = new NativeMediaAD(context, slot.getDspName(),
                slot.getDspId(), nativeADListener);
        // A single ad is requested.
        nativeMediaAd.loadAD(1);
    }

    /**
     * Only the response list is dropped, so later event callbacks find null and do nothing. A load
     * callback that arrives after this still builds a new list and delivers it.
     */
    public void destroy() {
        responses = null;
    }

}
