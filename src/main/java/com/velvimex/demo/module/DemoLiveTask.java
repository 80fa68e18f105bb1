package com.velvimex.demo.module;

import android.os.AsyncTask;
import android.view.SurfaceHolder;

import com.velvimex.base.util.CLog;
import com.velvimex.demo.DemoLiveActivity;
import com.velvimex.demo.control.DemoCameraCtrl.DemoCamera;
import com.velvimex.demo.control.DemoLiveCtr;

/**
 * Runs a DemoLiveCtr action off the main thread: execute(1) starts the live view, execute(2)
 * restarts it (refresh), execute(3) stops it. Tasks run one after another (AsyncTask's serial
 * executor), so a stop issued on destroy follows a start still running. Results come through the
 * DemoLiveCallback.
 */
public class DemoLiveTask extends AsyncTask<Integer, Void, Boolean> {

    private static final String TAG = "DemoLiveTask";

    public static final int ACTION_START = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_STOP = 3;

    private final DemoLiveCtr mLiveCtr;
    private final DemoCamera mCamera;
    private final SurfaceHolder mHolder;

    /** Reads what the task needs from the activity now, on the main thread. */
    public DemoLiveTask(DemoLiveActivity activity) {
        mLiveCtr = activity.getDemoLiveCtr();
        mCamera = activity.getDemoCamera();
        mHolder = activity.getHolder();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        if (mLiveCtr == null || params == null || params.length == 0 || params[0] == null) {
            CLog.e(TAG, "doInBackground, no controller or action");
            return false;
        }
        switch (params[0]) {
        case ACTION_START:
        case ACTION_REFRESH:
            // startLive stops a running session first, so a refresh is a start.
            return mLiveCtr.startLive(mCamera, mHolder);
        case ACTION_STOP:
            mLiveCtr.stopLive();
            return true;
        default:
            CLog.e(TAG, "doInBackground, unknown action:" + params[0]);
            return false;
        }
    }
}
