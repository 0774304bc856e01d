// Stand-in for the toutiao ad SDK (not the real SDK): just enough for polyunion to run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class TTAdNative {
    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MSG = "no ad: blank app id";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    static String imageUrl() {
        return System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answerLater((code, message) -> listener.onError(code, message),
                () -> listener.onFeedAdLoad(ads(slot, () -> new TTFeedAd(context, slot.codeId))));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        answerLater((code, message) -> listener.onError(code, message),
                () -> listener.onNativeExpressAdLoad(ads(slot, () -> new TTNativeExpressAd(context, slot))));
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        answerLater((code, message) -> listener.onError(code, message),
                () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answerLater((code, message) -> listener.onError(code, message), () -> {
            // onRewardVideoCached is posted right after the load, with no video download, unlike
            // the real SDK.
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoCached();
                }
            });
        });
    }

    /** What every load listener has, whatever its type. */
    private interface ErrorListener {
        void onError(int code, String message);
    }

    /** Answers later on the main looper: no app id = onError(NO_AD_CODE, NO_AD_MSG), else {@code loaded} runs. */
    private void answerLater(final ErrorListener error, final Runnable loaded) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a blank app id gives an error; otherwise every slot fills, where the real
                // SDK can answer with no ad.
                if (!TTAdSdk.hasAppId()) {
                    error.onError(NO_AD_CODE, NO_AD_MSG);
                    return;
                }
                loaded.run();
            }
        });
    }

    /** {@code Math.max(1, slot.adCount)} ads. */
    private static <T> List<T> ads(AdSlot slot, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(ad.get());
        }
        return ads;
    }
}
