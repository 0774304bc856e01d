// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sogou.feedads.api.AdViewListener;

/**
 * getAd answers later: blank pid = onFailed; else the view is added over the activity content
 * (when the context is an Activity) and onSuccess fires. Click = onAdClick, "x" = removed + onClose.
 */
public class InsertADView extends SogouAdView {
    public InsertADView(Context context) {
        super(context);
    }

    public InsertADView cancelable(boolean cancelable) {
        return this;
    }

    public InsertADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    public void getAd() {
        answerLater(v -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (listener != null) {
                listener.onClose();
            }
        }, () -> {
            if (getParent() == null && getContext() instanceof Activity) {
                ((Activity) getContext()).addContentView(this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void _destroy() {
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }
}
