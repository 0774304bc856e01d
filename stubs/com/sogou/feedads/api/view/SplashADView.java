// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sogou.feedads.api.AdViewListener;

/**
 * getAd answers later: blank pid = onFailed (and, with finishIfFailed(true), the target intent is
 * started); else the ad is drawn in this view and onSuccess fires. Click = onAdClick;
 * "skip" = onClose, then the target intent (if any) is started.
 */
public class SplashADView extends SogouAdView {
    private Intent targetIntent;
    private boolean finishIfFailed;

    public SplashADView(Context context) {
        super(context);
    }

    public SplashADView cancelable(boolean cancelable) {
        return this;
    }

    public SplashADView setTimeout(int seconds) {
        return this;
    }

    public SplashADView finishIfFailed(boolean finish) {
        this.finishIfFailed = finish;
        return this;
    }

    public SplashADView setTargetIntent(Intent intent) {
        this.targetIntent = intent;
        return this;
    }

    public SplashADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    private void goToTarget() {
        if (targetIntent != null) {
            getContext().startActivity(targetIntent);
        }
    }

    public void getAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    if (listener != null) {
                        listener.onFailed(new Exception("no ad: blank pid"));
                    }
                    if (finishIfFailed) {
                        goToTarget();
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                    return;
                }
                drawAd("skip", v -> {
                    if (listener != null) {
                        listener.onClose();
                    }
                    goToTarget();
                });
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }
}
