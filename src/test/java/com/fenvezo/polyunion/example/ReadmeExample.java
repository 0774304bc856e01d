/*
 * Runs the README flow in one test. onCreate starts a backend from a copied config file and points
 * the SDK's server base at it. The test waits for the stored config before calling showAds, then
 * waits for three heard events and the native response report. It then prints everything, stops
 * the backend and checks for the native title and a shown banner.
 */
package com.fenvezo.polyunion.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.polyunion.view.NativeAd;
import com.fenvezo.polyunion.view.NativeAdsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import standin.AdBackendServer;

/**
 * The README's example: an app that starts the stand-in backend, sets its app id, requests a native
 * ad and shows a banner, and prints what came back. Robolectric is the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    /**
     * Static so the activity's listeners and the test share one list; listeners append to it and
     * the test reads it after idling.
     */
    static final List<String> heard = new ArrayList<>();
    static AdBackendServer server;

    public static class ExampleActivity extends Activity {
        RelativeLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                // The backend is built from a file path, so the packaged config is first copied
                // out to a temp file.
                Path config = Files.createTempFile("polyconfig", ".json");
                Files.copy(ReadmeExample.class.getResourceAsStream("/example/polyconfig.json"), config,
                        StandardCopyOption.REPLACE_EXISTING);
                server = new AdBackendServer(config);
            } catch (Exception e) {
                // Any setup error aborts the activity's creation instead of leaving it without a
                // backend.
                throw new IllegalStateException(e);
            }
            // Set before setAppId and onPreload, so any server call they start is already rerouted
            // to this backend.
            System.setProperty("fenvezo.poly.server", server.baseUrl());
            root = new RelativeLayout(this);
            setContentView(root);
            AdView.setAppId(this, "demo-app");
            AdView.onPreload(this);
        }

        void showAds() {
            new NativeAd(this, new AdRequestConfig.Builder().slotId("native-demo").build()).setListener(new NativeAdsListener() {
                public void onAdReady(ArrayList<NativeAdsResponse> ads) { heard.add("native ad: " + ads.get(0).getmTitle()); }
                public void onAdFailed(String message) { heard.add("native failed: " + message); }
            });
            AdView banner = new AdView(this, AdConfig.AD_TYPE_BANNER, "banner-demo");
            root.addView(banner);
            banner.setListener(new AdViewListener() {
                public void onAdReady() { heard.add("banner ready"); }
                public void onAdShow() { heard.add("banner shown"); }
                public void onAdFailed(String message) { heard.add("banner failed: " + message); }
                public void onAdClick(String info) { }
                public void onAdSwitch() { }
                public void onAdDismissed() { }
                public void onSougouDismissed() { }
            });
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms, roughly ten seconds; on timeout it just returns, and
        // the final assert reports what was heard.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Runs whatever is queued on the main looper, then sleeps so background threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Ads are requested only after the loaded config has been stored, so their slots can be
        // found.
        idleUntil(() -> !app.getSharedPreferences("fenvezo_poly_config", 0).getString("fenvezo_poly_config_new", "").isEmpty());
        app.showAds();
        // Three events cover the native result plus the banner's ready and show; the backend must
        // also have seen the native response report.
        idleUntil(() -> heard.size() >= 3 && server.findRequest("/report/res?RES&slot=native-demo") != null);
        heard.forEach(System.out::println);
        server.requests().forEach(r -> System.out.println("backend saw " + r));
        // The backend is stopped before the assert, so a failed check still leaves no backend
        // running.
        server.stop();
        assertTrue(heard.toString(), heard.contains("native ad: baidu ad 3001") && heard.contains("banner shown"));
    }
}
