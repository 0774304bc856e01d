// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk.export.i;

import android.app.Activity;

import com.kwad.sdk.video.VideoPlayConfig;

public class KsFullScreenVideoAd extends VideoPageAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Adds a full-screen page to the activity: attach = video start, click = ad click, "x" = skip + dismiss. */
    public void showFullScreenVideoAd(Activity activity, VideoPlayConfig config) {
        // No video plays and the config is ignored, so onVideoPlayEnd and onVideoPlayError never
        // fire here, unlike the SDK.
        showPage(activity);
    }

    @Override
    void pageAttached() {
        if (listener != null) {
            listener.onVideoPlayStart();
        }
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
            listener.onSkippedVideo();
            listener.onPageDismiss();
        }
    }
}
