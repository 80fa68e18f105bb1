package com.velvimex.map.modules;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task run on a worker thread of a shared pool: onTask does the work there, onResult hears of
 * its result on the main thread.
 */
public abstract class MultiAsynctask<Params, Progress, Result> {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    public abstract Result onTask(Params... params);

    /** Called on the main thread with what onTask returned. */
    protected void onResult(Result result) {
    }

    public void execute(final Params... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.submit(new Runnable() {
            @Override
            public void run() {
                Result taskResult;
                try {
                    taskResult = onTask(params);
                } catch (RuntimeException e) {
                    Log.e("MultiAsynctask", "onTask failed", e);
                    taskResult = null;
                }
                final Result result = taskResult;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        });
    }
}
