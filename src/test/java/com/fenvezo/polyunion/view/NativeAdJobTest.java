/*
 * Checks NativeAd jobs end to end: a waterfall fallback with each report it sends, and the error
 * paths that end in onAdFailed. The shared listener writes into ready and failed, which the tests
 * poll with await and reset to null between the jobs in one test.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvezo.polyunion.listener.NativeAdsListener;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

public class NativeAdJobTest extends JobTestBase {
    /**
     * Set only by onAdReady, so it stays null through the failure cases, which assert exactly
     * that.
     */
    ArrayList<NativeAdsResponse> ready;
    String failed;

    NativeAdsListener listener = new NativeAdsListener() {
        @Override
        public void onAdReady(ArrayList<NativeAdsResponse> responses) {
            ready = responses;
        }

        @Override
        public void onAdFailed(String message) {
            failed = message;
        }
    };

    @Test
    public void aNoFillFallsBackToTheNextSourceAndEveryStepIsReported() throws Exception {
        // gdt has an empty app id and so returns no fill; baidu, second in the list, must supply
        // the ad.
        startApp("app1", slot("n1", dsp("gdt", "", "g1", 34), dsp("baidu", "bd1", "b1", 32)));
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("n1").build()).setListener(listener);
        await("native ads", () -> ready != null || failed != null);
        assertEquals(null, failed);
        // Titles are expected to read "<source> ad <dsp id>", which identifies baidu's b1 here.
        assertEquals("baidu ad b1", ready.get(0).getmTitle());
        awaitReport("/report/req?REQ&slot=n1");
        awaitReport("/track/request?dsp=g1");
        assertTrue(awaitReport("/report/res?RES&slot=n1").contains("ret=true"));
        awaitReport("/track/request?dsp=b1");
    }

    @Test
    public void errorPathsEndInOnAdFailed() throws Exception {
        // No startApp has run, so no app id is set. The failure must be there synchronously,
        // before any await, with no request reaching the backend.
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("n1").build()).setListener(listener);
        assertEquals("blank app id fails at once", "应用ID为空", failed);
        assertTrue(server.requests().isEmpty());

        failed = null;
        // Three slots: n1 gets no fill from either source, t2 has a filling gdt for the timeout
        // case, and in n2 only the second source could fill.
        startApp("app1", slot("n1", dsp("gdt", "", "g1", 34), dsp("toutiao", "", "t1", 57)),
                slot("t2", dsp("gdt", "gdt1", "g2", 34)), slot("n2", dsp("gdt", "", "g3", 34), dsp("baidu", "bd1", "b3", 32)));
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("n1").build()).setListener(listener);
        await("no fill from every source", () -> failed != null);
        assertEquals(null, ready);
        assertTrue(awaitReport("/track/request?dsp=t1").contains("filled=false"));
        assertTrue(awaitReport("/report/res?RES&slot=n1").contains("ret=false"));

        failed = null;
        // With tryOtherSources off, only n2's first, no-fill gdt source is tried, so baidu's fill
        // is never reached and the job fails.
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("n2").tryOtherSources(false).build()).setListener(listener);
        await("no fallback when tryOtherSources is off", () -> failed != null);
        assertEquals(null, ready);

        failed = null;
        // Idling 1001 ms moves the looper clock just past the 1000 ms window. The job is expected
        // to fail with the timeout message even though gdt1 would fill.
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("t2").requestTimeOutMillis(1000).build())
                .setListener(listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        await("request window closing", () -> failed != null);
        assertEquals("请求超时", failed);
        assertEquals(null, ready);
        // The req report of this job is expected to carry type=1 after the slot id.
        awaitReport("/report/req?REQ&slot=t2&type=1");
        assertTrue(awaitReport("/report/res?RES&slot=t2").contains("ret=false"));
    }
}
