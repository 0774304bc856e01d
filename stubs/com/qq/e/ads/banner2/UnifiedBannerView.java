// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private UnifiedBannerADListener listener;
    private boolean received;
    private boolean exposed;
    private int refresh;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (received && UnifiedBannerView.this.listener != null) {
                    UnifiedBannerView.this.listener.onADClicked();
                }
            }
        });
    }

    /**
     * The interval is only stored; this stub never reloads, while the real banner rotates ads at
     * that interval.
     */
    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    /**
     * No network request is made: the result is posted on the main looper, onNoAD with code 5004
     * only for a blank app id, otherwise a fixed title and "X" button.
     */
    public void loadAD() {
        StandIn.answerLater(appId, adError -> {
            if (listener != null) {
                listener.onNoAD(adError);
            }
        }, () -> {
            if (listener == null) {
                return;
            }
            showContent();
            received = true;
            exposed = false;
            listener.onADReceive();
            exposeIfShown();
        });
    }

    private void showContent() {
        removeAllViews();
        StandIn.addTitleAndButton(this, posId, "X", v -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
    }

    private void exposeIfShown() {
        if (received && !exposed && isAttachedToWindow() && listener != null) {
            exposed = true;
            listener.onADExposure();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
