/*
 * Fetches the app's ad configuration over HTTP on a background thread and stores it in
 * SharedPreferences, where getConfig reads it back. fetchConfig returns without a request when
 * AdUtil's pull policy says no, a fetch is already under way, or there is no network. The worker
 * saves the body only when it is non-blank and parses as a JSON object. Otherwise the stored value
 * stays as it was.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class PolyConfigLoader {
    /**
     * Set before the worker thread starts and cleared in its finally block, whether the fetch
     * succeeds or throws. Calls made in between return at once.
     */
    private static boolean requesting = false;

    public static void fetchConfig(final Context context, final String appId) {
        if (!AdUtil.shouldPullConfig(context)) {
            return;
        }
        if (requesting) {
            return;
        }
        if (!AdUtil.isNetworkConnected(context)) {
            return;
        }
        // The pull is recorded through AdUtil before the flag is set and the request starts.
        AdUtil.recordConfigPull(context, false);
        requesting = true;
        // The appId is put into the query without encoding, and the final address comes from
        // AdUtil.resolveServerUrl.
        final String requestUrl = AdUtil.resolveServerUrl("https://config.example/api/v1/adm/Appoptimal?appId=" + appId + "&queryType=1&version=2");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    baos = new ByteArrayOutputStream();
                    URL url = new URL(requestUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    // Connect and read each time out after 6000 ms, and a timeout lands in the
                    // catch below.
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // The status code is only logged. For an error status, getInputStream throws,
                    // so nothing is saved.
                    int respCode = conn.getResponseCode();
                    String method = conn.getRequestMethod();
                    AdLog.debug(respCode + " " + method);
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // The body is decoded with the platform default charset.
                    String result = baos.toString();
                    AdLog.debug("poly config== " + result);
                    // Tabs, newlines and carriage returns become spaces and the ends are trimmed,
                    // so "{\n\"a\":1\n}" is saved as "{ \"a\":1 }".
                    saveConfig(context, result.replaceAll("[\\t\\n\\r]", " ").trim());
                } catch (Exception ex) {
                    AdLog.warn(ex);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception ex) {
                        AdLog.warn(ex);
                    }
                    requesting = false;
                }
            }
        }).start();
    }

    /**
     * The write uses commit, which runs synchronously on the worker thread. It also sets the
     * success flag next to the config string.
     */
    private static void saveConfig(Context context, String conf) {
        if (!AdUtil.isNotBlank(conf)) {
            return;
        }

        // only store the response if it parses as a JSON object
        try {
            new JSONObject(conf);
        } catch (Exception ex) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("fenvezo_poly_config_new", conf);
        editor.putBoolean("polyconfigissuccess", true);
        editor.commit();
    }

    public static String getConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        // Returns the empty string until a fetch has been saved.
        String conf = sp.getString("fenvezo_poly_config_new", "");
        return conf;
    }
}
