// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk.export.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.video.VideoPlayConfig;

public class KsRewardVideoAd extends VideoPageAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a full-screen page to the activity: attach = video start, then (posted) video end and
     * reward; click = ad click; "x" = dismiss.
     */
    public void showRewardVideoAd(Activity activity, VideoPlayConfig config) {
        // The config is ignored, so landscape is never applied and no video plays; the real SDK
        // plays the ad's video in the orientation the config asks for.
        showPage(activity);
    }

    @Override
    void pageAttached() {
        if (listener == null) {
            return;
        }
        listener.onVideoPlayStart();
        // Video end and reward come together in one posted step right after start, with no
        // playback time between them as the real SDK would have.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                }
            }
        });
    }

    @Override
    void pageClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    void pageClosed() {
        if (listener != null) {
            listener.onPageDismiss();
        }
    }
}
