// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;

public class NativeVideoResponse {
    private final String slotId;
    private final String imgUrl = System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";

    NativeVideoResponse(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "fenvezo ad " + slotId;
    }

    public String getDesc() {
        return "fenvezo desc " + slotId;
    }

    public String getImg_url() {
        return imgUrl;
    }

    public JSONArray getImgUrls() {
        return new JSONArray().put(imgUrl);
    }

    public String getLogo_url() {
        return imgUrl;
    }

    /** 0 = image ad (the stand-in has no video). */
    public int getNative_type() {
        return 0;
    }

    public boolean isAppAd() {
        return false;
    }

    public void setAdImpression(View view) {
        // the stand-in has nothing to report
    }

    public void setAdClick(Context context, View view) {
        // the stand-in has nothing to report
    }
}
