// Stand-in for the GDT ad SDK (not the real SDK): just enough for polyunion to run.
package com.qq.e.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Stand-in helpers shared by the other GDT stand-ins (no such class in the real SDK). */
public final class StandIn {
    private StandIn() {
    }

    public interface NoAdListener {
        void onNoAD(AdError adError);
    }

    /** Answers later on the main looper: a blank app id = noAd with error 5004, else {@code filled} runs. */
    public static void answerLater(final String appId, final NoAdListener noAd, final Runnable filled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.trim().isEmpty()) {
                    noAd.onNoAD(new AdError(5004, "no ad: blank app id"));
                    return;
                }
                filled.run();
            }
        });
    }

    /** {@code Math.max(1, count)} ads. */
    public static <T> List<T> ads(int count, Supplier<T> ad) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            list.add(ad.get());
        }
        return list;
    }

    /** Adds the ad's title ("gdt ad " + posId) and, top end, a button (close or skip) that runs onButton. */
    public static void addTitleAndButton(ViewGroup view, String posId, String button, View.OnClickListener onButton) {
        Context context = view.getContext();
        TextView title = new TextView(context);
        title.setText("gdt ad " + posId);
        view.addView(title);
        TextView control = new TextView(context);
        control.setText(button);
        control.setOnClickListener(onButton);
        view.addView(control, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** A dialog (not shown yet) holding the ad: a click on it runs onClick, "X" dismisses it. */
    public static Dialog adDialog(Context context, String posId, View.OnClickListener onClick) {
        final Dialog dialog = new Dialog(context);
        FrameLayout content = new FrameLayout(context);
        content.setOnClickListener(onClick);
        addTitleAndButton(content, posId, "X", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        return dialog;
    }
}
