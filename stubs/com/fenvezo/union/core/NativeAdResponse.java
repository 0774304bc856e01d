// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union.core;

import android.view.View;

public class NativeAdResponse {
    private final String title;
    private final String imgUrl;

    public NativeAdResponse(String title, String imgUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isAppAd() {
        return false;
    }

    public void setAdImpression(View view) {
        // the stand-in has nothing to report
    }

    public void setAdClick(View view) {
        // the stand-in has nothing to report
    }
}
