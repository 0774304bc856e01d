// Stand-in for the OAD SDK (not the real SDK): just enough for polyunion to run.
package com.android.oad;

public interface AdCallback {
    void onAdShowing();

    void onJumpClicked();

    void onFailed(String errmsg);

    void onDismiss();

    void onAdClicked(AdDetailView view);
}
