// Stand-in for the toutiao ad SDK (not the real SDK): just enough for polyunion to run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private static final long SHOW_TIME_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashView view;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean finished;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, String codeId) {
        view = new SplashView(context, codeId);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always returns the browser type, while the toutiao SDK returns the loaded ad's own
     * interaction type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Ignored in this stub, while the SDK reports app download progress through this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    private class SplashView extends AdFrame {
        SplashView(Context context, String codeId) {
            super(context, handler, codeId, "skip", v -> {
                if (finished) return;
                finished = true;
                handler.removeCallbacksAndMessages(null);
                if (listener != null) listener.onAdSkip();
            }, v -> {
                if (listener != null) listener.onAdClicked(v, getInteractionType());
            });
        }

        /** Posted: the caller adds the view before it sets the interaction listener. */
        @Override
        void attached() {
            if (shown || finished) return;
            shown = true;
            if (listener != null) listener.onAdShow(this, getInteractionType());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finished) return;
                    finished = true;
                    if (listener != null) listener.onAdTimeOver();
                }
            }, SHOW_TIME_MS);
        }
    }
}
