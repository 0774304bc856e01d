/*
 * Shared harness for the job tests. Each test gets an Activity, an AdBackendServer serving a temp
 * config file, and the fenvezo.poly.server system property pointed at that server, all torn down
 * after the test. Subclasses build config JSON with dsp and slot and publish it with startApp.
 * They then drive the SDK and poll with await or awaitReport, which idle the main looper between
 * checks so that posted callbacks run. Heard and HeardReward turn listener callbacks into string
 * events that those polls can test.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.RewardVideoListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdBackendServer;

/**
 * Runs a job as an app would: an Activity, the stand-in ad backend on loopback serving a poly
 * config the test writes, fenvezo.poly.server pointing at it, and the main looper idled until the
 * answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * Started fresh for each test; its recorded GETs are what awaitReport matches and what await
     * prints when it times out.
     */
    protected AdBackendServer server;
    /**
     * The file the server serves as the poly config; startApp overwrites it with the test's slots.
     */
    protected Path configFile;
    protected Activity activity;
    /**
     * Prefix of every report URL that dsp and slot build, so those builders only work after
     * startBackend has run.
     */
    protected String base;

    @Before
    public void startBackend() throws Exception {
        configFile = Files.createTempFile("polyconfig", ".json");
        // Starts as a valid empty JSON object, so the server has something to serve before
        // startApp writes the slots.
        Files.write(configFile, "{}".getBytes(StandardCharsets.UTF_8));
        server = new AdBackendServer(configFile);
        base = server.baseUrl();
        // Set before the Activity or any AdView exists and cleared in stopBackend, so each test's
        // SDK calls go to that test's own server.
        System.setProperty("fenvezo.poly.server", base);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdUtil.sdkCheckJson is static, so it is reset before each test to keep a value left by
        // an earlier test from carrying over.
        AdUtil.sdkCheckJson = "";
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        System.clearProperty("fenvezo.poly.server");
        Files.deleteIfExists(configFile);
    }

    /** A dsp entry: its source, the app id its SDK gets, its slot id there, and report URLs on the server. */
    protected JSONObject dsp(String source, String appId, String dspId, int priority) throws Exception {
        // The dsp id comes first in the query, so prefixes such as "/track/request?dsp=4001" match
        // in awaitReport; ADREQ and CLOSE are literal markers.
        String q = "?dsp=" + dspId + "&aid=androidid_sub";
        // The tests expect filled=is_return_sub to arrive as filled=true or filled=false. The show
        // path goes under clickUrl and the click path under reportUrl, and the tests await exactly
        // those paths on a show and on a click. enabled stays false unless a test overrides it, as
        // NativeAdSourcesJobTest does for express mode.
        return new JSONObject().put("dspName", appId).put("dspId", dspId).put("extraData", source)
                .put("priority", priority).put("ecpm", 1.5).put("enabled", false)
                .put("requestUrl", base + "/track/request" + q + "&ADREQ&filled=is_return_sub")
                .put("clickUrl", base + "/track/show" + q)
                .put("reportUrl", base + "/track/click" + q)
                .put("closeUrl", base + "/track/close" + q + "&CLOSE");
    }

    /** A slot with its request, result and home-quit report URLs and the dsps in waterfall order. */
    protected JSONObject slot(String slotId, JSONObject... dsps) throws Exception {
        // The dsps keep their argument order, which is the waterfall order the fallback tests rely
        // on.
        JSONArray list = new JSONArray();
        for (JSONObject d : dsps) {
            list.put(d);
        }
        // The ret=is_return_sub template is expected back as ret=true or ret=false, depending on
        // whether the job filled.
        return new JSONObject().put("slotId", slotId).put("dsps", list)
                .put("reqReportUrl", base + "/report/req?REQ&slot=" + slotId)
                .put("resReportUrl", base + "/report/res?RES&slot=" + slotId + "&ret=is_return_sub")
                .put("homeQuitReportUrl", base + "/report/homequit?HOMEQUIT&slot=" + slotId);
    }

    /** Serves the slots as the app's poly config, sets the app id and waits until the pull is stored. */
    protected void startApp(String appId, JSONObject... slots) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : slots) {
            list.put(s);
        }
        // The slots are nested under result.config.slots, the shape the config pull is expected to
        // parse.
        JSONObject config = new JSONObject().put("result", new JSONObject().put("config", new JSONObject().put("slots", list)));
        Files.write(configFile, config.toString().getBytes(StandardCharsets.UTF_8));
        // The app id is set before onPreload; NativeAdJobTest shows that a job started without one
        // fails at once and sends no request.
        AdView.setAppId(activity, appId);
        AdView.onPreload(activity);
        // Returns only after PolyConfigLoader holds a non-empty config, so no test creates an ad
        // before the pull is stored.
        await("config pull", () -> !PolyConfigLoader.getConfig(activity).isEmpty());
    }

    /** Idles the main looper until the condition holds, for 10 s at most. */
    protected void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock; the idleFor calls in the tests move only the looper's
        // clock, not this one.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure lists every request the backend saw, which shows which report or
                // pull never arrived.
                fail("timed out waiting for " + what + "; the backend saw " + server.requests());
            }
            // idle runs tasks posted to the main thread, and the short sleep lets backend and SDK
            // threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Idles the main looper until the backend records a GET containing the text, and returns it. */
    protected String awaitReport(String text) throws InterruptedException {
        await("a report with " + text, () -> server.findRequest(text) != null);
        // The condition's result is not kept, so the request is looked up again and returned whole
        // for callers to check values such as ret= or filled=.
        return server.findRequest(text);
    }

    /** Records what an AdViewListener hears: "ready", "show", "failed:<message>", "click", ... */
    protected static class Heard implements AdViewListener {
        /**
         * A synchronized list, so callback adds and the reads made by await lambdas do not race.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void onAdReady() { events.add("ready"); }
        public void onAdShow() { events.add("show"); }
        public void onAdFailed(String message) { events.add("failed:" + message); }
        public void onAdClick(String info) { events.add("click"); }
        public void onAdSwitch() { events.add("switch"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onSougouDismissed() { events.add("sougouDismissed"); }

        /**
         * Matches exact entries only, so failures, stored as "failed:<message>", are found through
         * failed().
         */
        public boolean contains(String event) { return events.contains(event); }

        /** The message of the last onAdFailed, or null if none came. */
        public String failed() { return lastFailure(events); }
    }

    /** Records what a RewardVideoListener hears: "ready", "cached", "show", "failed:<message>", ... */
    protected static class HeardReward implements RewardVideoListener {
        /**
         * Same scheme as Heard, with the video cache, complete, reward and close callbacks added.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void onAdReady() { events.add("ready"); }
        public void onVideoCached() { events.add("cached"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdFailed(String message) { events.add("failed:" + message); }
        public void onVideoComplete() { events.add("complete"); }
        public void onAdReward() { events.add("reward"); }
        public void onAdClose() { events.add("close"); }

        public boolean contains(String event) { return events.contains(event); }

        /** The message of the last onAdFailed, or null if none came. */
        public String failed() { return lastFailure(events); }
    }

    /**
     * Iterates over a copy, so callbacks adding meanwhile do not disturb the loop. The last
     * failure wins: [failed:a, ready, failed:b] gives "b", and a list with no failure gives null.
     */
    private static String lastFailure(List<String> events) {
        String message = null;
        for (String event : new ArrayList<>(events)) {
            if (event.startsWith("failed:")) {
                message = event.substring("failed:".length());
            }
        }
        return message;
    }
}
