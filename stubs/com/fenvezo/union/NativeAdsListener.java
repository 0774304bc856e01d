// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

import com.fenvezo.union.core.NativeAdResponse;

import java.util.ArrayList;

public interface NativeAdsListener {
    void onAdReady(ArrayList<NativeAdResponse> list);

    void onAdFailed(String message);
}
