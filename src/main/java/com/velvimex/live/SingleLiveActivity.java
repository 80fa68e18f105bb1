package com.velvimex.live;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.velvimex.base.util.Timer;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MsgType;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PTZDialog;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.PresetPointDialog;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
		MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
		SingleMScrollView.displayCallback {

	private View LiveRemoveBar;
	private ImageView LiveRemoveMarkImg;
	private int cascadeFlag;
	private List<CustomerView> customerViewList;
	private List<DisplayPreViewImage> displayThumbnails;
	private View fullscreen_Control_behind;
	private View fullscreen_Control_front;
	private View fullscreen_switchStreamTypebehind;
	private SwitchButton fullscreen_swt3DZoom;
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtFocalLength;
	private SwitchButton fullscreen_swtFocuse;
	private SwitchButton fullscreen_swtPresePoint;
	private HandlerThread handlerTH;
	private View layPop;
	private List<View> liveItemFrameList;
	private ImageView liveView3DImgTip;
	private Timer mCheckMemoryTimer;
	private View mStramSwitchControlBar;
	private PopupWindow popRemove;
	private SwitchButton swt3DZoom;
	private SwitchButton swtAuto;
	private SwitchButton swtCapture;
	private SwitchButton swtFocalLength;
	private SwitchButton swtFocuse;
	private SwitchButton swtPresePoint;
	private View totalView;

	private final String TAG = "SingleLiveActivity";

	private final String LIVE_PLAYER_INDEX = "PlayerIndex";

	private final int INIT_LIVE = 0;

	private final int QUIT_LIVE = 1;

	private int mSurfaceIndex = 0;

	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	private boolean mPTZMark = false;
	private boolean m3DZoom = false;

	private int mScreenIndexOnAudio = -1;
	private boolean mIsMainMenuOn = false;
	private boolean mIsAnimationEnd = false;
	private boolean mIsShowQuitLiveDialog = false;
	private boolean mScreenOrientation = false;
	private boolean isShowToast = false;
	private boolean mIsQuitLive = false;
	/** Set when audio was stopped in onPause, so onStop stops audio on every window */
	private boolean isPause = false;
	/** Index of the window whose audio is kept running, -1 for none */
	private int UNStopIndex = -1;

	private List<Boolean> mRecordMarks = null;
	private boolean mAutoMarks = false;
	private boolean mFocalMarks = false;
	private boolean mFocuseMarks = false;
	private boolean mCaptureMarks = false;
	private boolean mPresetPointMarks = false;

	private List<Boolean> mFullscreenControlBarMarks = null;
	private List<Boolean> mCurrentPTZControlMarks = null;

	private List<Integer> mLiveViewTimes = null;

	private SingleLiveView mLiveView = null;

	private RelativeLayout mLiveRemoveBar = null;
	
	private Animation mAlphaInAnimation = null;

	private GestureDetector mGestureDetector = null;

	private MultiTouch mMultiTouch = null;

	private View mPortraitLayout = null;

	private RelativeLayout mControlBar = null;
	private TextView mLiveTitleTxt = null;
	private SwitchButton mRecordBtn = null;
	private SwitchButton mAudioBtn = null;
	private SwitchButton mPTZBtn = null;
	private SwitchButton mSwitchFrameBtn = null;
	private SwitchButton mExitBtnButton = null;

	private RelativeLayout mLiveTileBar = null;

	private LinearLayout mFullScreenControlBar = null;

	private SwitchButton mFullScreenRecordBtn = null;
	private SwitchButton mFullScreenPTZBtn = null;
	private SwitchButton mFullScreenAudioBtn = null;

	private ViewGroup mSmallLiveViewParentLayout = null;

	private Handler mMessageHandler = null;
	private Toast mMessagePrompt = null;

	private Timer mCheckStreamTimer = null;

	private Animation mFadeOutAnimation = null;
	private Animation mFadeInAnimation = null;

	private List<SurfaceView> mPlayerViews = null;
	private List<ProgressBar> mProcessbars = null;
	private List<View> mPlayerViewBgs = null;
	private List<View> mPlayerViewParentBgs = null;
	private List<View> mRecordStateBars = null;
	private List<TextView> mCameraNameBars = null;
	
	private List<View> mFullScreenRecordStateBars = null;
	private List<View> mRecorderStateLayList = null;
	private List<View> mFullScreenCameraNameTxts = null;

	private List<SingleLiveControl> mRealPlayList = null;

	private SparseBooleanArray mIsRemoveViewMark = null;

	private SparseBooleanArray mIsAutoMarkList = null;

	private List<Timer> mRecordTimers = null;

	private List<CameraListItemData> mCameraInfoList = null;

	private List<RelativeLayout> mLiveViewCoverLayouts = null;
	private List<ImageView> refreshImages = null;
	private List<RelativeLayout> mGestureLayList = null;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;

	private AnimationDrawable mCurrentAnimationDrawable = null;
	private ImageView mCurrentImageView = null;
	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList = null;
	private List<Map<Gesture, ImageView>> mPTZViewsList = null;

	private ActivityManager mActivityManager = null;

	private long mCurrentMemmory = 0;

	/** Message code that asks mLiveHandle to change the live frame */
	private final int CHANGE_LIVE_FRAME = -999999;

	private List<RelativeLayout> mPreviewImageRytList = null;
	private List<ImageView> mPreviewImageList = null;

	int ControlStatus = 0;

	private PTZDialog ptzDialog = null;
	private PresetPointDialog presetDialog = null;

	private AlertDialog alertDg;
	private ProgressDialog progressdialog;

	private boolean isStreamSwitchBarDisplay = false;

	private Timer Timer_ShowFullScreenControl = new Timer();

	private long mFlow = 0L;

	private GlobalApplication mApplicationData = null;
	private ServiceInfo mServiceInfo = null;
	private LocalInformation mLocalInformation = null;
	private UserInformation mUserInformation = null;

	private boolean isShowTakePic = true;

	private TalkControl mTalkControl = null;
	private SwitchButton mTalkBtn = null;
	private SwitchButton mFullscreenTalkBtn = null;

	private ImageView mControl_left_img = null;
	private ImageView mControl_right_img = null;

	private SingleMScrollView mScrollViewLay = null;
	private ImageView mLeftImageView = null;
	private ImageView mRightImageView = null;

	private VMSNetSDK mVMSNetSDK;

	/**
	 * Created with the default constructor during activity construction, so messages are handled
	 * on the main thread.
	 */
	Handler mLiveHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_LIVE_FRAME:
				changeLive();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A message whose obj is "-1" switches off the PTZ function given by msg.what,
	 * another obj calls or sets a preset point, no obj runs a PTZ function.
	 */
	Handler PTZHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				Object obj = msg.obj;
				Bundle bd = msg.getData();
				if (obj != null) {
					// The data bundle is only read when obj is not "-1". The preset branch and the
					// no-obj branch both expect functionType in it.
					if (obj.toString().equals("-1")) {
						// The what codes map to buttons: 1 focus, 2 focal length, 3 capture, 4
						// preset point. Both the portrait and the fullscreen switch are turned off
						// so the two bars stay in step.
						switch (msg.what) {
						case 1:
							mFocuseMarks = false;
							swtFocuse.setButtonOff();
							fullscreen_swtFocuse.setButtonOff();
							break;
						case 2:
							mFocalMarks = false;
							swtFocalLength.setButtonOff();
							fullscreen_swtFocalLength.setButtonOff();
							break;
						case 3:
							mCaptureMarks = false;
							swtCapture.setButtonOff();
							fullscreen_swtCapture.setButtonOff();
							break;
						case 4:
							mPresetPointMarks = false;
							swtPresePoint.setButtonOff();
							fullscreen_swtPresePoint.setButtonOff();
							break;
						default:
							break;
						}
					} else {
						String functionType = bd.getString("functionType");
						String index = bd.getString("pointIndex");
						// A functionType equal to MsgType.Call calls the preset point at
						// pointIndex. Any other value sets it.
						if (functionType.equals(MsgType.Call.toString())) {
							NewPTZControl_Function_PresetPoint(index, true);
						} else {
							NewPTZControl_Function_PresetPoint(index, false);
						}
					}
				} else {
					String functionType = bd.getString("functionType");
					boolean IsAdd = bd.getBoolean("IsAdd");
					NewPTZControl_Function(functionType, IsAdd);
				}
				super.handleMessage(msg);
			}
		}
	};

	/** Hides the fullscreen control bar when the timer fires, unless PTZ is on */
	TimerTask showFullScreenTask = new TimerTask() {
		@Override
		public void run() {
			CLog.e("onTime", "TimerTask do it");
			// This runs on the timer's thread, not the UI thread. The timer is stopped first, and
			// the view change is posted to the control bar so it runs on the UI thread.
			if (Timer_ShowFullScreenControl != null) {
				Timer_ShowFullScreenControl.stopTime();
			}
			if (mFullScreenControlBar != null && !mPTZMark) {
				mFullScreenControlBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
						// This flips the mark instead of setting it to false. mSurfaceIndex is
						// read when the posted runnable runs, not when the task fired.
						mFullscreenControlBarMarks.set(mSurfaceIndex,
								!mFullscreenControlBarMarks.get(mSurfaceIndex));
					}
				}, 10L);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		CLog.d(TAG, "onCreate");

		// Set the screen always on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_single_live);

		new GestureDetector(this, new SimpleGesture(this, this));

		init();
		setuplocalSet();
		setupView();
		initLivePlayers();
		initLiveStreamTimer();

		mIsQuitLive = false;

		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	@Override
	protected void onStart() {
		CLog.d(TAG, "onStart");

		// The views are only shown again and resized for the current orientation when the
		// application reports no live activity running. onViewChange runs in every case.
		if (!mApplicationData.getLiveActivityLive()) {
			if (mLiveView != null)
				mLiveView.setVisibility(View.VISIBLE);
			if (isLandscape()) {
				// In landscape the small live view container is hidden and the surfaces take the
				// landscape size.
				mSmallLiveViewParentLayout.setVisibility(View.GONE);
				adjustLandscapeSurfaceView();
				adjustLandscapeViewCover();
			} else {
				adjustPortraitSurfaceView();
				adjustPortraintViewCover();
			}
			for (int i = 0; i < mPlayerViews.size(); i++) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}

			InitPopupRemove();
		}

		onViewChange(mSurfaceIndex);

		super.onStart();
	}

	@Override
	public void onResume() {
		CLog.d(TAG, "onResume");

		isPause = false;

		// Restarts audio on the window that was kept through the stop, then clears UNStopIndex so
		// the next stop cycle starts again from -1.
		startAudio(UNStopIndex);
		audioOnViewChange(UNStopIndex);

		super.onResume();
		isShowToast = true;
		UNStopIndex = -1;
	}

	@Override
	public void onPause() {
		CLog.d(TAG, "onPause");

		super.onPause();
		setCurrentFlow();
		isShowToast = false;
		dissMessagePrompt();
		quitPTZControl();
		// Marks the fullscreen bar of the current window as hidden, so it does not come back as
		// shown after resuming.
		mFullscreenControlBarMarks.set(mSurfaceIndex, false);

		// Stops audio only on the first window found with audio on, then breaks, so at most one
		// window is stopped here and isPause records that it happened.
		for (int i = 0; i < mRecordMarks.size(); i++) {

			if (isWindowAudioOn(i)) {
				stopAudio2(i);
				isPause = true;
				break;
			}
		}
	}

	@Override
	public void onStop() {
		CLog.e(TAG, "onStop");

		super.onStop();
		if (mTalkControl != null) {
			mTalkControl.stopTalk();
		}

		if (mRecordMarks == null) {
			CLog.e(TAG, "onStop mRecordMarks == null");
		} else {
			CLog.e(TAG, "onStop sTART IS PAUSE:" + isPause);
			for (int i = 0; i < mRecordMarks.size(); i++) {
				boolean recordMark = mRecordMarks.get(i);
				// Recording is stopped before audio on each window, and only where the window's
				// record mark is set.
				if (recordMark)
					stopRecord(i);

				// Without a pause-time stop, the window at UNStopIndex keeps its audio through
				// onStop. After onPause stopped a window, every window is stopped, including
				// UNStopIndex.
				if (!isPause) {
					if (i != UNStopIndex) {
						stopAudio(i);
						CLog.e(TAG, "setWindowAudioState false index:" + i);
					}
				} else {
					stopAudio(i);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		CLog.d(TAG, "onDestroy");

		super.onDestroy();
		mPTZMark = false;
		if (mLiveView != null) {
			mLiveView.setPTZState(false);
		}
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		setLiveState(false);

		if (mTalkControl != null) {
			mTalkControl.stopTalk();
		}

		if (mRealPlayList != null && mRealPlayList.size() > 0) {
			// Each player is stopped in this order: stop input data, stop the live stream, then
			// release its thread pool.
			for (SingleLiveControl lv : mRealPlayList) {
				if (lv != null) {
					lv.stopInputData();
					lv.stopLive();
					CLog.e(TAG, "onDestroy lv.stopLive()");
					lv.destoryThreadPool();
				}
			}

		}

		if (mPlayerViews != null && mPlayerViews.size() > 0) {
			for (int i = 0; i < mPlayerViews.size(); i++) {
				mPlayerViews.get(i).setVisibility(View.GONE);
				// i % 4 keeps the queried window in 0 to 3. For example, player 5 queries window
				// 1. The result is only logged.
				boolean res = isWindowAudioOn(i % 4);
				CLog.e(TAG, "onDestroy isWindowAudioOn:" + res);
			}
		}
		disappearRemoveBar();

		// The progress dialog and the remove popup are dropped before the components and lists are
		// torn down.
		if (progressdialog != null)
			progressdialog.dismiss();
		progressdialog = null;
		popRemove = null;
		destoryComponment();
		clearData();
		CLog.d(TAG, "onDestroy complete");
	}

	/**
	 * Every list is emptied and then set to null. Code that may run after onDestroy must
	 * null-check them, as onStop does for mRecordMarks and DisplayPreViewImage does for
	 * mPreviewImageRytList.
	 */
	private void clearData() {
		if (mCameraInfoList != null) {
			mCameraInfoList.clear();
			mCameraInfoList = null;
		}

		if (mRealPlayList != null) {
			mRealPlayList.clear();
			mRealPlayList = null;
		}

		if (mPTZAnimationsList != null) {
			mPTZAnimationsList.clear();
			mPTZAnimationsList = null;
		}

		if (mPTZViewsList != null) {
			mPTZViewsList.clear();
			mPTZViewsList = null;
		}

		if (displayThumbnails != null) {
			displayThumbnails.clear();
			displayThumbnails = null;
		}

		if (mRecordMarks != null) {
			mRecordMarks.clear();
			mRecordMarks = null;
		}

		if (mFullscreenControlBarMarks != null) {
			mFullscreenControlBarMarks.clear();
			mFullscreenControlBarMarks = null;
		}

		if (mCurrentPTZControlMarks != null) {
			mCurrentPTZControlMarks.clear();
			mCurrentPTZControlMarks = null;
		}

		if (mGestureLayList != null) {
			mGestureLayList.clear();
			mGestureLayList = null;
		}

		if (mRecorderStateLayList != null) {
			mRecorderStateLayList.clear();
			mRecorderStateLayList = null;
		}

		if (mRecordStateBars != null) {
			mRecordStateBars.clear();
			mRecordStateBars = null;
		}

		if (mCameraNameBars != null) {
			mCameraNameBars.clear();
			mCameraNameBars = null;
		}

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

		if (mFullScreenRecordStateBars != null) {
			mFullScreenRecordStateBars.clear();
			mFullScreenRecordStateBars = null;
		}

		if (mFullScreenCameraNameTxts != null) {
			mFullScreenCameraNameTxts.clear();
			mFullScreenCameraNameTxts = null;
		}

		if (mLiveViewCoverLayouts != null) {
			mLiveViewCoverLayouts.clear();
			mLiveViewCoverLayouts = null;
		}

		if (mLiveViewCoverLayoutParams != null) {
			mLiveViewCoverLayoutParams.clear();
			mLiveViewCoverLayoutParams = null;
		}

		if (liveItemFrameList != null) {
			liveItemFrameList.clear();
			liveItemFrameList = null;
		}

		if (customerViewList != null) {
			customerViewList.clear();
			customerViewList = null;
		}

		if (mPreviewImageRytList != null) {
			mPreviewImageRytList.clear();
			mPreviewImageRytList = null;
		}

		if (mPreviewImageList != null) {
			mPreviewImageList.clear();
			mPreviewImageList = null;
		}

		if (refreshImages != null) {
			refreshImages.clear();
			refreshImages = null;
		}
	}

	/**
	 * Posted work that hides the preview thumbnail of one window. index must be a valid position
	 * in mPreviewImageRytList.
	 */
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
			// After clearData the list is null, so a runnable that runs late does nothing.
			if (mPreviewImageRytList != null) {
				RelativeLayout thumbnailLayout = mPreviewImageRytList.get(index);
				setViewInvisible(thumbnailLayout);
			}
		}
	}

}
