// Stand-in for the Baidu ad SDK (not the real SDK): just enough for polyunion to run.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends FrameLayout {
    private static String appSid;

    private final String slotId;
    private AdViewListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public static void setAppSid(Context context, String id) {
        appSid = id;
    }

    /** Stand-in helper shared by the other Baidu stand-ins: true when no app sid was given. */
    public static boolean isAppSidBlank() {
        return appSid == null || appSid.trim().isEmpty();
    }

    public AdView(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdClick(new JSONObject());
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    private void load() {
        if (destroyed || listener == null) {
            return;
        }
        // Only a blank app sid fails here; any other slot always fills, unlike the real SDK, which
        // can return no fill.
        if (isAppSidBlank()) {
            listener.onAdFailed("baidu no fill: app sid is blank");
            return;
        }
        loaded = true;
        TextView title = new TextView(getContext());
        title.setText("baidu ad " + slotId);
        addView(title);
        listener.onAdReady(this);
        if (isAttachedToWindow()) {
            notifyShow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyShow();
    }

    private void notifyShow() {
        if (loaded && !shown && !destroyed && listener != null) {
            shown = true;
            listener.onAdShow(new JSONObject());
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
