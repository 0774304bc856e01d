// Stand-in for the toutiao ad SDK (not the real SDK): just enough for polyunion to run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private final ExpressView view;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog interstitial;
    private boolean destroyed;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.view = new ExpressView(context);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the real SDK rotates banner ads at this interval.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    /**
     * A fixed list here; the real SDK returns the served ad's dislike reasons.
     */
    public List<FilterWord> getFilterWords() {
        List<FilterWord> words = new ArrayList<>();
        words.add(new FilterWord("not interested"));
        FilterWord reason = new FilterWord("dislike this ad");
        reason.addOption(new FilterWord("low quality"));
        reason.addOption(new FilterWord("seen too often"));
        words.add(reason);
        return words;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    // Rendering always succeeds here and reports the slot's accepted size as the
                    // rendered size.
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || interstitial != null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        interstitial = new Dialog(activity);
        interstitial.setContentView(view);
        interstitial.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        interstitial.show();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Close control: dismisses the interstitial dialog, else opens the dislike dialog / answers the dislike callback. */
    private void onCloseClicked() {
        if (interstitial != null && interstitial.isShowing()) {
            interstitial.dismiss();
        } else if (dislikeDialog != null) {
            dislikeDialog.show();
        } else if (dislikeCallback != null) {
            // With no dialog set, the callback gets the first fixed word at position 0 straight
            // away, with no user choice.
            dislikeCallback.onSelected(0, getFilterWords().get(0).getName());
        }
    }

    private class ExpressView extends AdFrame {
        private boolean shown;

        ExpressView(Context context) {
            super(context, handler, slot.codeId, "X", v -> onCloseClicked(), v -> {
                if (!destroyed && listener != null) listener.onAdClicked(v, getInteractionType());
            });
        }

        @Override
        void attached() {
            if (!shown && !destroyed && listener != null) {
                shown = true;
                listener.onAdShow(this, getInteractionType());
            }
        }
    }
}
