package com.velvimex.base.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class StreamUtils {

    /**
     * Closes the stream if there is one; errors on close are only logged.
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            CLog.e("StreamUtils", "closeStream fail: " + e);
        }
    }
}
