// Stand-in for the Baidu ad SDK (not the real SDK): just enough for polyunion to run.
package com.baidu.mobads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.AdView;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playPercent);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }

    private final Context context;
    private final String slotId;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public RewardVideoAd(Context context, String slotId, RewardVideoAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AdView.isAppSidBlank()) {
                    listener.onAdFailed("baidu no fill: app sid is blank");
                    return;
                }
                ready = true;
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the "video" in a dialog: onAdShow now, playCompletion next, onAdClose(1) when dismissed. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        TextView view = new TextView(context);
        view.setText("baidu ad " + slotId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Always reports a full play of 1, however long the dialog stayed open.
                listener.onAdClose(1f);
            }
        });
        dialog.show();
        listener.onAdShow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.playCompletion();
            }
        });
    }

    /**
     * pause and resume do nothing here, where the real SDK pauses and resumes playback.
     */
    public void pause() {
    }

    public void resume() {
    }
}
