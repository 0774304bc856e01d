// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sogou.feedads.api.AdViewListener;

/** What the banner, insert and splash views share: the request, the listener, click = onAdClick, the drawn ad. */
abstract class SogouAdView extends FrameLayout {
    String pid;
    String mid;
    AdViewListener listener;

    SogouAdView(Context context) {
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

    boolean noFill() {
        return pid == null || pid.trim().isEmpty();
    }

    /** Replaces what the view shows with the ad: its title and, top end, a button that runs onButton. */
    void drawAd(String button, OnClickListener onButton) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText("sougou ad " + mid);
        addView(title);
        TextView control = new TextView(getContext());
        control.setText(button);
        control.setOnClickListener(onButton);
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP));
    }

    /**
     * getAd of the banner and the insert view: answers later, and only to a listener: blank pid =
     * onFailed; else the ad is drawn with an "x" that runs onX, then drawn runs, then onSuccess.
     */
    void answerLater(final OnClickListener onX, final Runnable drawn) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (noFill()) {
                    listener.onFailed(new Exception("no ad: blank pid"));
                    return;
                }
                drawAd("x", onX);
                drawn.run();
                listener.onSuccess();
            }
        });
    }
}
