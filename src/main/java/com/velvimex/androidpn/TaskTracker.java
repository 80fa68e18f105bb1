package com.velvimex.androidpn;

/**
 * Counts the push tasks that are waiting or running. XmppManager raises it when a task is
 * added and lowers it when the task is handed on or dropped.
 */
public class TaskTracker {

    private int mCount = 0;

    public synchronized int getCount() {
        return mCount;
    }

    public synchronized void increase() {
        mCount++;
    }

    public synchronized void decrease() {
        if (mCount > 0) {
            mCount--;
        }
    }
}
