// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.List;

public class NativeMediaAD {
    private final String appId;
    private final String posId;
    private final NativeMediaADListener listener;

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> list);

        void onADStatusChanged(NativeMediaADData data);

        void onADError(NativeMediaADData data, AdError adError);

        void onADVideoLoaded(NativeMediaADData data);

        void onADExposure(NativeMediaADData data);

        void onADClicked(NativeMediaADData data);

        void onNoAD(AdError adError);
    }

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        StandIn.answerLater(appId, e -> listener.onNoAD(e), () -> {
            final List<NativeMediaADData> list = StandIn.ads(count, () -> new NativeMediaADData(posId, listener));
            listener.onADLoaded(list);
            // onADVideoLoaded comes for every ad one post after onADLoaded, with no video
            // downloaded, unlike the real SDK.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (NativeMediaADData data : list) {
                        listener.onADVideoLoaded(data);
                    }
                }
            });
        });
    }
}
