/*
 * Runs AdView banners against the backend from JobTestBase. EachSource repeats one full load for
 * each of five sources, with each source's priority and whether it sends onAdReady. Paths covers
 * fallback on no fill, the close button, the dislike dialog, refresh, interval bounds and destroy.
 * BannerBase adds the view the way an app would, counts events from the shared Heard recorder and
 * counts the requests the backend saw. Enclosed lets the parameterized and plain classes live in
 * one file.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(Enclosed.class)
public class BannerJobTest {

    public abstract static class BannerBase extends JobTestBase {
        /**
         * There is one recorder per test instance; the listener set on each AdView writes into it.
         */
        final Heard heard = new Heard();

        /** An app's part: the AdView goes into the activity's content, then the listener starts it. */
        AdView showBanner(int type, String slotId) {
            AdView v = new AdView(activity, type, slotId);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(v);
            v.setListener(heard);
            return v;
        }

        int count(String event) {
            // Counts over a snapshot of the events, so callbacks appending meanwhile do not
            // disturb the count.
            return Collections.frequency(new ArrayList<>(heard.events), event);
        }

        long reports(String text) {
            // Counts every backend request containing the fragment.
            return server.requests().stream().filter(r -> r.contains(text)).count();
        }
    }

    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class EachSource extends BannerBase {
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        public static List<Object[]> sources() {
            // Each row holds a source name, the priority for its dsp entry, and whether onAdReady
            // is expected.
            return Arrays.asList(new Object[][]{
                    {"baidu", 32, true}, {"fenvezo", 0, true}, {"sougou", 35, false}, {"gdt", 34, true}, {"toutiao", 57, false}});
        }

        final String source;
        final int priority;
        final boolean sendsReady;

        public EachSource(String source, int priority, boolean sendsReady) {
            this.source = source;
            this.priority = priority;
            this.sendsReady = sendsReady;
        }

        @Test
        public void theSourceShowsItsBannerAndTheSlotReportsAreSent() throws Exception {
            // One slot b1 with a single dsp built from the row; e.g. row x gives the arguments
            // x-app and x1.
            startApp("app1", slot("b1", dsp(source, source + "-app", source + "1", priority)));
            showBanner(AdConfig.AD_TYPE_BANNER, "b1");
            await("onAdShow", () -> count("show") > 0);
            // Rows marked false must show their banner without calling onAdReady.
            assertEquals(sendsReady, heard.contains("ready"));
            assertNull(heard.events.toString(), heard.failed());
            awaitReport("/report/req?REQ&slot=b1");
            // The slot's response report carries ret=true once a banner has filled.
            assertTrue(awaitReport("/report/res?RES&slot=b1").contains("ret=true"));
        }
    }

    public static class Paths extends BannerBase {
        @Test
        public void aNoFillFallsBackToTheNextSource() throws Exception {
            // The first dsp's empty second argument gives a no fill, so the banner falls through
            // to the second dsp.
            startApp("app1", slot("b2", dsp("sougou", "", "s1", 35), dsp("baidu", "bd-app", "bd1", 32)));
            showBanner(AdConfig.AD_TYPE_NATIVEBANNER, "b2");
            await("onAdShow", () -> count("show") > 0);
            assertNull(heard.events.toString(), heard.failed());
            // Each tried dsp sends its own request report, marked filled=false for the no fill and
            // filled=true for the one that served.
            assertTrue(awaitReport("/track/request?dsp=s1").contains("filled=false"));
            assertTrue(awaitReport("/track/request?dsp=bd1").contains("filled=true"));
            assertTrue(awaitReport("/report/res?RES&slot=b2").contains("ret=true"));
        }

        @Test
        public void theCloseButtonDismissesTheBanner() throws Exception {
            startApp("app1", slot("b3", dsp("baidu", "bd-app", "bd3", 32)));
            AdView v = showBanner(AdConfig.AD_TYPE_BANNER, "b3");
            await("onAdShow", () -> count("show") > 0);
            View close = null;
            // Keeps the last ImageView child, which serves as the close control here.
            for (int i = 0; i < v.getChildCount(); i++) {
                if (v.getChildAt(i) instanceof ImageView) {
                    close = v.getChildAt(i);
                }
            }
            // performClick returns true only when a click listener was set and ran.
            assertTrue(close.performClick());
            assertEquals(1, count("dismissed"));
            // Closing fires onAdDismissed once and also detaches the AdView from its parent.
            assertNull(v.getParent());
            awaitReport("/track/close?dsp=bd3");
        }

        @Test
        public void theToutiaoDislikeDialogIsAnAppWindowAndDismissesTheBanner() throws Exception {
            startApp("app1", slot("b5", dsp("toutiao", "tt-app", "t5", 57)));
            AdView v = showBanner(AdConfig.AD_TYPE_BANNER, "b5");
            await("onAdShow", () -> count("show") > 0);
            ((ViewGroup) v.getChildAt(0)).getChildAt(1).performClick();
            // With no overlay permission, as apps usually have, the dialog is no overlay window.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
            shadowOf((ListView) dialog.findViewById(activity.getResources().getIdentifier(
                    "fenvezo_poly_tt_dislike_listview", "id", activity.getPackageName()))).performItemClick(0);
            // Choosing a dislike reason dismisses the banner exactly once and sends the dsp's
            // close report.
            assertEquals(1, count("dismissed"));
            awaitReport("/track/close?dsp=t5");
        }

        @Test
        public void refreshIntervalAndDestroy() throws Exception {
            startApp("app1", slot("b4", dsp("gdt", "gdt-app", "g4", 34)));
            AdView v = showBanner(AdConfig.AD_TYPE_NATIVEBANNER, "b4");
            await("onAdShow", () -> count("show") > 0);

            v.refreshBannerNow();
            // A manual refresh runs a full load again: a second ready and show, then a second
            // request report for g4.
            await("the reloaded banner", () -> count("ready") == 2 && count("show") == 2);
            await("its second request report", () -> reports("/track/request?dsp=g4") == 2);

            // The interval has no getter, so reflection reads the private field.
            Field interval = AdView.class.getDeclaredField("bannerRefreshSeconds");
            interval.setAccessible(true);
            v.setBannerInterval(29);
            v.setBannerInterval(121);
            // After 29 and then 121 the field holds 30, while 120 is kept as given.
            assertEquals(30, interval.getInt(v));
            v.setBannerInterval(120);
            assertEquals(120, interval.getInt(v));

            v.onDestroyAd();
            // Destroy clears bannerAd, detaches the view and removes all its children.
            assertNull(v.bannerAd);
            assertNull(v.getParent());
            assertEquals(0, v.getChildCount());
            // A refresh after destroy starts no load, so after idling the ready count stays at 2.
            v.refreshBannerNow();
            shadowOf(getMainLooper()).idle();
            assertEquals(2, count("ready"));
        }
    }
}
