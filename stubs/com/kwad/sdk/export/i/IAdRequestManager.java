// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk.export.i;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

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

    /**
     * A blank app id is the only failure in this stub, while the SDK requests ads over the network
     * and can fail or return nothing for other reasons.
     */
    private boolean noFill() {
        return appId == null || appId.trim().isEmpty();
    }

    public void loadFullScreenVideoAd(final AdScene scene, final FullScreenVideoAdListener listener) {
        answerLater((code, msg) -> listener.onError(code, msg),
                () -> listener.onFullScreenVideoAdLoad(ads(1, () -> new KsFullScreenVideoAd())));
    }

    public void loadRewardVideoAd(final AdScene scene, final RewardVideoAdListener listener) {
        answerLater((code, msg) -> listener.onError(code, msg),
                () -> listener.onRewardVideoAdLoad(ads(1, () -> new KsRewardVideoAd())));
    }

    public void loadNativeAd(final AdScene scene, final NativeAdListener listener) {
        answerLater((code, msg) -> listener.onError(code, msg),
                () -> listener.onNativeAdLoad(ads(scene.adNum, () -> new KsNativeAd(scene.posId))));
    }

    public void loadFeedAd(final AdScene scene, final FeedAdListener listener) {
        answerLater((code, msg) -> listener.onError(code, msg),
                () -> listener.onFeedAdLoad(ads(scene.adNum, () -> new KsFeedAd(scene.posId))));
    }

    /** What every load listener has, whatever its type. */
    private interface ErrorListener {
        void onError(int code, String msg);
    }

    /** Answers later on the main looper: no app id = the no-fill error, else {@code loaded} runs. */
    private void answerLater(final ErrorListener error, final Runnable loaded) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    error.onError(NO_FILL, NO_FILL_MSG);
                    return;
                }
                loaded.run();
            }
        });
    }

    /** {@code count} ads. */
    private static <T> List<T> ads(int count, Supplier<T> ad) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(ad.get());
        }
        return list;
    }
}
