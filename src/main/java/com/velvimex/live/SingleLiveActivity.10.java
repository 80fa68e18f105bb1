package com.velvimex.live;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.Timer;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.PTZFunction;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PTZDialog;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.PresetPointDialog;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Per-window state lives in parallel lists and sparse arrays indexed by window index.
 * mSurfaceIndex selects the window that PTZ, preset and zoom commands act on.
 */
public class SingleLiveActivity extends BaseActivity implements
        SingleLiveView.OnViewChangeListener,
        SingleLiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction,
        MultiTouch.OnZoomListener, /* 2指放大回调 */
        MessageListener, SingleLiveView.LiveCoverButtonClickListener,
        PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
        Handler.Callback, CustomerView.Zoom3DListener,
        SingleMScrollView.displayCallback {
    private int cascadeFlag;
    private View totalView;
    private int mSurfaceIndex;
    private boolean isPause;
    private boolean mAutoMarks;
    private SingleLiveView mLiveView;
    private RelativeLayout mLiveRemoveBar;//删除修改窗口
    private Animation mAlphaInAnimation;
    private SwitchButton mRecordBtn;//录像按钮
    private SwitchButton mAudioBtn;//声音按钮
    private SwitchButton mPTZBtn;//云台按钮
    private SwitchButton swtAuto;// 巡航按钮
    private SwitchButton mExitBtnButton;
    private SwitchButton fullscreen_swtAuto;
    private GestureDetector mGestureDetector;//屏幕手势检测
    private MultiTouch mMultiTouch;
    private View mPortraitLayout;
    private RelativeLayout mControlBar;
    private TextView mLiveTitleTxt;
    private RelativeLayout mLiveTileBar;
    private LinearLayout mFullScreenControlBar;
    private SwitchButton mFullScreenRecordBtn;
    private SwitchButton mFullScreenPTZBtn;
    private SwitchButton mFullScreenAudioBtn;
    private ViewGroup mSmallLiveViewParentLayout;
    private List<Integer> mLiveViewTimes;
    private Toast mMessagePrompt;
    private Timer mCheckStreamTimer;// 检测视频流超时的定时器
    private Animation mFadeInAnimation;// 窗口动画变量
    private Animation mFadeOutAnimation;
    private List<SurfaceView> mPlayerViews;//实时预览窗口
    private List<ProgressBar> mProcessbars;
    private List<View> mPlayerViewBgs;
    private List<View> mPlayerViewParentBgs;
    private List<View> mRecordStateBars;
    private List<TextView> mCameraNameBars;
    private List<View> mFullScreenRecordStateBars;//全屏录像指示View
    private List<View> mRecorderStateLayList;
    private List<View> mFullScreenCameraNameTxts;
    private List<SingleLiveControl> mRealPlayList;
    private SparseBooleanArray mIsRemoveViewMark;
    private SparseBooleanArray mIsAutoMarkList;
    private List<Timer> mRecordTimers;
    private List<CameraListItemData> mCameraInfoList;//摄像机信息
    private List<RelativeLayout> mLiveViewCoverLayouts;
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
    private AnimationDrawable mCurrentAnimationDrawable;
    private ImageView mCurrentImageView;
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;
    private List<RelativeLayout> mPreviewImageRytList;
    private Timer mCheckMemoryTimer;// 内存检测定时器
    private PTZDialog ptzDialog;
    private PresetPointDialog presetDialog;
    private ServiceInfo mServiceInfo;
    private UserInformation mUserInformation;//用户信息
    private TalkControl mTalkControl;
    private ImageView mControl_left_img;
    private ImageView mControl_right_img;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    Handler PTZHandler;


    void NativateToImagesManagerActivity(){
        // Live state is set and talk is stopped before the image manager opens, so audio does not
        // keep running behind it. IsLive tells the image manager it was opened from live view.
        setLiveState(true);
        if (mTalkControl != null)
        {
            mTalkControl.stopTalk();
        }

        Intent itn = new Intent(SingleLiveActivity.this, ImagesManagerActivity.class);
        Bundle bd = new Bundle();
        bd.putBoolean("IsLive", true);
        itn.putExtras(bd);
        startActivity(itn);

        // Recording indicators are hidden once the image manager has been started.
        for(int i = 0 ; i < mRecorderStateLayList.size(); i++ ){
            mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceiveMessage(int message, int userId, int data, String filePath) {
        // The userId argument is dropped, and only the message code, data and path are forwarded.
        sendMessage(message, data, filePath);
    }



    // the new interface for Ptz control
    void NewPTZControl_Function(String functionName, boolean IsAdd){//云台控制
        // Manual PTZ cancels cruise on the selected window first. Both the portrait and fullscreen
        // cruise buttons are switched off, and the window's mark is cleared.
        if(mIsAutoMarkList.get(mSurfaceIndex)){
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        // Only the upper bound of mSurfaceIndex is checked here. A null entry in mRealPlayList
        // skips the command without posting an error.
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl(functionName, IsAdd, cascadeFlag);
                // A rejected PTZ command posts message 17 with the window index.
                if (ret == false) {
                    sendMessage(17, mSurfaceIndex);
                }
            }
        }
    }

    /**
     * This method leaves the cruise buttons and marks unchanged.
     */
    void NewPTZControl_Function_Auto(boolean IsStop){
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl_Auto(IsStop, cascadeFlag);//IsStop为0 巡航，1停止
                if (ret == false) {
                    sendMessage(17, mSurfaceIndex);
                }
            }
        }
    }

    //预置点
    void NewPTZControl_Function_PresetPoint(String pointIndex, boolean IsCall){
        // Calling a preset cancels cruise in the same way as manual PTZ does.
        if(mIsAutoMarkList.get(mSurfaceIndex)){
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                CLog.e("LiveActivity", "presetpoint index:" + pointIndex + "IsCall" + IsCall);
                boolean ret = tempRealPlay.ptzControl_PresetPoint(pointIndex, IsCall, cascadeFlag);
                if (ret == false) {
                    sendMessage(17, mSurfaceIndex);
                }
            }
        }
    }

    void AlertPresetPointDialog()
    {
        int width;
        int height;
        width = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
        height = this.getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
        // The dialog is created once and then reused. Its size and handler are set only on first
        // creation. setAlpha(5) on the 0–255 scale makes the background almost fully transparent.
        if(presetDialog == null)
        {
            presetDialog = new PresetPointDialog(this);
            presetDialog.setHandler(PTZHandler);
            presetDialog.setWidth(width);
            presetDialog.setHeight(height);
            presetDialog.getBackground().setAlpha(5);
        }
        presetDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    void dismissPresetPointPTZDialog()
    {
        if(presetDialog != null)
        {
            presetDialog.dismiss();
        }
    }

    void dismissPTZDialog()
    {
        if (ptzDialog != null)
        {
            ptzDialog.dismiss();
        }
    }

    void AlertPTZDialog(PTZFunction frameName, View view)
    {
        int width;
        int height;
        width = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
        height = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_height);
        if (ptzDialog == null)
        {
            ptzDialog = new PTZDialog(this, frameName);
            ptzDialog.setHandler(PTZHandler);
            ptzDialog.setWidth(width);
            ptzDialog.setHeight(height);
            ptzDialog.getBackground().setAlpha(5);
        }

        // Because the dialog is reused, the target view and frame function are reset on every
        // call. Otherwise the dialog would keep acting on the previous view.
        ptzDialog.setTargetView(view);
        ptzDialog.setFrameFunction(frameName);
        ptzDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
    }


    ///
    ///移动控制栏的出现和消失
    ///
    @Override
    public void showRemoveBar(boolean IsShow) {
        // true shows the remove bar and false hides it.
        if (IsShow) {
            showRemoveBar();
        } else {
            disappearRemoveBar();
        }
    }

    void destoryComponment() {

        // The stream timer is stopped before its reference is dropped, so a queued check does not
        // run against the released lists.
        mCheckStreamTimer.stopTime();

        mCheckStreamTimer = null;
        mLiveView = null;

        mLiveRemoveBar = null;

        mAlphaInAnimation = null;

        mGestureDetector = null;

        mMultiTouch = null;

        mPortraitLayout = null;

        mControlBar = null;

        mLiveTitleTxt = null;


        mRecordBtn = null;

        mAudioBtn = null;

        mPTZBtn = null;

        mExitBtnButton = null;

        mLiveTileBar = null;

        mFullScreenControlBar = null;

        mFullScreenRecordBtn = null;

        mFullScreenPTZBtn = null;

        mFullScreenAudioBtn = null;

        mSmallLiveViewParentLayout = null;

        mMessagePrompt = null;

        mCheckStreamTimer = null;

        mFadeOutAnimation = null;

        mFadeInAnimation = null;



        // Each list is cleared before it is dropped. Any object still holding the same list
        // instance, such as a displaySurfaceHandler built with mPlayerViews, will see it empty.
        if (mPlayerViews != null) {
            mPlayerViews.clear();
            mPlayerViews = null;
        }

        if (mProcessbars != null) {
            mProcessbars.clear();
            mProcessbars = null;
        }

        if (mPlayerViewBgs != null) {
            mPlayerViewBgs.clear();
            mPlayerViewBgs = null;
        }

        if (mPlayerViewParentBgs != null) {
            mPlayerViewParentBgs.clear();
            mPlayerViewParentBgs = null;
        }

        if (mRecordStateBars != null) {
            mRecordStateBars.clear();
            mRecordStateBars = null;
        }

        if (mCameraNameBars != null) {
            mCameraNameBars.clear();
            mCameraNameBars = null;
        }

        if (mFullScreenRecordStateBars != null) {
            mFullScreenRecordStateBars.clear();
            mFullScreenRecordStateBars = null;
        }


        if (mRecorderStateLayList != null) {
            mRecorderStateLayList.clear();
            mRecorderStateLayList = null;
        }


        if (mFullScreenCameraNameTxts != null) {
            mFullScreenCameraNameTxts.clear();
            mFullScreenCameraNameTxts = null;
        }

        if (mIsRemoveViewMark != null) {
            mIsRemoveViewMark.clear();
            mIsRemoveViewMark = null;
        }

        if (mRecordTimers != null) {
            mRecordTimers.clear();
            mRecordTimers = null;
        }

        if (mCameraInfoList != null) {
            mCameraInfoList.clear();
            mCameraInfoList = null;
        }

        if (mLiveViewCoverLayouts != null) {
            mLiveViewCoverLayouts.clear();
            mLiveViewCoverLayouts = null;
        }

        if (mLiveViewCoverLayoutParams != null) {
            mLiveViewCoverLayoutParams.clear();
            mLiveViewCoverLayoutParams = null;
        }

        mCurrentAnimationDrawable = null;
        mCurrentImageView = null;

        mPTZAnimationsList = null;

        mPTZViewsList = null;

    }

    @Override
    public void onZoom3D(int index, int x1, int y1, int x2, int y2) {
        // A 3D zoom also cancels cruise on the selected window.
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        WindowInfo windowInfo = getWindowInfo(index);
        // The zoom is sent only when a WindowInfo exists for the index and getWindowState() is
        // false.
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (index >= 0 && index < mRealPlayList.size()) {
                SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
                if (tempRealPlay != null && mServiceInfo != null) {
                    tempRealPlay.ptzControl_Zoom3D(mServiceInfo.getUserID(), x1, y1, x2, y2, cascadeFlag);
                }
            }
        }
    }

    protected String getServerSessionId() {
        String result = ("");
        // This never returns null. It returns an empty string when there is no user information or
        // no session id. Otherwise it returns the session id with surrounding whitespace trimmed.
        if (mUserInformation == null) {
            return result;
        }
        result = mUserInformation.getSessionId();
        if (result == null) {
            result = "";
        }
        result = result.trim();
        return result;
    }

    @Override
    public void displayDirectionImageView(int showType) {
        mControl_left_img.setVisibility(View.VISIBLE);
        mControl_right_img.setVisibility(View.VISIBLE);
        // showType 1 shows only the left image and 2 shows only the right image. Any other value
        // shows both. The two control images are shown in every case.
        if (showType == 1) {
            mLeftImageView.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.INVISIBLE);
        } else if (showType == 2) {
            mLeftImageView.setVisibility(View.INVISIBLE);
            mRightImageView.setVisibility(View.VISIBLE);
        } else {
            mLeftImageView.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * function used for chang background
     */
    @Override
    public void changeBGWhenMoving() {
        // Hides the control images while moving. displayDirectionImageView shows them again.
        mControl_left_img.setVisibility(View.INVISIBLE);
        mControl_right_img.setVisibility(View.INVISIBLE);

    }



    @Override
    public void onMessageShow(int msg, int viewIndex, Object extraData) {

        switch (msg) {
            // -888 reports a failed camera-info lookup for the window, and 1006 stores the camera
            // info in that window. Other codes are ignored.
            case -888: {
                handleGetCameraInfoFailed(viewIndex);
            }
            break;
            case 1006: {
                setDataToWindowsInfo(viewIndex, (CameraListItemData) extraData);
            }
            break;
            default:
                break;
        }
    }

    // 把摄像机信息写入对应窗口
    private void setDataToWindowsInfo(int viewIndex, CameraListItemData obj) {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos != null) {
            CLog.e("SingleLiveActivity", "index is " + viewIndex);
            WindowInfo windowInfo;
            // An index outside the window list, or a missing list, drops the camera info without
            // error.
            if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
                windowInfo = windowInfos.get(viewIndex);
                if (windowInfo != null) {
                    windowInfo.setCameraInfo(obj);
                }
            }
        }
    }

    static class displaySurfaceHandler implements Runnable {
        int startIndex;
        int endIndex;
        List<SurfaceView> mPlayerViews;

        public displaySurfaceHandler(int Index1, int Index2, List<SurfaceView> mPlayerViews) {
            startIndex = Index1;
            endIndex = Index2;
            this.mPlayerViews = mPlayerViews;
        }

        @Override
        public void run() {
            // Views are hidden from startIndex up to, but not including, endIndex.
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private class DisplayPreViewImage implements Runnable {
        private int index;

        public DisplayPreViewImage(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        private void setViewInvisible(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // Nothing is hidden once the thumbnail list has been released.
            if (mPreviewImageRytList != null) {
                RelativeLayout thumbnailLayout = mPreviewImageRytList.get(index);
                setViewInvisible(thumbnailLayout);
            }
        }
    }

    static class visibleT implements Runnable {
        View view;

        public visibleT(View v) {
            view = v;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }

    class HandleVisible extends Handler {
        public HandleVisible(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final int index = msg.what;
            // msg.what is the window index, and only indexes below 4 are handled. The change is
            // posted to the view itself, so it runs on that view's thread.
            if (index < 4) {
                CLog.e("handlerMessage", index + "");
                mPlayerViews.get(index).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPlayerViews.get(index).setVisibility(View.VISIBLE);
                            }
                        });

            }
        }
    }

    // 检查剩余内存(单位 Byte)
    class CheckMemory implements Runnable {
        @Override
        public void run() {
            // The threshold is 100 MiB, which is 104,857,600 bytes. Each low-memory pass releases
            // only the window at index 0.
            if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
                CLog.e("low memory", "low memory come in");
                // 释放一路预览
                mRealPlayList.get(0).finishCurrentWindow();
            }
            // 继续检测内存
            mCheckMemoryTimer.updataTime();
        }
    }


    private class CheckStreamState implements Runnable {// 检测流量
        @Override
        public void run() {
            for (int i = 0; i < mLiveViewTimes.size(); i++) {
                int tempTime = mLiveViewTimes.get(i);

                // Every entry is forced back to 0 and then incremented, so it is always 1 below
                // and each window is checked on every timer tick. For example, 0 becomes 1 and 1
                // becomes 0 then 1. A negative value is treated the same way.
                if (tempTime >= 1 || tempTime < 0) {
                    mLiveViewTimes.set(i, 0);
                    tempTime = 0;
                }
                tempTime++;
                mLiveViewTimes.set(i, tempTime);
                if (tempTime == 1 && i < mRealPlayList.size()) {
                    boolean state = mRealPlayList.get(i).getPlayerState();
                    // Only a window that is playing and not paused is checked. Zero blocks since
                    // the last tick posts message 19 for that window. Otherwise the count is
                    // cleared, so the next tick measures only newly arrived data.
                    if (state && !mRealPlayList.get(i).isPause) {
                        if (mRealPlayList.get(i).getStreamDataBlockNum() <= 0) {
                            sendMessage(19, i);
                        } else {
                            mRealPlayList.get(i).cleanStreamDataBlockNum();
                        }
                    }
                }
            }
            // 继续下一轮检测
            mCheckStreamTimer.updataTime();
        }
    }

    private class RecordTime implements Runnable {
        int second = 0;
        int minute = 0;
        int hour = 0;
        int index = 0;

        public RecordTime(int selectViewIndex) {
            index = selectViewIndex;
        }

        @Override
        public void run() {
            // This counts one call as one second and carries into minutes and hours. For example,
            // 0:59:59 becomes 1:00:00. Hours have no upper bound.
            second++;
            if (second > 59) {
                // 按分钟进位
                second -= 60;
                minute++;
                if (minute > 59) {
                    // 按小时进位
                    minute -= 60;
                    hour++;
                }
            }
            updateRecordTimeShow(second, minute, hour, index);
            // The timer is re-armed only while the index is within mRecordTimers. An index outside
            // that range stops counting after this update.
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }
    }
}
