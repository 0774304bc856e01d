/*
 * Tests NativeVideoAd jobs on slot v1 over baidu and gdt. Loads holds the shared setup. start
 * writes the config and registers a listener that stores the response list or the failure, and
 * hooks an event listener onto the first response. load adds the wait for either outcome.
 * PerSource repeats the fill, fallback and no-fill checks per source, and Gdt drives the gdt SDK
 * object directly to check that onDestroy stops forwarding and reporting, both after loading and
 * before it.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvezo.polyunion.listener.NativeVideoAdListener;
import com.qq.e.ads.nativ.NativeMediaADData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** NativeVideoAd over baidu and gdt: a list of responses whose video events are forwarded; a no-fill falls back. */
@RunWith(Enclosed.class)
public class NativeVideoJobTest {
    /** Loads slot v1 as an app would and records what the first response's listener hears. */
    public abstract static class Loads extends JobTestBase {
        /**
         * Null until onAdReady; the destroy tests assert that it stays null.
         */
        ArrayList<NativeVideoResponse> ready;
        String failed;
        /**
         * Events from the first response's event listener only; it is synchronized because the
         * await lambdas read it while callbacks add to it.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

        NativeVideoAd load(JSONObject... dsps) throws Exception {
            // start returns before any answer, and load then waits until ready or failed is set.
            NativeVideoAd ad = start(dsps);
            await("native video", () -> ready != null || failed != null);
            return ad;
        }

        NativeVideoAd start(JSONObject... dsps) throws Exception {
            startApp("app1", slot("v1", dsps));
            NativeVideoAd ad = new NativeVideoAd(activity, "v1");
            // The size is set before setListener, the call that starts the job in these tests.
            ad.setRequestSize(640, 360);
            ad.setListener(new NativeVideoAdListener() {
                @Override
                public void onAdReady(ArrayList<NativeVideoResponse> responses) {
                    ready = responses;
                    // The event listener is attached inside onAdReady, so only the first
                    // response's events are recorded, and its onError is ignored.
                    responses.get(0).setAdListener(new NativeVideoResponse.NativeVideoEventListener() {
                        @Override
                        public void onVideoLoaded() {
                            heard.add("loaded");
                        }

                        @Override
                        public void onError(String message) {
                        }

                        @Override
                        public void onAdShow() {
                            heard.add("show");
                        }

                        @Override
                        public void onAdClick() {
                            heard.add("click");
                        }
                    });
                }

                @Override
                public void onAdFailed(String message) {
                    failed = message;
                }
            });
            return ad;
        }
    }

    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class PerSource extends Loads {
        @Parameters(name = "{0}")
        public static Collection<Object[]> sources() {
            // The two sources' priorities, 32 and 34; the fallback test uses them to give the
            // other source the remaining priority.
            return Arrays.asList(new Object[][]{{"baidu", 32}, {"gdt", 34}});
        }

        private final String source;
        private final int priority;

        public PerSource(String source, int priority) {
            this.source = source;
            this.priority = priority;
        }

        @Test
        public void aListOfVideoResponsesWhoseEventsAreForwarded() throws Exception {
            load(dsp(source, "sdk1", "v7", priority));
            assertNull(failed);
            assertEquals(source + " ad v7", ready.get(0).getTitle());
            // getSourceType is expected to equal the priority given to the dsp.
            assertEquals(priority, ready.get(0).getSourceType());
            await("video loaded", () -> heard.contains("loaded"));
            String report = awaitReport("/track/request?dsp=v7");
            assertTrue(report.contains("filled=true"));
            // Extracts the number after resreqdifftime= in the request report and requires it
            // below 60000. If the parameter is missing, replaceAll leaves the whole URL and
            // parseLong throws.
            assertTrue(report, Long.parseLong(report.replaceAll(".*resreqdifftime=(\\d+).*", "$1")) < 60000);
        }

        @Test
        public void aNoFillFallsBackToTheNextSource() throws Exception {
            String other = source.equals("gdt") ? "baidu" : "gdt";
            // The first dsp has an empty app id and returns no fill. 32 + 34 - priority swaps the
            // two priorities: for gdt (34) the baidu fallback gets 32, and for baidu (32) the gdt
            // fallback gets 34.
            load(dsp(source, "", "v8", priority), dsp(other, "sdk1", "v9", 32 + 34 - priority));
            assertNull(failed);
            assertEquals(other + " ad v9", ready.get(0).getTitle());
            assertTrue(awaitReport("/track/request?dsp=v8").contains("filled=false"));
        }

        @Test
        public void aRequestNoSourceFillsEndsInFailure() throws Exception {
            // A single dsp with an empty app id leaves nothing to fall back to.
            load(dsp(source, "", "v8", priority));
            assertNotNull(failed);
            assertNull(ready);
        }
    }

    public static class Gdt extends Loads {
        @Test
        public void exposureAndClickOnTheRealResponseReachItsListenerAndAreReported() throws Exception {
            load(dsp("gdt", "sdk1", "v7", 34));
            // The real SDK response is expected to be gdt's NativeMediaADData; calling onExposured
            // and onClicked on it, with null views, acts as the SDK would.
            NativeMediaADData data = (NativeMediaADData) ready.get(0).getRealSDKResponse();
            data.onExposured(null);
            data.onClicked(null);
            await("show and click", () -> heard.contains("show") && heard.contains("click"));
            awaitReport("/track/show?dsp=v7");
            awaitReport("/track/click?dsp=v7");
        }

        @Test
        public void afterOnDestroyAnExposureReachesNoListenerAndSendsNoReport() throws Exception {
            NativeVideoAd ad = load(dsp("gdt", "sdk1", "v7", 34));
            // Destroyed after the load and before the exposure, which must then be dropped.
            ad.onDestroy();
            ((NativeMediaADData) ready.get(0).getRealSDKResponse()).onExposured(null);
            // The idle and the 200 ms sleep give a forwarded event or report time to appear before
            // the checks that none did.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            assertFalse(heard.contains("show"));
            assertNull(server.findRequest("/track/show"));
        }

        @Test
        public void onDestroyWhileTheSdkCheckIsPendingLoadsAndReportsNothing() throws Exception {
            // onDestroy comes right after the job starts, then about a second of idling and
            // sleeping lets any pending step run.
            start(dsp("gdt", "sdk1", "v7", 34)).onDestroy();
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNull(ready);
            assertNull(failed);
            // No request track at all, so not even the first source was tried.
            assertNull(server.findRequest("/track/request"));
        }
    }
}
