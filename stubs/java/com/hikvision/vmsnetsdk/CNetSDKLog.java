// Stand-in for the platform client SDK's log helper (com.hikvision.vmsnetsdk.CNetSDKLog).
package com.hikvision.vmsnetsdk;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class CNetSDKLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
