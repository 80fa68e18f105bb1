package com.velvimex.live.module;

/**
 * Stream quality codes. -1 means no type chosen yet and matches the WindowInfo default.
 */
public class StreamType {

    /** Init bitStream type. */
    public static final int BITSTREAM_TYPE_INIT = -1;

    /** Fluency bitStream type. */
    public static final int BITSTREAM_TYPE_FLUNT = 1;

    /** SD bitStream type. */
    public static final int BITSTREAM_TYPE_SD = 2;

    /** HD bitStream type. */
    public static final int BITSTREAM_TYPE_HD = 3;

}
