/*
 * Carries the live controller's result codes to the activity on the main thread, calling one
 * activity method per code in msg.what. The two failure codes first log the error code from arg1,
 * and unknown codes are ignored.
 */
package com.velvimex.demo.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvimex.base.util.CLog;
import com.velvimex.demo.DemoLiveActivity;
import com.velvimex.demo.control.DemoLiveCtr;

import java.lang.ref.WeakReference;

/**
 * Brings DemoLiveCtr's results (msg.what = code, msg.arg1 = error code) to the main thread and
 * to the activity. Holds the activity weakly; messages after it is gone are dropped.
 */
public class DemoLiveMsgHandler extends Handler {

    private static final String TAG = "DemoLiveMsgHandler";

    private final WeakReference<DemoLiveActivity> mActivity;

    public DemoLiveMsgHandler(DemoLiveActivity activity) {
        // The main looper makes handleMessage run on the UI thread, whichever thread sent the
        // message.
        super(Looper.getMainLooper());
        mActivity = new WeakReference<DemoLiveActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        DemoLiveActivity activity = mActivity.get();
        // A finishing activity is treated as gone, so no UI work starts on an activity being torn
        // down.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case DemoLiveCtr.MSG_DISPLAY_SUCCESS:
            activity.handleDisplaySuccess();
            break;
        case DemoLiveCtr.MSG_OPEN_PLAY_FAIL:
            CLog.e(TAG, "open play fail, errorCode:" + msg.arg1);
            activity.handleOPenPlayFail();
            break;
        case DemoLiveCtr.MSG_CONNECTION_EXCEPTION:
            CLog.e(TAG, "connection exception, errorCode:" + msg.arg1);
            activity.handleConnectionException();
            break;
        default:
            break;
        }
    }
}
