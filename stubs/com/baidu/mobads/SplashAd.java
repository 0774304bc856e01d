// Stand-in for the Baidu ad SDK (not the real SDK): just enough for polyunion to run.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Loads on construction and shows itself in the given container. */
public class SplashAd {
    private final Context context;
    private final ViewGroup container;
    private final SplashAdListener listener;
    private final String slotId;
    private TextView view;
    private boolean destroyed;

    /**
     * canClick is ignored here, so the view always takes clicks.
     */
    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String slotId, boolean canClick) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.slotId = slotId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        if (destroyed) {
            return;
        }
        if (AdView.isAppSidBlank()) {
            listener.onAdFailed("baidu no fill: app sid is blank");
            return;
        }
        view = new TextView(context) {
            private boolean presented;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!presented && !destroyed) {
                    presented = true;
                    listener.onAdPresent();
                }
            }
        };
        view.setText("baidu ad " + slotId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * onAdDismissed is never called in this stub, while the real SDK reports it when the splash
     * ends.
     */
    public void destroy() {
        destroyed = true;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
