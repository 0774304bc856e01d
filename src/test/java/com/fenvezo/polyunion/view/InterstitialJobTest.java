/*
 * Runs interstitial AdView jobs end to end against the backend that JobTestBase starts, checking
 * the listener events and the report GETs the backend records. PerSource runs one test per source
 * row: it loads a single-dsp slot, shows the ad, then awaits the req, res and show reports. Paths
 * covers waterfall fallback, the three show call patterns, the request timeout bounds and no fill
 * from every source. Every test writes its config with startApp before creating an AdView, then
 * polls for events with await, which idles the main looper between checks.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

/**
 * Enclosed lets the two nested classes use different runners. PerSource is parameterized, and
 * Paths inherits the Robolectric runner from JobTestBase.
 */
@RunWith(Enclosed.class)
public class InterstitialJobTest {
    /** Every source: ready, shown on showInterstialAd, req and res reports, and a show report but for the union SDK's. */
    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class PerSource extends JobTestBase {
        /**
         * Each row gives the source name, which goes into the dsp's extraData, and that dsp's
         * priority; "{0}" labels each run by its source.
         */
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        public static Collection<Object[]> sources() {
            return Arrays.asList(new Object[][]{
                    {"sougou", 35}, {"kuaishou", 85}, {"fenvezo", 0}, {"baidu", 32}, {"gdt", 34}, {"toutiao", 57}});
        }

        private final String source;
        private final int priority;

        public PerSource(String source, int priority) {
            this.source = source;
            this.priority = priority;
        }

        @Test
        public void theSourceLoadsShowsAndIsReported() throws Exception {
            // The SDK app id is "sdk-" plus the source, so it is never empty and the source is
            // expected to fill; the reports are matched on dsp id 4001.
            startApp("app1", slot("i1", dsp(source, "sdk-" + source, "4001", priority)));
            Heard events = new Heard();
            AdView ad = new AdView(activity, AdConfig.AD_TYPE_INTERSTITIAL, "i1");
            ad.setListener(events);
            // The wait also ends on a failure, so the assertNull that follows reports the failure
            // message instead of a ten-second timeout.
            await("ready", () -> events.contains("ready") || events.failed() != null);
            assertNull(events.failed());
            ad.showInterstialAd();
            await("shown", () -> events.contains("show") || events.failed() != null);
            assertNull(events.failed());
            if (!source.equals("fenvezo")) { // the union SDK sends its own show reports
                awaitReport("/track/show?dsp=4001");
            }
            // REQ and RES are literal markers that slot() puts into the slot's req and res report
            // URLs, so these match slot i1's reports exactly.
            awaitReport("/report/req?REQ&slot=i1");
            // The ret=is_return_sub template is expected to arrive as ret=true once the source has
            // filled.
            assertTrue(awaitReport("/report/res?RES&slot=i1").contains("ret=true"));
        }
    }

    public static class Paths extends JobTestBase {
        @Test
        public void aNoFillFallsBackToTheNextSource() throws Exception {
            // gdt gets an empty app id, which these tests use to make a source return no fill, so
            // baidu, next in the list, has to deliver ready.
            startApp("app1", slot("i1", dsp("gdt", "", "3401", 34), dsp("baidu", "sdk-bd", "3201", 32)));
            Heard events = new Heard();
            // This job uses AD_TYPE_NATIVEINTERSTIAL and never calls a show; only ready and the
            // request tracks are checked.
            new AdView(activity, AdConfig.AD_TYPE_NATIVEINTERSTIAL, "i1").setListener(events);
            await("ready", () -> events.contains("ready") || events.failed() != null);
            assertNull(events.failed());
            // Both request tracks must appear, gdt's with filled=false and baidu's with
            // filled=true.
            assertTrue(awaitReport("/track/request?dsp=3401").contains("filled=false"));
            assertTrue(awaitReport("/track/request?dsp=3201").contains("filled=true"));
        }

        @Test
        public void bothShowFormsShowBeforeAndAfterReady() throws Exception {
            startApp("app1", slot("i1", dsp("gdt", "sdk-gdt", "3401", 34)));
            // Form 0 calls showInterstialAd before ready, form 1 calls showInterstialAdByPopup
            // before ready, and form 2 waits for ready first. Each form gets a new AdView and a
            // new Heard, so a show from an earlier round cannot satisfy its wait.
            for (int form = 0; form < 3; form++) {
                Heard events = new Heard();
                AdView ad = new AdView(activity, AdConfig.AD_TYPE_INTERSTITIAL, "i1");
                ad.setListener(events);
                if (form == 0) {
                    ad.showInterstialAd();
                } else if (form == 1) {
                    ad.showInterstialAdByPopup();
                } else {
                    // This wait has no failure exit, so a failure here surfaces as await's
                    // ten-second timeout.
                    await("ready", () -> events.contains("ready"));
                    ad.showInterstialAdByPopup();
                }
                await("show, form " + form, () -> events.contains("show") || events.failed() != null);
                assertNull(events.failed());
            }
        }

        @Test
        public void outOfRangeTimeoutsKeepTheDefaultAndNoFillEverywhereFails() throws Exception {
            startApp("app1", slot("i1", dsp("gdt", "sdk-gdt", "3401", 34)),
                    slot("i2", dsp("baidu", "", "3201", 32), dsp("toutiao", "", "5701", 57)));
            Heard tooShort = new Heard();
            AdView ad = new AdView(activity, AdConfig.AD_TYPE_INTERSTITIAL, "i1");
            // A 100 ms timeout is expected to be ignored: the looper is idled a full second, well
            // past 100 ms, yet the job must still reach ready with no failure.
            ad.setRequestTimeOut(100);
            ad.setListener(tooShort);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            await("ready despite 1 s", () -> tooShort.contains("ready") || tooShort.failed() != null);
            assertNull(tooShort.failed());

            Heard tooLong = new Heard();
            ad = new AdView(activity, AdConfig.AD_TYPE_INTERSTITIAL, "i1");
            // 20000 ms is expected to fall back to the 5 s default, so idling six seconds must
            // already produce the timeout failure rather than waiting on toward 20 s.
            ad.setRequestTimeOut(20000);
            ad.setListener(tooLong);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            await("timeout after the 5 s default", () -> tooLong.failed() != null || tooLong.contains("ready"));
            // The exact message onAdFailed is expected to carry when the request window closes.
            assertEquals("请求超时", tooLong.failed());

            Heard none = new Heard();
            // Both dsps of slot i2 have empty app ids, so every source returns no fill.
            new AdView(activity, AdConfig.AD_TYPE_INTERSTITIAL, "i2").setListener(none);
            await("failure", () -> none.failed() != null || none.contains("ready"));
            // The failure message doubles as the assertion message, so a mismatch shows what
            // actually arrived.
            assertTrue(none.failed(), none.failed().contains("onError"));
            assertTrue(awaitReport("/report/res?RES&slot=i2").contains("ret=false"));
        }
    }
}
