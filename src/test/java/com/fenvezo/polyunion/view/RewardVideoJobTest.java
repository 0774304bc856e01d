/*
 * Drives the reward-video AdView end to end against the test server set up by JobTestBase.
 * startApp publishes a slot whose dsp entries form the waterfall, the AdView starts loading once
 * setRewardVideoListener is called, and HeardReward records what the listener hears. The Enclosed
 * runner lets one nested class run once per source under the parameterized Robolectric runner,
 * while the other runs plain. Each path ends by checking the req and res reports, whose ret flag
 * says whether the slot was filled.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

@RunWith(Enclosed.class)
public class RewardVideoJobTest {
    /** Every source: not ok before ready, ok after; the show gives onAdShow, the reward and, on closing, onAdClose. */
    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class PerSource extends JobTestBase {
        /**
         * The {0} pattern labels each run by its source. The second value is the priority handed
         * to dsp, so fenvezo runs with 0.
         */
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        public static Collection<Object[]> sources() {
            return Arrays.asList(new Object[][]{
                    {"baidu", 32}, {"kuaishou", 85}, {"toutiao", 57}, {"fenvezo", 0}, {"gdt", 34}});
        }

        private final String source;
        private final int priority;

        public PerSource(String source, int priority) {
            this.source = source;
            this.priority = priority;
        }

        @Test
        public void theSourceLoadsShowsRewardsClosesAndIsReported() throws Exception {
            startApp("app1", slot("r1", dsp(source, "sdk-" + source, "5001", priority)));
            HeardReward events = new HeardReward();
            AdView ad = new AdView(activity, AdConfig.AD_TYPE_REWARDVIDEO, "r1");
            ad.setRewardVideoListener(events);
            assertFalse(ad.isRewardVideoOk());
            // The condition also ends on a failure, so a source that fails shows up through the
            // assertNull below instead of as a timeout.
            await("ready", () -> events.contains("ready") || events.failed() != null);
            assertNull(events.failed());
            assertTrue(ad.isRewardVideoOk());
            // Pause and resume are called between load and show, to check that they leave the
            // loaded ad showable.
            ad.onRewardVideoPause();
            ad.onRewardVideoResume();
            ad.showRewardVideoAd();
            await("show and reward", () -> events.contains("show") && events.contains("reward"));
            // The reward alone does not end the run: close() must dismiss the video before
            // onAdClose arrives.
            close();
            await("close", () -> events.contains("close"));
            assertNull(events.failed());
            awaitReport("/report/req?REQ&slot=r1");
            assertTrue(awaitReport("/report/res?RES&slot=r1").contains("ret=true"));
        }

        /** Closes the shown video as a user would: back on its dialog, or its "x" on a full-screen page. */
        private void close() {
            // A source that shows in a dialog is closed by cancel, as the back key does. The
            // return keeps the page search below from running on top of it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The full-screen page is taken to be the last child added to the content view. get(0)
            // below throws if that page has no view with the text x.
            ViewGroup page = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            ArrayList<View> found = new ArrayList<>();
            page.findViewsWithText(found, "x", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
    }

    public static class Paths extends JobTestBase {
        @Test
        public void aNoFillFallsBackToTheNextSource() throws Exception {
            // kuaishou comes first with a blank second argument and declines. gdt, listed second
            // with an id, fills. Each request is tracked under its own dsp id together with its
            // filled flag.
            startApp("app1", slot("r1", dsp("kuaishou", "", "8501", 85), dsp("gdt", "sdk-gdt", "3401", 34)));
            HeardReward events = new HeardReward();
            AdView ad = new AdView(activity, AdConfig.AD_TYPE_REWARDVIDEO, "r1");
            ad.setRewardVideoListener(events);
            await("ready", () -> events.contains("ready") || events.failed() != null);
            assertNull(events.failed());
            assertTrue(ad.isRewardVideoOk());
            assertTrue(awaitReport("/track/request?dsp=8501").contains("filled=false"));
            assertTrue(awaitReport("/track/request?dsp=3401").contains("filled=true"));
        }

        @Test
        public void aNoFillFromEverySourceEndsInOnAdFailed() throws Exception {
            // Both entries carry a blank second argument, like the declining entry above, so each
            // source answers no fill and the waterfall runs out.
            startApp("app1", slot("r1", dsp("toutiao", "", "5701", 57), dsp("baidu", "", "3201", 32)));
            HeardReward events = new HeardReward();
            AdView ad = new AdView(activity, AdConfig.AD_TYPE_REWARDVIDEO, "r1");
            ad.setRewardVideoListener(events);
            await("failure", () -> events.failed() != null || events.contains("ready"));
            // The failure message names baidu, the last entry tried. isRewardVideoOk stays false
            // once every source has declined.
            assertTrue(events.failed(), events.failed().contains("baidu no fill"));
            assertFalse(ad.isRewardVideoOk());
            assertTrue(awaitReport("/report/res?RES&slot=r1").contains("ret=false"));
        }
    }
}
