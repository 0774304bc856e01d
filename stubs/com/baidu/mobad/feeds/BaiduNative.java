// Stand-in for the Baidu ad SDK (not the real SDK): just enough for polyunion to run.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public interface VideoCacheListener extends BaiduNativeNetworkListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();

        void onAdClick();
    }

    private final String slotId;
    private final BaiduNativeNetworkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public BaiduNative(Context context, String slotId, BaiduNativeNetworkListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Answers later with one ad, or onNativeFail when the app sid is blank. */
    public void makeRequest(RequestParameters parameters) {
        // The parameters are ignored here, and the answer depends only on whether the stub AdView
        // reports a blank app sid. The Baidu SDK instead fetches ads over the network.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (AdView.isAppSidBlank()) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                    return;
                }
                List<NativeResponse> ads = new ArrayList<>();
                ads.add(new NativeResponse(slotId, listener));
                listener.onNativeLoad(ads);
                if (listener instanceof VideoCacheListener) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                ((VideoCacheListener) listener).onVideoDownloadSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
