// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk.export.i;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    private final long posId;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    /**
     * Every image and icon URL is built from the system property fenvezo.poly.server plus
     * "/ad.png", not taken from a served ad as in the real SDK.
     */
    private static String imageUrl() {
        return System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";
    }

    public String getActionDescription() {
        return "kuaishou ad " + posId;
    }

    public String getAdDescription() {
        return "kuaishou desc " + posId;
    }

    public Bitmap getSdkLogo() {
        return null;
    }

    public String getAdSource() {
        return "kuaishou";
    }

    public List<KsImage> getImageList() {
        List<KsImage> list = new ArrayList<>();
        list.add(new KsImage(imageUrl()));
        return list;
    }

    /** 2 = single image (0 and 1 are not image ads). */
    public int getMaterialType() {
        return 2;
    }

    public String getAppIconUrl() {
        return imageUrl();
    }

    public String getAppName() {
        return "kuaishou app " + posId;
    }

    public String getAppDownloadCountDes() {
        return "";
    }

    public float getAppScore() {
        return 0f;
    }

    /** 2 = landing page (1 would be an app download). */
    public int getInteractionType() {
        return 2;
    }

    /**
     * The listener is dropped and never called in this stub; the real SDK reports download states
     * to it for app-download ads.
     */
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    public void registerViewForInteraction(final ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdClicked(view, KsNativeAd.this);
                    }
                });
            }
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(KsNativeAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
