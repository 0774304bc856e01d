// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.nativ;

/** The same ad data as NativeADDataRef, but a video ad. */
public class NativeMediaADData extends NativeADDataRef {
    NativeMediaADData(String posId) {
        super(posId);
    }

    /** 2 = video. */
    @Override
    public int getAdPatternType() {
        return 2;
    }
}
