package com.velvimex.androidpn;

import com.velvimex.base.util.CLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs the push tasks one after another on a single worker thread.
 */
public class TaskSubmitter {

    private static final String TAG = "TaskSubmitter";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<Future<?>> mFutures = new ArrayList<Future<?>>();

    /**
     * Queues the task. Returns null when the task is null or the submitter is shut down.
     */
    public synchronized Future<?> submit(Runnable task) {
        if (task == null || mExecutor.isShutdown()) {
            CLog.e(TAG, "submit,task is null or submitter is shut down");
            return null;
        }
        Future<?> future;
        try {
            future = mExecutor.submit(task);
        } catch (RejectedExecutionException e) {
            CLog.e(TAG, "submit,task rejected", e);
            return null;
        }
        // Finished tasks need no cancelling later.
        Iterator<Future<?>> iter = mFutures.iterator();
        while (iter.hasNext()) {
            if (iter.next().isDone()) {
                iter.remove();
            }
        }
        mFutures.add(future);
        return future;
    }

    /**
     * Drops every task that has not started yet. A task already running is left to finish.
     */
    public synchronized void cancelAllTask() {
        for (Future<?> future : mFutures) {
            future.cancel(false);
        }
        mFutures.clear();
    }

    /**
     * Drops the waiting tasks and stops the worker once the running one ends. Later submits
     * return null.
     */
    public synchronized void shutdown() {
        cancelAllTask();
        mExecutor.shutdown();
    }

    public boolean isShutdown() {
        return mExecutor.isShutdown();
    }
}
