// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * One fenvezo ad (banner, splash, interstitial or reward video). The load starts when a listener
 * is set and answers later on the main looper; the ad shows when the view is attached to a
 * window (banner/splash added to a container, interstitial/reward put in a dialog by show...()).
 */
public class AdView extends FrameLayout {

    // Values a run sets; the static config calls answer from them.
    public static String otaSplashConfig = "";
    public static File otaBackImg;
    public static boolean otaSplashAllowed = true;
    public static String otherSdkCheckJson = "";
    public static String otherDspReqParams = "";

    private static String appId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSize adSize;
    private final String slotId;
    private AdViewListener listener;
    private RewardVideoListener rewardListener;
    private Dialog dialog;
    private boolean loaded;
    private boolean showRequested;
    private boolean showReported;
    private boolean destroyed;

    public AdView(Context context, AdSize adSize, String slotId) {
        this(context, adSize, slotId, "");
    }

    public AdView(Context context, AdSize adSize, String slotId, String tag) {
        super(context);
        this.adSize = adSize;
        this.slotId = slotId;
        TextView title = new TextView(context);
        title.setText("fenvezo ad " + slotId);
        addView(title);
        if (adSize == AdSize.NativeInterstial || adSize == AdSize.VideoAd) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loaded || destroyed) {
                    return;
                }
                if (listener != null) {
                    listener.onAdClick("");
                }
                if (rewardListener != null) {
                    rewardListener.onAdClick("");
                }
            }
        });
    }

    static boolean noAppId() {
        return appId == null || appId.trim().isEmpty();
    }

    /** Why a load fails when no app id was set. */
    static String noAdMessage(String slotId) {
        return "fenvezo no ad: app id is blank (slot " + slotId + ")";
    }

    interface FailListener {
        void onAdFailed(String msg);
    }

    /** For the native ads: answers later on the main looper: no app id = failed, else {@code filled} runs. */
    static void answerLater(final String slotId, final FailListener failed, final Runnable filled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noAppId()) {
                    failed.onAdFailed(noAdMessage(slotId));
                    return;
                }
                filled.run();
            }
        });
    }

    public static void preLoad(Context context) {
        // nothing to prepare in the stand-in
    }

    public static void setAppId(Context context, String id) {
        appId = id;
    }

    public static void setAdSize(String slotId, int width, int height) {
        // the stand-in's views take the size their container gives them
    }

    public static void setLogSwitch(boolean enableLog) {
        // the stand-in does not log
    }

    public static String getOTASplashConfig(Context context) {
        return otaSplashConfig;
    }

    public static Pair<Boolean, File> getOTAbackImg(Context context, String pkg) {
        return new Pair<Boolean, File>(otaBackImg != null, otaBackImg);
    }

    public static boolean canShowOTAsplash(Context context, String pkg) {
        return otaSplashAllowed;
    }

    public static String getOtherSDKCheckJson(Context context, String appId, String slotId, int type) {
        return otherSdkCheckJson;
    }

    public static String getOtherDspReqparams(Context context, String slotId, String pkg) {
        return otherDspReqParams;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
        load(false);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.rewardListener = listener;
        load(false);
    }

    public void setBannerInterval(int seconds) {
        // the stand-in only refreshes through refreshBannerNow()
    }

    public void setRewardVideoOrientation(int orientation) {
        // the stand-in has a single layout
    }

    public void refreshBannerNow() {
        load(true);
    }

    public void showNativeInterstialAd(int type) {
        show();
    }

    public boolean isVideoAdOk() {
        return loaded && !showRequested && !destroyed;
    }

    public void showVideoAd() {
        show();
    }

    public void onDestroyAd() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void load(final boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (noAppId()) {
                    loaded = false;
                    String msg = noAdMessage(slotId);
                    if (listener != null) {
                        listener.onAdFailed(msg);
                    }
                    if (rewardListener != null) {
                        rewardListener.onAdFailed(msg);
                    }
                    return;
                }
                loaded = true;
                if (refresh) {
                    if (listener != null) {
                        listener.onAdSwitch();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onAdReady();
                }
                if (rewardListener != null) {
                    rewardListener.onAdReady();
                }
                if (isAttachedToWindow()) {
                    reportShown();
                }
            }
        });
    }

    /** Interstitial / reward video: shown once, in a dialog when there is an Activity. */
    private void show() {
        if (!loaded || showRequested || destroyed) {
            return;
        }
        showRequested = true;
        if (!(getContext() instanceof Activity)) {
            // no window to show in: report the show and the close straight away
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportShown();
                    reportClosed();
                }
            });
            return;
        }
        dialog = new Dialog(getContext());
        dialog.setContentView(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                reportClosed();
            }
        });
        dialog.show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            reportShown();
        }
    }

    private void reportShown() {
        if (showReported || destroyed) {
            return;
        }
        showReported = true;
        if (listener != null) {
            listener.onAdShow();
        }
        if (rewardListener != null) {
            rewardListener.onAdShow();
            rewardListener.onPlayCompleted();
        }
    }

    private void reportClosed() {
        if (destroyed) {
            return;
        }
        if (listener != null) {
            listener.onAdDismissed();
        }
        if (rewardListener != null) {
            rewardListener.onAdDismiss();
        }
    }
}
