// Stand-in for the toutiao ad SDK (not the real SDK): just enough for polyunion to run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What the express, reward video and splash ad views share: the title ("toutiao ad " + codeId),
 * top end a button (close or skip) that runs onButton, a click on the rest runs onClick; each
 * attach to a window posts attached() to the ad's handler.
 */
abstract class AdFrame extends FrameLayout {
    private final Handler adHandler;

    AdFrame(Context context, Handler handler, String codeId, String button, OnClickListener onButton,
            OnClickListener onClick) {
        super(context);
        this.adHandler = handler;
        TextView title = new TextView(context);
        title.setText("toutiao ad " + codeId);
        addView(title);
        TextView control = new TextView(context);
        control.setText(button);
        control.setOnClickListener(onButton);
        addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(onClick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                attached();
            }
        });
    }

    /** Runs on the ad's handler after each attach to a window. */
    abstract void attached();
}
