// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.export.i.IAdRequestManager;

public class KsAdSDK {
    private static String appId;

    public static void init(Context context, SdkConfig config) {
        // Only keeps the app id, unlike the SDK's full setup.
        appId = config == null ? null : config.appId;
    }

    public static IAdRequestManager getAdManager() {
        return new IAdRequestManager(appId);
    }
}
