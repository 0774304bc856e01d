/*
 * Runs the splash AdView against each source, then through the fallback and failure paths.
 * SplashBase gives every test the same setup: splash() builds the view, optionally with a
 * RelativeLayout container set as the activity content. Heard records listener events as strings
 * such as show or failed:message, and find() looks for drawn ad text inside the container. Sources
 * and SelfRendered run once per source under the parameterized runner, while Paths runs plain. The
 * OTA background is static, so clearOta resets it after every test.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(Enclosed.class)
public class SplashJobTest {

    /** A splash as an app shows it: a container in the activity, the listener recording what it hears. */
    public abstract static class SplashBase extends JobTestBase {
        final Heard heard = new Heard();
        RelativeLayout container;

        /**
         * Passing false for withContainer leaves setAdContainer uncalled, which the
         * missing-container test needs. The container is also kept in the field so find() can
         * search it.
         */
        AdView splash(int type, String slotId, String pkg, boolean withContainer) {
            AdView v = new AdView(activity, type, slotId, pkg);
            if (withContainer) {
                container = new RelativeLayout(activity);
                activity.setContentView(container);
                v.setAdContainer(container);
            }
            // Set on every splash whatever its source; the intent targets the test activity's own
            // class.
            v.setSougouFinishIntent(new Intent(activity, activity.getClass()));
            return v;
        }

        /**
         * Writes an 8x8 RGB image as a PNG to a temp file that is removed on exit. This gives the
         * OTA background a file that decodes to a bitmap.
         */
        File png() throws Exception {
            File f = File.createTempFile("otaback", ".png");
            f.deleteOnExit();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
            return f;
        }

        /**
         * Depth-first search that returns the first view of the given type, checking root before
         * its children in order, and null when nothing matches. When text is given the match is
         * cast to TextView, so text only suits TextView types.
         */
        static <T extends View> T find(View root, Class<T> type, String text) {
            if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().contains(text))) {
                return type.cast(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
            return null;
        }

        @After
        public void clearOta() {
            com.fenvezo.union.AdView.otaBackImg = null;
        }
    }

    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class Sources extends SplashBase {
        @Parameters(name = "{0}")
        public static Collection<Object[]> sources() {
            return Arrays.asList(new Object[][]{
                    {"oad", 30, "com.example.game", "show"},
                    {"sougou", 35, "", "show"},
                    {"gdt", 34, "", "show"},
                    {"baidu", 32, "", "show"},
                    {"toutiao", 57, "", "ready,show"},
                    {"fenvezo", 0, "", "ready,show"}});
        }

        final String source;
        final int priority;
        final String pkg;
        final String expected;

        public Sources(String source, int priority, String pkg, String expected) {
            this.source = source;
            this.priority = priority;
            this.pkg = pkg;
            this.expected = expected;
        }

        @Test
        public void eachSourceShowsTheSplashAndIsReported() throws Exception {
            if (!pkg.isEmpty()) com.fenvezo.union.AdView.otaBackImg = png(); // OAD only runs with a package name
            startApp("app1", slot("s1", dsp(source, source + "App", "d1", priority)));
            splash(AdConfig.AD_TYPE_SPLASH, "s1", pkg, true).setListener(heard);
            await(source + " show", () -> heard.contains("show") || heard.failed() != null);
            // The events must match exactly. Sources that also report ready (toutiao and fenvezo)
            // list it before show, and any extra event, such as a failure, fails the run.
            assertEquals(Arrays.asList(expected.split(",")), heard.events);
            awaitReport("/report/req?REQ&slot=s1");
            assertTrue(awaitReport("/report/res?RES&slot=s1").contains("ret=true"));
        }
    }

    @RunWith(ParameterizedRobolectricTestRunner.class)
    public static class SelfRendered extends SplashBase {
        @Parameters(name = "{0}")
        public static Collection<Object[]> sources() {
            return Arrays.asList(new Object[][]{{"fenvezo", 0}, {"sougou", 35}});
        }

        final String source;
        final int priority;

        public SelfRendered(String source, int priority) {
            this.source = source;
            this.priority = priority;
        }

        @Test
        public void theNativeSplashIsDrawnWithASkipButtonThatCountsDownAndDismisses() throws Exception {
            startApp("app1", slot("s1", dsp(source, source + "App", "d1", priority)));
            AdView v = splash(AdConfig.AD_TYPE_SPLASH, "s1", "", true);
            // The source's priority is passed as the only self-render source id, for example 35
            // for sougou, so this dsp is drawn by the native splash.
            v.setSelfRenderSourceId(new ArrayList<>(Collections.singletonList(priority)));
            v.setListener(heard);
            await("native splash", () -> !heard.events.isEmpty());
            assertEquals(Arrays.asList("show"), heard.events);
            assertNotNull(find(container, TextView.class, source + " ad d1"));
            TextView skip = find(container, TextView.class, "跳过广告");
            // The skip label starts at 5 seconds. Idling the main looper for one second brings it
            // to 4, so the countdown runs on that looper.
            assertEquals("5s跳过广告", skip.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("4s跳过广告", skip.getText().toString());
            skip.performClick();
            // The looper then runs 6 more seconds, past the countdown, and the list must still
            // hold a single dismissed. So the click and the timer running out do not both report
            // it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(Arrays.asList("show", "dismissed"), heard.events);
            assertTrue(awaitReport("/report/res?RES&slot=s1").contains("ret=true"));
            awaitReport("/track/close?dsp=d1");
        }
    }

    public static class Paths extends SplashBase {
        @Test
        public void aNoFillFallsBackToTheNextSource() throws Exception {
            // gdt has a blank id and declines. toutiao fills and reports ready before show, and
            // its text in the container shows the fallback ad was drawn.
            startApp("app1", slot("s1", dsp("gdt", "", "g1", 34), dsp("toutiao", "ttApp", "t1", 57)));
            splash(AdConfig.AD_TYPE_SPLASH, "s1", "", true).setListener(heard);
            await("toutiao show", () -> heard.contains("show") || heard.failed() != null);
            assertEquals(Arrays.asList("ready", "show"), heard.events);
            assertNotNull(find(container, TextView.class, "toutiao ad t1"));
            assertTrue(awaitReport("/track/request?dsp=g1").contains("filled=false"));
            assertTrue(awaitReport("/report/res?RES&slot=s1").contains("ret=true"));
        }

        @Test
        public void theOtaBackgroundLiesUnderTheAdAndAMissingOneEndsTheRequest() throws Exception {
            startApp("app1", slot("s1", dsp("gdt", "gdtApp", "g1", 34)));
            com.fenvezo.union.AdView.otaBackImg = png();
            splash(AdConfig.AD_TYPE_SPLASH, "s1", "com.example.game", true).setListener(heard);
            await("gdt show", () -> !heard.events.isEmpty());
            assertEquals(Arrays.asList("show"), heard.events);
            // The background image is child 0 of the container and the ad's view is child 1, so
            // the ad lies above the background.
            ImageView back = (ImageView) container.getChildAt(0);
            assertNotNull(((BitmapDrawable) back.getDrawable()).getBitmap());
            assertNotNull(find(container.getChildAt(1), TextView.class, "gdt ad g1"));

            heard.events.clear();
            // Points the static background at a file that does not exist in the temp folder.
            com.fenvezo.union.AdView.otaBackImg = new File(png().getParent(), "missing-otaback.png");
            splash(AdConfig.AD_TYPE_FASTSPLASH, "s1", "com.example.game", true).setListener(heard);
            // Checked straight after setListener with no wait: the missing background ends the
            // request at once, with failed followed by dismissed.
            assertEquals(Arrays.asList("failed:底图未准备好", "dismissed"), heard.events);
            // The request report is still sent. It is found here by its type parameter and checked
            // to belong to slot s1.
            assertTrue(awaitReport("&type=4").startsWith("/report/req?REQ&slot=s1"));
        }

        @Test
        public void aSplashWithoutAContainerFails() throws Exception {
            startApp("app1", slot("s1", dsp("gdt", "gdtApp", "g1", 34)));
            splash(AdConfig.AD_TYPE_FASTSPLASH, "s1", "", false).setListener(heard);
            // Without a container the splash fails straight away, with the same
            // failed-then-dismissed pair.
            assertEquals(Arrays.asList("failed:开屏广告需要先调用setAdContainer()设置容器", "dismissed"), heard.events);
        }
    }
}
