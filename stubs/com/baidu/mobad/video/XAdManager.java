// Stand-in for the Baidu ad SDK (not the real SDK): just enough for polyunion to run.
package com.baidu.mobad.video;

import android.content.Context;

import com.baidu.mobads.AdView;

public class XAdManager {
    private final Context context;

    private XAdManager(Context context) {
        this.context = context;
    }

    public static XAdManager getInstance(Context context) {
        return new XAdManager(context);
    }

    /** Same app sid as com.baidu.mobads.AdView.setAppSid. */
    public void setAppSid(String appSid) {
        AdView.setAppSid(context, appSid);
    }
}
