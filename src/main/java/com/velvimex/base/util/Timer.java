package com.velvimex.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One-shot timer that the task re-arms: startTime runs the task once after the delay on the
 * timer's own background thread; the task (or a later result) calls updataTime to run it again
 * after the same delay. cancelTime drops the pending run, stopTime also releases the thread.
 * Tasks that change views post to the UI thread themselves.
 */
public class Timer {

    private static final String TAG = "Timer";

    private HandlerThread mThread = null;
    private Handler mHandler = null;
    private Runnable mTask = null;
    private long mDelay = 0;
    /** True while the timer may run and re-arm; cancelTime and stopTime clear it. */
    private boolean mTimeMark = false;

    /** Posted in place of the task so that a stale run after cancel does nothing. */
    private final Runnable mRun = new Runnable() {
        @Override
        public void run() {
            Runnable task;
            synchronized (Timer.this) {
                task = mTimeMark ? mTask : null;
            }
            if (task != null) {
                task.run();
            }
        }
    };

    /**
     * Runs task once after delayMs milliseconds, replacing any task set before.
     */
    public synchronized void startTime(Runnable task, long delayMs) {
        if (task == null) {
            CLog.e(TAG, "startTime, task is null");
            return;
        }
        if (mThread == null) {
            mThread = new HandlerThread("Timer");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        mTask = task;
        mDelay = delayMs < 0 ? 0 : delayMs;
        mTimeMark = true;
        mHandler.removeCallbacks(mRun);
        mHandler.postDelayed(mRun, mDelay);
    }

    /**
     * Runs the task again after the delay given to startTime, unless the timer was cancelled
     * or stopped (and not marked again with setTimeMark(true)).
     */
    public synchronized void updataTime() {
        if (!mTimeMark || mTask == null || mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(mRun);
        mHandler.postDelayed(mRun, mDelay);
    }

    /**
     * Marks whether the timer may run: false makes the next updataTime do nothing, true lets it
     * re-arm the task again after a cancelTime.
     */
    public synchronized void setTimeMark(boolean mark) {
        mTimeMark = mark;
    }

    /**
     * Drops the pending run; startTime (or setTimeMark(true) and updataTime) starts it again.
     */
    public synchronized void cancelTime() {
        mTimeMark = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRun);
        }
    }

    /**
     * Drops the pending run and the task and ends the timer's thread. The timer can be started
     * again with startTime.
     */
    public synchronized void stopTime() {
        mTimeMark = false;
        mTask = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRun);
            mHandler = null;
        }
        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }
    }
}
