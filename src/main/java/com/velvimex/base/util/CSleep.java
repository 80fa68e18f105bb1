package com.velvimex.base.util;

import android.os.SystemClock;

/**
 * Busy flag for a short time, used to ignore repeated taps.
 */
public class CSleep {

    private long mEndTime = 0;

    /**
     * Stays running for ms milliseconds from now.
     */
    public synchronized void runWithTime(int ms) {
        mEndTime = SystemClock.elapsedRealtime() + ms;
    }

    public synchronized boolean isRuning() {
        return SystemClock.elapsedRealtime() < mEndTime;
    }
}
