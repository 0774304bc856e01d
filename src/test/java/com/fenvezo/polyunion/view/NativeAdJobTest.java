package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvezo.polyunion.listener.NativeAdsListener;

import org.junit.Test;

import java.util.ArrayList;

public class NativeAdJobTest extends JobTestBase {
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
        startApp("app1", slot("n1", dsp("gdt", "", "g1", 34), dsp("baidu", "bd1", "b1", 32)));
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("n1").build()).setListener(listener);
        await("native ads", () -> ready != null || failed != null);
        assertEquals(null, failed);
        assertEquals("baidu ad b1", ready.get(0).getmTitle());
        awaitReport("/report/req?REQ&slot=n1");
        awaitReport("/track/request?dsp=g1");
        assertTrue(awaitReport("/report/res?RES&slot=n1").contains("ret=true"));
        awaitReport("/track/request?dsp=b1");
    }
}
