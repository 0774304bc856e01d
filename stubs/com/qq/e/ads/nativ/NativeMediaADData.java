// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.nativ;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** The same ad data as NativeADDataRef, but a video ad whose exposure and click reach the listener that loaded it. */
public class NativeMediaADData extends NativeADDataRef {
    private final NativeMediaAD.NativeMediaADListener listener;

    NativeMediaADData(String posId, NativeMediaAD.NativeMediaADListener listener) {
        super(posId);
        this.listener = listener;
    }

    /** 2 = video. */
    @Override
    public int getAdPatternType() {
        return 2;
    }

    @Override
    public void onExposured(View view) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onADExposure(this));
    }

    @Override
    public void onClicked(View view) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onADClicked(this));
    }
}
