// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.List;

public class NativeAD {
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;
    private BrowserType browserType;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onADError(NativeADDataRef ref, AdError adError);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef ref);
    }

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    /**
     * Sends no request and ignores the browser type: after a post it always delivers Math.max(1,
     * count) identical ads, so a count of 0 still yields one, unless the app id is blank.
     */
    public void loadAD(final int count) {
        StandIn.answerLater(appId, e -> listener.onNoAD(e),
                () -> listener.onADLoaded(StandIn.ads(count, () -> new NativeADDataRef(posId))));
    }
}
