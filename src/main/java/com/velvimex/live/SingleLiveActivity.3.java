package com.velvimex.live;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.Timer;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
        SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction,
        MultiTouch.OnZoomListener, MessageListener,
        SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
        new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
        SingleMScrollView.displayCallback {

    private SingleLiveView mLiveView = null;
    private int mSurfaceIndex;
    private int mScreenHeight;
    private int mScreenWidth;
    private View totalView;
    private ImageView liveView3DImgTip;

    // 判断云台是否可用
    private boolean mPTZMark;
    private boolean m3DZoom;

    private GestureDetector mGestureDetector = null;
    private MultiTouch mMultiTouch;
    private SwitchButton mPTZBtn, mFullScreenPTZBtn;
    private Timer mCheckStreamTimer = null;
    private List<Integer> mLiveViewTimes;

    private List<SurfaceView> mPlayerViews = null;
    private List<ProgressBar> mProcessbars = null;
    private List<View> mFullScreenRecordStateBars = null;
    private List<View> mRecorderStateLayList = null;
    private List<View> mFullScreenCameraNameTxts = null;
    private List<SingleLiveControl> mRealPlayList = null;
    private SparseBooleanArray mIsRemoveViewMark;
    private SparseBooleanArray mIsAutoMarkList;
    private List<Timer> mRecordTimers = null;

    private List<CameraListItemData> mCameraInfoList = null;

    private List<RelativeLayout> mGestureLayList = null;
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;

    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList = null;
    private List<Map<Gesture, ImageView>> mPTZViewsList = null;
    private List<RelativeLayout> mPreviewImageRytList = null;
    private List<ImageView> mPreviewImageList = null;

    private int cascadeFlag;

    private ServiceInfo mServiceInfo;
    private UserInformation mUserInformation;
    private VMSNetSDK mVMSNetSDK;

    private SwitchButton mTalkBtn;
    private SwitchButton mFullscreenTalkBtn;

    /**
     * Walks only the direct children of vp, testing each child against every id. Each surface
     * view's index is the list size before it is added, so the index always equals its position in
     * mPlayerViews.
     */
    private void getSurfaceView(ViewGroup vp, int length) {
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getId() == R.id.surfaceView) {
                PlayerSurfaceView sv = (PlayerSurfaceView) vp.getChildAt(i);
                sv.setIndex(mPlayerViews.size());
                // A surface keeps the single-view size even when it starts in a grid.
                mPlayerViews.add(mPlayerViews.size(), sv);
                RelativeLayout.LayoutParams rl = this.getSurfaceViewLayoutParams();
                if (rl != null) {
                    sv.setLayoutParams(rl);
                }
            }

            if (vp.getChildAt(i).getId() == R.id.gesture_lay) {
                // Each gesture_lay appends one map to mPTZViewsList and mPTZAnimationsList.
                // Positions in those lists follow the order gesture layers are met, not the
                // surface index.
                fillGestureImages((ViewGroup) vp.getChildAt(i));
            }

            if (vp.getChildAt(i).getId() == R.id.live_record_state_bar2) {
                mRecorderStateLayList.add(vp.getChildAt(i));
            }

            if (vp.getChildAt(i).getId() == R.id.progressBar) {
                mProcessbars.add(mProcessbars.size(), (ProgressBar) vp.getChildAt(i));
            }
            if (vp.getChildAt(i).getId() == R.id.view_live_preview_img_ryt) {
                mPreviewImageRytList.add(mPreviewImageRytList.size(), (RelativeLayout) vp.getChildAt(i));
                ViewGroup tempView = (ViewGroup) vp.getChildAt(i);
                for (int j = 0; j < tempView.getChildCount(); j++) {
                    if (tempView.getChildAt(j).getId() == R.id.view_live_preview_img) {
                        mPreviewImageList.add(mPreviewImageList.size(), (ImageView) tempView.getChildAt(j));
                    }
                }
            }
            if (vp.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
                ViewGroup tempView = (ViewGroup) vp.getChildAt(i);
                for (int j = 0; j < tempView.getChildCount(); j++) {
                    if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
                        mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), tempView.getChildAt(j));
                    }
                    if (tempView.getChildAt(j).getId() == R.id.cameraNameTxt) {
                        mFullScreenCameraNameTxts.add(mFullScreenCameraNameTxts.size(), tempView.getChildAt(j));
                    }
                }
            }
            if (vp.getChildAt(i).getId() == R.id.live_view_3D_img_tip) {
                // When several children carry this id, the last one found wins.
                liveView3DImgTip = (ImageView) vp.getChildAt(i);
            }
        }

    }

    void setGestureImagesVisiblity() {
        CLog.e("LiveActivity", "setGestureImagesVisiblity");
        // With 3D zoom on, every gesture layer up to mPlayerViews.size() is hidden, so
        // mGestureLayList must hold at least that many entries. Otherwise only the current window
        // changes.
        if (mPTZMark) {
            if (m3DZoom) {
                for (int i = 0; i < mPlayerViews.size(); i++) {
                    mGestureLayList.get(i).setVisibility(View.GONE);
                }
                mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
            } else
                mGestureLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
        } else {
            mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
        }
    }

    public void fillGestureImages(ViewGroup vp) {
        if (mPTZAnimationsList == null) {
            mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
        }
        if (mPTZViewsList == null) {
            mPTZViewsList = new ArrayList<Map<Gesture, ImageView>>();
        }
        vp.setLongClickable(true);
        // The listener always returns true, so this layer consumes every touch, including while
        // PTZ is off or the detectors are not set up yet.
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mPTZMark || null == mMultiTouch || null == mGestureDetector) {
                    return true;
                }
                // 判断是否为多点触屏
                if (event.getPointerCount() > 1) {
                    // Two or more pointers are treated as a zoom and never reach the single-finger
                    // gesture detector.
                    mMultiTouch.handleMotionEvent(event);
                } else {
                    mGestureDetector.onTouchEvent(event);
                    // ACTION_MASK strips the pointer index, so pointer-specific actions compare
                    // correctly. Lifting or cancelling the last finger always ends PTZ control.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            quitPTZControl();
                            break;
                        default:
                            break;
                    }
                }

                return true;
            }
        });

        Map<Gesture, AnimationDrawable> mPTZAnimations = new HashMap<Gesture, AnimationDrawable>();
        Map<Gesture, ImageView> mPTZViews = new HashMap<Gesture, ImageView>();
        ImageView imgv = new ImageView(this);
        imgv.setBackgroundDrawable(null);
        imgv.setBackgroundResource(R.drawable.live_ptz_gesture_up);
        // Each arrow's background must be an AnimationDrawable, or the casts below throw
        // ClassCastException.
        mPTZViews.put(Gesture.GESTURE_UPLEFT, (ImageView) vp.findViewById(R.id.ptzLeftUp2));
        mPTZAnimations.put(Gesture.GESTURE_UPLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftUp2)).getBackground());
        mPTZViews.put(Gesture.GESTURE_UP, (ImageView) vp.findViewById(R.id.ptzUp2));
        mPTZAnimations.put(Gesture.GESTURE_UP, (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzUp2)).getBackground());
        mPTZViews.put(Gesture.GESTURE_UPRIGHT, (ImageView) vp.findViewById(R.id.ptzRightUp2));
        mPTZAnimations.put(Gesture.GESTURE_UPRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightUp2)).getBackground());
        mPTZViews.put(Gesture.GESTURE_DOWN, (ImageView) vp.findViewById(R.id.ptzDown));
        mPTZAnimations.put(Gesture.GESTURE_DOWN, (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzDown)).getBackground());
        mPTZViews.put(Gesture.GESTURE_DOWNLEFT, (ImageView) vp.findViewById(R.id.ptzLeftDown2));
        mPTZAnimations.put(Gesture.GESTURE_DOWNLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftDown2)).getBackground());
        mPTZViews.put(Gesture.GESTURE_DOWNRIGHT, (ImageView) vp.findViewById(R.id.ptzRightDown2));
        mPTZAnimations.put(Gesture.GESTURE_DOWNRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightDown2)).getBackground());
        mPTZViews.put(Gesture.GESTURE_LEFT, (ImageView) vp.findViewById(R.id.ptzLeft2));
        mPTZAnimations.put(Gesture.GESTURE_LEFT, (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeft2)).getBackground());
        mPTZViews.put(Gesture.GESTURE_RIGHT, (ImageView) vp.findViewById(R.id.ptzRight2));
        mPTZAnimations.put(Gesture.GESTURE_RIGHT, (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRight2)).getBackground());
        mPTZAnimationsList.add(mPTZAnimations);
        mPTZViewsList.add(mPTZViews);
    }

    private RelativeLayout.LayoutParams getNewLiveViewLay() {
        RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
        // Copies only width and height from the single-view parameters, not any layout rules.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp.width, temp.height);
        return rl;
    }

    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams rl;

        if (!isLandscape()) {
            // A grid cell is half the single view in each direction, less the name bar. Portrait
            // subtracts half the name bar height, landscape the full height. Example: single
            // 720x540 with a 40 px name bar gives 360x250 in portrait.
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight / 2);
        } else {
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight);
        }

        return rl;
    }

    /**
     * 设置surfaceview的参数
     */
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams() {

        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        int controlBarHeight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        int systemTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);
        // Portrait height is what is left of the screen after title, small view, control bar,
        // record time, name bar and system title.
        int height = mScreenHeight - titleHeight - smallHeight - controlBarHeight - recordTimeHeight - liveNameHeight
                - systemTitleHeight;
        RelativeLayout.LayoutParams rl;
        if (!isLandscape()) {
            // Portrait height is capped at a 4:3 ratio of the width. Example: width 1080 caps
            // height at 810, so 700 px of free space gives 1080x700 and 900 gives 1080x810.
            if (height < mScreenWidth * 0.75f) {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, height);
            } else {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 0.75f));
            }
        } else {
            // Landscape swaps the stored dimensions: the stored height becomes the width.
            rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);

        }
        return rl;

    }

    private void setLiveViewCoverLayoutParams(View view, int index) {
        // Edits the view's existing parameters in place. A view with none is left unchanged and
        // nothing is recorded.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams liveCoverLayoutParams = this.getLiveCoverLayoutParams();
        if (lParams == null || liveCoverLayoutParams == null) {
            return;
        }
        lParams.height = liveCoverLayoutParams.height;
        lParams.width = liveCoverLayoutParams.width;
        // add(index, …) shifts later entries and throws if index is greater than the list size, so
        // covers must be set in ascending index order.
        this.mLiveViewCoverLayoutParams.add(index, lParams);
        view.setLayoutParams(lParams);
    }

    /**
     * 计算直播封面的参数（surfaceview高度加名称栏高度）
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams surfaceViewLayoutParams = this.getSurfaceViewLayoutParams();
        if (surfaceViewLayoutParams == null) {
            return null;
        }
        RelativeLayout.LayoutParams rl;
        int width = surfaceViewLayoutParams.width;
        // The cover spans the video plus its name bar. Example: a 1080x810 surface with a 40 px
        // name bar gives a 1080x850 cover.
        int height = surfaceViewLayoutParams.height + liveNameHeight;
        rl = new RelativeLayout.LayoutParams(width, height);
        return rl;

    }

    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams surfaceViewLayoutParams = this.getSurfaceViewLayoutParams2();
        if (surfaceViewLayoutParams == null) {
            return null;
        }
        RelativeLayout.LayoutParams rl;
        int width = surfaceViewLayoutParams.width;
        int height = surfaceViewLayoutParams.height + liveNameHeight;
        rl = new RelativeLayout.LayoutParams(width, height);
        return rl;

    }

    private void setupPTZView() {
        mGestureDetector = new GestureDetector(this, new SimpleGesture(this, this));
        // MultiTouch is a shared instance, so this activity replaces any earlier zoom listener.
        mMultiTouch = MultiTouch.getInstance();
        mMultiTouch.setOnZoomListener(this);
    }

    private void initLivePlayers() {
        if (mPlayerViews != null) {
            // The per-slot tables below are fixed at four entries, while one player is created per
            // surface view found.
            mIsAutoMarkList = new SparseBooleanArray();
            mIsAutoMarkList.put(0, false);
            mIsAutoMarkList.put(1, false);
            mIsAutoMarkList.put(2, false);
            mIsAutoMarkList.put(3, false);

            mIsRemoveViewMark = new SparseBooleanArray();
            mIsRemoveViewMark.put(0, false);
            mIsRemoveViewMark.put(1, false);
            mIsRemoveViewMark.put(2, false);
            mIsRemoveViewMark.put(3, false);

            mCameraInfoList = new ArrayList<CameraListItemData>();
            mCameraInfoList.add(0, null);
            mCameraInfoList.add(1, null);
            mCameraInfoList.add(2, null);
            mCameraInfoList.add(3, null);

            mRealPlayList = new ArrayList<SingleLiveControl>();
            for (int i = 0; i < mPlayerViews.size(); i++) {
                SingleLiveControl tempRealPlay = new SingleLiveControl(SingleLiveActivity.this);
                tempRealPlay.setMessageListener(this);
                tempRealPlay.initialize(mPlayerViews.get(i), null, i);
                mRealPlayList.add(mRealPlayList.size(), tempRealPlay);
            }
            // Order matters. initWindowInfos writes into mIsRemoveViewMark and starts players, so
            // the tables must exist first. initTalkbackBtnState reads player 0, so at least one
            // surface view is required.
            initLiveRecordTimers();
            initWindowInfos();
            initTalkbackBtnState();
        }
    }

    private void initTalkbackBtnState() {
        if (mRealPlayList == null) {
            mTalkBtn.setVisibility(View.GONE);
            mFullscreenTalkBtn.setVisibility(View.GONE);
        } else {
            // Both talkback buttons follow the first player only.
            if (mRealPlayList.get(0).isShowTalkBackBtn()) {
                mTalkBtn.setVisibility(View.VISIBLE);
                mFullscreenTalkBtn.setVisibility(View.VISIBLE);
            } else {
                mTalkBtn.setVisibility(View.GONE);
                mFullscreenTalkBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 无码流检测
     */
    private void initLiveStreamTimer() {
        mLiveViewTimes = new ArrayList<Integer>();
        // One no-stream counter per slot, all starting at 0.
        mLiveViewTimes.add(0, 0);
        mLiveViewTimes.add(1, 0);
        mLiveViewTimes.add(2, 0);
        mLiveViewTimes.add(3, 0);

        mCheckStreamTimer = new Timer();
        if (null != mCheckStreamTimer) {
            // CheckStreamState is started with an interval argument of 10 * 1000.
            mCheckStreamTimer.startTime(new CheckStreamState(), 10 * 1000);
        }
    }

    private void initLiveRecordTimers() {
        mRecordTimers = new ArrayList<Timer>();
        mRecordTimers.add(0, new Timer());
        mRecordTimers.add(1, new Timer());
        mRecordTimers.add(2, new Timer());
        mRecordTimers.add(3, new Timer());
    }

    /**
     * 初始化窗口信息
     */
    private void initWindowInfos() {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (null != windowInfos) {
            // Only the current window gets the camera from the intent. An index out of range
            // returns before any view or button is touched.
            int index = getCurrentIndex();
            if ((index < 0) || (index >= windowInfos.size())) {
                return;
            }
            WindowInfo windowInfo = windowInfos.get(index);
            if (null != windowInfo) {
                windowInfo.setCameraInfo(getCameraInfo());
                if (mUserInformation != null) {
                    windowInfo.setStreamType(mUserInformation.getStreamType());
                }

                onViewChange(index);

                // 滚动摄像机列表
                if (null != mLiveView) {
                    mLiveView.snapToScreen(index);
                }

                // 判断云台是否可用
                if (!windowInfo.getPTZUseable()) {
                    mPTZBtn.setEnabled(false);
                    mFullScreenPTZBtn.setEnabled(false);
                }
                for (int i = 0; i < windowInfos.size(); i++) {
                    WindowInfo tempwInfo = windowInfos.get(i);
                    if (tempwInfo != null) {
                        CameraListItemData cameraInfo = tempwInfo.getCameraInfo();
                        if (cameraInfo != null) {
                            String cameraId = cameraInfo.id;
                            String cameraName = cameraInfo.name;
                            boolean isPTZControl = cameraInfo.isPTZControl;
                            // A window is played only when its camera has both a non-empty id and
                            // a non-empty name. Otherwise -888 is sent with the window index.
                            if ((cameraId != null && !cameraId.equals(""))
                                    && (cameraName != null && !cameraName.equals(""))) {
                                savePTZState(isPTZControl, i);

                                livePlayViewUpdate(cameraName, i);

                                mIsRemoveViewMark.put(i, true);
                            } else {
                                sendMessage(-888, i);
                            }
                        }
                    }
                }
                // Forces a redraw half a second after the views have been updated.
                totalView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        totalView.invalidate();
                    }
                }, 500);

            }
        }
    }

    /**
     * 获取窗口信息
     *
     * @param index
     * @return null when there are no window infos or index is out of range
     */
    private WindowInfo getWindowInfo(int index) {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (null == windowInfos || index < 0 || index >= windowInfos.size()) {
            return null;
        }
        return windowInfos.get(index);
    }

    /**
     * 获取摄像机的信息
     */
    private CameraListItemData getCameraInfo() {
        // A serialized camera_data_info extra takes priority. Otherwise the camera is looked up by
        // CAMERA_ID, which stays null when the intent has no extras. cascadeFlag is set only on
        // the serialized path.
        CLog.d("SingleLiveActivity", "getCameraInfo");
        // 获取摄像机ID
        Intent intent = getIntent();
        if (null == intent) {
            CLog.e("SingleLiveActivity", "getCameraInfo null == intent");
            return null;
        }
        String cameraID = null;
        CameraListItemData defaultItemData = null;
        Bundle fromBundle;
        Serializable cameraListItemData = intent.getSerializableExtra("camera_data_info");

        if (null == cameraListItemData) {
            fromBundle = intent.getExtras();
            if (fromBundle != null) {

                fromBundle.getBoolean("is_gis_detail", false);
                cameraID = fromBundle.getString("CAMERA_ID");
            }

            defaultItemData = new CameraListItemData();
            defaultItemData.id = cameraID;
            // 获取摄像机信息
            CameraListItemData cameraItem = getCameraDetailInfo(defaultItemData, cameraID);
            // May be null when the session has expired.
            return cameraItem;
        }

        CameraListItemData cameraItem = (CameraListItemData) cameraListItemData;
        if (null == cameraItem) {
            return cameraItem;
        }
        cascadeFlag = cameraItem.cascadeFlag;
        return cameraItem;
    }

    // 获取摄像头details信息
    public CameraListItemData getCameraDetailInfo(CameraListItemData defaultItemData, String CameraID) {
        CLog.d("SingleLiveActivity", "getCameraDetailInfo");
        CameraInfoEx outRes = new CameraInfoEx();
        outRes.setId(CameraID);
        // mUserInformation must be set before this is called; it is dereferenced with no check.
        String mServerAddress = mUserInformation.getServerAddress();
        mServerAddress = addHttpToAddress(mServerAddress);
        String mSessionID = "";
        if (mServiceInfo != null)
            mSessionID = mServiceInfo.getSessionID();
        // The ServiceInfo session is preferred. The user's session is used when that one is
        // missing or empty.
        if (mSessionID == null || mSessionID.equalsIgnoreCase("")) {
            mSessionID = mUserInformation.getSessionId();
        }

        if (mVMSNetSDK == null)
            mVMSNetSDK = VMSNetSDK.getInstance();

        boolean temp = mVMSNetSDK.getCameraInfoEx(mServerAddress, mSessionID, CameraID, outRes);
        CameraListItemData res;

        if (!temp) {
            int errorCode = mVMSNetSDK.getLastErrorCode();
            // 160: session expired
            if (errorCode == 160) {
                // Here -888 carries the error code, not a window index as in initWindowInfos.
                sendMessage(-888, errorCode);
                return null;
            } else {
                // Any other failure falls back to an item with only the id filled in.
                res = defaultItemData;
            }

        } else {
            res = Convert2CameraListItemData(outRes);
        }

        return res;
    }

}
