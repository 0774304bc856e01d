package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvezo.polyunion.listener.NativeVideoAdListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/** NativeVideoAd over baidu and gdt: a list of responses whose video events are forwarded; a no-fill falls back. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NativeVideoJobTest extends JobTestBase {
    @Parameters(name = "{0}")
    public static Collection<Object[]> sources() {
        return Arrays.asList(new Object[][]{{"baidu", 32}, {"gdt", 34}});
    }

    private final String source;
    private final int priority;
    private ArrayList<NativeVideoResponse> ready;
    private String failed;
    private boolean videoLoaded;

    public NativeVideoJobTest(String source, int priority) {
        this.source = source;
        this.priority = priority;
    }

    private void load(JSONObject... dsps) throws Exception {
        startApp("app1", slot("v1", dsps));
        NativeVideoAd ad = new NativeVideoAd(activity, "v1");
        ad.setRequestSize(640, 360);
        ad.setListener(new NativeVideoAdListener() {
            @Override
            public void onAdReady(ArrayList<NativeVideoResponse> responses) {
                ready = responses;
                responses.get(0).setAdListener(new NativeVideoResponse.NativeVideoEventListener() {
                    @Override
                    public void onVideoLoaded() {
                        videoLoaded = true;
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                    }
                });
            }

            @Override
            public void onAdFailed(String message) {
                failed = message;
            }
        });
        await("native video", () -> ready != null || failed != null);
        assertNull(failed);
    }

    @Test
    public void aListOfVideoResponsesWhoseEventsAreForwarded() throws Exception {
        load(dsp(source, "sdk1", "v7", priority));
        assertEquals(source + " ad v7", ready.get(0).getTitle());
        assertEquals(priority, ready.get(0).getSourceType());
        await("video loaded", () -> videoLoaded);
        assertTrue(awaitReport("/track/request?dsp=v7").contains("filled=true"));
    }

    @Test
    public void aNoFillFallsBackToTheNextSource() throws Exception {
        String other = source.equals("gdt") ? "baidu" : "gdt";
        load(dsp(source, "", "v8", priority), dsp(other, "sdk1", "v9", 32 + 34 - priority));
        assertEquals(other + " ad v9", ready.get(0).getTitle());
        assertTrue(awaitReport("/track/request?dsp=v8").contains("filled=false"));
    }
}
