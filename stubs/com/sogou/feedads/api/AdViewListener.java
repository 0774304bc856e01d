// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api;

public interface AdViewListener {
    void onSuccess();

    void onFailed(Exception e);

    void onAdClick();

    void onClose();
}
