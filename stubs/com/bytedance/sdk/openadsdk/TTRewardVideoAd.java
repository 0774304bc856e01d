// Stand-in for the toutiao ad SDK (not the real SDK): just enough for polyunion to run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private Dialog dialog;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setShowDownLoadBar(boolean show) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * This stub shows a plain dialog, not the toutiao SDK's full-screen video activity.
     */
    public void showRewardVideoAd(Activity activity) {
        if (dialog != null) return;
        dialog = new Dialog(activity);
        dialog.setContentView(new RewardView(activity));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdClose();
            }
        });
        dialog.show();
    }

    private class RewardView extends AdFrame {
        private boolean shown;

        RewardView(Context context) {
            super(context, handler, slot.codeId, "X", v -> dialog.dismiss(), v -> {
                if (listener != null) listener.onAdVideoBarClick();
            });
        }

        /** Shown, then (no real video) the video counts as watched to the end. */
        @Override
        void attached() {
            // Unlike the SDK, which reports these as the video plays, this stub sends show,
            // completion and reward all at once when the view attaches.
            if (shown || listener == null) return;
            shown = true;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
        }
    }
}
