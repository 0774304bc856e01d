// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

public interface RewardVideoListener {
    void onAdReady();

    void onAdShow();

    void onAdClick(String msg);

    void onAdFailed(String msg);

    void onAdDismiss();

    void onAdSkip();

    void onPlayCompleted();
}
