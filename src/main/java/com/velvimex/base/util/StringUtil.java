package com.velvimex.base.util;

import java.util.regex.PatternSyntaxException;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * Removes the characters a search text may not hold: keeps letters and digits of any
     * language, spaces, '_' and '-'.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[^\\p{L}\\p{N} _-]", "");
    }
}
