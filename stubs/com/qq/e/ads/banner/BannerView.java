// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    /**
     * Does nothing here, so this view never shows an ad; the real banner requests and displays
     * one.
     */
    public void loadAD() {
    }

    public void destroy() {
        removeAllViews();
    }
}
