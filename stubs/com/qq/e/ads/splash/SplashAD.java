// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

public class SplashAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * No countdown runs here: onADTick is never called and the ad stays until "skip" is pressed,
     * while the real splash ticks and dismisses itself when its time ends.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        StandIn.answerLater(appId, adError -> listener.onNoAD(adError), () -> {
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            container.addView(new SplashView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
        });
    }

    private class SplashView extends FrameLayout {
        private boolean exposed;
        private boolean dismissed;

        SplashView() {
            super(activity);
            setOnClickListener(v -> listener.onADClicked());
            StandIn.addTitleAndButton(this, posId, "skip", v -> {
                if (!dismissed) {
                    dismissed = true;
                    listener.onADDismissed();
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!exposed) {
                exposed = true;
                listener.onADExposure();
            }
        }
    }
}
