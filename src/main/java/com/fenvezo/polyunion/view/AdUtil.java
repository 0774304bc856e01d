/*
 * Static helpers the ad views share. They read the stored poly config to find a slot and pick its
 * next untried dsp. They ask the criteria and sdk-check servers on background threads and answer
 * through callbacks. They fire report GETs and build bitmaps, backgrounds and full-screen windows.
 * Every server call goes through get, which first reroutes the SDK's own hosts to a base taken
 * from a system property and then percent-encodes the URL. shouldPullConfig reads the pull time
 * and success flag that recordConfigPull writes to one preferences file. Device-id macros get a
 * real value only once AdView.appContext is set.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvezo.polyunion.bean.AdTrackingInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's shared helpers: the stored poly config and source picking, the criteria and sdk-check
 * calls, reports, and view helpers.
 */
public class AdUtil {
    /**
     * The union SDK's sdk-check json, fetched once per process by the first report that needs it.
     */
    public static String sdkCheckJson = "";

    /**
     * 1,800,000 ms: the age after which shouldPullConfig asks for a new pull even after a success.
     */
    private static final long CONFIG_PULL_INTERVAL = 30 * 60 * 1000;
    /**
     * Only URLs that start with one of these hosts followed by a slash are rerouted by
     * resolveServerUrl.
     */
    private static final String[] SDK_HOSTS = {"https://config.example", "https://ads.sdkcheck.example"};
    /**
     * Shared by every caller in the process, so the first id is 0x00100001; incrementAndGet keeps
     * ids unique across threads.
     */
    private static final AtomicInteger viewIds = new AtomicInteger(0x00100000);

    public static boolean isNotBlank(String s) {
        // Returns false for null, empty and whitespace-only strings; trim drops every char up to
        // the space, so tabs and newlines also count as blank.
        return s != null && s.trim().length() > 0;
    }

    /**
     * A URL on the SDK's own config or sdk-check host goes to the base in the system property
     * fenvezo.poly.server instead, with the same path and query; unset, the URL is kept.
     */
    static String resolveServerUrl(String url) {
        // Read on every call, so setting the property at runtime affects the next request.
        String base = System.getProperty("fenvezo.poly.server");
        if (isNotBlank(base)) {
            for (String host : SDK_HOSTS) {
                // The slash stops a host that only shares a prefix with a listed one from
                // matching; e.g. with base B and listed host H, H + "/api?x=1" becomes B +
                // "/api?x=1".
                if (url.startsWith(host + "/")) {
                    return base + url.substring(host.length());
                }
            }
        }
        return url;
    }

    // ---- poly config ----

    private static SharedPreferences configPrefs(Context context) {
        // Private to the app; both config-pull keys live in this one file.
        return context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
    }

    /**
     * True until a pull has succeeded, and again once the last pull is over 30 minutes old.
     */
    static boolean shouldPullConfig(Context context) {
        SharedPreferences sp = configPrefs(context);
        // After a failed last pull this stays true whatever the pull's age, so every call retries;
        // a stored time of 0 (never pulled) is always older than 30 minutes.
        return !sp.getBoolean("polyconfigissuccess", false)
                || System.currentTimeMillis() - sp.getLong("polyconfigpulltime", 0) > CONFIG_PULL_INTERVAL;
    }

    static void recordConfigPull(Context context, boolean success) {
        // Records the time even on failure; commit writes synchronously, so a shouldPullConfig
        // right after sees the new values.
        configPrefs(context).edit().putLong("polyconfigpulltime", System.currentTimeMillis())
                .putBoolean("polyconfigissuccess", success).commit();
    }

