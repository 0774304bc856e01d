// Stand-in for the toutiao ad SDK (not the real SDK): just enough for polyunion to run.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
