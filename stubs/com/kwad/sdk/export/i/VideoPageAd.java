// Stand-in for the Kuaishou ad SDK (not the real SDK): just enough for polyunion to run.
package com.kwad.sdk.export.i;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** What the full-screen and the reward video ads share: shown once, as a full-screen page. */
abstract class VideoPageAd {
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    /** Adds a full-screen page to the activity: attach = pageAttached, click = pageClicked, "x" = removed + pageClosed. */
    void showPage(Activity activity) {
        shown = true;
        final FrameLayout page = new FrameLayout(activity) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                pageAttached();
            }
        };
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageClicked();
            }
        });
        TextView close = new TextView(activity);
        close.setText("x");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                pageClosed();
            }
        });
        page.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    abstract void pageAttached();

    abstract void pageClicked();

    abstract void pageClosed();
}