    static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The slot's entry in the stored poly config, or null when there is none.
     */
    private static JSONObject findSlot(Context context, String slotId) {
        try {
            // The whole stored config is parsed on every lookup; a missing result, config or slots
            // key throws, is caught below, and gives null.
            JSONArray slots = new JSONObject(PolyConfigLoader.getConfig(context)).getJSONObject("result")
                    .getJSONObject("config").getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                // The first entry wins if two share a slotId.
                if (slot.optString("slotId").equals(slotId)) {
                    return slot;
                }
            }
        } catch (Exception e) {
            AdLog.debug("no poly config for slot " + slotId);
        }
        return null;
    }

    /**
     * The first dsp of the slot, in the listed order, whose dspId has not been tried yet.
     */
    static AdTrackingInfo pickAdSource(Context context, String slotId, int adSize, List<String> tried,
                                       int criteriaId, String sdkSearchId) {
        JSONObject slot = findSlot(context, slotId);
        JSONArray dsps = slot == null ? null : slot.optJSONArray("dsps");
        // The null check sits in the loop condition, so a missing slot or dsps array falls
        // straight through to returning null.
        for (int i = 0; dsps != null && i < dsps.length(); i++) {
            JSONObject dsp = dsps.optJSONObject(i);
            // Tried entries are matched by dspId; e.g. with dsps A and B and tried [A], B's entry
            // comes back, and with tried [A, B] the result is null.
            if (dsp == null || tried.contains(dsp.optString("dspId"))) {
                continue;
            }
            // Missing keys give "" for strings, false for enabled, 0 for ecpm and -1 for priority.
            AdTrackingInfo info = new AdTrackingInfo(dsp.optString("dspName"), dsp.optString("dspId"), slotId,
                    sdkSearchId, (float) dsp.optDouble("ecpm", 0), dsp.optInt("priority", -1),
                    dsp.optString("extraData"), dsp.optString("clickUrl"), dsp.optString("reportUrl"),
                    dsp.optString("requestUrl"), dsp.optString("closeUrl"), dsp.optBoolean("enabled"));
            // The criteria id comes from the caller, not from the slot entry, so it is set on each
            // plan picked.
            info.setCriteriaId(criteriaId);
            return info;
        }
        return null;
    }

    private static String slotUrl(Context context, String slotId, String key) {
        JSONObject slot = findSlot(context, slotId);
        // A missing slot and a missing key both give an empty string, never null.
        return slot == null ? "" : slot.optString(key);
    }

    static String getReqReportUrl(Context context, String slotId) {
        return slotUrl(context, slotId, "reqReportUrl");
    }

    static String getResReportUrl(Context context, String slotId) {
        return slotUrl(context, slotId, "resReportUrl");
    }

    static String getHomeQuitReportUrl(Context context, String slotId) {
        return slotUrl(context, slotId, "homeQuitReportUrl");
    }

    // ---- server calls ----

    /**
     * A GET on the calling thread; the body, or null when there is no answer.
     */
    private static String get(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            // Report values are joined in as they are: spaces and non-ASCII go out percent-encoded
            // (UTF-8), as Android's HttpURLConnection sends them.
            StringBuilder target = new StringBuilder();
            // The reroute happens before encoding, so the override base is encoded the same way as
            // the rest.
            for (byte b : resolveServerUrl(url).getBytes("UTF-8")) {
                // Bytes are signed, so every UTF-8 byte of a non-ASCII char is negative and is
                // written through b & 0xff; e.g. a space becomes %20 and a two-byte char C3 A9
                // becomes %C3%A9. Printable ASCII, including % and +, passes unchanged, so values
                // already run through encode are not encoded twice.
                target.append(b > ' ' && b < 127 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
            }
            conn = (HttpURLConnection) new URL(target.toString()).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            // For a status of 400 or above, HttpURLConnection throws here, so such answers also
            // end in null.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return baos.toString("UTF-8");
        } catch (Exception e) {
            AdLog.warn("GET failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on both paths, releasing the connection after success or failure.
                conn.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            // Form encoding, with null treated as "": e.g. "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static void requestCriteriaId(Context context, final String appId, final String slotId, final String pkg,
                                  final AdView.CriteriaIdCallback callback) {
        // Each call starts its own thread, and the callback runs on that thread, not the main one,
        // so callers must post UI work themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 6-second connect and read timeouts each.
                String answer = get(AdConfig.AD_CRITERIALD_SERVER + "?appId=" + encode(appId) + "&slotId="
                        + encode(slotId) + "&pkg=" + encode(pkg), 6000);
                try {
                    // A null answer from a failed GET, non-JSON text, or a missing criteriaId or
                    // sdkSearchId all end in onFailed.
                    JSONObject json = new JSONObject(answer);
                    int criteriaId = json.getInt("criteriaId");
                    String sdkSearchId = json.getString("sdkSearchId");
                    callback.onCriteriaId(criteriaId, sdkSearchId);
                } catch (Exception e) {
                    callback.onFailed();
                }
            }
        }).start();
    }

    static void requestOtherSdkCheck(Context context, final String appId, final String slotId,
                                     final AdTrackingInfo plan, final AdView.SdkCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The plan's extraData is sent as the sdk parameter.
                String answer = get(AdConfig.AD_CHECK_SERVER + "?appId=" + encode(appId) + "&slotId="
                        + encode(slotId) + "&dspId=" + encode(plan.getDspId()) + "&sdk="
                        + encode(plan.getExtraData()), 6000);
                int code;
                try {
                    // Only a missing or unreadable answer counts as a network failure; any parsed
                    // code takes one of the two branches below.
                    code = new JSONObject(answer).getInt("code");
                } catch (Exception e) {
                    callback.onNetworkFailed();
                    return;
                }
                // Only positive codes are failures: code 2 calls onOtherSdkFailed(2), while codes
                // 0 and -1 both call onOtherSdkOk.
                if (code > 0) {
                    callback.onOtherSdkFailed(code);
                } else {
                    callback.onOtherSdkOk(code);
                }
            }
        }).start();
    }

    // ---- reports ----

    /**
     * Fills the device-id macros: the ANDROID_ID through the context onPreload keeps; the ids
     * Android no longer gives an app become "".
     */
    public static String replaceDeviceIdMacros(String url) {
        String androidId = null;
        // Without the app context, the ANDROID_ID macro is filled with "".
        if (AdView.appContext != null) {
            androidId = Settings.Secure.getString(AdView.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // replace swaps every occurrence of each macro, not just the first.
        return url.replace(AdConfig.TRACK_URL_ANDROIDID, androidId == null ? "" : androidId)
                .replace(AdConfig.TRACK_URL_IMEI, "").replace(AdConfig.TRACK_URL_MAC, "")
                .replace(AdConfig.TRACK_URL_CHIPID, "");
    }

    /**
     * Fire and forget: the GET runs on a background thread and its answer is dropped.
     */
    public static void httpGet(Context context, final String url) {
        // Each report gets its own thread, so two reports may reach the server in either order; a
        // failure is only logged by get.
        new Thread(new Runnable() {
            @Override
            public void run() {
                get(url, 6000);
            }
        }).start();
    }

    static void uploadUserInfo(Context context) {
        // The macros go into the query first and are then filled by replaceDeviceIdMacros, so
        // imei, mac and chipid go out empty and androidid carries the ANDROID_ID when the context
        // is set.
        httpGet(context, replaceDeviceIdMacros("https://config.example/api/v1/adm/userinfo?appId="
                + encode(PolyConfigHelper.getAppId(context)) + "&pkg=" + encode(context.getPackageName())
                + "&imei=" + AdConfig.TRACK_URL_IMEI + "&mac=" + AdConfig.TRACK_URL_MAC
                + "&androidid=" + AdConfig.TRACK_URL_ANDROIDID + "&chipid=" + AdConfig.TRACK_URL_CHIPID));
    }

    // ---- views ----

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * A view id for releases without View.generateViewId (below API 17).
     */
    public static int nextId() {
        return viewIds.incrementAndGet();
    }

    /**
     * A bitmap packaged on the class path under /assets/, or null.
     */
    public static Bitmap loadResBitmap(String name) {
        // Try-with-resources closes the stream on every path; a missing resource and an
        // undecodable file both give null.
        try (InputStream is = AdUtil.class.getResourceAsStream("/assets/" + name)) {
            return is == null ? null : BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            AdLog.warn(e);
            return null;
        }
    }

    /**
     * Downloads and decodes an image on the calling thread; null on any failure.
     */
    public static Bitmap fetchBitmap(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            InputStream is = conn.getInputStream();
            // decodeStream gives null for data it cannot decode, and that null is returned as is.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            AdLog.warn("fetchBitmap failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, int radiusPx) {
        // ARGB_8888 keeps an alpha channel, which the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The mask is drawn first: an opaque rounded rectangle in the paint's default colour.
        canvas.drawRoundRect(new RectF(rect), radiusPx, radiusPx, paint);
        // SRC_IN then keeps bitmap pixels only where the mask is already drawn, so the corners
        // stay transparent; drawing the bitmap before the mask would leave it square.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Rounded, dark and translucent, as behind the splash skip button.
     */
    public static void setRoundedBackground(Context context, View view) {
        GradientDrawable background = new GradientDrawable();
        // The radius is 15 dp in pixels; at density 3.0 it is 45 px.
        background.setCornerRadius(15 * getScreenMetrics(context).density);
        // Alpha 0x99 is 153 of 255, about 60 percent opaque black.
        background.setColor(0x99000000);
        view.setBackground(background);
    }

    /**
     * Rounded and filled with the given colour, as the native splash button.
     */
    public static void setRoundedStrokeBackground(Context context, View view, String colour) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(20 * getScreenMetrics(context).density);
        // parseColor throws IllegalArgumentException for an unparseable colour string, and this
        // method does not catch it.
        background.setColor(Color.parseColor(colour));
        // The stroke is 1 dp in the fill colour; at density 2.75 the cast truncates it to 2 px.
        background.setStroke((int) getScreenMetrics(context).density, Color.parseColor(colour));
        view.setBackground(background);
    }

    /**
     * Adds the view as a full-screen window; the overlay type is the one the release allows.
     */
    public static void addFullScreenView(WindowManager windowManager, Context context, View view) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                0, PixelFormat.TRANSLUCENT);
        windowManager.addView(view, params);
    }
}
