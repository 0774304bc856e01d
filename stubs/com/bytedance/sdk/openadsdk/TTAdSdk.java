// Stand-in for the toutiao ad SDK (not the real SDK): just enough for polyunion to run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static volatile String appId;

    public static void init(Context context, TTAdConfig config) {
        appId = config == null ? null : config.appId;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static boolean hasAppId() {
        String id = appId;
        return id != null && !id.trim().isEmpty();
    }
}
