// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api;

import android.content.Context;

public class AdData {
    private final String title;
    private final String client;
    private final String[] imglist;
    private final int templateid;

    AdData(String title, String client, String[] imglist, int templateid) {
        this.title = title;
        this.client = client;
        this.imglist = imglist;
        this.templateid = templateid;
    }

    public String getTitle() {
        return title;
    }

    public String getClient() {
        return client;
    }

    public String[] getImglist() {
        return imglist;
    }

    public int getTemplateid() {
        return templateid;
    }

    public void onAdImpression(Context context) {
    }

    public void onAdClick(Context context) {
    }
}
