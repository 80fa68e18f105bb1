package com.velvimex.base.control;

import android.content.Context;

import com.velvimex.base.util.SystemUtils;

/**
 * Base of the network controls. lock and unLock wait and notify on this object, so a
 * synchronized method of a subclass may wait in lock while another thread enters it and calls
 * unLock.
 */
public class BaseNetControl
{
    /** Progress bits of requests running in parallel (set by subclasses). */
    protected int loginResult = 0;

    /**
     * Waits until unLock is called or ms milliseconds have passed.
     */
    protected void lock(long ms)
    {
        synchronized (this)
        {
            try
            {
                wait(ms);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Wakes the threads waiting in lock.
     */
    protected void unLock()
    {
        synchronized (this)
        {
            notifyAll();
        }
    }

    public boolean isNetworkAvailable(Context context)
    {
        return SystemUtils.isNetworkAvailable(context);
    }
}
