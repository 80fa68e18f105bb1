package com.velvimex.live;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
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
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 实时预览界面
 */
public class LiveActivity extends BaseActivity implements
                                              LiveView.OnViewChangeListener,
                                              LiveView.LongClickListener,
                                              View.OnClickListener,
                                              SimpleGesture.GestureAction,
                                              MultiTouch.OnZoomListener,
                                              MessageListener,
                                              LiveView.LiveCoverButtonClickListener,
                                              PlayerSurfaceView.surfaceStateChange,
                                              new_LiveView.doubleClickListener,
                                              Handler.Callback,
                                              CustomerView.Zoom3DListener,
                                              MScrollView.displayCallback {

    private final String TAG = this.getClass().getSimpleName();

    private int selectViewIndex;

    // 实时预览显示画面控件
    private LiveView mLiveView = null;

    private RelativeLayout layView = null;

    private LinearLayout mSmallLiveView = null;

    private Animation mAlphaInAnimation = null;

    private Animation mAlphaInAnimation2 = null;

    private View mPtzPortraitLayout = null;

    /**
     * 视频流切换按钮
     */
    private SwitchButton mSwitchStreamBtn = null;

    /**
     * 音频控制按钮
     */
    private SwitchButton mAudioBtn = null;

    /**
     * 音频全屏控制按钮
     */
    private SwitchButton mFullScreenAudioBtn = null;

    /**
     * PTZ控制按钮
     */
    private SwitchButton mPTZBtn = null;

    /**
     * 云台控制按钮
     */
    private SwitchButton mFullScreenPTZBtn = null;

    private SwitchButton swtAuto;
    private SwitchButton fullscreen_swtAuto;
    private SwitchButton swt3DZoom;
    private SwitchButton fullscreen_swt3DZoom;

    /**
     * 消息机制
     */
    private Handler mMessageHandler;

    private Toast mMessagePrompt;

    /**
     * Player views are addressed in three bands of four: index for the grid, index+4 for the small
     * views and index+8 for the large window, so the list must hold at least twelve entries.
     */
    private List<SurfaceView> mPlayerViews;

    // 取流进度条
    private List<ProgressBar> mProcessbars;

    private List<View> mSmallPlayerViewCovers;

    private List<LiveControl> mRealPlayList;

    private SparseBooleanArray mIsRemoveViewMark;

    private SparseBooleanArray mIsAutoMarkList;
    private List<RelativeLayout> mGestureLayList;
    private List<CustomerView> customerViewList;

    /**
     * 标识当前试图中炒作PTZ按钮。
     */
    private boolean mPTZMark = false;

    private boolean m3DZoom = false;

    private boolean mAutoMarks = false;

    private View fullscreen_Control_behind;
    private View fullscreen_Control_front;

    private View fullscreen_switchStreamTypebehind;

    private View mPortriatStreamSwitchBar;
    boolean isSmall;
    boolean isDisplaySwitchStream;

    /**
     * Indexes 0, 1 and 2 map to their own layouts and every other value, negative ones included,
     * maps to the fourth; null is returned while layView is null.
     */
    private RelativeLayout getLayViewwbyIndex(int index) {
        RelativeLayout res = null;
        if (layView != null) {
            if (index == 0) {
                res = (RelativeLayout) layView.findViewById(R.id.firstLay);
            } else if (index == 1) {
                res = (RelativeLayout) layView.findViewById(R.id.secondLay);
            } else if (index == 2) {
                res = (RelativeLayout) layView.findViewById(R.id.thirdLay);
            } else {
                res = (RelativeLayout) layView.findViewById(R.id.fourthLay);
            }

        }
        return res;
    }

    /**
     * 直播停止的时候；View状态更新
     * 
     * @param index
     */
    private void liveStopViewUpdate(int index,boolean IsFullStop) {
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null && windowInfo.getCameraInfo() != null) {
            mPTZMark = false;
            isDisplaySwitchStream = false;
            if (mLiveView != null) {
                mLiveView.setPTZState(mPTZMark);
                m3DZoom = false;
                fullscreen_swt3DZoom.setButtonOff();
                swt3DZoom.setButtonOff();

                // These controls belong to the selected window, not to the stopped index, so
                // stopping another window also hides them.
                customerViewList.get(selectViewIndex).setVisibility(View.GONE);
                mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
                dismissPresetPointPTZDialog();
                dismissPTZDialog();
                mPtzPortraitLayout.setVisibility(View.GONE);
                // The auto marks are reset only in landscape; in portrait they keep their state.
                if (isLandscape()) {
                    fullscreen_Control_behind.setVisibility(View.GONE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    mIsAutoMarkList.put(selectViewIndex, false);
                    swtAuto.setButtonOff();
                    fullscreen_swtAuto.setButtonOff();
                    mAutoMarks = false;
                }

                mPTZBtn.setButtonOff();
                mFullScreenPTZBtn.setButtonOff();
                // 获取该View的站位布局，一个View由2个布局组成
                // 　一个为surfaceView容器布局，另一个为控制按钮覆盖层（即liveViewCoverLay对应的布局）
                // 通过这两个布局展示、销毁动态改变View视图
                // 1、销毁位于liveView的布局
                RelativeLayout itemLayout = (RelativeLayout) mLiveView
                        .getChildAt(index);
                ViewGroup liveViewFrame = null;
                ViewGroup liveCoverView = null;
                for (int i = 0; i < itemLayout.getChildCount(); i++) {
                    if (itemLayout.getChildAt(i).getId() == R.id.live_view_item_frame) {
                        liveViewFrame = (ViewGroup) itemLayout.getChildAt(i);
                    }
                    if (itemLayout.getChildAt(i).getId() == R.id.live_cove_layout) {
                        liveCoverView = (ViewGroup) itemLayout.getChildAt(i);
                        // Every cover child is made visible first, and the three controls below
                        // then override that, so this loop must stay before them.
                        for(int j=0;j<liveCoverView.getChildCount();j++){
                            liveCoverView.getChildAt(j).setVisibility(View.VISIBLE);
                        }
                        View btAddView = liveCoverView.findViewById(R.id.live_cover_add_btn);
                        View btRefresh = liveCoverView.findViewById(R.id.liveview_refresh_imageview);
                        View CameraLay = liveCoverView.findViewById(R.id.cameraNameTxt);
                        // A full stop shows only the add button, because the window no longer has
                        // a camera; a stream-only stop keeps the camera name and offers refresh
                        // instead.
                        if(IsFullStop){//全部刷新
                            CLog.e("onDraw", "liveview livestop true");
                            btRefresh.setVisibility(View.INVISIBLE);
                            CameraLay.setVisibility(View.INVISIBLE);
                            liveCoverView.invalidate();

                            btAddView.setVisibility(View.VISIBLE);
                        }else{                //只做画面播放停止rtsp
                            CLog.e("onDraw", "liveview livestop false");
                            btRefresh.setVisibility(View.VISIBLE);
                            CameraLay.setVisibility(View.VISIBLE);

                            // The grid refresh button takes focus only when not in small mode,
                            // while the large window one below takes it only in small mode.
                            if(!isSmall)
                                     btRefresh.requestFocus();

                            btAddView.setVisibility(View.INVISIBLE);
                        }

                    }
                }

                // 2、显示位于liveViewCover的布局
                if (liveCoverView != null) {
                    liveCoverView.setVisibility(View.VISIBLE);
                    liveCoverView.invalidate();
                }
                // 3、隐藏位于liveViewItem的布局
                if (liveViewFrame != null) {
                    liveViewFrame.setVisibility(View.INVISIBLE);
                }
                // 销毁小分辨率的预览程序
                // 1、隐藏小分辨率预览布局（mSmallLiveView对应的布局）
                mPlayerViews.get(index).setVisibility(View.INVISIBLE);

                // 2、显示小分辨率预览的覆盖层；
                if(isSmall){
                mSmallLiveView.setVisibility(View.GONE);  //该方法让其他辅助画面不在显示
                mSmallPlayerViewCovers.get(index).setVisibility(View.VISIBLE);
                 }else if(isDisplaySwitchStream){
                mSmallLiveView.setVisibility(View.GONE);  //该方法让其他辅助画面不在显示
                mSmallPlayerViewCovers.get(index).setVisibility(View.GONE);
                 }else {
                  setSmallViewVisible();
                  mSmallLiveView.setVisibility(View.VISIBLE);
                  // All four small views are shown first, then the stopped one is hidden just
                  // below, so this order must be kept.
                  for(int i=4;i<8;i++){
                      mPlayerViews.get(i).setVisibility(View.VISIBLE);
                  }
                  mSmallPlayerViewCovers.get(index).setVisibility(View.VISIBLE);
             }
                mPlayerViews.get(index+4).setVisibility(View.INVISIBLE);
                mPlayerViews.get(index).setVisibility(View.INVISIBLE);
                // 3、播放动画表明该覆盖层已经被更新；
                if (mAlphaInAnimation == null) {
                    mAlphaInAnimation = getLiveViewCoverInAnimation(
                            liveCoverView, liveViewFrame);
                }
                if (IsFullStop && liveCoverView != null) {
                    liveCoverView.startAnimation(mAlphaInAnimation);
                }
                if (liveCoverView != null) {
                    liveCoverView.invalidate();
                }

                if (mProcessbars != null
                        && (index >= 0 && index < 4)) {
                    mProcessbars.get(index).setVisibility(View.VISIBLE);
                    mProcessbars.get(index + 4).setVisibility(View.VISIBLE);
                }

                // 大分辨率画面切换
                RelativeLayout windowLayout = this.getLayViewwbyIndex(index);
                if (windowLayout != null) {
                    // The background drawable is removed and then colour 0 is set, which is fully
                    // transparent.
                    windowLayout.setBackgroundDrawable(null);
                    windowLayout.setBackgroundColor(0);//设置背景透明

                    ViewGroup liveViewFrame2 = null;
                    ViewGroup liveCoverView2 = null;

                    for (int i = 0; i < windowLayout.getChildCount(); i++) {
                        if (windowLayout.getChildAt(i).getId() == R.id.live_view_item_frame) {
                            liveViewFrame2 = (ViewGroup) windowLayout.getChildAt(i);
                        }

                        if (windowLayout.getChildAt(i).getId() == R.id.live_cove_layout) {
                            liveCoverView2 = (ViewGroup) windowLayout.getChildAt(i);
                            View btAddView2 = liveCoverView2.findViewById(R.id.live_cover_add_btn);
                            View btRefresh2 = liveCoverView2.findViewById(R.id.liveview_refresh_imageview);
                            View CameraLay2 = liveCoverView2.findViewById(R.id.cameraNameTxt);
                            if(IsFullStop){//全部刷新
                                CLog.e("onDraw", "layview livestop true");
                                btRefresh2.setVisibility(View.INVISIBLE);
                                CameraLay2.setVisibility(View.INVISIBLE);

                                btAddView2.setVisibility(View.VISIBLE);
                            }else{//只做画面播放停止rtsp
                                CLog.e("onDraw", "layview livestop false");
                                btRefresh2.setVisibility(View.VISIBLE);
                                CameraLay2.setVisibility(View.VISIBLE);

                                if(isSmall)
                                    btRefresh2.requestFocus();

                                btAddView2.setVisibility(View.INVISIBLE);
                            }

                        }
                    }

                    if (liveViewFrame2 != null) {
                        liveViewFrame2.setVisibility(View.INVISIBLE);
                    }

                    mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    if (liveCoverView2 != null) {
                        liveCoverView2.setVisibility(View.VISIBLE);
                        liveCoverView2.invalidate();
                        for(int i=0;i<liveCoverView2.getChildCount();i++){
                            liveCoverView2.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                    if (mAlphaInAnimation2 == null) {
                        mAlphaInAnimation2 = getLiveViewCoverInAnimation(
                                liveCoverView2, liveViewFrame2);
                    }
                    if (IsFullStop && liveCoverView2 != null) {
                        liveCoverView2.startAnimation(mAlphaInAnimation2);
                    }
                    if (liveCoverView2 != null) {
                        liveCoverView2.invalidate();
                    }

                    // Unlike the check above, this index+8 access has no range guard, so an index
                    // outside 0 to 3 only works if the list is long enough.
                    mProcessbars.get(index + 8).setVisibility(View.VISIBLE);

                    if (windowInfo != null) {
                        windowInfo.setWindowClose(true);
                    }

                    mPTZBtn.setEnabled(true);
                    mFullScreenPTZBtn.setEnabled(true);

                    // A full stop clears isPause, while a stream-only stop sets it, so the window
                    // counts as paused with its camera kept.
                    if(IsFullStop){
                     mRealPlayList.get(index).isPause=false;
                    }else{
                        mRealPlayList.get(index).isPause=true;
                    }
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        // 初始化时提示
        switch (id) {
            case 0:
                dialog = new ProgressDialog(this);
                dialog.setTitle(getString(R.string.live_init_preview));
                dialog.setMessage(getString(R.string.live_progress_dialog_title));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                break;
            case 1:
                dialog = new ProgressDialog(this);
                dialog.setTitle(getString(R.string.live_quit_preview));
                dialog.setMessage(getString(R.string.live_progress_dialog_title));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                break;
        }
        return dialog;
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // 返回键，停止视频播放，退出视频预览，退出Activity
        case KeyEvent.KEYCODE_BACK:
            cleanCameraInfos();
            finishActivity();
            break;
        default:
            break;
        }
        // False is returned for every key, so the event also goes on to default handling after the
        // back key has finished the activity.
        return false;
    }

    private long mFlow;
    private LocalInformation mLocalInformation;

    public void setCurrentFlow() {
        // Flow is counted only when the network type is 0.
        if (SystemUtils.getNetWorkType(this) == 0) {
            if (mRealPlayList == null) {
                CLog.e(TAG, "setCurrentFlow():: mRealPlayList is null ");
                return;
            }
            int size = mRealPlayList.size();
            for (int i = 0; i < size; i++) {
                // 记录当前实时预览流量
                mFlow += mRealPlayList.get(i).getFlowLength();
                // Each control's counter is cleared once read, so its bytes enter mFlow only once.
                mRealPlayList.get(i).clearFlow();
            }

            if (mLocalInformation != null) {
                String date = mLocalInformation.getDate();
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so March is written as 02; stored dates compare
                // correctly only while setDate writes this same format.
                String today = String.format("%04d%02d%02d",
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                long thisTimeFlow = mLocalInformation.getThisTimeFlow();
                // 本次使用流量
                mLocalInformation.setThisTimeFlow(mFlow+thisTimeFlow);

                // With no stored date the method returns here and the date is never written by
                // this method.
                if (date == null || date.equals(""))
                    return;
                if (date.equalsIgnoreCase(today)) {
                    // 今天使用流量
                    long todayFlow = mLocalInformation.getDayFlow();
                    mLocalInformation.setDayFlow(mFlow+todayFlow);
                } else {
                    // A different stored day starts the day total over from mFlow.
                    mLocalInformation.setDayFlow(mFlow);
                }

                // The first six characters are the year and month, for example "202402"; a stored
                // date shorter than six characters would throw.
                String lMonth = date.substring(0, 6);
                String cMonth = today.substring(0, 6);
                if (lMonth.equalsIgnoreCase(cMonth)) {
                    // 本月使用流量
                    long monthFlow = mLocalInformation.getMonthFlow();
                    mLocalInformation.setMonthFlow(monthFlow+mFlow);
                } else {
                    mLocalInformation.setMonthFlow(mFlow);
                }

                // 历史使用流量
                long tempHistoryFlow = mLocalInformation.getHistoryFlow();
                mLocalInformation.setHistoryFlow(tempHistoryFlow + mFlow);
                mLocalInformation.setDate(today);
            }
        }
    }

    @Override
    public void onReceiveMessage(int message, int userId, int data) {
        sendMessage(message, data);
    }

    /**
     * msg.obj carries the window index and the bundle carries the file path, which is the pair the
     * thumbnail handlers read.
     */
    private void sendMessage(int message, int data, String msgContent) {
        // 通过Message对象把信息传输至Handler对象处理
        Message msg = new Message();
        msg.what = message;
        msg.obj = data;

        Bundle bd = new Bundle();
        bd.putString("filePath", msgContent);
        msg.setData(bd);

        // With no handler the message is dropped.
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * The index goes both into msg.obj and into the PlayerIndex bundle key, which handleMessage
     * reads.
     */
    private void sendMessage(int message, int data) {
        // 通过Message对象把信息传输至Handler对象处理
        Message msg = new Message();
        msg.what = message;
        msg.obj = data;
        Bundle db = new Bundle();
        db.putInt("PlayerIndex", data);
        msg.setData(db);
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * 重启直播流程
     */
    public void reStart(int index) {
        // The camera info is read before removeCameraInfo2 runs, so it can still be used to start
        // play again.
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (index < 0 || index >= windowInfos.size()) {
            return;
        }
        WindowInfo windowInfo = windowInfos.get(index);
        if (windowInfo == null) {
            return;
        }
        windowInfo.setVideoOnBeforeStreamChanged(false);
        // 当前surface中有摄像头
        CameraListItemData cameraInfo = windowInfo.getCameraInfo();
        if (cameraInfo == null) {
            return;
        }
        LiveControl tempRealPlay = mRealPlayList.get(index);
        if (tempRealPlay == null) {
            return;
        }
        // The window is treated as a stream-only stop, so its cover offers refresh rather than add
        // while it restarts.
        liveStopViewUpdate(index,false);
        liveStopUI(index);
        sendMessage(25, index);
        mIsRemoveViewMark.put(index, false);
        removeCameraInfo2(index);

        mLiveView.refresh();
        // An empty id or name leaves the window stopped with its camera info already removed.
        if (cameraInfo.id == null || cameraInfo.id.trim().equalsIgnoreCase("")) {
            return;
        }
        if (cameraInfo.name == null || cameraInfo.name.trim().equals("")) {
            return;
        }

        livePlayViewUpdate(cameraInfo.name, index);
        if(isSmall){
        mPlayerViews.get(index).setVisibility(View.INVISIBLE);
        }else{
            mPlayerViews.get(index+8).setVisibility(View.INVISIBLE);
        }
        // The thread only waits a second, then posts the hide back to the view, so the change runs
        // on the UI thread.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(!isSmall) {
                    mPlayerViews.get(index + 8).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                }else{
                    mPlayerViews.get(index).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerViews.get(index).setVisibility(View.INVISIBLE);
                        }
                    },10);
                }
            }
        }.start();

        // This runs at once, before the delayed hide above.
        onViewChange(index);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the two-argument sendMessage writes PlayerIndex; messages without it read 0 here,
        // so the thumbnail cases take their window index from msg.obj instead.
        int index = msg.getData().getInt("PlayerIndex");
        CLog.d(TAG, "handleMessage index:" + index);
        switch (msg.what) {
        case -888:
            handleGetCameraInfoFailed(index, msg.arg1);
            break;
        case 5:
            handlePlayerStartFinish(index);
            break;
        case 7:
            handleStartPlayFail(index);
            break;
        case 12:
            handlePlayerCaptureError(index);
            break;
        // SD卡不可用
        case 13:
            hanldeSDCardUnusable(index);
            break;
        // SD卡空间不足
        case 14:
            handleSDCardNoEnoughCapacity(index);
            break;
        case 15:
            handlePlayerRecordError(index);
            break;
        case 16:
            handlePlayerAudioOpenError(index);
            break;
        case 17:
            handlePlayerPTZControlError(index);
            break;
        case 18:
            handleNoPlay(index);
            break;
        case 20:
            handleLiveQuit();
            break;
        case 21:
            handlePlayerDrawFirstFrame(index);
            break;
        case 23:
            handlePlayerNotSupportPTZ(index);
            break;
        case 24:
            playCamera(index);
            break;
        case 25:
            liveStop(index);
            break;
        // 手机内存不足
        case 27:
            handlePhoneNoEnoughMemory(index);
            break;
        case 28:
            handleNoEnoughMemory(index);
            break;
        case 29:
            handleSessionIdError(index);
            break;
        case 34:
            hanldeCreatePicThumbSuccess(msg);
            break;
        case 35:
            hanldeCreateVideoThumbSuccess(msg);
            break;
        case 150:
            updateStreamType(index);
            break;
        case 170:
            hanldeNotFindVtdu(index);
            break;
        case 1000:
            handleNoLiveCapability(index);
            break;
        case 1001:
            // sendMessage never sets arg1, so a talk message posted through it carries 0 here.
            handleStartTalkSuccess(msg.arg1);
            break;
        case 1002:
            handleStartTalkFail(msg.arg1);
            break;
        case 1003:
            handleStopTalkSuccess(msg.arg1);
            break;
        case 1004:
            handleStopTalkFail(msg.arg1);
            break;
        case 1005:
            handleNoNetWork(index);
            break;
        default:
            break;
        }

        // Returning false lets the Handler run its own handleMessage after this.
        return false;
    }

    /**
     * 更新码流类型显示
     */
    private void updateStreamType(int index) {
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo == null) {
            CLog.e(TAG, "updateStreamType(), windowInfo == null");
            return;
        }

        boolean isSupportFlunt = false;
        LiveControl tempRealPlay = null;
        if (mRealPlayList != null) {
            tempRealPlay = mRealPlayList.get(index);
        }

        if (tempRealPlay != null) {
            isSupportFlunt = tempRealPlay.getIsSupportMAG();
        }
        // Stream type 1 falls back to 2 when the control reports no support; with no play list,
        // type 1 is always changed.
        if (windowInfo.getStreamType() == 1 && !isSupportFlunt) {
            windowInfo.setStreamType(2);
        }

        CameraListItemData cameraInfo = windowInfo.getCameraInfo();
        if (cameraInfo != null) {
            // The stream type name is shown in brackets after the camera name, for example
            // "(name)".
            String sType = "(" + getCurrentStreamTypeName(index) + ")";
            viewCameraNameUpdate(cameraInfo.name, index, sType);
        }
    }

    /**
     * The window is stopped without liveStopUI, and its camera info is removed, so it must be
     * chosen again to play.
     */
    private void handleNoLiveCapability(int index) {
        liveStopViewUpdate(index,false);
        sendMessage(25, index);
        mIsRemoveViewMark.put(index, false);
        removeCameraInfo2(index);
        if (mMessagePrompt != null) {
            mMessagePrompt.setText(getString(R.string.camera_list_no_live_permission));
            mMessagePrompt.show();
        }
    }

    private void handleNoNetWork(int index) {
        liveStopViewUpdate(index,false);
        sendMessage(25, index);
        // 音频开启时关闭音频
        if (isWindowAudioOn(selectViewIndex)) {
            stopAudio(selectViewIndex);
            mAudioBtn.setButtonOff();
            mFullScreenAudioBtn.setButtonOff();
        }

        mIsRemoveViewMark.put(index, false);
        removeCameraInfo2(index);
        if (mMessagePrompt != null) {
            mMessagePrompt.setText(getString(R.string.network_is_unavailable));
            mMessagePrompt.show();
        }
        stopTalkUI();
    }

    /**
     * 本地录像预览图片存储
     */
    private void hanldeCreateVideoThumbSuccess(Message msg) {
        Bundle tempBd = msg.getData();
        if (msg.obj != null) {
            // msg.obj holds the window index as a boxed Integer, parsed back through its text.
            int index = Integer.parseInt(msg.obj.toString());
            // A missing filePath entry would fail here; the three-argument sendMessage always sets
            // it.
            handleDisplayRecordPreviewImage(index, tempBd.get("filePath").toString());
        }
    }

    /**
     * 本地图片存储
     */
    private void hanldeCreatePicThumbSuccess(Message msg) {
        Bundle bd = msg.getData();
        if (msg.obj != null) {
            int index = Integer.parseInt(msg.obj.toString());
            handleDisplayCapturePreviewImage(index, bd.get("filePath").toString());
        }
    }

    /**
     * SD卡不可用
     */
    private void hanldeSDCardUnusable(int index) {
        // Only the PTZ and stream switch controls are reset here; playback is left running.
        mPTZMark = false;
        mLiveView.setPTZState(mPTZMark);
        isDisplaySwitchStream = false;
        mSwitchStreamBtn.setButtonOff();
        mPortriatStreamSwitchBar.setVisibility(View.GONE);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        showMessagePrompt(getString(R.string.live_SDCard_unusable));
    }
}
