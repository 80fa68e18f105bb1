package com.velvimex.live;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.module.Gesture;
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
import java.util.List;
import java.util.Map;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,new_LiveView.doubleClickListener,Handler.Callback,CustomerView.Zoom3DListener,MScrollView.displayCallback{
    private final String TAG = getClass().getSimpleName();
    private GlobalApplication mApplicationData;
    private int cascadeFlag;

    private List<SurfaceView> mPlayerViews;
    private List<View> mPlayerViewBgs;
    private List<View> mPlayerViewParentBgs;
    /**
     * Indexed by player 0 to 3. Player k draws onto three surfaces of mPlayerViews: k in the grid
     * (mode 1), k+4 (mode 2) and k+8 for the large single view (mode 0). For example, surfaces 1,
     * 5 and 9 all map to player 1, since 5 % 4 and (9 - 4) % 4 both give 1.
     */
    private List<LiveControl> mRealPlayList;
    private SparseBooleanArray mIsAutoMarkList;
    private List<RelativeLayout> mGestureLayList;
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;
    private List<Boolean> mFullscreenControlBarMarks;
    private RelativeLayout layView;
    private View totalView;

    private LiveView mLiveView;
    private LinearLayout mSmallLiveView;
    boolean isSmall = false; // 充当普通及单个的标志
    boolean isDisplaySwitchStream = false;
    private boolean isCanChange; // 普通与单个视图切换的标志
    private boolean IsCanDelete;
    private boolean mPTZMark = false; // 显示ptz
    private boolean mAutoMarks = false; //auto是否开启
    private boolean mIsAnimationEnd = false;
    private ImageView mCurrentImageView;
    private AnimationDrawable mCurrentAnimationDrawable;

    private HandleVisible handleVisible;
    private PopupWindow popRemove;
    private RelativeLayout mLiveRemoveBar;
    private View mPtzPortraitLayout;
    private int selectViewIndex;
    private boolean mRemoveMark = false;
    private Animation mAlphaInAnimation;
    private Animation mAlphaInAnimation2;
    private TextView mLiveTitleTxt;
    private RelativeLayout mLiveTileBar; // title
    private RelativeLayout mControlBar; // ptz
    private SwitchButton mExitBtnButton; // 返回按钮
    private SwitchButton mSwitchStreamBtn; //切换码流按钮
    private ViewGroup mSmallLiveViewParentLayout;// 小view的父view
    private SwitchButton fullscreen_swtAuto;//全屏的auto按钮.
    private View mPortriatStreamSwitchBar;
    private LinearLayout mFullScreenControlBar; // 全屏的control

    private RelativeLayout mFullScreenMarkBar; // 横屏替代全屏的title等
    private View liveLay;

    private Animation mFadeInAnimation;
    private boolean mIsMainMenuOn;

    private LiveHander mLiveHandle;

    private SwitchButton swtAuto;//单个视图的auto按钮

    /**
     * Starts live play for one view only if the camera has preview right, meaning userCapability
     * contains 1. No network posts message 1005, and a missing right posts 1000. An index outside
     * the window list, a missing camera or an empty id returns without any message.
     */
    private void playCamera(int viewIndex) {
        if (!(viewIndex >= 4 && viewIndex < 8)) { // 4~7 号视图不自动播放
            if (!isNetworkAvailable()) {
                sendMessage(1005, viewIndex);
            } else {
                ArrayList<WindowInfo> windowInfos = getWindowInfos();
                if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
                    WindowInfo windowInfo = windowInfos.get(viewIndex);
                    if (windowInfo != null) {
                        CameraListItemData cameraInfo = windowInfo.getCameraInfo();
                        if (cameraInfo != null) {
                            LiveControl tempRealPlay = mRealPlayList.get(viewIndex);
                            if (tempRealPlay != null) {
                                tempRealPlay.setStreamType(windowInfo.getStreamType());
                                String cameraId = cameraInfo.id;
                                String cameraName = cameraInfo.name;
                                String cameraDeviceId = cameraInfo.deviceID;
                                int cameraPTZPort = cameraInfo.acsPort;
                                String cameraPTZServer = cameraInfo.acsIP;
                                if (cameraId != null && !cameraId.equals("")) {
                                    if (cameraInfo.userCapability != null && cameraInfo.userCapability.contains(1)) { //有预览权限
                                        // The window is marked as starting before livePlay is
                                        // called.
                                        windowInfo.setStarting(true);
                                        livePlay(viewIndex, cameraId, cameraName, cameraDeviceId, cameraPTZServer,
                                                cameraPTZPort, cameraInfo.cascadeFlag, cameraInfo.deviceNetId);
                                    } else { //无权限
                                        sendMessage(1000, viewIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private ArrayList<WindowInfo> getWindowInfos() {
        ArrayList<WindowInfo> windowInfos;
        if (mApplicationData == null) {
            windowInfos = getDefaultWindowInfos();
        } else {
            windowInfos = mApplicationData.getWindowInfos();
            // With fewer than four entries, the stored list is replaced by four empty WindowInfo
            // objects and saved back, dropping whatever it held. With no application data, the
            // defaults are returned but not kept.
            if (windowInfos == null || windowInfos.size() < 4) {
                windowInfos = getDefaultWindowInfos();
                mApplicationData.setWindowInfos(windowInfos);
            }
        }
        return windowInfos;
    }

    private ArrayList<WindowInfo> getDefaultWindowInfos() {
        ArrayList<WindowInfo> windowInfos = new ArrayList<>();
        windowInfos.add(0, new WindowInfo());
        windowInfos.add(1, new WindowInfo());
        windowInfos.add(2, new WindowInfo());
        windowInfos.add(3, new WindowInfo());
        return windowInfos;
    }

    private void updateRecordTimeShow(final int second, final int minute, final int hour, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePortraitRecordTime2(second, minute, hour, index);
                updateLandscapeRecordTime2(second, minute, hour, index);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d(TAG, "surfaceCreated(), index:" + index);
        // In landscape only grid surfaces (below 4) and large ones (above 7) are bound. Surfaces 4
        // to 7 are left unbound here and in surfaceChanged.
        if (isLandscape()) { //横屏
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
            } else if (index > 7){ //单个大视图
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
                // For a large surface, message 24 carries the player index (index - 4) % 4, not
                // the surface index.
                sendMessage(24, (index - 4) % 4);
            }
        } else { //竖屏
            if (index < 8) {
                if (index < 4) {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
                    if (mRealPlayList.get(selectViewIndex).getPlayerState() && isSmall && selectViewIndex == (index - 8)) {
                        mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                } else {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 2);
                    CLog.d(TAG, "surfaceCreated(),  index:" + index);
                }
                sendMessage(24, index);
            } else if (isSmall || index < 8) { // 单个视图
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
                sendMessage(24, (index - 4) % 4);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index) {
        if (isLandscape()) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
            } else if (index > 7){ //单个大视图
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
            }
        } else {
            if (index < 8) {
                if (index < 4) {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
                } else {
                    mRealPlayList.get(index % 4).reSetPlayerView(holder, 2);
                }
            } else {
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
            }
        }
    }

    /**
     * Unbinds by passing null in either orientation, using the same surface-to-player mapping as
     * surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder, int index) {
        if (index < 8) {
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(null, 1);
            } else {
                mRealPlayList.get(index % 4).reSetPlayerView(null, 2);
            }
        } else {
            mRealPlayList.get((index - 4) % 4).reSetPlayerView(null, 0);
        }
    }

    @Override
    public void onGesture(final Gesture action, final int speed) {
        if (mPTZMark && selectViewIndex < mRealPlayList.size() && selectViewIndex >= 0) {
            final LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
            if (tempRealPlay != null) {
                CLog.e("Thread", "onGesture,Thread before");
                // Each gesture starts its own thread, so commands may reach ptzControl in a
                // different order than the gestures came in. The auto switch-off and the animation
                // below run on the caller's thread without waiting.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CLog.e("Thread", "onGesture,Thread in");
                        tempRealPlay.ptzControl(action, speed, cascadeFlag);
                    }
                }).start();
                //手动云台操作时关闭Auto
                if (mIsAutoMarkList.get(selectViewIndex)) {
                    swtAuto.setButtonOff();
                    fullscreen_swtAuto.setButtonOff();
                    mAutoMarks = false;
                    // Both auto buttons are switched off because portrait and fullscreen each have
                    // their own.
                    mIsAutoMarkList.put(selectViewIndex, false);
                }
                processPTZAnimation(action);
            }
        }
    }

    private void processPTZAnimation(Gesture ptzCommand) {
        CLog.i(TAG, "processPTZAnimation,gesturelay width:" + mGestureLayList.get(selectViewIndex).getWidth());
        if (mPTZAnimationsList == null || mPTZViewsList == null) {
            CLog.e(TAG, "processPTZAnimation,mPTZAnimationsList is null or mPTZViewsList is null");
            return;
        }
        int targetIndex = selectViewIndex;
        Map<Gesture, AnimationDrawable> mPTZAnimations = mPTZAnimationsList.get(targetIndex);
        Map<Gesture, ImageView> mPTZViews = mPTZViewsList.get(targetIndex);
        if (mPTZAnimations == null || mPTZViews == null) {
            return;
        }
        // A gesture with no image view returns here, which leaves the previous direction animation
        // running and visible.
        if (!mPTZViews.containsKey(ptzCommand)) {
            return;
        }
        // Only one direction animation is shown at a time. The previous one is stopped and hidden
        // before the new one starts.
        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        mCurrentImageView = mPTZViews.get(ptzCommand);
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.VISIBLE);
            CLog.e(TAG, "drawable visible:" + targetIndex + "cmd:" + ptzCommand.toString());
        }
        mCurrentAnimationDrawable = mPTZAnimations.get(ptzCommand);
        if (mCurrentAnimationDrawable != null && !mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.start();
            CLog.e(TAG, "drawable start");
        }
    }

    @Override
    public void onZoom(final Gesture scaleAction, float zoom) {
        if (selectViewIndex < mRealPlayList.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
            if (tempRealPlay != null) {
                // Unlike onGesture, zoom calls ptzControl on the calling thread and does not check
                // mPTZMark. The zoom factor is truncated, so 1.9 is sent as 1. A failed call posts
                // message 17 for the selected view.
                final boolean ret = tempRealPlay.ptzControl(scaleAction, (int) zoom, cascadeFlag);
                if (ret == false) {
                    sendMessage(17, selectViewIndex);
                }
            }
        }
    }

    /**
     * Function: 退出云台控制
     */
    private void quitPTZControl() {
        // The animation is stopped here directly. If GESTURE_STOP has no entry in the view map,
        // processPTZAnimation returns before touching the running animation, and onGesture does
        // nothing once mPTZMark is cleared.
        if (mCurrentAnimationDrawable != null && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        onGesture(Gesture.GESTURE_STOP, 0);
        if (!isSmall && isLandscape()) {
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void onDoubleTap() {
        if (mPTZMark) { //云台控制界面则不可双击切换
            CLog.d(TAG, "onDoubleTap() mPTZMark:" + mPTZMark);
            return;
        } else if (!isCanChange) {
            CLog.d(TAG, "onDoubleTap() isCanChange:" + isCanChange);
            return;
        }
        // isCanChange is cleared around changeLive so that double taps arriving during the switch
        // are ignored.
        isCanChange = false;
        changeLive();
        isCanChange = true;
    }

    private Animation getLiveViewCoverInAnimation(final View view, View liveViewFrame) {
        final Animation animAlphain = AnimationUtils.loadAnimation(this, R.anim.alphain);
        animAlphain.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        // A one-second fade-in that stays applied after it ends. On end it clears mRemoveMark and
        // drops both alpha-in animation references.
        animAlphain.setDuration(1000L);
        animAlphain.setFillAfter(true);
        animAlphain.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (isSmall){
                }
                view.setVisibility(View.VISIBLE);
                view.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();

                if (isSmall){
                }
                mRemoveMark = false;
                mAlphaInAnimation2 = null;
                mAlphaInAnimation = null;
                view.invalidate();
                CLog.e("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");
            }

        });
        return animAlphain;
    }

    @SuppressWarnings("deprecation")
    private void disappearRemoveBar() {
        if (null != popRemove && popRemove.isShowing()) {
            popRemove.dismiss();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(),
                mLiveRemoveBar.getHeight());
        // A negative top margin equal to the bar's own height moves it above its parent's top
        // edge. A 120-pixel bar gets a margin of -120 and is fully out of view while keeping its
        // size.
        params.setMargins(0, mLiveRemoveBar.getHeight() * -1, 0, 0);
        mLiveRemoveBar.setLayoutParams(params);
        if (isLandscape()) {
            mLiveTileBar.setVisibility(View.GONE);
        } else {
            mLiveTileBar.setVisibility(View.VISIBLE);
        }
        totalView.invalidate();
        layView.invalidate();
        mLiveTitleTxt.setVisibility(View.VISIBLE);
        mExitBtnButton.setVisibility(View.VISIBLE);

    }

    /**
     *
     * @param view Need to FadeInAnimation View
     * @param height Need to FadeInAnimation Height(from y:height --> y:0)
     */
    private Animation getFadeInAnimation(final View view, final int height) {
        TranslateAnimation tranFadeIn = new TranslateAnimation(0.0f, 0.0f,
                height, 0.0f);
        tranFadeIn.setDuration(300L);
        tranFadeIn.setFillAfter(true);
        tranFadeIn.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        tranFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                // mIsMainMenuOn ends false after the control bar slides in, and true after any
                // other view does.
                if (view.getId() == R.id.ControlBar) {
                    mIsMainMenuOn = false;
                } else {
                    mIsMainMenuOn = true;
                }
                mIsAnimationEnd = false;
            }
        });
        return tranFadeIn;
    }

    /**
     *
     * @param view Need to FadeOutAnimation View
     * @param height Need to FadeOutAnimation Height(from y:0 --> y:height)
     */
    private Animation getFadeOutAnimation(final View view, final int height) {
        TranslateAnimation transFadeOut = new TranslateAnimation(0.0f, 0.0f,
                0.0f, height);
        transFadeOut.setDuration(300L);
        transFadeOut.setFillAfter(true);
        transFadeOut.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_interpolator));
        transFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);
                // Fading any view out always chains a fade-in of mControlBar, sliding it up from
                // its own height to 0 over 300 ms. mFadeInAnimation is replaced each time.
                mFadeInAnimation = getFadeInAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeInAnimation);

            }
        });
        return transFadeOut;
    }

    @Override
    public void doubleClick() {
        // The double click is not acted on here. It is posted to mLiveHandle as message -999999
        // and handled when that handler processes it.
        Message msg = new Message();
        msg.what = -999999;
        mLiveHandle.sendMessage(msg);

    }

    /**
     * Toggles between the grid and the single large view. isSmall is flipped first, so the branch
     * below sees the new mode, where false means grid. IsCanDelete stays false for the whole
     * switch.
     */
    private void changeLive() {
        IsCanDelete = false;
        isSmall = !isSmall;
        if (!isSmall) {
            for (int i = 0; i < mPlayerViewBgs.size(); i++) {
                // The selected cell gets a blue background and the selection frame; the others get
                // grey with no frame.
                if (i == selectViewIndex) {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(128, 187, 255));
                    mPlayerViewParentBgs.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                } else {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
                }
            }
            for (int i = 8; i < mPlayerViews.size(); i++) {
                // Large surfaces are hidden except the selected view's, selectViewIndex + 8, which
                // stays visible.
                if (i != selectViewIndex + 8) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
            mLiveView.setVisibility(View.VISIBLE);
            if (isLandscape()) {
                mFullScreenMarkBar.setVisibility(View.VISIBLE);
                mSmallLiveViewParentLayout.setVisibility(View.GONE);
                mSmallLiveView.setVisibility(View.GONE);
                mLiveTileBar.setVisibility(View.GONE);
                mLiveView.setOrientationType(5);
                adjustLandscapeSurfaceView();
                adjustLandscapeViewCover();
                disappearRemoveBar();
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                // mFullscreenControlBarMarks records per view whether the fullscreen control bar
                // is shown: true in landscape, false in portrait.
                mFullscreenControlBarMarks.set(selectViewIndex, true);
            } else {
                if (mPTZMark) {
                    mSmallLiveView.setVisibility(View.GONE);
                    mPtzPortraitLayout.setVisibility(View.VISIBLE);
                } else {
                    mSmallLiveView.setVisibility(View.VISIBLE);
                    mPtzPortraitLayout.setVisibility(View.GONE);
                }
                mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                isDisplaySwitchStream = false;
                mSwitchStreamBtn.setButtonOff();


                adjustPortraitSurfaceView();
                adjustPortraintViewCover();
                mFullScreenControlBar.setVisibility(View.INVISIBLE);
                mFullscreenControlBarMarks.set(selectViewIndex, false);
            }
            layView.setVisibility(View.GONE);
            if (null != handleVisible) {
                Message msg = handleVisible.obtainMessage();
                // handleVisible receives the surface index to show: selectViewIndex for the grid,
                // selectViewIndex + 8 for the large view below.
                msg.what = selectViewIndex;
                msg.sendToTarget();
            }
            mLiveView.refresh();
            mLiveView.snapToScreen(selectViewIndex);
        } else {
            isDisplaySwitchStream = false;
            mFullScreenMarkBar.setVisibility(View.INVISIBLE);
            // Entering the single view hides grid surfaces 0 to 3 except the selected one, and all
            // of 4 to 7.
            for (int i = 0; i < 4; i++) {
                if (i != selectViewIndex) {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
                mPlayerViews.get(i + 4).setVisibility(View.INVISIBLE);
            }
            layView.setVisibility(View.VISIBLE);
            if (isLandscape()) {
                mSmallLiveViewParentLayout.setVisibility(View.GONE);
                adjustLandscapeSurfaceView();
                adjustLandscapeViewCover();
            } else {
                mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
                adjustPortraitSurfaceView();
                adjustPortraintViewCover();
            }
            mSmallLiveView.setVisibility(View.GONE);
            mLiveView.setVisibility(View.GONE);
            liveLay.setVisibility(View.GONE);
            if (null != handleVisible) {
                Message msg = handleVisible.obtainMessage();
                msg.what = selectViewIndex + 8;
                msg.sendToTarget();
            }
        }
        mLiveView.snapToScreen(selectViewIndex);
        onViewChange(selectViewIndex);
        IsCanDelete = true;
    }

    /**
     * Sets visibility from the current isSmall without toggling it. Surfaces 0 to 7 show with
     * mLiveView for the grid; surfaces 8 and above show with layView otherwise. mPlayerViews must
     * hold at least eight surfaces.
     */
    void changeViewByIsSmall(){
        if (!isSmall) {
            layView.setVisibility(View.INVISIBLE);
            for (int i = 8; i < mPlayerViews.size(); i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            mLiveView.setVisibility(View.VISIBLE);
            for (int i = 0; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            mLiveView.setVisibility(View.INVISIBLE);
            for (int i = 0; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            layView.setVisibility(View.VISIBLE);
            for (int i = 8; i < mPlayerViews.size(); i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);

            }
        }
    }

    void ChangeToSinglePTZ(View view) {
        // changeLive reads mPTZMark to choose between the small views and the portrait PTZ layout,
        // so the click is handled before the switch. The switch only happens from the single view,
        // leaving it for the grid.
        ptzBtnClick(view);
        if (isSmall) {
            changeLive();
        }
    }
}
