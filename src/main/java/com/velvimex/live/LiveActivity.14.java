package com.velvimex.live;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.GlobalUtil;
import com.velvimex.base.util.Timer;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.lang.ref.WeakReference;
import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
        LiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
        MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
        new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

    private int selectViewIndex = 0;

    private SwitchButton swt_favorite;
    private SwitchButton swt_fullscreen_favorite;

    /**
     * Holds the activity only weakly, so queued messages do not keep a closed activity in memory;
     * once it is collected, messages are dropped.
     */
    static class LiveHander extends Handler {
        WeakReference<LiveActivity> mActivity;

        public LiveHander(LiveActivity liveActivity) {
            if (liveActivity != null) {
                mActivity = new WeakReference<LiveActivity>(liveActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null) {
                LiveActivity liveActivity = mActivity.get();
                if (liveActivity != null) {
                    switch (msg.what) {

                        // This code asks the activity to switch the live view; every other code is
                        // ignored here.
                        case -999999:
                            liveActivity.changeLive();
                            break;

                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        }
    }

    class CheckMemory implements Runnable {

        public void run() {

            // Threshold is 100 * 1024 * 1024 = 104,857,600 bytes. Below it, all four play windows
            // are finished, so mRealPlayList must hold at least four entries.
            if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
                CLog.e("low memory", "low memory come in");
                mRealPlayList.get(0).finishCurrentWindow();
                mRealPlayList.get(1).finishCurrentWindow();
                mRealPlayList.get(2).finishCurrentWindow();
                mRealPlayList.get(3).finishCurrentWindow();
            }
            // Reached whether or not memory was low.
            mCheckMemoryTimer.updataTime();

        }
    }

    private class CheckStreamState implements Runnable {
        public void run() {
            int tempTime;
            boolean state;
            for (int i = 0; i < mLiveViewTimes.size(); i++) {
                tempTime = mLiveViewTimes.get(i);
                // Any count of 1 or more, or a negative one, goes back to 0 before the increment.
                // The count therefore always ends at 1, so every window is checked on each run.
                if (tempTime >= 1 || tempTime < 0) {
                    mLiveViewTimes.set(i, 0);
                    tempTime = 0;
                }
                tempTime++;
                mLiveViewTimes.set(i, tempTime);

                if (tempTime == 1) {
                    // mLiveViewTimes may be longer than mRealPlayList; extra entries are counted
                    // but never checked.
                    if (i < mRealPlayList.size()) {
                        state = mRealPlayList.get(i).getPlayerState();
                        if (state && !mRealPlayList.get(i).isPause) {
                            // No stream blocks since the last check for a playing, unpaused window
                            // raises message 19 for that window. Otherwise the count is cleared so
                            // the next run covers only the new interval.
                            if (mRealPlayList.get(i).getStreamDataBlockNum() <= 0) {

                                sendMessage(19, i);
                            } else {
                                mRealPlayList.get(i).cleanStreamDataBlockNum();
                            }
                        }

                    }
                }
            }

            mCheckStreamTimer.updataTime();
        }

    }

    private List<Timer> mRecordTimers;// 记录录像时间相关

    private class RecordTime implements Runnable {
        int second = 0;
        int minute = 0;
        int hour = 0;

        int index = 0;

        public RecordTime(int selectViewIndex) {
            index = selectViewIndex;
        }

        public void run() {
            // Adds one second per run with carry, e.g. 0:59:59 becomes 1:00:00.
            second++;
            if (second > 59) {
                second = second - 60;
                minute++;
                if (minute > 59) {
                    minute = minute - 60;
                    hour++;
                }
            }

            updateRecordTimeShow(second,minute,hour,index);
            // An index outside mRecordTimers still updates the display, but no timer is touched.
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }

        }

    }

    public class Control_favoriteCamera
            extends
            AsyncTask<Boolean, Boolean, Boolean> {

        boolean IsAdd = false;
        StringBuffer errCode = new StringBuffer();
        CameraListItemData temp = null;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            if (!isFinishing()) {
                // Reads selectViewIndex when the task runs, not when it was created.
                temp = getCurrentLiveCameraInfo(selectViewIndex);
                if (temp != null && isNetworkAvailable()) {
                    // 如果已被收藏，则为取消收藏，否则为添加收藏
                    if (temp.collectedFlag == 1) {
                        IsAdd = false;
                    } else {
                        IsAdd = true;
                    }

                    if (GlobalUtil.controlGisCamera(temp, IsAdd, errCode,
                            LiveActivity.this)) {
                        return true;
                    }
                }
            }
            // Returned when finishing, with no camera, with no network, or when the call fails.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isFinishing()) {
                // A true result implies temp was set, so it is not null here.
                if (result) {
                    if (!IsAdd) {// 移除收藏
                        GlobalUtil.showToast(LiveActivity.this,
                                R.string.cancel_favority_success, "");
                        temp.collectedFlag = 0;
                        // Either switch may not exist in the current layout.
                        if(swt_favorite != null) {
                            swt_favorite.setButtonOff();
                        }
                        if(swt_fullscreen_favorite != null) {
                            swt_fullscreen_favorite.setButtonOff();
                        }
                    } else {// 收藏成功
                        GlobalUtil.showToast(LiveActivity.this,
                                R.string.favority_success, "");
                        temp.collectedFlag = 1;
                        if(swt_favorite != null) {
                            swt_favorite.setButtonOn();
                        }
                        if(swt_fullscreen_favorite!= null) {
                            swt_fullscreen_favorite.setButtonOn();
                        }
                    }

                    // Runs after collectedFlag is updated, so it sees the new value.
                    reFreshCollectFlag(temp);

                } else if (!errCode.toString().trim().equals("")) {
                    if (!IsAdd) {
                        GlobalUtil
                                .showToast(
                                        LiveActivity.this,
                                        R.string.cancel_favority_faile,
                                        "(N" + errCode.toString()
                                                + ")");
                    } else {
                        GlobalUtil.showToast(LiveActivity.this,
                                R.string.favority_faile,
                                "(N" + errCode.toString()
                                        + ")");
                    }
                }

                super.onPostExecute(result);
            }
        }

    }

    private List<Integer> mLiveViewTimes;// 每个窗口的码流检测计数

    private Timer mCheckStreamTimer;
    private Timer mCheckMemoryTimer;
    private List<LiveControl> mRealPlayList;
}
