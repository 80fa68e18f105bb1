package com.velvimex.base.util;

import android.util.Base64;

/**
 * Base64 helpers.
 */
public class Base64Utils {

    /**
     * Decodes Base64 text (line breaks allowed); null or malformed text gives an empty array.
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            CLog.e("Base64Utils", "decode, bad Base64: " + e);
            return new byte[0];
        }
    }
}
