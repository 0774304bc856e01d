// Stand-in for the OAD SDK (not the real SDK): just enough for polyunion to run.
package com.android.oad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * init() stores the app id; setAppStart() starts a splash that answers later on the main looper:
 * onFailed when the app id is blank, else onAdShowing once its model view is attached.
 */
public class DexProxy {
    private static Context appContext;
    private static String appId;

    public static boolean init(Context context, String config, String id) {
        appContext = context;
        appId = id;
        return id != null && !id.trim().isEmpty();
    }

    /** Returns null when init() was never called. */
    public static OadInterface setAppStart(String pkg, String from, AdCallback callback) {
        if (appContext == null) {
            return null;
        }
        return new Session(appContext, pkg, callback, appId == null || appId.trim().isEmpty());
    }

    private static class Session implements OadInterface {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final FrameLayout modelView;
        private final AdCallback callback;
        private boolean filled;
        private boolean showing;
        private boolean stopped;

        Session(final Context context, final String pkg, final AdCallback callback, final boolean noFill) {
            this.callback = callback;
            modelView = new FrameLayout(context);
            TextView title = new TextView(context);
            title.setText("oad ad " + pkg);
            modelView.addView(title);
            TextView skip = new TextView(context);
            skip.setText("skip");
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showing && !stopped) {
                        callback.onJumpClicked();
                    }
                }
            });
            modelView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            modelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showing && !stopped) {
                        callback.onAdClicked(new AdDetailView(v.getContext(), pkg));
                    }
                }
            });
            modelView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    reportShowing();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stopped) {
                        return;
                    }
                    if (noFill) {
                        callback.onFailed("oad no ad: app id is blank (pkg " + pkg + ")");
                        return;
                    }
                    filled = true;
                    if (modelView.isAttachedToWindow()) {
                        reportShowing();
                    }
                }
            });
        }

        private void reportShowing() {
            if (!filled || showing || stopped) {
                return;
            }
            showing = true;
            callback.onAdShowing();
        }

        @Override
        public View getModelView(String pkg) {
            return modelView;
        }

        @Override
        public long getModelShowingTimeMs(String pkg) {
            return 5000L;
        }

        @Override
        public void onAdActivityStop(String pkg) {
            stopped = true;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
