/*
 * Wraps one native video ad from either of two SDK types. It keeps the SDK's own object and the
 * title, text, images and interaction type that code in the same package copies in through
 * package-private setters. The app reads those values through the getters and may register a
 * listener. Package code fires video, show and click events through getAdListener, which always
 * returns something callable.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;

import com.fenvezo.polyunion.bean.AdTrackingInfo;
import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeMediaADData;

import org.json.JSONArray;

/**
 * One native video ad handed to the app. It wraps the SDK's own ad object, and the loader forwards
 * that ad's video, show and click events to the listener the app sets.
 */
public class NativeVideoResponse {
    /**
     * Holds whichever SDK object the constructor received, so a caller must check its type before
     * casting.
     */
    private Object realSDKResponse;
    /**
     * Stays 1 until package code sets another value.
     */
    private int interactionType = 1;
    private String desc;
    private String title;
    private String imageUrl;
    private String iconUrl;
    private int sourceType;
    /**
     * Starts as an empty array, so it is not null unless a setter puts null in.
     */
    private JSONArray mImageUrls = new JSONArray();

    /**
     * Keeps only the SDK object; the text, image and type fields stay unset until the setters fill
     * them afterwards.
     */
    NativeVideoResponse(Context context, NativeResponse baiduResponse, AdTrackingInfo currentChannel) {
        this.realSDKResponse = baiduResponse;
    }

    NativeVideoResponse(Context context, NativeMediaADData gdtResponse, AdTrackingInfo currentChannel) {
        this.realSDKResponse = gdtResponse;
    }

    public Object getRealSDKResponse() {
        return realSDKResponse;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /**
     * The setters are package-private, so the app can only read these values.
     */
    void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public String getDesc() {
        return desc;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public JSONArray getmImageUrls() {
        return mImageUrls;
    }

    void setmImageUrls(JSONArray mImageUrls) {
        this.mImageUrls = mImageUrls;
    }

    public interface NativeVideoEventListener {
        void onVideoLoaded();
        void onError(String message);
        void onAdShow();
        void onAdClick();
    }

    /**
     * Null until the app calls setAdListener.
     */
    private NativeVideoEventListener adListener;

    public void setAdListener(NativeVideoEventListener l) {
        adListener = l;
    }

    /**
     * Never returns null: without a listener set, the events go to one that drops them.
     */
    NativeVideoEventListener getAdListener() {
        if (adListener != null) {
            return adListener;
        }
        // Returns a new no-op object on every call while none is set; a listener set later
        // receives only events fired after that, because nothing is queued.
        return new NativeVideoEventListener() {
            @Override
            public void onVideoLoaded() {
            }
            @Override
            public void onError(String message) {
            }
            @Override
            public void onAdShow() {
            }
            @Override
            public void onAdClick() {
            }
        };
    }
}
