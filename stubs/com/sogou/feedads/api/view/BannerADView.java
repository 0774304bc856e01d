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

/** getAd answers later: blank pid = onFailed, else onSuccess. Click = onAdClick, "x" = onClose. */
public class BannerADView extends FrameLayout {
    private String pid;
    private String mid;
    private AdViewListener listener;

    public BannerADView(Context context) {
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

    public BannerADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    public void getAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (pid == null || pid.trim().isEmpty()) {
                    listener.onFailed(new Exception("no ad: blank pid"));
                    return;
                }
                removeAllViews();
                TextView title = new TextView(getContext());
                title.setText("sougou ad " + mid);
                addView(title);
                TextView close = new TextView(getContext());
                close.setText("x");
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.TOP));
                listener.onSuccess();
            }
        });
    }

    public void _destroy() {
        listener = null;
        removeAllViews();
    }
}
