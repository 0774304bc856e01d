// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk.export.i;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;

public class IAdRequestManager {
    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    private static final int NO_FILL = 40003;
    private static final String NO_FILL_MSG = "no ad (blank app id)";

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IAdRequestManager(String appId) {
        this.appId = appId;
    }

    private boolean noFill() {
        return appId == null || appId.trim().isEmpty();
    }

    public void loadFullScreenVideoAd(final AdScene scene, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    listener.onError(NO_FILL, NO_FILL_MSG);
                    return;
                }
                List<KsFullScreenVideoAd> list = new ArrayList<>();
                list.add(new KsFullScreenVideoAd());
                listener.onFullScreenVideoAdLoad(list);
            }
        });
    }

    public void loadRewardVideoAd(final AdScene scene, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    listener.onError(NO_FILL, NO_FILL_MSG);
                    return;
                }
                List<KsRewardVideoAd> list = new ArrayList<>();
                list.add(new KsRewardVideoAd());
                listener.onRewardVideoAdLoad(list);
            }
        });
    }

    public void loadNativeAd(final AdScene scene, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    listener.onError(NO_FILL, NO_FILL_MSG);
                    return;
                }
                List<KsNativeAd> list = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    list.add(new KsNativeAd(scene.posId));
                }
                listener.onNativeAdLoad(list);
            }
        });
    }

    public void loadFeedAd(final AdScene scene, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    listener.onError(NO_FILL, NO_FILL_MSG);
                    return;
                }
                List<KsFeedAd> list = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    list.add(new KsFeedAd(scene.posId));
                }
                listener.onFeedAdLoad(list);
            }
        });
    }
}
