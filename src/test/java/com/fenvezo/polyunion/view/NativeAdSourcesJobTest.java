/*
 * Runs one NativeAd job per source and mode row. It takes the first ad through ready, show, click
 * and close, and awaits the show, click and close track reports for dsp 4001. In express mode the
 * ad's express view is attached and rendered, and its own children are clicked. Otherwise the
 * registered container is clicked, and the close comes from onCloseBtnClicked. Recorder and the
 * dislike listener both write into events, which the awaits poll.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.listener.NativeAdsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every source and mode NativeAdLoader handles: ads ready, shown, clicked and closed, each reported. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NativeAdSourcesJobTest extends JobTestBase {
    /**
     * Each row gives the source, whether the dsp's enabled flag asks for express mode, and the
     * priority; only gdt, toutiao and kuaishou have an express row.
     */
    @Parameters(name = "{0} express={1}")
    public static Collection<Object[]> sources() {
        return Arrays.asList(new Object[][]{{"baidu", false, 32}, {"gdt", false, 34}, {"gdt", true, 34},
                {"sougou", false, 35}, {"toutiao", false, 57}, {"toutiao", true, 57}, {"fenvezo", false, 0},
                {"kuaishou", false, 85}, {"kuaishou", true, 85}});
    }

    private final String source;
    private final boolean express;
    private final int priority;
    private ArrayList<NativeAdsResponse> ready;
    private String failed;
    /**
     * A copy-on-write list, so the await lambdas can iterate it while callbacks add to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    public NativeAdSourcesJobTest(String source, boolean express, int priority) {
        this.source = source;
        this.express = express;
        this.priority = priority;
    }

    @Test
    public void adsAreReadyShownClickedAndClosedWithTheirReports() throws Exception {
        String id = "4001";
        // Overrides the enabled flag, which dsp() sets to false, with the express flag; an express
        // view is then expected exactly when it is true.
        startApp("app1", slot("n1", dsp(source, "sdk1", id, priority).put("enabled", express)));
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("n1").widthDp(320).build())
                .setListener(new NativeAdsListener() {
                    @Override
                    public void onAdReady(ArrayList<NativeAdsResponse> responses) {
                        ready = responses;
                    }

                    @Override
                    public void onAdFailed(String message) {
                        failed = message;
                    }
                });
        await("native ads", () -> ready != null || failed != null);
        assertNull(failed);
        NativeAdsResponse ad = ready.get(0);
        ViewGroup expressView = (ViewGroup) ad.getExpressAdView();
        assertEquals(express, expressView != null);
        // In express mode the title is read from the express view's first child TextView,
        // otherwise from getmTitle. Both are expected to read "<source> ad 4001".
        String title = express ? ((TextView) expressView.getChildAt(0)).getText().toString() : ad.getmTitle();
        assertEquals(source + " ad " + id, title);

        FrameLayout container = new FrameLayout(activity);
        // The container becomes the activity's content, so it is attached to a window before being
        // registered as clickable.
        activity.setContentView(container);
        ad.setNativeActionListener(new Recorder());
        // Choosing a dislike counts as a close, the same event as Recorder's onAdClose, so the
        // express close wait passes on either.
        ad.bindDislike(new NativeAdsResponse.OnDislikeListener() {
            @Override
            public void onSelected(int index, String filterWord) {
                events.add("close");
            }

            @Override
            public void onCancel() {
            }
        });
        // Registered in both modes; in the non-express path this container is the view that takes
        // the click.
        ad.registerNativeClickableView(container);
        if (express) {
            container.addView(expressView);
            // Rendered only after the express view is in the container, and the render success
            // must come before the show wait.
            ad.render();
            await("render", () -> events.contains("rendered"));
        }
        await("show", () -> events.contains("show"));
        awaitReport("/track/show?dsp=" + id);

        (express ? expressView : container).performClick();
        await("click", () -> events.contains("click"));
        awaitReport("/track/click?dsp=" + id);

        if (express) {
            // The express view's second child is clicked as its close control.
            expressView.getChildAt(1).performClick();
            await("close or dislike", () -> events.contains("close"));
        } else {
            // On the non-express path the icon must come back as a BitmapDrawable holding a bitmap
            // before the close button call.
            BitmapDrawable icon = (BitmapDrawable) ad.getAdIcon(activity).getDrawable();
            assertNotNull(icon.getBitmap());
            ad.onCloseBtnClicked();
        }
        // Both paths must end in the close track report.
        awaitReport("/track/close?dsp=" + id);
    }

    /**
     * Turns every NativeActionListener callback into an event. Render failure, render timeout and
     * error add events no wait looks for, so they surface as await timeouts.
     */
    private class Recorder implements NativeAdsResponse.NativeActionListener {
        @Override
        public void onExpressRenderSuccess(View view, float width, float height) {
            events.add("rendered");
        }

        @Override
        public void onExpressRenderFail(String message) {
            events.add("render failed");
        }

        @Override
        public void onExpressRenderTimeout() {
            events.add("render timeout");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onError(String msg) {
            events.add("error");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    }
}
