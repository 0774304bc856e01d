// Stand-in for the Sogou feed ads SDK (not the real SDK): just enough for polyunion to run.
package com.sogou.feedads.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sogou.feedads.api.view.BannerADView;
import com.sogou.feedads.api.view.InsertADView;
import com.sogou.feedads.api.view.SplashADView;

import java.util.ArrayList;
import java.util.List;

/** No app id here: the pid given to the builder plays that role; a blank pid means no fill. */
public class AdClient {
    public static void init(Context context) {
    }

    public static Builder newClient() {
        return new Builder();
    }

    public static void onTouch(MotionEvent event) {
    }

    public static void onScrollStateChanged(View view, int scrollState) {
    }

    public static void onScroll() {
    }

    public static void destroy() {
    }

    public static class Builder {
        private String pid;
        private String mid;
        private final List<Integer> templates = new ArrayList<>();

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder mid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder addAdTemplate(int templateId, int width, int height) {
            templates.add(templateId);
            return this;
        }

        public Builder addAdTemplate(int templateId) {
            templates.add(templateId);
            return this;
        }

        public AdClient create() {
            return new AdClient(pid, mid, templates);
        }
    }

    private final String pid;
    private final String mid;
    private final List<Integer> templates;
    private Activity activity;

    private AdClient(String pid, String mid, List<Integer> templates) {
        this.pid = pid;
        this.mid = mid;
        this.templates = templates;
    }

    public AdClient with() {
        return this;
    }

    public AdClient with(Activity activity) {
        this.activity = activity;
        return this;
    }

    private boolean noFill() {
        return pid == null || pid.trim().isEmpty();
    }

    private AdData makeAd(int index) {
        String image = System.getProperty("fenvezo.poly.server", "http://127.0.0.1") + "/ad.png";
        int template = templates.isEmpty() ? 103 : templates.get(index % templates.size());
        return new AdData("sougou ad " + mid, "sougou desc " + mid, new String[]{image}, template);
    }

    public void getAd(final AdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    listener.onFailed(new Exception("no ad: blank pid"));
                } else {
                    listener.onSuccess(makeAd(0));
                }
            }
        });
    }

    public void getAd(final int count, final AdMutiRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill()) {
                    listener.onFail(new Exception("no ad: blank pid"));
                    return;
                }
                List<AdData> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(makeAd(i));
                }
                listener.onAllSuccess(list);
                listener.onComplete(list);
            }
        });
    }

    public BannerADView getBannerADView(Context context) {
        BannerADView view = new BannerADView(context);
        view.setRequest(pid, mid);
        return view;
    }

    public InsertADView getInsertADView(Context context) {
        InsertADView view = new InsertADView(context);
        view.setRequest(pid, mid);
        return view;
    }

    /** Looks the view up by id in the activity given to with(Activity). */
    public SplashADView getSplashADView(int viewId) {
        View found = activity.findViewById(viewId);
        SplashADView view = found instanceof SplashADView ? (SplashADView) found : new SplashADView(activity);
        view.setRequest(pid, mid);
        return view;
    }
}
