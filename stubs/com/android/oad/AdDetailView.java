// Stand-in for the OAD SDK (not the real SDK): just enough for polyunion to run.
package com.android.oad;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The landing page opened by a click on an OAD splash; a plain view with no history. */
public class AdDetailView extends FrameLayout {
    private DeepLinkCallback deepLinkCallback;

    AdDetailView(Context context, String pkg) {
        super(context);
        TextView text = new TextView(context);
        text.setText("oad desc " + pkg);
        addView(text);
    }

    public void setDeepLinkCallback(DeepLinkCallback callback) {
        this.deepLinkCallback = callback;
    }

    public void reload() {
        // nothing to reload in the stand-in
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
        // no history in the stand-in
    }
}
