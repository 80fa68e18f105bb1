/*
 * Stores and reads string values in one private preferences file used by both methods. A null
 * context or key makes putValue do nothing and getValue return the given default.
 */
package com.velvimex.map.modules;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values of the map kept in the app's preferences.
 */
public class SharePrefenceUtil {
    private static final String PREFERENCES = "com.velvimex.map";

    public static void putValue(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        // commit writes at once on the calling thread, and its boolean result is dropped.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getValue(Context context, String key, String defValue) {
        if (context == null || key == null) {
            return defValue;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }
}
