// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sogou.feedads.api.AdViewListener;

/**
 * getAd answers later: blank pid = onFailed (and, with finishIfFailed(true), the target intent is
 * started); else the ad is drawn in this view and onSuccess fires. Click = onAdClick;
 * "skip" = onClose, then the target intent (if any) is started.
 */
public class SplashADView extends FrameLayout {
    private String pid;
    private String mid;
    private AdViewListener listener;
    private Intent targetIntent;
    private boolean finishIfFailed;

    public SplashADView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public void setRequest(String pid, String mid) {
        this.pid = pid;
        this.mid = mid;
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
                if (pid == null || pid.trim().isEmpty()) {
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
                removeAllViews();
                TextView title = new TextView(getContext());
                title.setText("sougou ad " + mid);
                addView(title);
                TextView skip = new TextView(getContext());
                skip.setText("skip");
                skip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClose();
                        }
                        goToTarget();
                    }
                });
                addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.TOP));
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }
}
