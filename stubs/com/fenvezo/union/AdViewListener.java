// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

public interface AdViewListener {
    void onAdSwitch();

    void onAdShow();

    void onAdReady();

    void onAdFailed(String msg);

    void onAdDismissed();

    void onAdSkip();

    void onPlayCompleted();

    void onAdClick(String msg);
}
