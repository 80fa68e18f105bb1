package com.velvimex.live;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.Timer;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
        new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {
    private int selectViewIndex;

    private List<Boolean> mRecordMarks;

    private LiveView mLiveView;
    private LinearLayout mSmallLiveView;
    private RelativeLayout mControlBar;
    private SwitchButton mRecordBtn;
    private SwitchButton mAudioBtn;
    private SwitchButton mSwitchStreamBtn;
    private SwitchButton mFullScreenRecordBtn;
    private SwitchButton mFullScreenAudioBtn;
    private List<SurfaceView> mPlayerViews;
    private int cascadeFlag;
    private View mPortriatStreamSwitchBar;
    private SwitchButton swt3DZoom;
    private SwitchButton swtAuto;
    private boolean mPTZMark;
    private boolean m3DZoom;
    private View mPtzPortraitLayout;
    private SwitchButton mPTZBtn;
    private SwitchButton mFullScreenPTZBtn;
    private SparseBooleanArray mIsAutoMarkList;
    boolean isDisplaySwitchStream;
    private boolean mIsFromGisDetail;
    private List<ImageView> m3DImageViewTipList;
    private List<View> mRecordStateBars;
    private List<View> mRecorderStateLayList;
    private List<LiveControl> mRealPlayList;
    private List<ImageView> mPreviewImageWaterList;
    private SparseBooleanArray mIsRemoveViewMark;
    private List<Timer> mRecordTimers;
    private GlobalApplication mApplicationData;

    /**
     * Elapsed-time counter for one window's recording. Each run() is one tick, and startRecord
     * schedules it every 1000, so one tick is one second. Hours are never wrapped.
     */
    private class RecordTime implements Runnable {
        int second = 0;
        int minute = 0;
        int hour = 0;
        int index = 0;

        public RecordTime(int selectViewIndex) {
            index = selectViewIndex;
        }

        public void run() {
            // Seconds roll into minutes and minutes into hours at 60. For example, 0:59:59 plus
            // one tick gives 1:00:00.
            second++;
            if (second > 59) {
                second -= 60;
                minute++;
                if (minute > 59) {
                    minute -= 60;
                    hour++;
                }
            }
            updateRecordTimeShow(second, minute, hour, index);

            // The index is checked before use, because a tick for a window without a Timer entry
            // must not throw.
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }

    }

    /**
     * Handles the add-camera button on the selected window. SparseBooleanArray returns false for
     * an unset key, so a window with no remove mark goes ahead.
     */
    private void addCameraBtnClick(View view) {
        if (!mIsRemoveViewMark.get(selectViewIndex)) {
            // While recording, the user must confirm first. Dialog type 1 then repeats the same
            // hand-off.
            if (IsRecord()) {
                ShowAlertDialg(1);
            } else {
                if (progressdialog == null) {
                    progressdialog = new ProgressDialog(this);
                    progressdialog.setMessage(getResources().getString(R.string.live_loding));
                }
                progressdialog.show();
                setCurrentIndex(selectViewIndex);
                ArrayList<WindowInfo> windowInfos = getWindowInfos();
                // The selected window's stream type is set to 2 before the window list is handed
                // back through finishActivity.
                windowInfos.get(selectViewIndex).setStreamType(2);
                Bundle dataBundle = new Bundle();
                dataBundle.putBoolean("LiveState", true);
                dataBundle.putBoolean("is_gis_detail", mIsFromGisDetail);
                // The audio window is stored before finishing, so the next screen can see which
                // window had sound.
                setCurrentAudioIndex();
                finishActivity(dataBundle);
            }
        }
    }

    /**
     * Stores the first window whose audio is on. If no window has audio, audioIndex keeps its old
     * value.
     */
    private void setCurrentAudioIndex() {
        List<WindowInfo> windows = getWindowInfos();
        for (int i = 0; i < windows.size(); i++) {
            if (!isWindowAudioOn(i)) {
                continue;
            }
            if (mApplicationData != null) {
                mApplicationData.audioIndex = i;
            }
            break;
        }
    }

    /**
     * ShowType picks the action for the "yes" button: 1 hands back the windows, 2 clears camera
     * info and finishes, 3 does the same but first shows dialog 1 unless the activity is already
     * finishing, and 4 opens image management. "No" only dismisses the dialog.
     */
    private void ShowAlertDialg(final int ShowType) {
        AlertDialog.Builder bd = new AlertDialog.Builder(LiveActivity.this);
        bd.setTitle(R.string.live_alertTitle);
        bd.setMessage(R.string.live_quit_alertTip);
        bd.setPositiveButton(R.string.live_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ShowType == 1) {
                    if (progressdialog == null) {
                        progressdialog = new ProgressDialog(LiveActivity.this);
                        progressdialog.setMessage(getResources().getString(R.string.live_loding));
                    }
                    progressdialog.show();
                    setCurrentIndex(selectViewIndex);
                    setCurrentAudioIndex();
                    ArrayList<WindowInfo> windowInfos = getWindowInfos();
                    windowInfos.get(selectViewIndex).setStreamType(2);

                    Bundle dataBundle = new Bundle();
                    // Unlike addCameraBtnClick, LiveState here reflects whether any window is
                    // still active.
                    dataBundle.putBoolean("LiveState", isLiveOn());
                    finishActivity(dataBundle);
                } else if (ShowType == 2) {
                    cleanCameraInfos();
                    finishActivity();
                } else if (ShowType == 3) {
                    if (!isFinishing()) {
                        showDialog(1);
                        mIsShowQuitLiveDialog = true;
                    }
                    cleanCameraInfos();
                    finishActivity();
                } else if (ShowType == 4) {
                    // 跳转到 图片管理界面
                    NativateToImagesManagerActivity();
                }
            }
        });
        bd.setNegativeButton(R.string.live_no, null);
        alertDg = bd.create();
        alertDg.show();
    }

    /**
     * Returns true if at least one non-null window has state false. This class treats that state
     * as an active window. Null entries are skipped.
     */
    private boolean isLiveOn() {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        for (WindowInfo windowInfo : windowInfos) {
            if (windowInfo != null) {
                if (windowInfo.getWindowState() == false) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Takes a snapshot of the selected window. Nothing happens unless the window is active, has
     * played, and has a LiveControl at the same index.
     */
    private void captureBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);

        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (windowInfo.isPlayed()) {
                    if (null == mRealPlayList || mRealPlayList.size() < 1 || selectViewIndex >= mRealPlayList.size()) {
                        return;
                    }
                    if (mPreviewImageWaterList != null && mPreviewImageWaterList.size() > selectViewIndex) {
                        mPreviewImageWaterList.get(selectViewIndex).setImageResource(R.drawable.liveview_capture_bg);
                    }
                    LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                    if (tempRealPlay != null) {
                        final SwitchButton sButton = (SwitchButton) view;
                        // The button stays disabled for 500 ms so that repeated taps do not start
                        // overlapping captures. It is re-enabled whatever the capture result.
                        sButton.setEnabled(false);
                        tempRealPlay.setCaptureOrVideoIndex(selectViewIndex);
                        tempRealPlay.capture();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sButton.setEnabled(true);
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    /**
     * Toggles PTZ mode for the selected window. It needs an active window whose player is running.
     */
    private void ptzBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);

        CLog.e("AAA", "mPTZMark is 1" + mPTZMark);
        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
                    return;
                }
                LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                if (tempRealPlay != null && tempRealPlay.getPlayerState()) {
                    // If the window has no PTZ control mark, message 23 is sent and the PTZ state
                    // is left unchanged.
                    if (!mCurrentPTZControlMarks.get(selectViewIndex)) {
                        sendMessage(23, selectViewIndex);
                    } else {
                        // Entering PTZ hides the small views and the stream-switch bar, and sets
                        // all three PTZ-related buttons to match.
                        if (!mPTZMark) {
                            if (mLiveView != null) {
                                mLiveView.setPTZState(true);
                            }
                            mSmallLiveView.setVisibility(View.GONE);
                            mPtzPortraitLayout.setVisibility(View.VISIBLE);
                            mPortriatStreamSwitchBar.setVisibility(View.GONE);
                            isDisplaySwitchStream = false;
                            mSwitchStreamBtn.setButtonOff();
                            mPTZBtn.setButtonOn();
                            mFullScreenPTZBtn.setButtonOn();
                            mPTZMark = true;

                            tempRealPlay.newTheadPool();
                        } else {
                            // Leaving PTZ first turns off 3D zoom and auto mode, so neither stays
                            // active outside PTZ.
                            if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
                                m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
                            }

                            set3DLayVisible(false);
                            swt3DZoom.setButtonOff();
                            fullscreen_swt3DZoom.setButtonOff();

                            m3DZoom = false;
                            if (mLiveView != null) {
                                mLiveView.setPTZState(false);
                            }
                            setSmallViewVisible();
                            mPtzPortraitLayout.setVisibility(View.GONE);
                            // mPlayerViews must hold at least 8 views. Entries 4 to 7 are the
                            // small views paired with windows 0 to 3.
                            for (int i = 4; i < 8; i++) {
                                mPlayerViews.get(i).setVisibility(View.VISIBLE);
                            }
                            mSmallLiveView.setVisibility(View.VISIBLE);

                            mPortriatStreamSwitchBar.setVisibility(View.GONE);
                            mPTZBtn.setButtonOff();
                            mFullScreenPTZBtn.setButtonOff();

                            swtAuto.setButtonOff();
                            fullscreen_swtAuto.setButtonOff();
                            // Auto mode is cleared for this window only. The other windows keep
                            // their auto marks.
                            mIsAutoMarkList.put(selectViewIndex, false);
                            stopPtz(selectViewIndex);
                            mPTZMark = false;

                            displayswitchStreamTypeFrame();
                        }

                        // After either branch, the auto buttons are synced with the mark stored
                        // for the now-selected window.
                        setAutoButtonState();
                        setGestureImagesVisiblity();
                    }
                }
            }
        }
    }

    private void setAutoButtonState() {
        if (mIsAutoMarkList.get(selectViewIndex)) {
            swtAuto.setButtonOn();
            fullscreen_swtAuto.setButtonOn();
        } else {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
        }
    }

    /**
     * Sends the PTZ auto command on a new thread, so the network call does not block the UI
     * thread. Indexes out of range are ignored.
     */
    private void stopPtz(int index) {
        if (index < mRealPlayList.size() && index >= 0) {
            final LiveControl tempRealPlay = mRealPlayList.get(index);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (tempRealPlay != null) {
                        tempRealPlay.ptzControl_Auto(true, cascadeFlag);
                    }
                }
            }).start();

        }

    }

    /**
     * Walks the windows in order and shows small view i+4 for each running player. It stops at the
     * first null window, inactive window or missing LiveControl, so later windows are left as they
     * are. mRealPlayList must be at least as long as the window list.
     */
    private void setSmallViewVisible() {
        List<WindowInfo> windows = getWindowInfos();
        if (null != windows) {
            for (int i = 0; i < windows.size(); i++) {
                WindowInfo windowInfo = getWindowInfo(i);
                if (windowInfo != null) {
                    if (windowInfo.getWindowState() == false) {
                        LiveControl tempRealPlay = mRealPlayList.get(i);
                        if (tempRealPlay == null) {
                            return;
                        }
                        if (tempRealPlay.getPlayerState()) {
                            mPlayerViews.get(i + 4).setVisibility(View.VISIBLE);
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    private SwitchButton fullscreen_swtAuto;

    private SwitchButton fullscreen_swt3DZoom;

    /**
     * Toggles audio on the selected window. Only windows 0 to 3 can carry audio.
     */
    private void audioBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (windowInfo.isPlayed()) {
                    if (selectViewIndex < 0 || selectViewIndex >= 4) {
                        return;
                    }
                    if (isWindowAudioOn(selectViewIndex)) {
                        boolean ret = stopAudio(selectViewIndex);
                        if (ret) {
                            mAudioBtn.setButtonOff();
                            mFullScreenAudioBtn.setButtonOff();
                        }
                    } else {
                        // Only one window has sound at a time. Audio on the previous window is
                        // stopped before the new one starts.
                        if (mScreenIndexOnAudio != -1 && mScreenIndexOnAudio != selectViewIndex) {
                            // 之前有开音频,则关闭
                            stopAudio(mScreenIndexOnAudio);
                        }
                        boolean ret = startAudio(selectViewIndex);
                        // The buttons change only when the player reports success, so they never
                        // show a state the player refused.
                        if (ret) {
                            mAudioBtn.setButtonOn();
                            mFullScreenAudioBtn.setButtonOn();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for a missing list, an index out of range, or a null window.
     */
    private boolean isWindowAudioOn(int viewIndex) {
        boolean isAudioOn = false;
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos != null) {
            if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
                WindowInfo windowInfo = windowInfos.get(viewIndex);
                if (windowInfo != null) {
                    if (windowInfo.getAudioState()) {
                        isAudioOn = true;
                    }
                }
            }
        }

        return isAudioOn;
    }

    /**
     * There is no bounds check here. Callers must pass an index already checked against the window
     * list.
     */
    private void setWindowAudioState(int viewIndex, boolean audioState) {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos != null) {
            WindowInfo windowInfo = windowInfos.get(viewIndex);
            if (windowInfo != null) {
                windowInfo.setAudioState(audioState);
            }
        }
    }

    /**
     * mScreenIndexOnAudio is updated only after startAudio succeeds, so a failed start keeps the
     * previous audio window on record.
     */
    private boolean startAudio(int index) {
        boolean ret;
        ret = false;
        if (mRealPlayList != null && mRealPlayList.size() != 0 && index < mRealPlayList.size() && index >= 0) {
            LiveControl tempRealPlay = mRealPlayList.get(index);
            if (tempRealPlay != null) {
                ret = tempRealPlay.startAudio();
                if (ret) {
                    setWindowAudioState(index, true);
                    mScreenIndexOnAudio = index;
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Returns false without calling the player when the index is out of range, audio is already
     * off, or there is no LiveControl.
     */
    private boolean stopAudio(int index) {
        boolean ret = false;
        // -1 means that no window has audio. This counts as a successful stop with nothing to do.
        if (index == -1) {
            return true;
        }

        if (mRealPlayList == null || mRealPlayList.size() == 0 || index >= mRealPlayList.size() || index < 0) {
            return false;
        }

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (!windowInfos.get(index).getAudioState()) {
            return false;
        }

        LiveControl tempRealPlay = mRealPlayList.get(index);
        if (tempRealPlay == null) {
            return false;
        }
        ret = tempRealPlay.stopAudio();
        if (!ret) {
            return false;
        } else {
            setWindowAudioState(index, false);
            // The audio marker is cleared only when it points at this window.
            if (mScreenIndexOnAudio == index) {
                mScreenIndexOnAudio = -1;
            }
            ret = true;
        }
        return ret;
    }

    private AlertDialog alertDg;

    private boolean mIsMainMenuOn;
    private boolean mIsAnimationEnd;
    private Animation mFadeOutAnimation;
    private ProgressDialog progressdialog;
    private boolean mIsShowQuitLiveDialog;

    /**
     * Starts the control-bar fade-out once. Further taps are ignored while mIsAnimationEnd is
     * true. The animation distance is the bar's own height.
     */
    private void menuBtnClick(View view) {
        if (!mIsAnimationEnd) {
            mIsAnimationEnd = true;
            if (!mIsMainMenuOn) {
                mFadeOutAnimation = getFadeOutAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeOutAnimation);
            }
        }
    }

    /**
     * Starts or stops recording depending on the record mark for the selected window. That window
     * must be active, must have played, and must have a mark entry.
     */
    private void recordBtnClick() {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (windowInfo.isPlayed()) {
                    if (mRecordMarks != null && selectViewIndex < mRecordMarks.size() && selectViewIndex >= 0) {
                        boolean recordMark = mRecordMarks.get(selectViewIndex);
                        if (!recordMark) {
                            startRecord(selectViewIndex);
                        } else {
                            stopRecord(selectViewIndex);
                        }
                    }
                }
            }
        }
    }

    private List<Boolean> mCurrentPTZControlMarks;
    private int mScreenIndexOnAudio;

    /**
     * The bounds check covers mRealPlayList, mRecorderStateLayList and mRecordTimers, because each
     * of them is indexed below.
     */
    private void startRecord(int index) {
        if (mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size()
                && index < mRecorderStateLayList.size() && index < mRecordTimers.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(index);
            if (tempRealPlay != null) {
                tempRealPlay.setCaptureOrVideoIndex(index);
                boolean ret = tempRealPlay.startRecord();
                if (ret) {
                    if (mRecorderStateLayList != null && mRecorderStateLayList.size() > 0) {
                        // Two recorder layouts are shown for each window, at n and n+4.
                        mRecorderStateLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
                        mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(View.VISIBLE);
                    }
                    // A fresh RecordTime starts at 00:00:00 for every recording.
                    mRecordTimers.get(index).startTime(new RecordTime(index), 1000);

                    mRecordBtn.setButtonOn();
                    mFullScreenRecordBtn.setButtonOn();
                    mRecordMarks.set(index, true);

                    // Only windows 0 to 3 have a tip view. Any other index skips this step.
                    switch (index) {
                        case 0:
                            ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Undoes startRecord only when the player confirms the stop. On failure, the marks, timer and
     * buttons are left showing that recording is on.
     */
    private void stopRecord(int index) {
        if (mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size()
                && index < mRecorderStateLayList.size() && index < mRecordTimers.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(index);

            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.stopRecord();
                if (ret) {
                    mRecorderStateLayList.get(selectViewIndex).setVisibility(View.GONE);
                    mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(View.GONE);
                    mRecordTimers.get(index).stopTime();
                    mRecordBtn.setButtonOff();
                    mFullScreenRecordBtn.setButtonOff();
                    mRecordMarks.set(index, false);
                    switch (index) {
                        case 0:
                            ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
                            break;
                        case 2:
                            ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    // Both time displays are reset to 00:00:00, so the next recording does not
                    // briefly show the old time.
                    updatePortraitRecordTime2(0, 0, 0, index);
                    updateLandscapeRecordTime2(0, 0, 0, index);
                }
            }
        }
    }

    /**
     * Writes the time into the matching children of the record bar for this window. Two-digit
     * padding gives 5 as "05" and 12 as "12". Seconds and minutes carry a leading ":", so the row
     * reads "01:05:09". Hours of 100 or more print all their digits.
     */
    private void updatePortraitRecordTime(int second, int minute, int hour, int index) {
        if (index >= 0 && index < mRecordStateBars.size()) {
            ViewGroup vg = (ViewGroup) mRecordStateBars.get(index);
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i).getId() == R.id.recordSecondTxt) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (second >= 10 ? "" + second : "0" + second));
                }
                if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (minute >= 10 ? "" + minute : "0" + minute));
                }
                if (vg.getChildAt(i).getId() == R.id.recordHourTxt) {
                    ((TextView) vg.getChildAt(i)).setText("" + (hour >= 10 ? "" + hour : "0" + hour));
                }
            }
        }
    }

    /**
     * Same formatting as above, but on the recorder layouts and their "2" child ids. Indexes out
     * of range and a missing list are ignored.
     */
    private void updatePortraitRecordTime2(int second, int minute, int hour, int index) {
        if (index >= 0 && mRecorderStateLayList != null && mRecorderStateLayList.size() > 0
                && index < mRecorderStateLayList.size()) {
            ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index);
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (second >= 10 ? "" + second : "0" + second));
                }
                if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (minute >= 10 ? "" + minute : "0" + minute));
                }
                if (vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
                    ((TextView) vg.getChildAt(i)).setText("" + (hour >= 10 ? "" + hour : "0" + hour));
                }
            }
        }
    }

}
