// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

import android.app.Activity;

import com.fenvezo.union.core.NativeAdResponse;

import java.util.ArrayList;

/** Native ads; the load starts when the listener is set and answers later on the main looper. */
public class NativeAds {
    private final String slotId;
    private final int count;

    public NativeAds(Activity activity, String slotId, int count, String tag) {
        this.slotId = slotId;
        this.count = count;
    }

    public void setListener(final NativeAdsListener listener) {
        AdView.answerLater(slotId, msg -> listener.onAdFailed(msg), () -> {
            String img = System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";
            ArrayList<NativeAdResponse> list = new ArrayList<NativeAdResponse>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeAdResponse("fenvezo ad " + slotId, img));
            }
            listener.onAdReady(list);
        });
    }
}
