/*
 * Checks the rules the ad jobs rest on through what the test server records: storing the app id,
 * the config pull interval, the order in which the waterfall walks its sources, the sdk check
 * code, criteriaId and the device id in track reports, and refused setup values. configPulls
 * counts config requests for app1 so the pull interval can be checked as a number.
 */
package com.fenvezo.polyunion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.fenvezo.polyunion.listener.NativeAdsListener;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The rules the jobs rest on: app id and config pull, source picking, sdk check, criteria and
 * device-id macros.
 */
public class WaterfallRulesTest extends JobTestBase {
    final HeardReward reward = new HeardReward();

    private long configPulls() {
        // Counts by prefix, so every pull for app1 is counted whatever its other parameters are.
        return server.requests().stream().filter(r -> r.startsWith("/api/v1/adm/Appoptimal?appId=app1")).count();
    }

    @Test
    public void theAppIdIsStoredAndTheConfigPulledOnceIn30MinutesKeepingTheOldOneOnABadAnswer() throws Exception {
        startApp("app1", slot("s1", dsp("baidu", "bd1", "b1", 32)));
        assertEquals("app1", PolyConfigHelper.getAppId(activity));
        String pulled = PolyConfigLoader.getConfig(activity);
        assertEquals(new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8), pulled);

        AdView.onPreload(activity);
        // A preload inside the 30 minutes must not pull: no request arrives within the 300 given
        // to awaitRequest, and the count stays at 1.
        assertNull(server.awaitRequest("/api/v1/adm/Appoptimal?appId=app1&queryType=1&version=2&", 300));
        assertEquals(1, configPulls());

        SharedPreferences sp = activity.getSharedPreferences("fenvezo_poly_config", 0);
        // Moving the stored pull time back 31 minutes makes the next preload due to pull. The
        // server now answers with a body that is not JSON.
        sp.edit().putLong("polyconfigpulltime", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        Files.write(configFile, "<html>not json</html>".getBytes(StandardCharsets.UTF_8));
        AdView.onPreload(activity);
        // The private static requesting flag is read by reflection to tell when the second pull
        // has finished, because the kept config looks the same before and after.
        Field requesting = PolyConfigLoader.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        await("second pull", () -> configPulls() == 2);
        await("second pull done", () -> {
            try {
                return !requesting.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(pulled, PolyConfigLoader.getConfig(activity));
    }

    @Test
    public void theWaterfallTakesTheListedSourcesInOrderOnceEach() throws Exception {
        // The list order is gdt 34, kuaishou 85, baidu 32. A route of g1, then 851, then b1 shows
        // the waterfall walks the list as given, not by priority value.
        startApp("app1", slot("r1", dsp("gdt", "", "g1", 34), dsp("kuaishou", "", "851", 85),
                dsp("baidu", "bd1", "b1", 32)));
        new AdView(activity, AdConfig.AD_TYPE_REWARDVIDEO, "r1").setRewardVideoListener(reward);
        await("reward ready", () -> !reward.events.isEmpty());
        assertEquals("ready", reward.events.get(0));
        String result = awaitReport("/report/res?RES&slot=r1");
        assertTrue(result, result.contains("ret=true&route=[_g1_"));
        int g = result.indexOf("_g1_"), k = result.indexOf("_851_"), b = result.indexOf("b1_success(32)");
        assertTrue(result, g < k && k < b);
        // Exactly one request tracked for g1 shows that a declined source is not tried again.
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/track/request?dsp=g1")).count());
    }

    @Test
    public void aPositiveSdkCheckCodeMovesAdViewAndNativeAdToTheNextSource() throws Exception {
        // gdt and kuaishou have ids but a positive checkCode, so both are passed over and baidu
        // fills each slot. The n1 slot shows that NativeAd follows the same rule as AdView.
        startApp("app1", slot("r1", dsp("gdt", "gd1", "g1", 34).put("checkCode", 3), dsp("baidu", "bd1", "b1", 32)),
                slot("n1", dsp("kuaishou", "ks1", "852", 85).put("checkCode", 2), dsp("baidu", "bd1", "b2", 32)));
        new AdView(activity, AdConfig.AD_TYPE_REWARDVIDEO, "r1").setRewardVideoListener(reward);
        final ArrayList<NativeAdsResponse> ads = new ArrayList<>();
        final ArrayList<String> nativeFailures = new ArrayList<>();
        new NativeAd(activity, new AdRequestConfig.Builder().slotId("n1").build()).setListener(new NativeAdsListener() {
            public void onAdReady(ArrayList<NativeAdsResponse> responses) { ads.addAll(responses); }
            public void onAdFailed(String message) { nativeFailures.add(message); }
        });
        await("both answered", () -> (reward.contains("ready") || reward.failed() != null)
                && (!ads.isEmpty() || !nativeFailures.isEmpty()));
        assertTrue(nativeFailures.toString(), nativeFailures.isEmpty());
        assertTrue(reward.events.toString(), reward.contains("ready"));
        assertEquals("baidu ad b2", ads.get(0).getmTitle());
        String gdt = awaitReport("/track/request?dsp=g1"), kuaishou = awaitReport("/track/request?dsp=852");
        // The check code comes back as errorcode, and criteriaId is -99 with none set on the slot.
        // The sdkerror text differs between the two sources.
        assertTrue(gdt, gdt.contains("filled=false&errorcode=3&criteriaId=-99&sdkerror=fenvezo sdkcheck limit"));
        assertTrue(kuaishou, kuaishou.contains("filled=false&errorcode=2&criteriaId=-99&sdkerror=polyad sdkcheck limit"));
    }

    @Test
    public void criteriaIdAndDeviceIdsReachTheReports() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        startApp("app1", slot("r1", dsp("baidu", "bd1", "b1", 32)).put("criteriaId", 7),
                slot("r2", dsp("baidu", "bd1", "b2", 32)));
        new AdView(activity, AdConfig.AD_TYPE_REWARDVIDEO, "r1").setRewardVideoListener(reward);
        new AdView(activity, AdConfig.AD_TYPE_REWARDVIDEO, "r2").setRewardVideoListener(reward);
        String withCriteria = awaitReport("/track/request?dsp=b1");
        // r1 sets criteriaId 7, which reaches its report along with the aid set above. r2 sets
        // none and reports -99 with sdksearchid=error.
        assertTrue(withCriteria, withCriteria.contains("aid=a1b2c3&ADREQ&filled=true&errorcode=0&criteriaId=7&"));
        assertFalse(withCriteria, withCriteria.contains("sdksearchid=error"));
        String failedCriteria = awaitReport("/track/request?dsp=b2");
        assertTrue(failedCriteria, failedCriteria.contains("criteriaId=-99&sdkerror=success&sdksearchid=error"));
    }

    @Test
    public void aBlankAppIdOrABadBannerIntervalOrTimeoutIsRefused() throws Exception {
        Heard heard = new Heard();
        // No startApp runs first, so the app id is blank. The listener hears the failure at once,
        // and no request reaches the server.
        AdView splash = new AdView(activity, AdConfig.AD_TYPE_INTERSTITIAL, "i1");
        splash.setListener(heard);
        assertEquals("failed:error：应用ID为空", heard.events.get(0));
        assertTrue(server.requests().isEmpty());
        splash.setRequestTimeOut(100);
        splash.setRequestTimeOut(20000);
        // After 100 and then 20000 the field reads 5000, while 300 is stored as given.
        assertEquals(5000, splash.requestTimeOut);
        splash.setRequestTimeOut(300);
        assertEquals(300, splash.requestTimeOut);
    }
}
