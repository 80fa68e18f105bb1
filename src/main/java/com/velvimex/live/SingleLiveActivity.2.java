package com.velvimex.live;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener, SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, SingleMScrollView.displayCallback {
    private ActivityManager mActivityManager;
    private Toast mMessagePrompt;
    private List<TextView> mCameraNameBars;
    private List<SurfaceView> mPlayerViews;
    private List<View> mPlayerViewBgs;
    private List<View> mPlayerViewParentBgs;
    private List<View> mRecordStateBars;
    private List<View> mFullScreenRecordStateBars;
    private List<View> mFullScreenCameraNameTxts;
    private List<View> mRecorderStateLayList;
    private List<RelativeLayout> mLiveViewCoverLayouts;
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
    private List<ProgressBar> mProcessbars;
    private List<SingleLiveControl> mRealPlayList;
    private List<ImageView> refreshImages;
    private HandlerThread handlerTH;
    private List<View> liveItemFrameList;
    private List<CustomerView> customerViewList;
    private boolean isShowToast;

    private List<DisplayPreViewImage> displayThumbnails;

    private List<RelativeLayout> mGestureLayList;

    private List<ImageView> mPreviewImageList;

    private List<RelativeLayout> mPreviewImageRytList;

    private int mSurfaceIndex;

    private View totalView;
    private View mPortraitLayout;

    private int mScreenHeight;
    private int mScreenWidth;

    private Handler mMessageHandler;

    private RelativeLayout mLiveRemoveBar;
    private RelativeLayout mLiveTileBar;
    private RelativeLayout mControlBar;
    private LinearLayout mFullScreenControlBar;

    private TextView mLiveTitleTxt;
    private SingleLiveView mLiveView;

    private ViewGroup mSmallLiveViewParentLayout;

    private SwitchButton mPTZBtn;
    private SwitchButton mRecordBtn;
    private SwitchButton mAudioBtn;
    private SwitchButton mSwitchFrameBtn;
    private SwitchButton mExitBtnButton;

    private SwitchButton mFullScreenPTZBtn;
    private SwitchButton mFullScreenRecordBtn;
    private SwitchButton mFullScreenAudioBtn;

    private List<Boolean> mRecordMarks;
    private List<Boolean> mFullscreenControlBarMarks;
    private List<Boolean> mCurrentPTZControlMarks;

    private View mStramSwitchControlBar;

    /*/ PTZ view /*/
    private View fullscreen_Control_front;
    private View fullscreen_Control_behind;
    private View fullscreen_switchStreamTypebehind;
    private SwitchButton swtAuto;
    private SwitchButton swtFocalLength;
    private SwitchButton swtCapture;
    private SwitchButton swtFocuse;
    private SwitchButton swtPresePoint;
    private SwitchButton fullscreen_swtAuto;
    private SwitchButton fullscreen_swtFocalLength;
    private SwitchButton fullscreen_swtCapture;
    private SwitchButton fullscreen_swtFocuse;
    private SwitchButton fullscreen_swtPresePoint;
    private View layPop;
    private PopupWindow popRemove;
    private View LiveRemoveBar;
    private ImageView LiveRemoveMarkImg;
    private SwitchButton swt3DZoom;
    private SwitchButton fullscreen_swt3DZoom;

    private long mFlow;
    private LocalInformation mLocalInformation;
    private GlobalApplication mApplicationData;

    private VMSNetSDK mVMSNetSDK;
    private UserInformation mUserInformation;
    private ServiceInfo mServiceInfo;

    /**
     * Talk control
     */
    private TalkControl mTalkControl;
    private SwitchButton mTalkBtn;
    private SwitchButton mFullscreenTalkBtn;


    private ImageView mControl_left_img;
    private ImageView mControl_right_img;
    private SingleMScrollView mScrollViewLay;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;

    private void init() {
        mApplicationData = (GlobalApplication) getApplication();
        if (mApplicationData != null) {
            mUserInformation = mApplicationData.getUserInformation();
            mServiceInfo = mApplicationData.getServiceInfo();
        }

        // Any previous list is dropped and rebuilt, so repeated calls always leave exactly four
        // runnables, one per window index 0 to 3.
        if (displayThumbnails != null) {
            displayThumbnails.clear();
            displayThumbnails = null;
        }
        displayThumbnails = new ArrayList<DisplayPreViewImage>();
        for (int i = 0; i < 4; i++) {
            displayThumbnails.add(new DisplayPreViewImage(i));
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

        /**
         * A null view is ignored, so a missing thumbnail layout does not throw.
         */
        private void setViewInvisible(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // mPreviewImageRytList must hold an entry at this index by the time this runs; a
            // shorter list throws IndexOutOfBoundsException.
            if (mPreviewImageRytList != null) {
                RelativeLayout thumbnailLayout = mPreviewImageRytList.get(index);
                setViewInvisible(thumbnailLayout);
            }
        }

    }

    public void setCurrentFlow() {
        // Traffic is counted only while the active network is mobile; on other networks nothing is
        // added or cleared.
        if (SystemUtils.getNetWorkType(SingleLiveActivity.this) == ConnectivityManager.TYPE_MOBILE) {
            if (mRealPlayList == null) {
                CLog.e("SingleLiveActivity", "setCurrentFlow():: mRealPlayList is null ");
            } else {
                // Each player's counter is cleared right after it is added into mFlow, so the same
                // bytes are not read from the player twice. mFlow itself is a field and keeps
                // growing across calls.
                for (int i = 0, size = mRealPlayList.size(); i < size; i++) {
                    mFlow += mRealPlayList.get(i).getFlowLength();
                    mRealPlayList.get(i).clearFlowLength();
                }
                CLog.e("SingleLiveActivity", "setCurrentFlow():: mFlow  " + mFlow);

                if (mLocalInformation != null) {
                    String date = mLocalInformation.getDate();
                    Calendar cal = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so the month digits run 00 to 11. The stored
                    // date uses the same eight-digit format, which keeps the day and month
                    // comparisons below consistent with each other.
                    String today = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

                    // this time
                    long thisTimeFlow = mLocalInformation.getThisTimeFlow();
                    mLocalInformation.setThisTimeFlow(mFlow + thisTimeFlow);

                    // The day, month and history totals and the stored date change only when a
                    // date is already stored. The this-time total above is updated in every case.
                    if (date != null && !date.equals("")) {
                        // today
                        if (date.equalsIgnoreCase(today)) {
                            long todayFlow = mLocalInformation.getDayFlow();
                            mLocalInformation.setDayFlow(mFlow + todayFlow);
                        } else {
                            mLocalInformation.setDayFlow(mFlow);
                        }

                        // this month
                        String lMonth = date.substring(0, 6);
                        String cMonth = today.substring(0, 6);
                        if (lMonth.equalsIgnoreCase(cMonth)) {
                            long monthFlow = mLocalInformation.getMonthFlow();
                            mLocalInformation.setMonthFlow(mFlow + monthFlow);
                        } else {
                            mLocalInformation.setMonthFlow(mFlow);
                        }

                        // history
                        long tempHistoryFlow = mLocalInformation.getHistoryFlow();
                        mLocalInformation.setHistoryFlow(mFlow + tempHistoryFlow);

                        mLocalInformation.setDate(today);
                    }
                }
            }
        }
    }

    private void InitPopupRemove() {
        layPop = getLayoutInflater().inflate(R.layout.view_remove, null);
        if (popRemove == null) {
            popRemove = new PopupWindow(layPop);
            LiveRemoveBar = layPop.findViewById(R.id.view_remove_RemoveBar);
            LiveRemoveMarkImg = (ImageView) layPop.findViewById(R.id.view_remove_removeLiveMark);
        }
        // Screen size is read once in getScreenParam. In landscape the popup spans mScreenHeight,
        // which is the long side when the metrics were taken in portrait.
        if (isLandscape()) {
            popRemove.setWidth(mScreenHeight);
            popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
        } else {
            popRemove.setWidth(mScreenWidth);
            popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
        }
        CLog.e("onCreate", "width:" + mScreenWidth + "---height:" + getResources().getDimensionPixelOffset(R.dimen.live_title_height));
    }

    /**
     * mActivityManager must be assigned before this is called, or a NullPointerException is
     * thrown.
     */
    public long getSystemAvaialbeMemorySize() {
        // get memory info
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // get available size of current system Memory
        mActivityManager.getMemoryInfo(memoryInfo);
        // available size of memory
        long tempSize = memoryInfo.availMem;
        CLog.e("listenermemory", "getmemory:" + tempSize);
        return tempSize;
    }

    private void setuplocalSet() {
        getScreenParam();
        cancelLockScreen();
        openOrientationSensor();
        createMessageHandler();
        createMessagePrompt();
        handlerTH = new HandlerThread("handlerThread");
        handlerTH.start();
        // getLooper() waits until the thread has prepared its looper and returns null only if the
        // thread is not alive.
        if (null != handlerTH.getLooper()) {
            new HandleVisible(handlerTH.getLooper());
        }
        if (mApplicationData != null) {
            mLocalInformation = mApplicationData.getLocalInformation();
        }
        // TalkControl reports back through mMessageHandler, so createMessageHandler must run
        // before this line.
        mTalkControl = new TalkControl(mMessageHandler);
    }

    /**
     * The metrics reflect the orientation at the time of the call and are not refreshed on
     * rotation here.
     */
    private void getScreenParam() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
    }

    private void cancelLockScreen() {
        // disable the keyguard
        KeyguardManager.KeyguardLock mKeyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("SingleLiveActivity");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * open orientation sensoring
     */
    private void openOrientationSensor() {
        // SENSOR follows the device rotation, including both landscape directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * create message handler
     */
    private void createMessageHandler() {
        // The handler is bound to the looper of the calling thread, and its messages go to this
        // activity's handleMessage callback.
        mMessageHandler = new Handler(this);
    }

    /**
     * create message prompt
     */
    @SuppressLint("ShowToast")
    private void createMessagePrompt() {
        if (mMessagePrompt == null) {
            // A single toast is built once and reused, so a new prompt replaces the text of a
            // pending one instead of queuing another.
            mMessagePrompt = Toast.makeText(this, "", 2000);
            mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    /**
     * show message prompt
     *
     * @param promptString
     */
    private void showMessagePrompt(String promptString) {
        // All prompts are suppressed while isShowToast is false.
        if (isShowToast) {
            if (mMessagePrompt != null) {
                mMessagePrompt.setText(promptString);
                mMessagePrompt.show();
            }
        }
    }


    /**
     * show message prompt
     *
     * @param promptString
     * @param index
     */
    private void showMessagePrompt(String promptString, int index) {
        // An index outside mRealPlayList, or a null player, drops the prompt entirely; otherwise
        // the player's error code is appended.
        if (mRealPlayList != null && index >= 0 && index < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(index);
            if (tempRealPlay != null) {
                promptString += tempRealPlay.getErrorCode();
                if (isShowToast) {
                    if (mMessagePrompt != null) {
                        mMessagePrompt.setText(promptString);
                        mMessagePrompt.show();
                    }
                }
            }
        }
    }

    /**
     * show message prompt
     *
     * @param promptString
     */
    private void showMessagePromptByNetWork(String promptString) {
        // mVMSNetSDK must be set before this is called. With last error code 12, "Failed(" becomes
        // "Failed(N12)".
        promptString = promptString + "N" + mVMSNetSDK.getLastErrorCode() + ")";
        if (isShowToast) {
            if (mMessagePrompt != null) {
                mMessagePrompt.setText(promptString);
                mMessagePrompt.show();
            }
        }
    }

    /**
     * dismiss message prompt
     */
    private void dissMessagePrompt() {
        if (mMessagePrompt != null) {
            mMessagePrompt.cancel();
        }
    }

    /**
     * set up view
     */
    private void setupView() {
        setupControlView();
        setupScreenView();
        setupPTZView();
    }

    /**
     * set up control view
     */
    private void setupControlView() {
        totalView = findViewById(R.id.topView);
        mLiveRemoveBar = (RelativeLayout) findViewById(R.id.RemoveBar);
        mLiveTileBar = (RelativeLayout) findViewById(R.id.TitleBar);
        mControlBar = (RelativeLayout) findViewById(R.id.ControlBar);
        mFullScreenControlBar = (LinearLayout) findViewById(R.id.fullscreenControlBar);
        mLiveTitleTxt = (TextView) findViewById(R.id.liveTitleTxt);

        /*/  left and right arrow /*/
        mScrollViewLay = (SingleMScrollView) findViewById(R.id.sv);
        mControl_left_img = (ImageView) findViewById(R.id.control_bg_left);
        mControl_right_img = (ImageView) findViewById(R.id.control_bg_right);
        mLeftImageView = (ImageView) findViewById(R.id.control_left_img);
        mRightImageView = (ImageView) findViewById(R.id.control_right_img);
        // This must run after mControl_left_img and mControl_right_img are found, because it
        // changes their layout params.
        reComputeImageViewMargin();
        // The arrows are hidden when the SDK reports the old platform. The scroll display callback
        // is registered only otherwise, including when getInstance() returns null.
        if (VMSNetSDK.getInstance() != null && !VMSNetSDK.getInstance().isPlatformNew()) {
            mLeftImageView.setVisibility(View.INVISIBLE);
            mRightImageView.setVisibility(View.INVISIBLE);
            mControl_left_img.setVisibility(View.INVISIBLE);
            mControl_right_img.setVisibility(View.INVISIBLE);
        } else {// the arrows are hidden only on the old platform
            mScrollViewLay.setDisplayBack(this);
        }

        mPTZBtn = (SwitchButton) findViewById(R.id.ptzBtn);
        mSwitchFrameBtn = (SwitchButton) findViewById(R.id.switchTypeBtn);
        mRecordBtn = (SwitchButton) findViewById(R.id.recordBtn);
        mAudioBtn = (SwitchButton) findViewById(R.id.audioBtn);
        mExitBtnButton = (SwitchButton) findViewById(R.id.ExitBtn);

        mFullScreenPTZBtn = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
        mFullScreenRecordBtn = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
        mFullScreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);

        mStramSwitchControlBar = findViewById(R.id.live_switchtype_portriat);
        mPortraitLayout = findViewById(R.id.ptz_control_portriat);

        /*  PTZ view */
        fullscreen_Control_front = findViewById(R.id.fullscreen_front);
        fullscreen_Control_behind = findViewById(R.id.fullscreen_behind);
        fullscreen_switchStreamTypebehind = findViewById(R.id.fullscreen_switchStreamTypebehind);

        swtAuto = (SwitchButton) findViewById(R.id.live_control_portrait_auto);
        fullscreen_swtAuto = (SwitchButton) findViewById(R.id.full_control_auto);

        swtFocalLength = (SwitchButton) findViewById(R.id.live_control_portrait_focal);
        fullscreen_swtFocalLength = (SwitchButton) findViewById(R.id.full_control_focal);

        swtFocuse = (SwitchButton) findViewById(R.id.live_control_portrait_focus);
        fullscreen_swtFocuse = (SwitchButton) findViewById(R.id.full_control_focus);

        swtCapture = (SwitchButton) findViewById(R.id.live_control_portrait_aperture);
        fullscreen_swtCapture = (SwitchButton) findViewById(R.id.full_control_capture);
        swtPresePoint = (SwitchButton) findViewById(R.id.live_control_portrait_preset_point);
        fullscreen_swtPresePoint = (SwitchButton) findViewById(R.id.full_control_preset_point);
        swt3DZoom = (SwitchButton) mPortraitLayout.findViewById(R.id.live_control_portrait_zoom3D);
        fullscreen_swt3DZoom = (SwitchButton) fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);

        // One flag per window, indices 0 to 3: recording is off, the fullscreen bar is shown and
        // PTZ control is off for each window at start.
        mRecordMarks = new ArrayList<Boolean>();
        mRecordMarks.add(0, false);
        mRecordMarks.add(1, false);
        mRecordMarks.add(2, false);
        mRecordMarks.add(3, false);

        mFullscreenControlBarMarks = new ArrayList<Boolean>();
        mFullscreenControlBarMarks.add(0, true);
        mFullscreenControlBarMarks.add(1, true);
        mFullscreenControlBarMarks.add(2, true);
        mFullscreenControlBarMarks.add(3, true);

        mCurrentPTZControlMarks = new ArrayList<Boolean>();
        mCurrentPTZControlMarks.add(0, false);
        mCurrentPTZControlMarks.add(1, false);
        mCurrentPTZControlMarks.add(2, false);
        mCurrentPTZControlMarks.add(3, false);

        mTalkBtn = (SwitchButton) findViewById(R.id.talk_Btn);
        mFullscreenTalkBtn = (SwitchButton) findViewById(R.id.fullscreen_talk_Btn);
    }

    private void reComputeImageViewMargin() {
        // Worked example: a width of 1080 px with a margin of 20 px on each side leaves 1040. The
        // left arrow is then offset 416 (two fifths) and the right arrow 173 (one sixth,
        // truncated).
        float width = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimension(R.dimen.live_ctrolBar_megin) * 2;

        double left = width / 5f * 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mControl_left_img.getLayoutParams();
        lp.setMargins((int) left, 0, 0, 0);

        left = width / 6f * 1;
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mControl_right_img.getLayoutParams();
        lp2.setMargins((int) left, 0, 0, 0);
    }

    /**
     * set up screen view
     */
    private void setupScreenView() {
        mGestureLayList = new ArrayList<RelativeLayout>();
        mRecorderStateLayList = new ArrayList<View>();
        mRecordStateBars = new ArrayList<View>();
        mCameraNameBars = new ArrayList<TextView>();
        mPlayerViews = new ArrayList<SurfaceView>();
        mProcessbars = new ArrayList<ProgressBar>();
        mPlayerViewBgs = new ArrayList<View>();
        mPlayerViewParentBgs = new ArrayList<View>();

        mFullScreenRecordStateBars = new ArrayList<View>();
        mFullScreenCameraNameTxts = new ArrayList<View>();
        mLiveViewCoverLayouts = new ArrayList<RelativeLayout>();
        mLiveViewCoverLayoutParams = new ArrayList<RelativeLayout.LayoutParams>();

        liveItemFrameList = new ArrayList<View>();
        customerViewList = new ArrayList<CustomerView>();

        mPreviewImageRytList = new ArrayList<RelativeLayout>();
        mPreviewImageList = new ArrayList<ImageView>();
        refreshImages = new ArrayList<ImageView>();

        mLiveView = (SingleLiveView) findViewById(R.id.LiveView);
        mLiveView.setOnViewChangeListener(this);
        mLiveView.setLongClickListener(this);
        mLiveView.setLiveCoverButtonClickListner(this);
        mLiveView.setOnDoubleClickListener(this);
        mLiveView.setGestureDetector(new GestureDetector(this, new SimpleGesture(this, this)), null);

        mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);

        // Each child of mLiveView is one window, indexed by i, and every child and grandchild is
        // cast to ViewGroup. The lists below are filled in traversal order, so their positions
        // follow the layout order.
        for (int i = 0; i < mLiveView.getChildCount(); i++) {

            ViewGroup tv = (ViewGroup) mLiveView.getChildAt(i);
            for (int j = 0; j < tv.getChildCount(); j++) {
                ViewGroup tempView = (ViewGroup) tv.getChildAt(j);

                if (tempView.getId() == R.id.live_view_item_frame) {

                    CustomerView customerView = (CustomerView) tempView.findViewById(R.id.view_3D_lay);
                    customerView.setOnZoom3DListener(this);
                    customerViewList.add(customerView);

                    for (int k = 0; k < tempView.getChildCount(); k++) {
                        if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout) {
                            // Inserting at size() appends, so the frames stay in traversal order.
                            liveItemFrameList.add(liveItemFrameList.size(), tempView);
                            mGestureLayList.add((RelativeLayout) tempView.findViewById(R.id.gesture_lay));
                            getSurfaceView((ViewGroup) tempView.getChildAt(k), i);
                        }
                        if (tempView.getChildAt(k).getId() == R.id.cameraNameTxt) {
                            mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.getChildAt(k));
                        }
                    }
                } else if (tempView.getId() == R.id.live_cove_layout) {
                    // add(i, ...) needs i <= size, so each window must contribute its cover layout
                    // in order. Skipping a window's cover throws IndexOutOfBoundsException on the
                    // next one.
                    mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
                    ImageView refreshImage = (ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
                    // The tag holds the image's position in refreshImages, so a click can be
                    // mapped back to its slot.
                    refreshImage.setTag(refreshImages.size());
                    refreshImages.add(refreshImage);
                    // Item frames and cover layouts both add to mCameraNameBars, so a position in
                    // that list is not simply a window index.
                    mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.findViewById(R.id.cameraNameTxt));
                    setLiveViewCoverLayoutParams(tempView, i);
                }
            }
        }

        // Every collected surface must be a PlayerSurfaceView, or this cast throws
        // ClassCastException.
        for (int i = 0; i < mPlayerViews.size(); i++) {
            ((PlayerSurfaceView) mPlayerViews.get(i)).setSurfaceChangeCallback(this);
        }

        mLiveView.invalidate();
        // Selection starts at the first window after the views are rebuilt.
        mSurfaceIndex = 0;

    }

    /**
     * Only direct children with the record state bar id are changed. GONE frees their layout
     * space, whereas INVISIBLE would keep it.
     */
    void setVisibleByView(ViewGroup tempView, boolean IsVisible) {
        for (int k = 0; k < tempView.getChildCount(); k++) {
            if (tempView.getChildAt(k).getId() == R.id.live_record_state_bar) {
                if (IsVisible == false) {
                    tempView.getChildAt(k).setVisibility(View.GONE);
                } else {
                    tempView.getChildAt(k).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * handler that makes the player view of the given index visible
     */
    @SuppressLint({"DefaultLocale", "HandlerLeak"})
    class HandleVisible extends Handler {
        public HandleVisible(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int index = msg.what;
            // msg.what is the window index; only values below 4 are handled, matching the four
            // windows.
            if (index < 4) {
                CLog.e("handlerMessage", index + "");
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    }
}
