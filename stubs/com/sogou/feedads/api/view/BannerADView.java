// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api.view;

import android.content.Context;

import com.sogou.feedads.api.AdViewListener;

/** getAd answers later: blank pid = onFailed, else onSuccess. Click = onAdClick, "x" = onClose. */
public class BannerADView extends SogouAdView {
    public BannerADView(Context context) {
        super(context);
    }

    public BannerADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    public void getAd() {
        answerLater(v -> {
            if (listener != null) {
                listener.onClose();
            }
        }, () -> {
        });
    }

    public void _destroy() {
        listener = null;
        removeAllViews();
    }
}
