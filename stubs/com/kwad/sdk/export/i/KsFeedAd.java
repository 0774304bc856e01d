// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private final long posId;
    private AdInteractionListener listener;
    private View feedView;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing in this stub, while the SDK sets whether the feed video plays with sound.
     */
    public void setVideoSoundEnable(boolean enable) {
    }

    /** The same view for every call on this ad. Shown when attached; click = ad click; the "x" = dislike. */
    public View getFeedView(Context context) {
        if (feedView != null) {
            return feedView;
        }
        FrameLayout view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        };
        TextView title = new TextView(context);
        title.setText("kuaishou ad " + posId);
        view.addView(title);
        TextView dislike = new TextView(context);
        dislike.setText("x");
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            }
        });
        view.addView(dislike, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.TOP));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        feedView = view;
        return view;
    }
}
