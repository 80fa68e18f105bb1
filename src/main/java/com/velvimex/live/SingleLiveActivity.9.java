package com.velvimex.live;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.ImageAPI;
import com.velvimex.base.util.SystemUtils;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
        SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
        MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
        new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
        SingleMScrollView.displayCallback {
    /**
     * Hides the preview thumbnail layout of one window. It is posted with a 2000 ms delay once a
     * capture or record thumbnail is shown, and it does nothing when the layout list is null.
     */
    private class DisplayPreViewImage implements Runnable {

        private int index;

        public DisplayPreViewImage(int index) {
            super();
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
            if (mPreviewImageRytList != null) {

                RelativeLayout thumbnailLayout = mPreviewImageRytList.get(index);
                setViewInvisible(thumbnailLayout);
            }
        }
    }

    private boolean isShowTakePic;

    /** 直播控件 */
    private SingleLiveView mLiveView;
    private boolean mIsMainMenuOn;
    /** 动画是否结束 */
    private boolean mIsAnimationEnd;
    /** 消息提醒框 */
    private Toast mMessagePrompt;
    /** 标题栏 */
    private RelativeLayout mLiveTileBar;
    private RelativeLayout mLiveRemoveBar;
    private LinearLayout mFullScreenControlBar;

    private RelativeLayout mControlBar;
    /** 实时标题显示 */
    private TextView mLiveTitleTxt;
    /** 退出按钮 */
    private SwitchButton mExitBtnButton;
    /** 播放音量控制开关 */
    private SwitchButton mAudioBtn;
    /** 视频流控制开关 */
    private SwitchButton mSwitchFrameBtn;

    /** 云台控制 */
    private boolean mPTZMark;
    private SwitchButton swtAuto;
    private boolean mAutoMarks;
    /** 开关按钮弹出框控件 */
    private PopupWindow popRemove;
    /** 主布局控件 */
    private View totalView;
    private List<SingleLiveControl> mRealPlayList;

    private AnimationDrawable mCurrentAnimationDrawable;
    private ImageView mCurrentImageView;
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;
    /** 渐显渐隐动画效果 */
    private Animation mAlphaInAnimation, mFadeInAnimation;

    /** 当前选中窗口的索引 */
    private int mSurfaceIndex;

    private SwitchButton mFullScreenAudioBtn;
    private SwitchButton fullscreen_swtAuto;
    private View mStramSwitchControlBar;
    private View fullscreen_switchStreamTypebehind;
    /** 是否是码流切换控制栏显示 */
    private boolean isStreamSwitchBarDisplay;
    /** 当前标签的是否被移除 */
    private SparseBooleanArray mIsRemoveViewMark;
    /**
     * Auto-PTZ state per window index, and false when absent.
     */
    private SparseBooleanArray mIsAutoMarkList;
    private List<ProgressBar> mProcessbars;

    private List<RelativeLayout> mGestureLayList;

    private List<RelativeLayout> mPreviewImageRytList;
    private List<ImageView> mPreviewImageList;
    /** 设置为公用的窗口数据 */
    private GlobalApplication mApplicationData;
    private int cascadeFlag;

    /**
     * One hide runnable per window index. Both thumbnail handlers return early while this is null
     * or empty.
     */
    private List<DisplayPreViewImage> displayThumbnails;

    Handler mLiveHandle;

    private void handlePlayerDrawFirstFrame(int index) {

        // The index is checked against the progress bar list, which is indexed by window like the
        // WindowInfo list.
        if (mProcessbars != null && index >= 0 && index < mProcessbars.size()) {
            WindowInfo windowInfo = getWindowInfo(index);
            if (null != windowInfo) {
                windowInfo.setPlayed(true);
                windowInfo.setStarting(false);
            }
            mProcessbars.get(index).setVisibility(View.INVISIBLE);

            if (null != windowInfo) {
                // 码流切换前已开启音频时，重新打开音频
                if (windowInfo.isVideoOnBeforeStreamChanged()) {
                    boolean ret = startAudio(index);
                    if (ret) {
                        windowInfo.setAudioState(true);
                        mAudioBtn.setButtonOn();
                        mFullScreenAudioBtn.setButtonOn();
                        windowInfo.setVideoOnBeforeStreamChanged(false);
                    }
                }

                CLog.e("RtspEngine", "handlePlayerDrawFirstFrame index：" + index);
            }
        }
    }

    private void handlePlayerNotSupportPTZ(int index) {
        // Camera云台协议不支持
        mPTZMark = false;
        if (mLiveView != null) {
            mLiveView.setPTZState(false);
        }
        // Losing PTZ also closes the stream-switch bars, in portrait and in full screen. The toast
        // appears only if the prompt exists.
        isStreamSwitchBarDisplay = false;
        mSwitchFrameBtn.setButtonOff();
        mStramSwitchControlBar.setVisibility(View.GONE);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        if (mMessagePrompt != null) {
            mMessagePrompt.setText(getString(R.string.live_not_support_ptz));
            mMessagePrompt.show();
        }
    }

    public void setCurrentIndexOfStreamType(int type) {
        CLog.d("SingleLiveActivity", "setCurrentIndexOfStreamType() type:" + type);
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (mSurfaceIndex >= 0 && mSurfaceIndex < windowInfos.size()) {
            WindowInfo windowInfo = windowInfos.get(mSurfaceIndex);
            if (null == windowInfo) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() null == windowInfo");
                return;
            }
            CameraListItemData cameraInfo = windowInfo.getCameraInfo();
            if (null == cameraInfo) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() null == cameraInfo");
                return;
            }
            boolean IsOpenAudio = windowInfo.getAudioState();
            // The audio state is saved before the stream is stopped. Once the restarted stream
            // draws its first frame, handlePlayerDrawFirstFrame reopens audio if this flag is set.
            windowInfo.setVideoOnBeforeStreamChanged(IsOpenAudio);
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (null == tempRealPlay) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() null == tempRealPlay");
                return;
            }
            mPTZMark = false;
            if (mLiveView != null) {
                mLiveView.setPTZState(false);
            }
            dismissPTZDialog();
            dismissPresetPointPTZDialog();
            liveStopViewUpdate(mSurfaceIndex, false);
            liveStopUI(mSurfaceIndex);

            // The old stream is stopped and its camera link removed before the new stream type is
            // set, so the restart below begins from a stopped window.
            liveStop(mSurfaceIndex);
            mIsRemoveViewMark.put(mSurfaceIndex, false);
            removeCameraInfo2(mSurfaceIndex);

            String cameraid = cameraInfo.id;
            // If the id or name is blank, the method returns after the stop above, and the window
            // stays stopped.
            if (null == cameraid || cameraid.trim().equalsIgnoreCase("")) {
                CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() cameraInfo.id == null");
                return;
            }
            String cameraName = cameraInfo.name;
            if (cameraName == null || cameraName.trim().equals("")) {
                return;
            } else {
                // 设置码流类型，重新进行实况
                tempRealPlay.setStreamType(type);
            }
            windowInfo.setStreamType(type);

            if (mLiveView != null) {
                mLiveView.setIsRefresh(true);
            }
            livePlayViewUpdate(cameraInfo.name, mSurfaceIndex);
            onViewChange(mSurfaceIndex);

            CLog.d("SingleLiveActivity", "setCurrentIndexOfStreamType complete");
        } else {
            CLog.e("SingleLiveActivity", "setCurrentIndexOfStreamType() mSurfaceIndex < 0 ");
        }
    }

    private void playCamera(int viewIndex) {
        CLog.d("SingleLiveActivity", "playCamera");
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (viewIndex < 0 || viewIndex >= windowInfos.size()) {
            CLog.e("SingleLiveActivity", "playCamera viewIndex < 0");
            return;
        }
        WindowInfo windowInfo = windowInfos.get(viewIndex);
        if (null == windowInfo) {
            CLog.e("SingleLiveActivity", "playCamera null == windowInfo");
            return;
        }
        // The starting flag is set before the camera checks. handlePlayerDrawFirstFrame clears it.
        windowInfo.setStarting(true);

        CameraListItemData cameraInfo = windowInfo.getCameraInfo();
        if (null == cameraInfo) {
            CLog.e("SingleLiveActivity", "playCamera null == cameraInfo");
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
        if (null == tempRealPlay) {
            CLog.e("SingleLiveActivity", "playCamera null == tempRealPlay");
            return;
        }
        // 设置码流类型，重新进行实况
        tempRealPlay.setStreamType(windowInfo.getStreamType());

        String cameraId = cameraInfo.id;
        String cameraName = cameraInfo.name;
        String cameraDeviceId = cameraInfo.deviceID;
        int cameraPTZPort = cameraInfo.acsPort;
        String cameraPTZServer = cameraInfo.acsIP;

        if (null == cameraId || cameraId.equals("")) {
            CLog.e("SingleLiveActivity", "playCamera null == cameraId");
            return;
        }
        livePlay(viewIndex, cameraId, cameraName, cameraDeviceId, cameraPTZServer, cameraPTZPort, cameraInfo.cascadeFlag,
                cameraInfo.deviceNetId);
        CLog.d("SingleLiveActivity", "playCamera success");
    }

    // 公用窗口数据不足四个时，用默认数据替换
    private ArrayList<WindowInfo> getWindowInfos() {
        // Fewer than four entries are replaced by four fresh WindowInfo objects and stored back.
        // Any data in the short list is dropped, and callers can rely on at least indices 0 to 3.
        ArrayList<WindowInfo> windowInfos;
        if (mApplicationData == null) {
            windowInfos = getDefaultWindowInfos();
        } else {
            windowInfos = mApplicationData.getWindowInfos();
            if (windowInfos == null || windowInfos.size() < 4) {
                windowInfos = getDefaultWindowInfos();
                mApplicationData.setWindowInfos(windowInfos);
            }
        }
        return windowInfos;
    }

    private ArrayList<WindowInfo> getDefaultWindowInfos() {
        ArrayList<WindowInfo> windowInfos = new ArrayList<WindowInfo>();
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
                // Both the portrait and the landscape labels are updated on the UI thread, so
                // either orientation shows the current time.
                updatePortraitRecordTime2(second, minute, hour, index);
                updateLandscapeRecordTime2(second, minute, hour, index);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d("SingleLiveActivity", "surfaceCreated");
        if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(1005);
        } else {
            // The surface index is reduced modulo 4 onto the four player controls, so surface 5
            // drives player 1.
            mRealPlayList.get(index % 4).reSetPlayerView(holder, 0);
            sendMessage(24, index);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height, int index) {
        CLog.d("SingleLiveActivity", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder, int index) {
        CLog.d("SingleLiveActivity", "surfaceDestroyed");
        mRealPlayList.get(index).reSetPlayerView(null, 0);
    }

    @Override
    public void onGesture(Gesture action, int speed) {
        if (!mPTZMark) {
            return;
        }
        if (mSurfaceIndex >= mRealPlayList.size() || mSurfaceIndex < 0) {
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (null != tempRealPlay) {
            boolean ret = tempRealPlay.ptzControl(action, speed, cascadeFlag);
            if (!ret) {
                // Message 17 reports a PTZ command that failed for this window. onZoom uses the
                // same message.
                sendMessage(17, mSurfaceIndex);
            }
            else
            {
                CLog.e("LiveActivity", "can ptz");
                // Manual PTZ that succeeds turns off auto mode for the current window, in both the
                // portrait and the full-screen switch.
                if (mIsAutoMarkList.get(mSurfaceIndex)) {
                    swtAuto.setButtonOff();
                    fullscreen_swtAuto.setButtonOff();
                    mAutoMarks = false;
                    mIsAutoMarkList.put(mSurfaceIndex, false);
                }
                processPTZAnimation(action);
            }
        }
    }

    private void processPTZAnimation(Gesture ptzCommand) {
        CLog.e("onMessure", "gesturelay width:" + mGestureLayList.get(mSurfaceIndex).getWidth());
        if (null == mPTZAnimationsList || null == mPTZViewsList) {
            return;
        }

        int targetIndex = mSurfaceIndex;
        Map<Gesture, AnimationDrawable> mPTZAnimations = mPTZAnimationsList.get(targetIndex);
        Map<Gesture, ImageView> mPTZViews = mPTZViewsList.get(targetIndex);

        if (null == mPTZAnimations || null == mPTZViews) {
            return;
        }
        // Gestures with no arrow view, such as the stop gesture, leave the current animation
        // untouched.
        if (!mPTZViews.containsKey(ptzCommand)) {
            return;
        }
        // Only one PTZ direction animation runs at a time across all windows. The previous one is
        // stopped and its arrow hidden before the new one is shown.
        if (null != mCurrentAnimationDrawable && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }

        if (null != mCurrentImageView) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        mCurrentImageView = mPTZViews.get(ptzCommand);

        if (null != mCurrentImageView) {
            mCurrentImageView.setVisibility(View.VISIBLE);
            CLog.e("SingleLiveActivity", "drawable visible:" + targetIndex + "cmd:" + ptzCommand.toString());
        }
        mCurrentAnimationDrawable = mPTZAnimations.get(ptzCommand);

        if (null != mCurrentAnimationDrawable && !mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.start();
            CLog.e("SingleLiveActivity", "drawable start");
        }
    }

    @Override
    public void onZoom(Gesture scaleAction, float value) {
        if (mSurfaceIndex >= mRealPlayList.size()) {
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (null != tempRealPlay) {
            // The zoom value is truncated to an int speed, so 2.7 becomes 2.
            boolean ret = tempRealPlay.ptzControl(scaleAction, (int) value, cascadeFlag);
            if (!ret) {
                sendMessage(17, mSurfaceIndex);
            }
        }

    }

    private void quitPTZControl() {
        if (null != mCurrentAnimationDrawable && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }
        if (null != mCurrentImageView) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        // The stop command goes through onGesture, so it is sent only while mPTZMark is set and
        // mSurfaceIndex is in range.
        onGesture(Gesture.GESTURE_STOP, 0);
        if (isLandscape()) {
            // 横屏
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSingleTap() {
        controlBarOnViewChange(mSurfaceIndex);
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Fades the cover view in over 1000 ms and keeps the end state. When the fade ends, the field
     * holding the running fade-in is cleared.
     */
    private Animation getLiveViewCoverInAnimation(final View view, final View liveViewFrame) {
        Animation animAlphain = AnimationUtils.loadAnimation(this, R.anim.alphain);
        animAlphain.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        animAlphain.setDuration(1000);
        animAlphain.setFillAfter(true);
        animAlphain.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                view.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                mAlphaInAnimation = null;
                view.invalidate();
                CLog.e("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");
            }
        });
        return animAlphain;
    }

    private void disappearRemoveBar() {
        if (popRemove != null && popRemove.isShowing()) {
            popRemove.dismiss();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(),
                mLiveRemoveBar.getHeight());
        // A negative top margin equal to the bar height moves the remove bar fully above its
        // parent. A height of 0, before layout, leaves it in place.
        params.setMargins(0, mLiveRemoveBar.getHeight() * (-1), 0, 0);
        mLiveRemoveBar.setLayoutParams(params);
        // The title bar shows only in portrait, and full screen hides it.
        if (isLandscape()) {
            mLiveTileBar.setVisibility(View.GONE);
        } else {
            mLiveTileBar.setVisibility(View.VISIBLE);
        }
        totalView.invalidate();
        mLiveTitleTxt.setVisibility(View.VISIBLE);
        mExitBtnButton.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the view from value pixels below its place up to its place in 300 ms. When the slide
     * ends, mIsMainMenuOn is false for the control bar and true for any other view, and
     * mIsAnimationEnd is reset.
     */
    private Animation getFadeInAnimation(final View view, int value) {

        TranslateAnimation tranFadeIn = new TranslateAnimation(0, 0, value, 0);
        tranFadeIn.setDuration(300);
        tranFadeIn.setFillAfter(true);
        tranFadeIn.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));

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
     * Slides the view down by value pixels in 300 ms, then hides it. The control bar slides in
     * only after this ends, so the two bars never move at once.
     */
    private Animation getFadeOutAnimation(final View view, int value) {

        TranslateAnimation transFadeOut = new TranslateAnimation(0, 0, 0, value);
        transFadeOut.setDuration(300);
        transFadeOut.setFillAfter(true);
        transFadeOut.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));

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

                // 隐藏后再让控制栏滑入
                mFadeInAnimation = getFadeInAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeInAnimation);
            }
        });
        return transFadeOut;
    }

    @Override
    public void doubleClick() {
        new Thread() {
            public void run() {
                Message msg = new Message();
                // -999999 is the double-click message code for mLiveHandle. It is sent from a new
                // thread, and the handler processes it on its own looper.
                msg.what = -999999;
                mLiveHandle.sendMessage(msg);
            }
        }.start();
    }

    private void changeLive() {


    }

    private void handleDisplayPictureImage(final int index, final String filePath) {
        if (isFinishing() || null == displayThumbnails || displayThumbnails.isEmpty()) {
            return;
        }
        int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);
        Bitmap bitmap = null;
        // A zero or negative preview size from resources skips decoding, so no thumbnail is shown.
        if (width > 0 && height > 0) {
            bitmap = ImageAPI.getImageByFilePath(filePath, width, height);
        }
        if (null != bitmap) {
            mPreviewImageList.get(index).setImageBitmap(bitmap);
            mPreviewImageList.get(index).setVisibility(View.VISIBLE);
            RelativeLayout previewImageRy = mPreviewImageRytList.get(index);
            ImageView previewImageWater = (ImageView) previewImageRy.findViewById(R.id.view_live_preview_water_img);
            previewImageWater.setImageResource(R.drawable.liveview_capture_bg);
            previewImageRy.setVisibility(View.VISIBLE);
            previewImageWater.setVisibility(View.VISIBLE);
            // Removing the pending hide before posting again restarts the 2 s timer, so a second
            // capture within 2 s keeps the thumbnail up for 2 s more.
            for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
                if (displayThumbnail.getIndex() == index) {
                    mPreviewImageRytList.get(index).removeCallbacks(displayThumbnail);
                    mPreviewImageRytList.get(index).postDelayed(displayThumbnail, 2000L);
                }
            }
        }
    }

    private void handleDisplayVideoImage(final int index, String filePath) {
        if (isFinishing() || null == displayThumbnails || displayThumbnails.isEmpty()) {
            return;
        }

        // The player checked here is the selected window's, not the one at index.
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay == null || tempRealPlay.getPlayerState() == false) {
            return;
        }
        // While isShowTakePic is false, the first call only sets the flag and shows nothing. Later
        // calls show the record thumbnail.
        if (isShowTakePic == false) {
            CLog.e("SingleLiveActivity", "handleDisplayVideoImage not show take picture");
            isShowTakePic = true;
            return;
        }
        int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = ImageAPI.getImageByFilePath(filePath, width, height);
        }
        if (null != bitmap) {
            mPreviewImageList.get(index).setImageBitmap(bitmap);
            RelativeLayout previewImageRy = mPreviewImageRytList.get(index);
            ImageView previewImageWater = (ImageView) previewImageRy.findViewById(R.id.view_live_preview_water_img);
            // The record overlay image differs from the capture one, which tells the two thumbnail
            // kinds apart.
            previewImageWater.setImageResource(R.drawable.liveview_record_bg);
            previewImageRy.setVisibility(View.VISIBLE);
            previewImageWater.setVisibility(View.VISIBLE);
            for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
                if (displayThumbnail.getIndex() == index) {
                    mPreviewImageRytList.get(index).removeCallbacks(displayThumbnail);
                    mPreviewImageRytList.get(index).postDelayed(displayThumbnail, 2000L);
                }
            }
        }
    }


}
