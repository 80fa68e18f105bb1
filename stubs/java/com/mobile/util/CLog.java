// Stand-in for com.mobile.util.CLog, the logger of the outside device SDK: writes to android.util.Log.
package com.mobile.util;

import android.util.Log;

public final class CLog {

    private CLog() {
    }

    public static void i(String tag, String desc) {
        Log.i(tag, desc);
    }

    public static void e(String tag, String desc) {
        Log.e(tag, desc);
    }
}
