/*
 * Static helpers for SDK setup. getAppId reads the app id from manifest meta-data under
 * AdConfig.APPID_MANIFEST. When that key is missing, it falls back to the value saveDefaultAppId
 * stored in the fenvezo_poly_config preferences. initSdk starts the config fetch, and
 * getHourAndMinute splits a timestamp into local hour and minute.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

class PolyConfigHelper {
    /**
     * Formats the time in the default time zone, then takes two digits after the "---" separator
     * and two after the first colon. Example: a result ending "---09:05:30" yields {9, 5}.
     */
    public static int[] getHourAndMinute(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd---HH:mm:ss");
        Date date = new Date(time);
        String formattedTime = formatter.format(date);
        int separatorIndex = formattedTime.indexOf("---");
        int colonIndex = formattedTime.indexOf(":");
        int hours = Integer.parseInt(formattedTime.substring(separatorIndex + 3, separatorIndex + 5));
        int minutes = Integer.parseInt(formattedTime.substring(colonIndex + 1, colonIndex + 3));
        int[] hourAndMinute = new int[] { hours, minutes };
        AdLog.debug("getHourAndMin:  "+hourAndMinute);
        return hourAndMinute;
    }

    public static void initSdk(Context context, String appId) {
        AdLog.debug("initPolySDK");
        PolyConfigLoader.fetchConfig(context, appId);
    }

    private static String readMetaData(Context context, String metaKey) {
        // "Unknown" is the sentinel that getAppId checks for. It is returned when the key is
        // absent, when metaData is null, or when the lookup throws.
        String appId = "Unknown";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
                Object value = ai.metaData.get(metaKey);
                if (value != null) {
                    String retStr = value.toString();
                    if (null != retStr) {
                        appId = retStr;
                    } else {
                        AdLog.warn("Could not read " + metaKey + " meta-data from AndroidManifest.xml.");
                    }
                }
            }
        } catch (Exception e) {
            AdLog.warn("Could not read " + metaKey + " meta-data from AndroidManifest.xml.");
            e.printStackTrace();
        }
        return appId;
    }

    public static void saveDefaultAppId(Context context, String appIdStr) {
        SharedPreferences settings = context.getSharedPreferences("fenvezo_poly_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("fenvezo_poly_default_appid", appIdStr);
        // commit writes synchronously, so a getAppId call made right afterwards sees the new
        // value.
        editor.commit();
    }

    public static String getAppId(Context context) {
        String appIdStr = readMetaData(context, AdConfig.APPID_MANIFEST);
        if ("Unknown".equals(appIdStr)) {
            // appId未在manifest文件里指定,则从save里取
            SharedPreferences settings = context.getSharedPreferences("fenvezo_poly_config", Activity.MODE_PRIVATE);
            // Returns an empty string when no default was ever saved.
            appIdStr = settings.getString("fenvezo_poly_default_appid", "");
        }
        return appIdStr;
    }
}
