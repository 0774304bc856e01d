// Stand-in for the fenvezo union ad SDK (not the real SDK): just enough for polyunion to run.
package com.fenvezo.union;

import android.content.Context;

import java.util.ArrayList;

/** Native (video) feed ad; the load starts when the listener is set and answers later with one ad. */
public class NativeVideoAd {
    private final String slotId;

    public NativeVideoAd(Context context, VideoLayoutType layoutType, String slotId, String pkg) {
        this.slotId = slotId;
    }

    public void setAutoPlay(boolean autoPlay) {
        // the stand-in plays no video
    }

    public void setVoiceOn(boolean voiceOn) {
        // the stand-in plays no video
    }

    public void setListener(final NativeVideoAdListener listener) {
        AdView.answerLater(slotId, msg -> listener.onAdFailed(msg), () -> {
            ArrayList<NativeVideoResponse> list = new ArrayList<NativeVideoResponse>();
            list.add(new NativeVideoResponse(slotId));
            listener.onAdReady(list);
        });
    }
}
