package com.velvimex.base.util;

import android.os.Environment;

import java.io.File;

/**
 * State of the external storage where pictures, recordings and downloads go.
 */
public class SDCardUtil {

    /**
     * True when the external storage is mounted for reading and writing.
     */
    public static boolean isSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Bytes the app can still write to the external storage, 0 when it is not usable.
     */
    public static long getSDCardRemainSize() {
        if (!isSDCardUsable()) {
            return 0;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
