// Stand-in for the Baidu ad SDK (not the real SDK): just enough for polyunion to run.
package com.baidu.mobad.feeds;

import android.view.View;
import android.webkit.WebView;

public class NativeResponse {
    public enum MaterialType {
        NORMAL, HTML
    }

    private final String slotId;
    private final BaiduNative.BaiduNativeNetworkListener listener;

    NativeResponse(String slotId, BaiduNative.BaiduNativeNetworkListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    /**
     * All image, icon and logo URLs are this one system-property address, unlike the real SDK's
     * served ad images.
     */
    private static String imageUrl() {
        return System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";
    }

    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    public String getTitle() {
        return "baidu ad " + slotId;
    }

    public String getDesc() {
        return "baidu desc " + slotId;
    }

    public String getBrandName() {
        return "baidu brand " + slotId;
    }

    public String getImageUrl() {
        return imageUrl();
    }

    public String getIconUrl() {
        return imageUrl();
    }

    public String getBaiduLogoUrl() {
        return imageUrl();
    }

    /** Only HTML ads carry a web view; the stand-in serves NORMAL ads only. */
    public WebView getWebView() {
        return null;
    }

    public boolean isDownloadApp() {
        return false;
    }

    /**
     * Empty here; the real SDK reports the impression.
     */
    public void recordImpression(View view) {
    }

    /** Video listeners get onAdClick; the plain network listener has no click callback. */
    public void handleClick(View view) {
        if (listener instanceof BaiduNative.VideoCacheListener) {
            ((BaiduNative.VideoCacheListener) listener).onAdClick();
        }
    }
}
