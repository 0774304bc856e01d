// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.qq.e.comm.util.StandIn;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * No request is made and onVideoCached is never called; after a post, a blank app id gives
     * onNoAD and anything else counts as loaded.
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
            loaded = true;
            listener.onADReceive();
        });
    }

    public void show() {
        showDialog();
    }

    /**
     * Shows the same dialog as show(); the real SDK presents the popup form differently.
     */
    public void showAsPopupWindow() {
        showDialog();
    }

    private void showDialog() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        final Dialog d = StandIn.adDialog(activity, posId, v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        dialog = d;
        d.show();
    }

    public void destroy() {
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
