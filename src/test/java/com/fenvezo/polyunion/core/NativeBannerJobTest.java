/*
 * Drives NativeBanner end to end under Robolectric against the backend from JobTestBase. Each test
 * configures slot nb1 with one dsp and attaches the banner's root to a visible window of its own.
 * It then idles the main looper until the expected layout, listener call or backend report
 * appears. The cases are: a picture's shape choosing the layout, close and dislike dismissing and
 * reporting, refresh requesting again, and no fill retrying before it fails.
 */
package com.fenvezo.polyunion.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.listener.NativeBannerListener;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.polyunion.view.JobTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class NativeBannerJobTest extends JobTestBase {
    /**
     * Written by the listener below and polled by the tests; failed keeps only the last message.
     */
    boolean dismissed;
    int shows;
    String failed;
    NativeBanner banner;
    RelativeLayout root;

    NativeBannerListener listener = new NativeBannerListener() {
        public void onAdShow() {
            shows++;
        }

        public void onAdClick() {
        }

        public void onAdFailed(String message) {
            failed = message;
        }

        public void onAdDismissed() {
            dismissed = true;
        }
    };

    @After
    public void unmarkWindows() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /** Starts the app with one dsp on slot nb1 and puts the banner into a visible window of its own. */
    private void showBanner(JSONObject dsp) throws Exception {
        // Set before the root is added, so Robolectric treats the added window as visible.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        startApp("app1", slot("nb1", dsp));
        banner = new NativeBanner(activity, new AdRequestConfig.Builder().slotId("nb1").build());
        banner.setListener(listener);
        root = banner.getBannerTotalView();
        // The root gets a window of its own, so a close shows up as the root leaving that window.
        activity.getWindowManager().addView(root, new WindowManager.LayoutParams());
    }

    /** Idles the main looper with its clock running (the banner's refresh ticks are delayed posts). */
    private void tick(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, () -> {
            // Each poll advances the simulated clock by 200 ms, so delayed refresh and retry posts
            // come due while await keeps checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private View layout(int index) {
        return root.getChildAt(index); // 0 wide banner, 1 icon and text, 2 express
    }

    private long requests(String text) {
        // Counts every request whose text contains the fragment, so repeated reports add up.
        return server.requests().stream().filter(r -> r.contains(text)).count();
    }

    @Test
    public void aWidePictureShowsInTheBannerLayoutAndItsCloseDismissesAndReports() throws Exception {
        // A 640x100 picture ends in the wide layout; the 300x200 picture in the next test ends in
        // the icon layout.
        server.imageWidth = 640;
        server.imageHeight = 100;
        showBanner(dsp("gdt", "gdt1", "g1", 34));
        tick("wide layout", () -> layout(0).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, layout(1).getVisibility());
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
        // The request report for dsp g1 must carry the SDK version.
        assertTrue(awaitReport("/track/request?dsp=g1").contains("sdk_ver=" + AdView.getSDKVersion()));

        ((ViewGroup) layout(0)).getChildAt(1).performClick();
        assertTrue(dismissed);
        // Window removal can come after the click returns, so it is awaited rather than asserted.
        await("window removed", () -> !root.isAttachedToWindow());
        awaitReport("/track/close?dsp=g1");
    }

    @Test
    public void aTallPictureShowsInTheIconLayoutWithItsTitle() throws Exception {
        server.imageWidth = 300;
        server.imageHeight = 200;
        showBanner(dsp("baidu", "bd1", "b1", 32));
        tick("icon layout", () -> ((ViewGroup) layout(1)).getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, layout(0).getVisibility());
        ViewGroup icon = (ViewGroup) layout(1);
        assertNotNull(((ImageView) icon.getChildAt(0)).getDrawable());
        TextView title = (TextView) ((ViewGroup) icon.getChildAt(1)).getChildAt(0);
        assertTrue(title.getText().toString(), title.getText().toString().contains("b1"));
    }

    @Test
    public void anExpressAdShowsAndItsDislikeDismissesAndReports() throws Exception {
        showBanner(dsp("toutiao", "tt1", "t1", 57).put("enabled", true));
        tick("express layout", () -> layout(2).getVisibility() == View.VISIBLE);
        ViewGroup express = (ViewGroup) ((ViewGroup) layout(2)).getChildAt(0);
        assertTrue(((TextView) express.getChildAt(0)).getText().toString().contains("t1"));

        // Child 1 of the express view opens the dislike dialog; picking its first entry must
        // dismiss the banner and send a close report.
        express.getChildAt(1).performClick();
        // With no overlay permission, as apps usually have, the dialog is no overlay window.
        assertNotEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
        ListView words = (ListView) ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("fenvezo_poly_tt_dislike_listview", "id", activity.getPackageName()));
        shadowOf(words).performItemClick(0);
        tick("dismissed", () -> dismissed);
        awaitReport("/track/close?dsp=t1");
    }

    @Test
    public void refreshBannerNowAndTheTimerRequestAgain() throws Exception {
        showBanner(dsp("gdt", "gdt1", "g1", 34));
        tick("first ad", () -> shows == 1);
        // The first request report is awaited before the refresh, so the counts below start from
        // one.
        awaitReport("/report/req?REQ&slot=nb1");
        banner.refreshBannerNow();
        await("second request", () -> requests("/report/req?REQ&slot=nb1") == 2);
        // The third request needs the clock to move forward, hence tick rather than await.
        tick("timed request", () -> requests("/report/req?REQ&slot=nb1") == 3);
        assertEquals(null, failed);
    }

    @Test
    public void withNoFillTheBannerRetriesThreeTimesThenFails() throws Exception {
        // An empty second argument to dsp makes this source answer with no fill.
        showBanner(dsp("gdt", "", "g1", 34));
        tick("final failure", () -> "request failed,error code = 444".equals(failed));
        // The first try plus three retries gives four request reports for the dsp.
        await("four requests", () -> requests("/track/request?dsp=g1") == 4);
    }
}
