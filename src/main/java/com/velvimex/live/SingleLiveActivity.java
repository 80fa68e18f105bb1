/*
 * Runs the live-view screen for a fixed set of four window slots laid out as pages of a
 * SingleLiveView, each window pairing a PlayerSurfaceView with a SingleLiveControl player at the
 * same list index. Player, talk and surface events become integer message codes on
 * mMessageHandler, and handleMessage dispatches them on the main looper to the start, stop,
 * restart and error handlers, so most state changes happen in one place. Per-window state is
 * spread over index-aligned lists (record marks, timers, gesture layers, covers) and over the
 * WindowInfo list kept in GlobalApplication, while mSurfaceIndex names the window every button
 * acts on. onCreate must build the views before initLivePlayers, because the players are created
 * from the collected surface views. Playback begins when a surface is created and surfaceCreated
 * posts code 24 to playCamera.
 */
package com.velvimex.live;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.ImageAPI;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.base.util.Timer;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.live.control.SingleLiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.CameraInfo;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MsgType;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.PTZFunction;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.module.TalkCallInfo;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.PTZDialog;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.PresetPointDialog;
import com.velvimex.live.ui.SingleLiveView;
import com.velvimex.live.ui.SingleMScrollView;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
	/**
	 * Copied from the camera data passed in the intent by getCameraInfo and sent with every PTZ,
	 * auto-cruise, preset and 3D-zoom call; it stays 0 when the camera arrived only as an ID
	 * string.
	 */
	private int cascadeFlag;
	private List<CustomerView> customerViewList;
	/**
	 * One DisplayPreViewImage per window index 0 to 3, built in init. The same instances are
	 * reposted each time, so removeCallbacks can cancel a pending hide before a new one is
	 * scheduled.
	 */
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
	/**
	 * Background thread started in setuplocalSet whose looper runs HandleVisible; onDestroy quits
	 * it.
	 */
	private HandlerThread handlerTH;
	/**
	 * Obtained in cancelLockScreen to disable the keyguard while this screen is open; onDestroy
	 * calls reenableKeyguard on it.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private View layPop;
	/**
	 * Item frames that hold a surfaceViewLayout, appended in the order setupScreenView finds them,
	 * one per page.
	 */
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
	/**
	 * Root layout used as the anchor for the remove popup and the PTZ dialogs, and invalidated
	 * after window changes.
	 */
	private View totalView;

	private final String TAG = "SingleLiveActivity";

	private final String LIVE_PLAYER_INDEX = "PlayerIndex";

	private final int INIT_LIVE = 0;

	private final int QUIT_LIVE = 1;

	/**
	 * Index of the selected window, 0 to 3. onViewChange sets it, and the record, audio, talk,
	 * capture, PTZ and stream-type actions all read it to choose their window and player.
	 */
	private int mSurfaceIndex = 0;

	/**
	 * Read once by getScreenParam during onCreate and not refreshed on rotation, which is why
	 * landscape sizing code uses mScreenHeight as a width.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	/**
	 * True while the PTZ panel is open for the selected window. The gesture layer's touch listener
	 * and onGesture ignore input while it is false, and most stop and error paths reset it.
	 */
	private boolean mPTZMark = false;
	/**
	 * True while 3D zoom is on; setGestureImagesVisiblity hides every gesture layer in that mode
	 * and the selected window's CustomerView is shown instead.
	 */
	private boolean m3DZoom = false;

	/**
	 * Window whose audio startAudio last opened, or -1 for none. audioBtnClick stops this window
	 * before opening another, and stopAudio resets the field when that window's audio is stopped.
	 */
	private int mScreenIndexOnAudio = -1;
	private boolean mIsMainMenuOn = false;
	/**
	 * Set by menuBtnClick when the control-bar slide starts and cleared by the fade-in's end, so
	 * taps on the menu button during the two 300 ms slides are ignored.
	 */
	private boolean mIsAnimationEnd = false;
	/**
	 * True while the progress dialog with id 1 is on screen, so handleLiveQuit knows to dismiss
	 * it.
	 */
	private boolean mIsShowQuitLiveDialog = false;
	/**
	 * Orientation seen by the last onConfigurationChanged, true for landscape.
	 */
	private boolean mScreenOrientation = false;
	/**
	 * Prompts are shown only while this is true: it is set in onResume and cleared in onPause.
	 */
	private boolean isShowToast = false;
	/**
	 * Set while quitLive's background release loop runs, so a second call during that time skips
	 * the loop.
	 */
	private boolean mIsQuitLive = false;
	/** Set when audio was stopped in onPause, so onStop stops audio on every window */
	private boolean isPause = false;
	/** Index of the window whose audio is kept running, -1 for none */
	private int UNStopIndex = -1;

	/**
	 * Per-window recording flag, four entries created in setupControlView. startRecord and
	 * stopRecord change it only after the player call succeeds, and onStop stops every window
	 * still marked.
	 */
	private List<Boolean> mRecordMarks = null;
	private boolean mAutoMarks = false;
	private boolean mFocalMarks = false;
	private boolean mFocuseMarks = false;
	private boolean mCaptureMarks = false;
	private boolean mPresetPointMarks = false;

	/**
	 * Per-window flag for the landscape control bar, starting true. controlBarOnViewChange hides
	 * the bar when it is true and shows it when false, then flips it, so true means the next tap
	 * hides the bar.
	 */
	private List<Boolean> mFullscreenControlBarMarks = null;
	/**
	 * Per-window PTZ permission taken from the camera data by savePTZState; when the selected
	 * window's entry is false, both PTZ buttons post code 23 instead of opening the panel.
	 */
	private List<Boolean> mCurrentPTZControlMarks = null;

	/**
	 * Per-window tick counters for CheckStreamState, four entries; handlePlayerStartFinish zeroes
	 * a window's counter.
	 */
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

	/**
	 * Runs CheckStreamState; started in initLiveStreamTimer with 10 * 1000 as its time argument
	 * and stopped in destoryComponment.
	 */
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

	/**
	 * One player per surface view, at the same index as mPlayerViews, created in initLivePlayers.
	 */
	private List<SingleLiveControl> mRealPlayList = null;

	/**
	 * Per-window flag set true when initWindowInfos loads a camera into the window and false on
	 * each stop, restart and failure path.
	 */
	private SparseBooleanArray mIsRemoveViewMark = null;

	/**
	 * Per-window auto-cruise state that the auto switches mirror; gesture moves the player
	 * accepts, PTZ function and preset commands, and 3D zoom all clear the selected window's entry
	 * and turn both switches off.
	 */
	private SparseBooleanArray mIsAutoMarkList = null;

	/**
	 * Four timers, one per window, each driving a RecordTime counter while that window records.
	 */
	private List<Timer> mRecordTimers = null;

	private List<CameraListItemData> mCameraInfoList = null;

	private List<RelativeLayout> mLiveViewCoverLayouts = null;
	private List<ImageView> refreshImages = null;
	private List<RelativeLayout> mGestureLayList = null;
	/**
	 * Portrait cover sizes saved per page by setLiveViewCoverLayoutParams. Landscape replaces the
	 * cover params with MATCH_PARENT, and adjustPortraintViewCover puts these back after rotating
	 * to portrait.
	 */
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;

	/**
	 * Arrow animation and image last started by processPTZAnimation; they are stopped and hidden
	 * before another arrow starts and when a gesture ends in quitPTZControl.
	 */
	private AnimationDrawable mCurrentAnimationDrawable = null;
	private ImageView mCurrentImageView = null;
	/**
	 * Per-window maps from gesture to arrow animation and arrow image, appended by
	 * fillGestureImages in the order the gesture layers are found, so the list index equals the
	 * window index.
	 */
	private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList = null;
	private List<Map<Gesture, ImageView>> mPTZViewsList = null;

	private ActivityManager mActivityManager = null;

	/**
	 * Free memory sampled in livePlay just before startLive and handed to the player.
	 */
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

	/**
	 * True while a stream-type chooser is shown; rotation and controlBarOnViewChange use it to
	 * restore the chooser ahead of the PTZ panel.
	 */
	private boolean isStreamSwitchBarDisplay = false;

	private Timer Timer_ShowFullScreenControl = new Timer();

	private long mFlow = 0L;

	private GlobalApplication mApplicationData = null;
	private ServiceInfo mServiceInfo = null;
	private LocalInformation mLocalInformation = null;
	private UserInformation mUserInformation = null;

	/**
	 * Cleared when the stream type changes while the selected window records;
	 * handleDisplayVideoImage then skips one video thumbnail and sets it back to true.
	 */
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
	 * Created on the main thread during construction, so its handleMessage runs there. doubleClick
	 * sends it CHANGE_LIVE_FRAME from a worker thread.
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
					if (obj.toString().equals("-1")) {
						switch (msg.what) {
						// Each case clears one function's flag and turns off both its portrait and
						// fullscreen switches, so the next click on that switch opens its dialog
						// again. Codes 1 to 4 follow PTZ_Focus, PTZ_Focal, PTZ_Capture and
						// PTZ_PresetPoint.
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
						// The preset dialog's bundle carries functionType and pointIndex; a
						// functionType equal to MsgType.Call calls the point, and any other value
						// takes the set branch.
						String functionType = bd.getString("functionType");
						String index = bd.getString("pointIndex");
						if (functionType.equals(MsgType.Call.toString())) {
							NewPTZControl_Function_PresetPoint(index, true);
						} else {
							NewPTZControl_Function_PresetPoint(index, false);
						}
					}
				} else {
					// Messages without obj carry a PTZ function name and an IsAdd direction flag
					// for NewPTZControl_Function, which also cancels auto cruise.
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
			// Stops the timer so the task does not fire again until the timer is restarted.
			if (Timer_ShowFullScreenControl != null) {
				Timer_ShowFullScreenControl.stopTime();
			}
			if (mFullScreenControlBar != null && !mPTZMark) {
				mFullScreenControlBar.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
						// Flips the mark after hiding, so the next single tap through
						// controlBarOnViewChange shows the bar again.
						mFullscreenControlBarMarks.set(mSurfaceIndex,
								!mFullscreenControlBarMarks.get(mSurfaceIndex));
					}
				}, 10L);
			}
		}
	};

	/**
	 * Setup order matters: init builds the thumbnail runnables, setuplocalSet reads the screen
	 * size and creates the message handler, setupView collects surface views sized from that
	 * screen size, initLivePlayers binds one player per collected surface, and only then does the
	 * no-stream timer start.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, which Android requires for
		// window features.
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

		// getSystemAvaialbeMemorySize reads memory through this manager, and livePlay calls it
		// whenever a stream starts.
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	@Override
	protected void onStart() {
		CLog.d(TAG, "onStart");

		// The relayout and popup setup are skipped once NativateToImagesManagerActivity has set
		// the application live flag, which stays set until onDestroy clears it; onViewChange
		// refreshes the selected window's buttons on every start.
		if (!mApplicationData.getLiveActivityLive()) {
			if (mLiveView != null)
				mLiveView.setVisibility(View.VISIBLE);
			if (isLandscape()) {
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

		// Reopens the audio that onPause paused with stopAudio2, then refreshes the audio buttons.
		// With UNStopIndex at -1 both calls do nothing, since startAudio rejects negative indexes
		// and audioOnViewChange ignores them.
		isPause = false;

		startAudio(UNStopIndex);
		audioOnViewChange(UNStopIndex);

		super.onResume();
		isShowToast = true;
		// Reset after use, so an onStop reached without a new pause stops audio on every window.
		UNStopIndex = -1;
	}

	@Override
	public void onPause() {
		CLog.d(TAG, "onPause");

		super.onPause();
		// Mobile data usage is saved on every pause, so the stored counters cover bytes up to this
		// point.
		setCurrentFlow();
		isShowToast = false;
		dissMessagePrompt();
		quitPTZControl();
		// Marks the selected window's fullscreen bar as hidden, so the next tap after returning
		// shows it.
		mFullscreenControlBarMarks.set(mSurfaceIndex, false);

		for (int i = 0; i < mRecordMarks.size(); i++) {

			// Only the first window with audio on is paused, through stopAudio2, which keeps its
			// WindowInfo audio flag set and remembers the index in UNStopIndex for onResume.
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
		// Talk is ended on every stop, whatever the audio state.
		if (mTalkControl != null) {
			mTalkControl.stopTalk();
		}

		if (mRecordMarks == null) {
			CLog.e(TAG, "onStop mRecordMarks == null");
		} else {
			CLog.e(TAG, "onStop sTART IS PAUSE:" + isPause);
			// For each window an active recording is stopped first, then audio; when isPause is
			// false the window in UNStopIndex is skipped.
			for (int i = 0; i < mRecordMarks.size(); i++) {
				boolean recordMark = mRecordMarks.get(i);
				if (recordMark)
					stopRecord(i);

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
		// Teardown order: stop the background looper, give the keyguard back, drop PTZ state and
		// dialogs, clear the application live flag, end talk, then stop each player's input,
		// stream and thread pool before views and lists are released.
		if (handlerTH != null) {
			handlerTH.quit();
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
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
				// i % 4 keeps the index inside the four window entries; the result is only logged.
				boolean res = isWindowAudioOn(i % 4);
				CLog.e(TAG, "onDestroy isWindowAudioOn:" + res);
			}
		}
		disappearRemoveBar();

		if (progressdialog != null)
			progressdialog.dismiss();
		progressdialog = null;
		popRemove = null;
		// destoryComponment stops the stream-check timer before clearData empties mRealPlayList,
		// which CheckStreamState reads.
		destoryComponment();
		clearData();
		CLog.d(TAG, "onDestroy complete");
	}

	private void clearData() {
		// Each list is emptied and dropped so late callbacks find null; every block checks for
		// null first, so lists already dropped by destoryComponment are skipped.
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
	 * Hides one window's thumbnail layout when run. Each instance keeps its window index, and the
	 * thumbnail handlers post the matching instance with a delay.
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
			// The list may be dropped by clearData while a hide is still posted, so it is checked
			// for null before use.
			if (mPreviewImageRytList != null) {
				RelativeLayout thumbnailLayout = mPreviewImageRytList.get(index);
				setViewInvisible(thumbnailLayout);
			}
		}
	}




    private void init() {
        // Reads user and service data from GlobalApplication, then rebuilds the four thumbnail
        // runnables, replacing any earlier list.
        mApplicationData = (GlobalApplication) getApplication();
        if (mApplicationData != null) {
            mUserInformation = mApplicationData.getUserInformation();
            mServiceInfo = mApplicationData.getServiceInfo();
        }

        if (displayThumbnails != null) {
            displayThumbnails.clear();
            displayThumbnails = null;
        }
        displayThumbnails = new ArrayList<DisplayPreViewImage>();
        for (int i = 0; i < 4; i++) {
            displayThumbnails.add(new DisplayPreViewImage(i));
        }
    }

    public void setCurrentFlow() {
        // Counts bytes only on a mobile network; on other networks the players' counters are left
        // as they are. Session, day, month and history totals all live in LocalInformation.
        if (SystemUtils.getNetWorkType(SingleLiveActivity.this) == ConnectivityManager.TYPE_MOBILE) {
            if (mRealPlayList == null) {
                CLog.e("SingleLiveActivity", "setCurrentFlow():: mRealPlayList is null ");
            } else {
                // Each player's counter is cleared right after it is added into mFlow, so the same
                // bytes are not read from the player twice. mFlow holds only the bytes counted in
                // this call.
                mFlow = 0L;
                for (int i = 0, size = mRealPlayList.size(); i < size; i++) {
                    mFlow += mRealPlayList.get(i).getFlowLength();
                    mRealPlayList.get(i).clearFlowLength();
                }
                CLog.e("SingleLiveActivity", "setCurrentFlow():: mFlow  " + mFlow);

                if (mLocalInformation != null) {
                    String date = mLocalInformation.getDate();
                    Calendar cal = Calendar.getInstance();
                    // Builds an eight-character key from the YEAR, MONTH and DATE fields, each
                    // zero-padded; the code only compares it with the stored key.
                    String today = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

                    // this time
                    long thisTimeFlow = mLocalInformation.getThisTimeFlow();
                    // The session total grows on every mobile-network call, even when no key is
                    // stored yet.
                    mLocalInformation.setThisTimeFlow(mFlow + thisTimeFlow);

                    // Day, month and history totals and the stored key change only when a key is
                    // already stored.
                    if (date != null && !date.equals("")) {
                        // today
                        if (date.equalsIgnoreCase(today)) {
                            // With the same key as stored, today's total grows; a different key
                            // starts today's total at this call's bytes.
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

                        // The key is saved so the next call compares against today.
                        mLocalInformation.setDate(today);
                    }
                }
            }
        }
    }

    private void InitPopupRemove() {
        // The popup is created once; later calls only resize it, using the screen height as its
        // width in landscape and the screen width in portrait, with the title-bar height either
        // way.
        layPop = getLayoutInflater().inflate(R.layout.view_remove, null);
        if (popRemove == null) {
            popRemove = new PopupWindow(layPop);
            LiveRemoveBar = layPop.findViewById(R.id.view_remove_RemoveBar);
            LiveRemoveMarkImg = (ImageView) layPop.findViewById(R.id.view_remove_removeLiveMark);
        }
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
     * Returns the system's available memory in bytes from ActivityManager.MemoryInfo.availMem.
     * livePlay passes it to startLive and CheckMemory compares it with a 100 MB threshold.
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
        // Screen size is read first because setupView's layout math uses it; the message handler
        // is created before TalkControl, which is built with it and posts talk results through it.
        getScreenParam();
        cancelLockScreen();
        openOrientationSensor();
        createMessageHandler();
        createMessagePrompt();
        handlerTH = new HandlerThread("handlerThread");
        handlerTH.start();
        // HandlerThread.getLooper waits until the started thread has its looper and returns null
        // only when the thread is not alive.
        if (null != handlerTH.getLooper()) {
            new HandleVisible(handlerTH.getLooper());
        }
        if (mApplicationData != null) {
            mLocalInformation = mApplicationData.getLocalInformation();
        }
        mTalkControl = new TalkControl(mMessageHandler);
    }

    private void getScreenParam() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
    }

    private void cancelLockScreen() {
        // disable the keyguard
        mKeyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("SingleLiveActivity");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * open orientation sensoring
     */
    private void openOrientationSensor() {
        // Lets the sensor choose the orientation; portrait and fullscreen layouts are switched in
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * create message handler
     */
    private void createMessageHandler() {
        // Built on the creating thread's looper, the main thread during onCreate, with this
        // activity as Callback, so every sendMessage lands in handleMessage on the UI thread in
        // posting order.
        mMessageHandler = new Handler(this);
    }

    /**
     * create message prompt
     */
    @SuppressLint("ShowToast")
    private void createMessagePrompt() {
        if (mMessagePrompt == null) {
            // One toast is made once and reused; each prompt replaces its text and shows it again.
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
        // Nothing shows between onPause and onResume, while isShowToast is false.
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
        // The player's error code is appended to the text, e.g. "Start failed " with error code 7
        // gives "Start failed 7". Nothing shows for an index outside the player list or a null
        // player.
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
        // The shared SDK instance is taken when mVMSNetSDK is not yet set. With last error code
        // 12, "Failed(" becomes "Failed(N12)".
        if (mVMSNetSDK == null)
            mVMSNetSDK = VMSNetSDK.getInstance();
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
        // Controls first, then the paged windows, then the PTZ gesture objects that the windows'
        // touch listeners read.
        setupControlView();
        setupScreenView();
        setupPTZView();
    }

    /**
     * set up control view
     */
    private void setupControlView() {
        // Finds every control and creates the four-entry record, fullscreen-bar and PTZ-permission
        // lists that later code indexes by window.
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
        reComputeImageViewMargin();
        // isPlatformNew picks the arrow mode: the old platform hides both arrow images and their
        // backgrounds; in any other case the scroll view calls displayDirectionImageView and
        // changeBGWhenMoving on this activity.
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
        // The 3D zoom switches are looked up inside their own panels rather than in the whole
        // window.
        swt3DZoom = (SwitchButton) mPortraitLayout.findViewById(R.id.live_control_portrait_zoom3D);
        fullscreen_swt3DZoom = (SwitchButton) fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);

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
        // Usable width is the display width less two bar margins; the left arrow background gets
        // 2/5 of it as left margin and the right one 1/6. E.g. 1080 px with a 20 px margin gives
        // width 1040 and margins 416 and 173.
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
        // Walks mLiveView's pages. A page child is either an item frame, holding the 3D view, the
        // surface layout and a name text, or a cover layout, holding the refresh button and a name
        // text. The lists fill in page order, so position i in each list belongs to window i.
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
        // The gesture detector handed to the live view reports taps back to this activity through
        // SimpleGesture.
        mLiveView.setGestureDetector(new GestureDetector(this, new SimpleGesture(this, this)), null);

        mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);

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
                            // Frames are recorded only when they contain a surface layout, whose
                            // children getSurfaceView then scans.
                            liveItemFrameList.add(liveItemFrameList.size(), tempView);
                            mGestureLayList.add((RelativeLayout) tempView.findViewById(R.id.gesture_lay));
                            getSurfaceView((ViewGroup) tempView.getChildAt(k), i);
                        }
                        // With one name text in a page's frame and one in its cover,
                        // mCameraNameBars gains two entries per page, which viewCameraNameUpdate
                        // reads as index * 2.
                        if (tempView.getChildAt(k).getId() == R.id.cameraNameTxt) {
                            mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.getChildAt(k));
                        }
                    }
                } else if (tempView.getId() == R.id.live_cove_layout) {
                    // Stored at the page index i, so the cover lists are indexed by window.
                    mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
                    ImageView refreshImage = (ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
                    // The tag is the button's position in refreshImages; handleClickRefreshEvent
                    // reads it back, mod 4, as the window to restart.
                    refreshImage.setTag(refreshImages.size());
                    refreshImages.add(refreshImage);
                    mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.findViewById(R.id.cameraNameTxt));
                    setLiveViewCoverLayoutParams(tempView, i);
                }
            }
        }

        // Every surface reports its creation and destruction here, which is what starts and
        // detaches playback for its window.
        for (int i = 0; i < mPlayerViews.size(); i++) {
            ((PlayerSurfaceView) mPlayerViews.get(i)).setSurfaceChangeCallback(this);
        }

        mLiveView.invalidate();
        // Window 0 stays selected until the pager or a window action changes it.
        mSurfaceIndex = 0;

    }

    void setVisibleByView(ViewGroup tempView, boolean IsVisible) {
        // Only direct children with id live_record_state_bar change; livePlayViewUpdate hides them
        // when a window starts.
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
        // Runs on handlerTH's looper. The message's what is a window index; the visibility change
        // is posted to the view, which runs it on the UI thread, and indexes of 4 or more are
        // ignored.
        public HandleVisible(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int index = msg.what;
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


    private void getSurfaceView(ViewGroup vp, int length) {
        // Scans one surface layout's children by id and appends each part to its list. A surface's
        // index is its position in mPlayerViews, which getIndex returns when
        // handleClickScreenEvent handles a tap.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getId() == R.id.surfaceView) {
                PlayerSurfaceView sv = (PlayerSurfaceView) vp.getChildAt(i);
                sv.setIndex(mPlayerViews.size());
                mPlayerViews.add(mPlayerViews.size(), sv);
                // Each surface starts at the size for the current orientation.
                RelativeLayout.LayoutParams rl = this.getSurfaceViewLayoutParams();
                if (rl != null) {
                    sv.setLayoutParams(rl);
                }
            }

            if (vp.getChildAt(i).getId() == R.id.gesture_lay) {
                // Each gesture layer gets its own touch listener and arrow maps.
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
                liveView3DImgTip = (ImageView) vp.getChildAt(i);
            }
        }

    }

    void setGestureImagesVisiblity() {
        CLog.e("LiveActivity", "setGestureImagesVisiblity");
        // Arrows show on the selected window only in PTZ mode without 3D zoom; with 3D zoom every
        // window's gesture layer is hidden, and outside PTZ mode the selected one is hidden.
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
        // Called once per gesture layer during setupScreenView. It installs the layer's touch
        // listener and stores its eight arrow images and frame animations keyed by gesture; the
        // maps are appended in call order.
        if (mPTZAnimationsList == null) {
            mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
        }
        if (mPTZViewsList == null) {
            mPTZViewsList = new ArrayList<Map<Gesture, ImageView>>();
        }
        vp.setLongClickable(true);
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is consumed. Outside PTZ mode, or before setupPTZView has run,
                // nothing else happens. Two or more pointers go to MultiTouch, which reports
                // pinches through onZoom; a single pointer goes to the gesture detector, and
                // lifting or cancelling ends the move through quitPTZControl, which sends
                // GESTURE_STOP.
                if (!mPTZMark || null == mMultiTouch || null == mGestureDetector) {
                    return true;
                }
                // 判断是否为多点触屏
                if (event.getPointerCount() > 1) {
                    mMultiTouch.handleMotionEvent(event);
                } else {
                    mGestureDetector.onTouchEvent(event);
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
        // Each arrow's background must be an AnimationDrawable in the layout, or the cast fails.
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
        // Copies only width and height, so callers get a fresh params object instead of sharing
        // one.
        RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp.width, temp.height);
        return rl;
    }

    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2() {
        // Quarter-size window: half the full width, and half the full height less half the name
        // bar in portrait or the whole name bar in landscape. E.g. portrait 1080x810 with a 40 px
        // name bar gives 540x385.
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams rl;

        if (!isLandscape()) {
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

        // Portrait height is the screen height left after the title, small-view, control-bar,
        // record-time, name and status-bar heights, capped at three quarters of the width. E.g.
        // 1080x1920 with 900 px of bars leaves 1020, above the cap of 810, so the result is
        // 1080x810. Landscape returns the creation-time height and width swapped.
        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        int controlBarHeight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        int systemTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);
        int height = mScreenHeight - titleHeight - smallHeight - controlBarHeight - recordTimeHeight - liveNameHeight
                - systemTitleHeight;
        RelativeLayout.LayoutParams rl;
        if (!isLandscape()) {
            if (height < mScreenWidth * 0.75f) {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, height);
            } else {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 0.75f));
            }
        } else {
            rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);

        }
        return rl;

    }

    private void setLiveViewCoverLayoutParams(View view, int index) {
        // Resizes the cover's own params in place to surface size plus name bar and keeps them at
        // the page index for adjustPortraintViewCover; a cover without params is left as it is.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams liveCoverLayoutParams = this.getLiveCoverLayoutParams();
        if (lParams == null || liveCoverLayoutParams == null) {
            return;
        }
        lParams.height = liveCoverLayoutParams.height;
        lParams.width = liveCoverLayoutParams.width;
        this.mLiveViewCoverLayoutParams.add(index, lParams);
        view.setLayoutParams(lParams);
    }

    /**
     * 计算直播封面的参数（surfaceview高度加名称栏高度）
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
        // Surface size with the name-bar height added, e.g. 1080x810 and a 40 px bar give
        // 1080x850.
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams surfaceViewLayoutParams = this.getSurfaceViewLayoutParams();
        if (surfaceViewLayoutParams == null) {
            return null;
        }
        RelativeLayout.LayoutParams rl;
        int width = surfaceViewLayoutParams.width;
        int height = surfaceViewLayoutParams.height + liveNameHeight;
        rl = new RelativeLayout.LayoutParams(width, height);
        return rl;

    }

    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
        // Same as getLiveCoverLayoutParams but built on the quarter-size surface;
        // adjustPortraintViewCover uses it for covers past the first four.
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
        // MultiTouch.getInstance returns a shared object; setting the listener here routes its
        // zoom events to this activity.
        mGestureDetector = new GestureDetector(this, new SimpleGesture(this, this));
        mMultiTouch = MultiTouch.getInstance();
        mMultiTouch.setOnZoomListener(this);
    }

    private void initLivePlayers() {
        // Needs mPlayerViews from setupScreenView. Creates the per-window flag arrays and camera
        // slots, then one player per surface with this activity as its MessageListener, followed
        // by record timers, window data and the talk buttons. Players are not started here;
        // surfaceCreated posts code 24 for each.
        if (mPlayerViews != null) {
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
            // Talk button visibility follows the first player's capability only, for every window.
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
        // Zeroes the four tick counters, then schedules CheckStreamState.
        mLiveViewTimes = new ArrayList<Integer>();
        mLiveViewTimes.add(0, 0);
        mLiveViewTimes.add(1, 0);
        mLiveViewTimes.add(2, 0);
        mLiveViewTimes.add(3, 0);

        mCheckStreamTimer = new Timer();
        if (null != mCheckStreamTimer) {
            mCheckStreamTimer.startTime(new CheckStreamState(), 10 * 1000);
        }
    }

    private void initLiveRecordTimers() {
        // Separate timers let each window's recording be timed on its own.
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
        // Loads the launching camera into the window from getCurrentIndex, applies the user's
        // default stream type, selects and scrolls to that window, and disables both PTZ buttons
        // when the window reports PTZ unusable. Then each window holding camera data with a
        // non-empty id and name gets its PTZ permission saved, its loading view shown and its
        // loaded flag set; camera data missing either posts code -888 for that window.
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (null != windowInfos) {
            int index = getCurrentIndex();
            if ((index < 0) || (index >= windowInfos.size())) {
                return;
            }
            WindowInfo windowInfo = windowInfos.get(index);
            if (null != windowInfo) {
                // getCameraInfo may query the server and may return null, which leaves the window
                // without a camera and skips it in the loop below.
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
        // Two sources: a serialized CameraListItemData under camera_data_info, which also sets
        // cascadeFlag, or a CAMERA_ID string in the extras resolved through getCameraDetailInfo.
        // Without a camera_data_info entry the detail lookup runs even when no ID was found, with
        // a null ID.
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
        // Queries VMSNetSDK.getCameraInfoEx with the http-prefixed server address and a session
        // ID. A successful query is converted; a failure with error 160 posts -888 and returns
        // null; any other failure returns defaultItemData, which holds only the ID.
        // mUserInformation must be set, since its server address is read without a check.
        CLog.d("SingleLiveActivity", "getCameraDetailInfo");
        CameraInfoEx outRes = new CameraInfoEx();
        outRes.setId(CameraID);
        String mServerAddress = mUserInformation.getServerAddress();
        mServerAddress = addHttpToAddress(mServerAddress);
        String mSessionID = "";
        if (mServiceInfo != null)
            mSessionID = mServiceInfo.getSessionID();
        // A missing or empty service session ID falls back to the user's session ID.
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
                // -888 carries the window index, as in initWindowInfos (the code read as an index
                // made liveStop(160) throw)
                sendMessage(-888, getCurrentIndex());
                return null;
            } else {
                res = defaultItemData;
            }

        } else {
            res = Convert2CameraListItemData(outRes);
        }

        return res;
    }



	/**
	 * 将获取到的服务器摄像机信息实体转换成UI侧摄像机信息实体<br>
	 * .
	 * 
	 * @param cameraInfo
	 *            参数
	 * @return 返回值
	 */
	private CameraListItemData Convert2CameraListItemData(
	        CameraInfoEx cameraInfo) {
		CLog.d("SingleLiveActivity", "Convert2CameraListItemData");
		// Null input gives null. Otherwise fields are copied one to one after logging, with the id
		// turned into a String and isPTZControl derived from the capability list.
		CameraListItemData res = null;
		if(cameraInfo == null) {
		    res = null;
		} else {
            CLog.d("SingleLiveActivity", "Id:" + cameraInfo.getId());
            CLog.d("SingleLiveActivity", "DeviceId:" + cameraInfo.getDeviceId());
            CLog.d("SingleLiveActivity", "Name:" + cameraInfo.getName());
            CLog.d("SingleLiveActivity", "Type:" + cameraInfo.getType());
            CLog.d("SingleLiveActivity", "PTZControl:" + cameraInfo.isPTZControl());
            CLog.d("SingleLiveActivity", "isOnline:" + cameraInfo.isOnline());
            CLog.d("SingleLiveActivity", "RecordPos:" + cameraInfo.getRecordPos());
            CLog.d("SingleLiveActivity", "UserCapability:" + cameraInfo.getUserCapability());
            CLog.d("SingleLiveActivity", "AcsIP:" + cameraInfo.getAcsIP());
            CLog.d("SingleLiveActivity", "AcsPort:" + cameraInfo.getAcsPort());
            CLog.d("SingleLiveActivity", "ChannelNo:" + cameraInfo.getChannelNo());
            CLog.d("SingleLiveActivity", "CollectedFlag:" + cameraInfo.getGroupId());
            CLog.d("SingleLiveActivity", ":" + cameraInfo.getCollectedFlag());
            CLog.d("SingleLiveActivity", "DeviceNetId:" + cameraInfo.getDeviceNetId());
            CLog.d("SingleLiveActivity", "Latitude:" + cameraInfo.getLongitude());
            CLog.d("SingleLiveActivity", "Latitude:" + cameraInfo.getLatitude());
            CLog.d("SingleLiveActivity", "CascadeFlag:" + cameraInfo.getCascadeFlag());
            res = new CameraListItemData();
            // 3: 摄像机数据项
            res.dataType = 3;
            CLog.d("SingleLiveActivity", "Convert2CameraListItemData() data.dataType:"
                    + res.dataType);
            res.cameraType = cameraInfo.getType();
            res.id = cameraInfo.getId() + "";
            res.deviceID = cameraInfo.getDeviceId();
            res.name = cameraInfo.getName();
            res.isOnLine = cameraInfo.isOnline();

            res.recordPos = cameraInfo.getRecordPos();
            res.userCapability = cameraInfo.getUserCapability();
            // 4: 云台控制权限
            if (res.userCapability != null
                    && res.userCapability.contains(4)) {
                res.isPTZControl = true;
            } else {
                res.isPTZControl = false;
            }

            res.acsIP = cameraInfo.getAcsIP();
            res.acsPort = cameraInfo.getAcsPort();
            res.channelNo = cameraInfo.getChannelNo();
            res.groupID = cameraInfo.getGroupId();
            res.collectedFlag = cameraInfo.getCollectedFlag();
            res.deviceNetId = cameraInfo.getDeviceNetId();
            res.longitude = cameraInfo.getLongitude();
            res.latitude = cameraInfo.getLatitude();
            res.cascadeFlag = cameraInfo.getCascadeFlag();
		}
		return res;
	}

	/**
	 * 给地址增加http://<br>
	 * .
	 * 
	 * @param address
	 *            参数
	 * @return 返回值
	 */
	private String addHttpToAddress(String address) {
	    boolean hasHttpString = false;
	    String tempString = address;
	    if (tempString.length() >= 7) {
	        String perString = (String) tempString.subSequence(0, 7);
	        if (perString.equals("http://") || tempString.startsWith("https://")) {
	            hasHttpString = true;
	        }
	    }

	    if (!hasHttpString) {
	        tempString = "http://" + tempString.trim();
	        tempString = tempString.trim();
	    }
	    return tempString;
	}

	/**
	 * 获取当前窗口序号.
	 * 
	 * @return 当前窗口序号
	 */
	private int getCurrentIndex() {

		if (mApplicationData == null) {
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * 设置当前窗口序号.
	 * 
	 * @param currentIndex
	 */
	private void setCurrentIndex(int currentIndex) {
		// Writes the window index into GlobalApplication; cleanCameraInfos resets it to 0 and the
		// type-1 confirm path stores the selected window before leaving.
		if (mApplicationData != null) {
			mApplicationData.setCurrentWindowIndex(currentIndex);
		}
	}

	/**
	 * 设置直播状态.
	 * 
	 * @param Islive
	 */
	private void setLiveState(boolean Islive) {
		// Application-wide flag that onStart reads to skip its relayout: set true before opening
		// the image manager and false in onDestroy.
		if (mApplicationData != null) {
			mApplicationData.setLiveActivityLiveState(Islive);
		}
	}
	
	
	
	/**
	 * 标题栏按钮点击事件.
	 * 
	 */
	public void onClick(View view) {
		// Portrait and fullscreen copies of a control share a case, so both run the same handler.
		// The three stream buttons pass 1, 2 and 3, which getCurrentStreamTypeName shows as the
		// normal, high and super-high labels.
		switch (view.getId()) {
		case R.id.menuBtn:
			menuBtnClick(view);
			break;
		case R.id.ExitBtn:
			handleClickExitBtnEvent();
			break;
		case R.id.takePictureBtn:
		case R.id.fullscreenTakePictureBtn:
			captureBtnClick(view);
			break;
		case R.id.recordBtn:
		case R.id.fullscreenRecordBtn:
			recordBtnClick();
			break;
		case R.id.ptzBtn: // 云台按钮
			handleClickPTZBarEvent(view);
			break;
		case R.id.switchTypeBtn: // 子码流按钮
			hanldeClickStreamTypeEvent(view);
			break;
		case R.id.talk_Btn: // 双向通讯按钮 不包含全屏
		case R.id.fullscreen_talk_Btn: // 双向通讯按钮
			talkBtnOnClick();
			break;
		case R.id.audioBtn: // 语音按钮 不包括全屏
		case R.id.fullscreenAudioBtn: // 语音按钮
		    audioBtnClick(view);
			break;
		case R.id.fullscreenPTZBtn: // 控制云台按钮
			handleClickFullScreenPTZBarEvent(view);
			break;
		case R.id.fullSwitchStreamTypeBtn: // 打开数字码流选项
		    hanldeClickFullScreenSwitchStreamOpenEvent(view);
			break;
		case R.id.full_control_auto:
		case R.id.live_control_portrait_auto:
		    PTZ_Auto();
			break;
		case R.id.full_control_focal:
		case R.id.live_control_portrait_focal:
		    PTZ_Focal(view);
			break;
		case R.id.full_control_focus:
		case R.id.live_control_portrait_focus:
		    PTZ_Focus(view);
			break;
		case R.id.full_control_capture:
		case R.id.live_control_portrait_aperture:
		    PTZ_Capture(view);
			break;
		case R.id.full_control_preset_point:
		case R.id.live_control_portrait_preset_point:
		    PTZ_PresetPoint();
			break;
		case R.id.full_control_zoom3D:
		case R.id.live_control_portrait_zoom3D:
		    handleClick3DEvent();
			break;
		case R.id.full_control_close:
		    PTZ_Close();
			break;
		case R.id.live_switchtype_normal:
		    hanldeClickFullScreenStreamTypeEvent(1);
			break;
		case R.id.live_switchtype_high:
		    hanldeClickFullScreenStreamTypeEvent(2);
			break;
		case R.id.live_switchtype_superhigh:
		    hanldeClickFullScreenStreamTypeEvent(3);
			break;
		case R.id.fullscreen_switchstream_close:
		    hanldeClickFullScreenSwitchStreamCloseEvent();
			break;
		case R.id.surfaceView:// 直播全屏控件
		    handleClickScreenEvent(view);
			break;
		case R.id.view_live_preview_img_ryt:
		    handleClickPreviewImageBtnEvent();
			break;
		case R.id.liveview_refresh_imageview:
		    handleClickRefreshEvent(view);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 喊话按钮点击事件，正在喊话则停止，否则开始.
	 */
	private void talkBtnOnClick() {
	    // Acts only on a window that is open and has played. getTalkState picks stop or start; the
	    // buttons change later, when TalkControl answers with codes 1001 to 1004 through
	    // mMessageHandler.
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    if (windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed()) {
	        return;
	    }
	    if (windowInfo.getTalkState()) {
	        stopTalk();
	    } else {
	        startTalk();
	    }
	}
	
	/**
	 * 停止喊话.
	 */
	private void stopTalk() {
		// Failure is only logged; the buttons change only on the success code 1003.
		boolean bRet = mTalkControl.stopTalk();
		if (!bRet) {
			CLog.d("SingleLiveActivity", "stopTalk() fial");
		}
	}

	/**
	 * 开始喊话.<br>
	 * 
	 * .
	 */
	private void startTalk() {
	    // Ends any running talk first so one session runs at a time, then starts with this
	    // window's talk details. getTalkInfo gives null when the service info or its MAG server is
	    // missing, and that null is passed on to TalkControl.
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    if(windowInfo == null || windowInfo.getWindowState()) {
	        return;
	    }

	    stopTalk();
	    
	    TalkCallInfo talkInfo = getTalkInfo(windowInfo.getCameraInfo());

	    boolean bRet = mTalkControl.startTalk(talkInfo, mSurfaceIndex);
	    if (!bRet) {
	        CLog.d("SingleLiveActivity", "startTalk fail");
	    }
	}
	
	
	/**
	 * 获取双向对讲登录所需要的信息.
	 * @return 对讲所需要的登录信息
	 */
    private TalkCallInfo getTalkInfo(CameraListItemData cameraInfo) {
        // Talk server address and port come from the service's MAG server, the caller is the
        // service session ID, and the callee is the camera's device ID.
        if(mServiceInfo == null || mServiceInfo.getServiceInfo() == null 
                || mServiceInfo.getServiceInfo().getMagServer() == null) {
            return null;
        }
        TalkCallInfo talkInfo = new TalkCallInfo();
        talkInfo.servIP = mServiceInfo.getServiceInfo().getMagServer()
                .getMagTalkAddr();
        talkInfo.servPort = mServiceInfo.getServiceInfo().getMagServer()
                .getMagTalkPort();
        talkInfo.userID = mServiceInfo.getSessionID();
        talkInfo.toUserID = cameraInfo.deviceID;
        return talkInfo;
    }
	
	/**
	 * 喊话成功消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStartTalkSuccess(int index) {
	    // msg.arg1 from TalkControl names the window; its talking flag is set and both talk
	    // buttons light up.
	    WindowInfo windowInfo = getWindowInfo(index);
	    if(windowInfo != null) {
	        windowInfo.setTalking(true);
	    }
		mTalkBtn.setButtonOn();
		mFullscreenTalkBtn.setButtonOn();
	}

	/**
	 * 开始喊话失败消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStartTalkFail(int index) {
	    showMessagePrompt(getString(R.string.start_talk_fail));
	}

	/**
	 * 停止喊话成功消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStopTalkSuccess(int index) {
	    WindowInfo windowInfo = getWindowInfo(index);
	    if(windowInfo != null) {
	        windowInfo.setTalking(false);
	    }
		mTalkBtn.setButtonOff();
		mFullscreenTalkBtn.setButtonOff();
	}

	/**
	 * 停止喊话失败消息处理.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void handleStopTalkFail(int index) {
	    showMessagePrompt(getString(R.string.stop_talk_fail));
	}
	
	/**
	 * 3D缩放事件.<br>
	 * 3D缩放
	 * .
	 */
	private void handleClick3DEvent() {
		// Toggles 3D zoom: both switches and the tip image follow the new state, mLiveView changes
		// zoom mode, the selected window's CustomerView shows or hides, and gesture arrows hide
		// while 3D zoom is on.
		if (m3DZoom) {
			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
			liveView3DImgTip.setVisibility(View.INVISIBLE);
		} else {
			swt3DZoom.setButtonOn();
			fullscreen_swt3DZoom.setButtonOn();
			liveView3DImgTip.setVisibility(View.VISIBLE);
		}
		m3DZoom = !m3DZoom;
		if(mLiveView != null) {
		    mLiveView.setZoomMode();
		}
		set3DLayVisible(m3DZoom);
		setGestureImagesVisiblity();
	}
	
	/**
	 * 刷新事件，重新开始当前窗口的预览.
	 * @param view
	 */
    private void handleClickRefreshEvent(View view) {
        // Without network, posts 1005. Otherwise the refresh image's tag mod 4 becomes the
        // selected window, e.g. tag 5 selects window 1, which is reselected and restarted.
        if(!SystemUtils.isNetworkAvailable(this)){
            sendMessage(1005);
        }else {
            mSurfaceIndex = Integer.parseInt(view.getTag().toString()) % 4;
            onViewChange(mSurfaceIndex);
            reStart(mSurfaceIndex);
            view.requestFocus();
            CLog.d("SingleLiveActivity", "refresh onclick index:" + mSurfaceIndex);
        }
    }
	
	/**
	 * 图片预览事件，录像中则弹出提示.
	 */
	private void handleClickPreviewImageBtnEvent() {
		// While the selected window records, a confirm dialog of type 4 appears, whose yes button
		// opens the image manager; otherwise the image manager opens at once.
		boolean recordMark = mRecordMarks.get(mSurfaceIndex);
		if (recordMark) {
			ShowAlertDialg(4);
		} else {
			NativateToImagesManagerActivity();
		}
	}
	

	/**
	 * 退出大图预览界面.<br>
	 * 
	 * .
	 */
	private void handleClickExitBtnEvent() {
		// The isFinishing check stops a second exit. The quit progress dialog shows, all window
		// camera data is cleared and the activity finishes.
		if (isFinishing()) {
			CLog.e("SingleLiveActivity", "handleClickExitBtnEvent is finishing");
			return;
		}
		showDialog(1);
		mIsShowQuitLiveDialog = true;
		// 退出直播时清掉camera列表
		cleanCameraInfos();
		finishActivity();
	}

    /**
     * 语音按钮点击事件.
     * @param view 语音按钮
     * 
     */
    private void audioBtnClick(View view) {
        // Toggles the selected window's sound. Turning it on first stops the window in
        // mScreenIndexOnAudio; stopAudio(-1) returns true, so with no window playing the start
        // goes ahead. Buttons change only when the player calls succeed.
        WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
        if(windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed() 
                || mSurfaceIndex < 0 || mSurfaceIndex >= 4) {
            return;
        }
        if (isWindowAudioOn(mSurfaceIndex)) {
            boolean ret = stopAudio(mSurfaceIndex);
            if (ret) {
                mAudioBtn.setButtonOff();
                mFullScreenAudioBtn.setButtonOff();
            }
        } else {
            // 先关闭已经打开的声音，再打开当前窗口的声音
            boolean ret = stopAudio(mScreenIndexOnAudio);

            if (ret && startAudio(mSurfaceIndex)) {
                mAudioBtn.setButtonOn();
                mFullScreenAudioBtn.setButtonOn();
            }
        }
    }
	
	/**
	 * 云台控制面板打开与关闭.<br>
	 * 
	 * <br>
	 * 
	 * @param view
	 *            参数
	 */
	private void handleClickFullScreenPTZBarEvent(View view) {
	    // Landscape PTZ toggle; a null view is only logged. A window without PTZ permission posts
	    // code 23; otherwise the panel opens or closes, the arrows update and the fullscreen bar
	    // shows if its mark is true.
	    if (view == null) {
            CLog.d("SingleLiveActivity", "handleClickFullScreenPTZBarEvent view == null");
        }
        if (!isCanControlPTZ()) {
            CLog.d("SingleLiveActivity", "handleClickFullScreenPTZBarEvent can not control ptz");
        } else {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null && mSurfaceIndex >= 0
                    && mSurfaceIndex < mRealPlayList.size()
                    && tempRealPlay.getPlayerState()) {
                if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
                    sendMessage(23, mSurfaceIndex);
                } else {
                    if (!mPTZMark) {
                        showPtzUI();
                        // as in portrait: without the pool the PTZ commands were dropped
                        tempRealPlay.newThreadPool();
                    } else {
                        hidePtzUI();
                    }
                    setGestureImagesVisiblity();
                    if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
                        mFullScreenControlBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
	}
	
	
	
	/**
	 * 处理全屏数字码流的点击事件.
	 * 
	 * @param type
	 *            参数
	 */
	private void hanldeClickFullScreenStreamTypeEvent(int type) {
	    // A stream change during recording suppresses the next video thumbnail.
	    // setCurrentIndexOfStreamType restarts the window with the new type; then the chooser
	    // closes and the normal fullscreen bar returns.
	    if (mRecordMarks.get(mSurfaceIndex))
            isShowTakePic = false;
	    setCurrentIndexOfStreamType(type);
        setQualityUI(mSurfaceIndex);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
        
        isStreamSwitchBarDisplay = false;
        mSwitchFrameBtn.setButtonOff();
        displayswitchStreamTypeFrame();
	}
	
	/**
	 * 关闭云台全屏数字码流控件.<br>
	 * <br>.
	 */
	private void hanldeClickFullScreenSwitchStreamCloseEvent() {
		hideStreamTypeUI();
	}
	
	
	
	/**
	 * 云台全屏打开数字码流控件.
	 * @param view
	 */
	private void hanldeClickFullScreenSwitchStreamOpenEvent(View view) {
	    // Opens the landscape chooser only when isCanSwitchStream allows it, with the current type
	    // highlighted first.
	    if (view == null) {
            CLog.d("SingleLiveActivity", "hanldeClickFullScreenStreamTypeEvent view == null");
        } else {
            if (!isCanSwitchStream()) {
                CLog.d("SingleLiveActivity", "hanldeClickFullScreenStreamTypeEvent can not play");
                return;
            } else {
                setQualityUI(mSurfaceIndex);
                showStreamTypeUI(fullscreen_switchStreamTypebehind);
            }
        }
	}
	
	/**
	 * 云台停止自动转动.<br>
	 * 
	 * <br>
	 * 
	 * .
	 * 
	 * @param index
	 *            参数
	 */
	private void stopPtz(final int index) {
		// Sends an auto-cruise stop (ptzControl_Auto with true) on a new thread, so the player
		// call does not run on the caller's thread. An index outside the player list does nothing.
		if (index < mRealPlayList.size() && index >= 0) {
			final SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			new Thread(new Runnable() {
				public void run() {
					if (tempRealPlay != null) {
						tempRealPlay.ptzControl_Auto(true, cascadeFlag);
					}
				}
			}).start();
		}
	}
	
	
	
	/**
	 * 是否打开云台控制面板.
	 * @param view
	 */
	private void handleClickPTZBarEvent(View view) {
		// Portrait PTZ toggle for a window that is open and playing. Without PTZ permission code
		// 23 is posted; opening creates the player's thread pool through newThreadPool, and the
		// auto switches are restored from mIsAutoMarkList.
		if (!isCanControlPTZ()) {
			CLog.d("SingleLiveActivity", " ptz can not control");
		} else {
			if (view != null) {
			    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
                if(windowInfo == null || windowInfo.getWindowState() 
                        || mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {
                    return;
                }
				SingleLiveControl tempRealPlay = mRealPlayList
						.get(mSurfaceIndex);
				if (tempRealPlay != null && tempRealPlay.getPlayerState()) {
					if (!mCurrentPTZControlMarks.get(mSurfaceIndex)) {
						sendMessage(23, mSurfaceIndex);
					} else {
						if (!mPTZMark) {
							showPtzUI();
							tempRealPlay.newThreadPool();
						} else {
							hidePtzUI();
						}
						setAutoButtonState();
						setGestureImagesVisiblity();
					}
				}
			}
		}
	}
	
	/**
	 * 显示云台控制UI.
	 */
	private void showPtzUI() {
		// Portrait opens the small-view area with the PTZ panel and closes the stream chooser;
		// landscape shows the fullscreen bar with its PTZ back panel. Either way mPTZMark turns
		// true, which lets gestures through.
		if (!isLandscape()) {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(true);
	        }
			
			mPTZBtn.setButtonOn();
			mSwitchFrameBtn.setButtonOff();
			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			mStramSwitchControlBar.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.VISIBLE);
			isStreamSwitchBarDisplay = false;

		} else {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(true);
	        }
			
			mFullScreenPTZBtn.setButtonOn();
			mFullScreenControlBar.setVisibility(View.VISIBLE);
			fullscreen_Control_front.setVisibility(View.GONE);
			fullscreen_Control_behind.setVisibility(View.VISIBLE);
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			isStreamSwitchBarDisplay = false;
		}
		mPTZMark = true;
	}
	
	
	/**
	 * 隐藏云台控制UI.
	 */
	private void hidePtzUI() {
		// Reverses showPtzUI; portrait also ends 3D zoom. In both orientations the selected
		// window's auto state clears and a cruise stop is sent.
		if (!isLandscape()) {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(false);
	        }
			
			mPTZBtn.setButtonOff();
			this.set3DLayVisible(false);
			swt3DZoom.setButtonOff();
			m3DZoom = false;
			mSmallLiveViewParentLayout.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.GONE);
			mStramSwitchControlBar.setVisibility(View.GONE);
			swtAuto.setButtonOff();
		} else {
			
			if(mLiveView != null) {
	        	mLiveView.setPTZState(false);
	        }
			
			mFullScreenPTZBtn.setButtonOff();
			mFullScreenControlBar.setVisibility(View.VISIBLE);
			fullscreen_Control_front.setVisibility(View.VISIBLE);
			fullscreen_Control_behind.setVisibility(View.GONE);
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			fullscreen_swtAuto.setButtonOff();
		}
		mIsAutoMarkList.put(mSurfaceIndex, false);
		liveView3DImgTip.setVisibility(View.INVISIBLE);
		stopPtz(mSurfaceIndex);
		mPTZMark = false;
	}
	
	/**
	 * 录像按钮事件.
	 */
	private void recordBtnClick() {
	    // Acts only on an open, played window inside the record list; its mark picks start or
	    // stop.
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    if(windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed() 
            || mRecordMarks == null 
            || mSurfaceIndex >= mRecordMarks.size()
            || mSurfaceIndex < 0) {
            return;
        }
		boolean recordMark = mRecordMarks.get(mSurfaceIndex);
		if (!recordMark) {
			startRecord(mSurfaceIndex);
		} else {

			stopRecord(mSurfaceIndex);
		}
	}

	/**
	 * 拍照
	 * 
	 * @param view
	 *            参数
	 */
	private void captureBtnClick(View view) {
	    WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);
	    if(windowInfo == null || windowInfo.getWindowState() || !windowInfo.isPlayed() 
            || mRealPlayList == null 
            || mRealPlayList.size() < 1 || mSurfaceIndex >= mRealPlayList.size()) {
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay != null) {
            final SwitchButton sButton = (SwitchButton) view;
            sButton.setEnabled(false);
            tempRealPlay.setCaptureOrVideoIndex(mSurfaceIndex);
            tempRealPlay.capture();
            // 短暂禁用按钮，防止连续点击
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sButton.setEnabled(true);
                }
            }, 150);
	    }
	}

	/**
	 * 单双屏点击切换.<br>
	 * 
	 * <br>
	 * 
	 * @param view
	 *            参数
	 */
	private void handleClickScreenEvent(View view) {
		// The surface index mod 4 gives the window; tapping pages to it unless the PTZ panel is
		// open.
		int index = ((PlayerSurfaceView) view).getIndex()
				% 4;
		if (!mPTZMark) {
			if(mLiveView != null) {
				mLiveView.snapToScreen(index);
			}
		}

	}
	
	
	/**
	 * 是否打开数字码流控制面板.
	 * @param view
	 */
	private void hanldeClickStreamTypeEvent(View view) {
		// Toggles the portrait chooser when isCanSwitchStream allows it.
		if (isCanSwitchStream()) {
			if (!isStreamSwitchBarDisplay) {
				showStreamTypeUI(mStramSwitchControlBar);
			} else {
				hideStreamTypeUI();
			}
		}
	}

	
	
	
	void showStreamTypeUI(View view) {
		CLog.d("SingleLiveActivity", "showStreamTypeUI");

		// Opens the chooser inside the given panel. The normal entry and its divider show only
		// when the player supports MAG. Portrait closes PTZ completely, including 3D zoom, auto
		// state and a cruise stop; landscape sets mLiveView's PTZ state to true and shows only the
		// chooser part of the fullscreen bar.
		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null == tempRealPlay) {
			CLog.e("SingleLiveActivity", "showStreamTypeUI null == tempRealPlay");
			return;
		}

		if (tempRealPlay.isSurrportMAG()) {
			view.findViewById(R.id.live_switchtype_normal).setVisibility(
					View.VISIBLE);
			View dividerLine = view
					.findViewById(R.id.live_switchtype_firstDividerLine);
			if (null != dividerLine)
				dividerLine.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.live_switchtype_normal).setVisibility(
					View.GONE);
			View dividerLine = view
					.findViewById(R.id.live_switchtype_firstDividerLine);
			if (null != dividerLine)
				dividerLine.setVisibility(View.GONE);
		}

		setQualityUI(mSurfaceIndex);

		if (!isLandscape()) {
			CLog.d("SingleLiveActivity", "showStreamTypeUI portain");
			if (mLiveView != null) {
				mLiveView.setPTZState(false);
			}
			mPTZBtn.setButtonOff();
			set3DLayVisible(false);
			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
			m3DZoom = false;
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mIsAutoMarkList.put(mSurfaceIndex, false);
			liveView3DImgTip.setVisibility(View.INVISIBLE);
			stopPtz(mSurfaceIndex);
			mPTZMark = false;
			mSwitchFrameBtn.setButtonOn();

			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			mStramSwitchControlBar.setVisibility(View.VISIBLE);
			mPortraitLayout.setVisibility(View.GONE);
		} else {
			if (mLiveView != null) {
				mLiveView.setPTZState(true);
			}
			set3DLayVisible(false);
			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			m3DZoom = false;
			mPTZMark = false;

			mFullScreenControlBar.setVisibility(View.VISIBLE);

			fullscreen_Control_front.setVisibility(View.GONE);
			fullscreen_Control_behind.setVisibility(View.GONE);

			fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);

		}

		isStreamSwitchBarDisplay = true;
	}

	private void hideStreamTypeUI() {

		// Closes the chooser: portrait hides the small-view area and both panels, landscape
		// returns the fullscreen bar to its front part.
		if (!isLandscape()) {

			mSwitchFrameBtn.setButtonOff();

			mSmallLiveViewParentLayout.setVisibility(View.GONE);
			mStramSwitchControlBar.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.GONE);

		} else {
			mFullScreenControlBar.setVisibility(View.VISIBLE);

			fullscreen_Control_front.setVisibility(View.VISIBLE);
			fullscreen_Control_behind.setVisibility(View.GONE);
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		}
		isStreamSwitchBarDisplay = false;
	}

	void set3DLayVisible(boolean IsShow) {
		// Acts on the selected window's CustomerView; INVISIBLE keeps its place in the layout.
		if (customerViewList != null && customerViewList.size() > 0) {
			CustomerView customer = customerViewList.get(mSurfaceIndex);
			if (null != customer) {
				if (IsShow) {
					customer.setVisibility(View.VISIBLE);
				} else {
					customer.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 获取CurrentStreamType
	 * */
	int getCurrentStreamType(int viewIndex) {
		// Default 2 when the window has no info or the selected index is outside the player list;
		// otherwise the window's stored type, which finishActivity leaves at -1 until
		// setStreamType fills it in.
		int curStramType = 2;

		WindowInfo windowInfo = getWindowInfo(viewIndex);

		if (null != windowInfo) {
			if (mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {

			} else {
				curStramType = windowInfo.getStreamType();
			}
		}

		return curStramType;
	}

	/**
	 * 获取当前码流名称
	 * */
	String getCurrentStreamTypeName(int viewIndex) {
		// Types 1, 2 and 3 map to the normal, high and super-high strings; any other value, such
		// as the unset -1, keeps the high label.
		String qualityStr = this.getResources().getString(R.string.string_high);

		switch (getCurrentStreamType(viewIndex)) {
		case 1:
			qualityStr = this.getResources()
					.getString(R.string.string_normal);
			break;
		case 2:
			qualityStr = this.getResources().getString(R.string.string_high);
			break;
		case 3:
			qualityStr = this.getResources().getString(
					R.string.string_superhigh);
			break;
		default:
			break;
		}

		return qualityStr;
	}

	/**
	 * 设置码流UI
	 * 
	 * @param indx
	 *            视窗索引
	 */
	public void setQualityUI(int indx) {
		// Chooses the portrait or landscape chooser panel by orientation and gives the entry for
		// the window's current type a different text color from the other two; other types leave
		// the colors as they were.
		View vparent = mStramSwitchControlBar;
		if (isLandscape()) {
			vparent = fullscreen_switchStreamTypebehind;
		}

		TextView VNormal = (TextView) vparent.findViewById(R.id.live_switchtype_normal);
		TextView VHigh = (TextView) vparent.findViewById(R.id.live_switchtype_high);
		TextView VSuperHigh = (TextView) vparent.findViewById(R.id.live_switchtype_superhigh);

		switch (getCurrentStreamType(indx)) {
		case 1:

			VNormal.setTextColor(0xffffff00);
			VHigh.setTextColor(0xffffffff);
			VSuperHigh.setTextColor(0xffffffff);

			break;
		case 2:
			VNormal.setTextColor(0xffffffff);
			VHigh.setTextColor(0xffffff00);
			VSuperHigh.setTextColor(0xffffffff);
			break;
		case 3:
			VNormal.setTextColor(0xffffffff);
			VHigh.setTextColor(0xffffffff);
			VSuperHigh.setTextColor(0xffffff00);
			break;
		default:
			break;
		}
	}

	/**
	 * 是否能够控制PTZ
	 * 
	 * @return true can control PTZ else false
	 */
	public boolean isCanControlPTZ() {
		// Checks in order: network, camera data in the selected window, played flag, index in
		// range, player present, player playing. Any failed check returns false.
		boolean IsCan = false;

		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ  Network can not Available");
			return IsCan;
		}

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo() == null) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ  null == windowInfo || CameraInfo == null");
			return IsCan;
		}

		if (!windowInfo.isPlayed()) {
			return IsCan;
		}

		if (mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ mSelectViewIndex is incorrent");
			return IsCan;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null == tempRealPlay) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ null == tempRealPlay");
			return IsCan;
		}

		if (!tempRealPlay.getPlayerState()) {
			CLog.e("SingleLiveActivity", "IsCanControlPTZ not play state");
			return IsCan;
		}

		IsCan = true;
		return IsCan;
	}

	/**
	 * 是否能切换多码流
	 * 
	 * @return true can switch stream else false
	 */
	public boolean isCanSwitchStream() {
		// Like isCanControlPTZ without the played and playing checks, but refused while the window
		// is still starting.
		boolean IsCan = false;

		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream network can not available");
			return IsCan;
		}

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo() == null) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream null == windowInfo || cameraInfo() == null");
			return IsCan;

		}

		if (windowInfo.isStarting()) {// 正在启动播放 不能切换码流
			return IsCan;
		}

		if (mSurfaceIndex < 0 || mSurfaceIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream mSelectViewIndex is incorrent");
			return IsCan;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null == tempRealPlay) {
			CLog.e("SingleLiveActivity", "IsCanSwitchStream null == tempRealPlay");
			return IsCan;
		}

		IsCan = true;
		return IsCan;

	}

	/**
	 * 码率布局的显示
	 * */

	private void displayswitchStreamTypeFrame() {

		// Portrait only. With the chooser flag on, the small-view area and chooser show and the
		// PTZ panel hides; with it off the chooser hides, and the PTZ panel comes back if PTZ mode
		// is still on.
		setQualityUI(mSurfaceIndex);

		if (!isLandscape()) {
			if (isStreamSwitchBarDisplay) {

				mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
				mStramSwitchControlBar.setVisibility(View.VISIBLE);
				if (mPTZMark) {
					mPortraitLayout.setVisibility(View.GONE);
				}

			} else {
				mStramSwitchControlBar.setVisibility(View.GONE);
				mSwitchFrameBtn.setButtonOff();

				if (mPTZMark) {
					mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
					mPortraitLayout.setVisibility(View.VISIBLE);// 显示PTZ控制条
				} else {
					mSmallLiveViewParentLayout.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * PTZ Auto
	 */
	private void PTZ_Auto() {

		// Toggles auto cruise for an open window: starting calls
		// NewPTZControl_Function_Auto(false), stopping calls it with true, and the new state is
		// saved per window.
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mIsAutoMarkList.get(mSurfaceIndex)) {
				swtAuto.setButtonOn();
				fullscreen_swtAuto.setButtonOn();
				mAutoMarks = true;
				NewPTZControl_Function_Auto(false);
			} else {
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
				NewPTZControl_Function_Auto(true);
			}
			mIsAutoMarkList.put(mSurfaceIndex, mAutoMarks);
		}
	}

	/**
	 * PTZ Focuse
	 * 
	 * @param view
	 */
	private void PTZ_Focus(View view) {

		// Opens the PTZ dialog in focus mode; PTZHandler case 1 turns the switches off when the
		// dialog reports -1.
		if (!mFocuseMarks) {
			swtFocuse.setButtonOn();
			fullscreen_swtFocuse.setButtonOn();
			mFocuseMarks = true;
			AlertPTZDialog(PTZFunction.Focuse, (SwitchButton) view);
		} else {
			swtFocuse.setButtonOff();
			fullscreen_swtFocuse.setButtonOff();
			mFocuseMarks = false;
			dismissPTZDialog();
		}
	}

	/**
	 * PTZ Focal
	 * 
	 * @param view
	 */
	private void PTZ_Focal(View view) {
		// Focal-length dialog for an open window; PTZHandler case 2 resets these switches.
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mFocalMarks) {
				swtFocalLength.setButtonOn();
				fullscreen_swtFocalLength.setButtonOn();
				mFocalMarks = true;
				AlertPTZDialog(PTZFunction.ChangeTargetDistance,
						(SwitchButton) view);
			} else {
				swtFocalLength.setButtonOff();
				fullscreen_swtFocalLength.setButtonOff();
				mFocalMarks = false;
				dismissPTZDialog();
			}
		}
	}

	/**
	 * PTZ Capture
	 * 
	 * @param view
	 */
	private void PTZ_Capture(View view) {
		// Capture dialog for an open window; PTZHandler case 3 resets these switches.
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {

			if (!mCaptureMarks) {
				swtCapture.setButtonOn();
				fullscreen_swtCapture.setButtonOn();
				mCaptureMarks = true;
				AlertPTZDialog(PTZFunction.Capture, view);

			} else {
				swtCapture.setButtonOff();
				fullscreen_swtCapture.setButtonOff();
				mCaptureMarks = false;
				dismissPTZDialog();
			}

		}

	}

	/**
	 * PTZ PresetPoint
	 * */
	private void PTZ_PresetPoint() {
		// Preset dialog for an open window; PTZHandler case 4 resets these switches.
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {

			if (!mPresetPointMarks) {
				swtPresePoint.setButtonOn();
				fullscreen_swtPresePoint.setButtonOn();
				mPresetPointMarks = true;
				AlertPresetPointDialog();
			} else {
				swtPresePoint.setButtonOff();
				fullscreen_swtPresePoint.setButtonOff();
				mPresetPointMarks = false;
				dismissPresetPointPTZDialog();
			}

		}

	}

	private void PTZ_Close() {
		// Closes the landscape PTZ panel: 3D zoom off, PTZ off on both buttons, auto off with a
		// cruise stop, arrows hidden, and the fullscreen bar back when its mark is true.
		liveView3DImgTip.setVisibility(View.INVISIBLE);
		set3DLayVisible(false);
		swt3DZoom.setButtonOff();
		fullscreen_swt3DZoom.setButtonOff();

		m3DZoom = false;

		// 关闭PTZ
		if (mLiveView != null) {
			mLiveView.setPTZState(false);
		}

		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();

		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

		swtAuto.setButtonOff();
		fullscreen_swtAuto.setButtonOff();
		mIsAutoMarkList.put(mSurfaceIndex, false);

		// 关闭该窗口已经开启的云台功能包括自动
		stopPtz(mSurfaceIndex);

		mPTZMark = false;

		setGestureImagesVisiblity();

		// 横屏时恢复横屏控制条
		if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}

		// 横竖屏恢复默认状态
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

	}

	/**
	 * Exit path: stops data input on every player, resets each window to not played, not starting
	 * and stream type -1 so setStreamType reapplies the user default next time, returns result 26
	 * with LiveState false, and finishes with a slide. The players themselves are stopped in
	 * onDestroy.
	 */
	private void finishActivity() {

		// 遍历所有视频窗口停止传递数据

		for (SingleLiveControl singleLiveControl : mRealPlayList) {
			if (null != singleLiveControl) {
				singleLiveControl.stopInputData();
				SingleLiveControl.setmBigResolutionNum(0);
			}
		}

		ArrayList<WindowInfo> windowsInfos = getWindowInfos();
		if (windowsInfos != null) {
			for (WindowInfo winInfo : windowsInfos) {
				if (winInfo != null) {
					winInfo.setPlayed(false);
					winInfo.setStarting(false);
					winInfo.setStreamType(-1);
				}
			}
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("LiveState", false);
		intent.putExtras(bundle);
		setResult(26, intent);
		if (null != mUserInformation) {
			mUserInformation.setLiveState(false);
		}
		finish();
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
	}

	/**
	 * Exit path that keeps window data: stops each player's input, stores isLiveOn in the user
	 * information and returns the caller's bundle with result 26.
	 */
	private void finishActivity(Bundle data) {

		// 遍历所有视频窗口停止传递数据
		if (null != mRealPlayList) {
			for (int i = 0; i < mRealPlayList.size(); i++) {
				SingleLiveControl liveControl = mRealPlayList.get(i);
				if (null != liveControl) {
					if (!liveControl.getPlayerState()) {

					}
					// 停止传递数据
					liveControl.stopInputData();
				}
			}
		}

		if (null != mUserInformation) {
			mUserInformation.setLiveState(isLiveOn());
		}

		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(26, intent);
		finish();

	}

	// 记录第一个开启音频的窗口索引
	private void setCurrentAudioIndex() {
		// Stores the first window with audio on in audioIndex; handlePlayerStartFinish reopens
		// audio for that window when it starts and resets audioIndex to -1.
		List<WindowInfo> windows = getWindowInfos();
		for (int windowIndex = 0; windowIndex < windows.size(); windowIndex++) {

			if (isWindowAudioOn(windowIndex)) {
				mApplicationData.audioIndex = windowIndex;
				break;
			}
		}
	}

	/**
	 * One confirm dialog for several exits. Yes with type 1 saves the selected and audio windows,
	 * sets type 2 on the selected window and exits with data; 2 clears cameras and exits; 3 also
	 * shows the quit progress dialog; 4 opens the image manager. No only closes the dialog.
	 */
	private void ShowAlertDialg(final int ShowType) {
		final AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle(R.string.live_alertTitle);
		bd.setMessage(R.string.live_quit_alertTip);
		bd.setPositiveButton(R.string.live_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (ShowType == 1) {

							if (progressdialog == null) {
								progressdialog = new ProgressDialog(
										SingleLiveActivity.this);
								progressdialog.setMessage(getResources()
										.getString(R.string.live_loding));
							}
							progressdialog.show();
							setCurrentIndex(mSurfaceIndex);
							setCurrentAudioIndex();

							ArrayList<WindowInfo> windowInfos = getWindowInfos();
							windowInfos.get(mSurfaceIndex).setStreamType(2); //高清码流
							Bundle dataBundle = new Bundle();
							dataBundle.putBoolean("LiveState", isLiveOn());
							finishActivity(dataBundle);

						} else if (ShowType == 2) {
							cleanCameraInfos();// 退出播放页面的时候，清空
							finishActivity();

						} else if (ShowType == 3) {

							if (!SingleLiveActivity.this.isFinishing()) {
								showDialog(1);
								mIsShowQuitLiveDialog = true;
							}

							cleanCameraInfos(); // 退出播放页面的时候，清空
							finishActivity();

						} else if (ShowType == 4) {

							NativateToImagesManagerActivity();
						}
					}
				});
		bd.setNegativeButton(R.string.live_no, null);
		alertDg = bd.create();
		alertDg.show();
	}

	/**
	 * 是否有窗口正在播放
	 * */

	private boolean isLiveOn() {
		// True as soon as one window has info and is not closed.
		boolean isLiveOn = false;
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		for (WindowInfo windowInfo : windowInfos) {
			if (null != windowInfo && !windowInfo.getWindowState()) {// 有窗口正在播放
				isLiveOn = true;
				break;
			}
		}
		return isLiveOn;
	}

	private void setAutoButtonState() {
		if (mIsAutoMarkList.get(mSurfaceIndex)) {
			swtAuto.setButtonOn();
			fullscreen_swtAuto.setButtonOn();
		} else {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
		}
	}

	private boolean isWindowAudioOn(int viewIndex) {

		// Reads the audio flag in WindowInfo, the record kept by startAudio and stopAudio; false
		// for missing data or an index outside the window list.
		boolean isOn = false;

		CLog.d("SingleLiveActivity", "isWindowAudioOn");

		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfos");
			return isOn;
		}

		if (viewIndex < 0 || viewIndex >= windowInfos.size()) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn viewIndex < 0");
			return isOn;
		}

		WindowInfo windowInfo = windowInfos.get(viewIndex);

		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfo");
			return isOn;
		}

		if (windowInfo.getAudioState()) {
			isOn = true;
			CLog.d("SingleLiveActivity", "isWindowAudioOn success");
		}
		return isOn;
	}

	private void setWindowAudioState(int viewIndex, boolean audioState) {

		// Writes the flag read by isWindowAudioOn; callers pass indexes already checked against
		// the player list.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfos");
			return;
		}

		WindowInfo windowInfo = windowInfos.get(viewIndex);
		if (null == windowInfo) {
			CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfo");
			return;
		}
		windowInfo.setAudioState(audioState);
	}

	private boolean startAudio(int playerIndex) {
		// False for an empty list, an index outside it (including the -1 onResume may pass) or a
		// null player. On success the window's audio flag is set and mScreenIndexOnAudio records
		// it.
		boolean Ret = false;

		if (null == mRealPlayList || mRealPlayList.size() == 0) {
			return Ret;
		}

		if (playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return Ret;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return Ret;
		}

		Ret = tempRealPlay.startAudio();

		if (Ret) {
			setWindowAudioState(playerIndex, true);
			mScreenIndexOnAudio = playerIndex;
		}
		return Ret;
	}
 // 真为横屏 假为竖屏

	private class RecordTime implements Runnable {
		/**
		 * Adds one second per run and rolls over at 60, e.g. 0:59:59 becomes 1:00:00. Each run
		 * shows the time through updateRecordTimeShow and calls updataTime on its window's timer
		 * to schedule the next run.
		 */
		int second = 0, minute = 0, hour = 0,index = 0;

		public RecordTime(int selectViewIndex) {
			index = selectViewIndex;
		}

		@Override
		public void run() {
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
			if (index >=0 && index < mRecordTimers.size()) {
				mRecordTimers.get(index).updataTime();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape sets fullscreen, cancels bar animations, swaps to the fullscreen views, marks
		// the bar shown, and restores the chooser or PTZ panel if open, else the front bar.
		// Portrait clears fullscreen and rebuilds the portrait views. The live view's scroller is
		// finished either way.
		CLog.e("onConfigurationChanged", "onConfigurationChanged:"+isLandscape());
		super.onConfigurationChanged(newConfig);
		mScreenOrientation = isLandscape();
		if (mScreenOrientation == true) // 横屏
		{
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// Both slide animations are cancelled and reset so a portrait menu slide does not keep
			// running on the fullscreen layout.
			if (mFadeOutAnimation != null) {
				mFadeOutAnimation.cancel();
				mFadeOutAnimation.reset();
			}
			if (mFadeInAnimation != null) {
				mFadeInAnimation.cancel();
				mFadeInAnimation.reset();
			}

			hidePortraitView();
			showLandscapeView();

			disappearRemoveBar();
			mFullscreenControlBarMarks.set(mSurfaceIndex, true);


			if (isStreamSwitchBarDisplay){
				showStreamTypeUI(fullscreen_switchStreamTypebehind);
			}else if(mPTZMark)
			{
				showPtzUI();
			}else{
				mFullScreenControlBar.setVisibility(View.VISIBLE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
				fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			}
		} else // 竖屏
		{
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 设置非全屏
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			hideLandscapeView();
			showPortrainView();
		}
		if (mLiveView != null) {
			mLiveView.setScrollerFinish();
		}

	}

	private boolean isLandscape() {
		// Only ORIENTATION_LANDSCAPE counts as landscape; portrait and any other value give false.
		Configuration cf = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = cf.orientation; // 获取屏幕方向
		boolean isLandscape = false;

		switch (ori) {
		case Configuration.ORIENTATION_LANDSCAPE:
			isLandscape = true;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			isLandscape = false;
			break;
		default:
			break;
		}
		return isLandscape;
	}

	private void hidePortraitView() {
		mLiveTileBar.setVisibility(View.GONE);
		mSmallLiveViewParentLayout.setVisibility(View.GONE);
		mControlBar.setVisibility(View.GONE);
		mLiveRemoveBar.setVisibility(View.INVISIBLE);
	}

	private void hideLandscapeView() {

		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		mFullScreenControlBar.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
			View temp = mFullScreenCameraNameTxts.get(i);
			temp.setVisibility(View.INVISIBLE);
		}
		mLiveRemoveBar.setVisibility(View.INVISIBLE);

	}

	private void showPortrainView() {
		// Restores whichever portrait panel was open, chooser before PTZ, or closes both; then
		// resyncs the record and audio buttons, relays surfaces and covers, and hides the remove
		// bar.
		mLiveTileBar.setVisibility(View.VISIBLE);
		if (isStreamSwitchBarDisplay){
			showStreamTypeUI(mStramSwitchControlBar);
		}
		else if (mPTZMark)
		{
			showPtzUI();
		} else {
			mPTZBtn.setButtonOff();
			mSwitchFrameBtn.setButtonOff();
			mSmallLiveViewParentLayout.setVisibility(View.GONE);
			mPortraitLayout.setVisibility(View.GONE);
			mStramSwitchControlBar.setVisibility(View.GONE);
		}
		mControlBar.setVisibility(View.VISIBLE);
		updatePortrainViewForRecord();
		updatePortrainViewForAudio();

		if (mLiveView != null) {
			mLiveView.setOrientationType(6);
		}
		adjustPortraitSurfaceView();
		adjustPortraintViewCover();
		disappearRemoveBar();
	}

	/**
	 * Applies the portrait size to every surface and hides it when its window has no camera or its
	 * player is paused. Record bars show only while recording; 3D and gesture layers show only on
	 * the selected window with their mode on. Each view is made visible and then hidden where a
	 * check fails, and i % 4 keeps indexes inside the four-entry lists.
	 */
	private void adjustPortraitSurfaceView() {
		int startIndex = 0;
		int endIndex = mPlayerViews.size();
		RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
		for (int i = startIndex; i < endIndex; i++) {
			SurfaceView sv = mPlayerViews.get(i);
			sv.setVisibility(View.VISIBLE);
			sv.invalidate();
			sv.setLayoutParams(rl);
			if (getWindowInfos().get(i % 4).getCameraInfo() == null
					|| mRealPlayList.get(i % 4).isPause) {
				sv.setVisibility(View.INVISIBLE);
			}

			mRecorderStateLayList.get(i%4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i%4).invalidate();
			if (!mRecordMarks.get(i % 4)) {
				mRecorderStateLayList.get(i%4).setVisibility(View.INVISIBLE);
			}

			customerViewList.get(i%4).setVisibility(View.VISIBLE);
			customerViewList.get(i%4).invalidate();
			if (i%4 != mSurfaceIndex)
			{
				customerViewList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}

			mGestureLayList.get(i%4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i%4).invalidate();
			if (i%4 != mSurfaceIndex)
			{
				mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void adjustPortraintViewCover() {
		// The first four covers get their saved portrait params, any further one the quarter-size
		// params.
		for (int index = 0; index < mLiveViewCoverLayouts.size(); index++) {
			RelativeLayout coverViewLayout = mLiveViewCoverLayouts.get(index);
			if (coverViewLayout != null) {
				if(index < 4) {
					RelativeLayout.LayoutParams preLayoutParams = mLiveViewCoverLayoutParams.get(index);
					coverViewLayout.setLayoutParams(preLayoutParams);
				}else{
					coverViewLayout.setLayoutParams(getLiveCoverLayoutParams2());
				}
			}
		}
	}

	private void showLandscapeView() {

		// Runs only when the selected player exists. A playing player shows the fullscreen bar if
		// its mark is true; a stopped one drops PTZ mode and hides the bar. Then the fullscreen
		// names hide, record and audio buttons resync, and surfaces and covers stretch to fill the
		// page.
		SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
		if (null != tempRealPlay ) {
			if (tempRealPlay.getPlayerState()) {
				if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
					mFullScreenControlBar.setVisibility(View.VISIBLE);
					fullscreen_Control_front.setVisibility(View.VISIBLE);
					fullscreen_Control_behind.setVisibility(View.GONE);
					fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
				}
			} else {
				if (mLiveView != null) {
					mLiveView.setPTZState(false);
				}
				mPTZMark = false;

				mFullScreenControlBar.setVisibility(View.INVISIBLE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);

			}


			for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
				mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
			}


			updateLandscapeViewForRecord();
			updateLandscapeViewForAudio();
			if (mLiveView != null) {
				mLiveView.setOrientationType(5);
			}
			adjustLandscapeSurfaceView();
			adjustLandscapeViewCover();
		}
	}

	private void adjustLandscapeSurfaceView() {
		// Every surface fills its parent; gesture, record and 3D layers follow the same rules as
		// in portrait.
		int startIndex = 0;
		int endIndex = mPlayerViews.size();
		for (int i = startIndex; i < endIndex; i++) {
			SurfaceView sv = mPlayerViews.get(i);
			sv.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			sv.requestLayout();

			mGestureLayList.get(i%4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i%4).invalidate();
			if (i%4 != mSurfaceIndex)
			{
				mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}

			mRecorderStateLayList.get(i%4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i%4).invalidate();
			if (!mRecordMarks.get(i%4)) {
				mRecorderStateLayList.get(i%4).setVisibility(View.INVISIBLE);
			}

			customerViewList.get(i%4).setVisibility(View.VISIBLE);
			customerViewList.get(i%4).invalidate();
			if (i%4 != mSurfaceIndex)
			{
				customerViewList.get(i%4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i%4).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void adjustLandscapeViewCover() {
		int startIndex = 0;
		int endIndex = mPlayerViews.size();
		// One MATCH_PARENT params object is shared by all covers.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		for (int i = startIndex; i < endIndex; i++) {
			mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
		}
	}

	private boolean stopAudio(int playerIndex)
	{
		// -1 means no window and counts as success, so callers can pass mScreenIndexOnAudio
		// unchecked. An empty list, an out-of-range index, a null player or a refused stop give
		// false; success clears the window's audio flag and resets mScreenIndexOnAudio if it
		// pointed here.
		boolean result = true;
		CLog.d("SingleLiveActivity", "stopAudio start");
		if (playerIndex != -1)
		{
			CLog.d("SingleLiveActivity", "stopAudio go ");
			if (mRealPlayList != null && mRealPlayList.size() != 0) {
				if (playerIndex < mRealPlayList.size() && playerIndex >= 0) {
					SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
					if (tempRealPlay == null) {
						result = false;
					} else {
						boolean ret = tempRealPlay.stopAudio();
						if (!ret) {
							result = false;
						} else {
							setWindowAudioState(playerIndex, false);
							if (mScreenIndexOnAudio == playerIndex) {
								mScreenIndexOnAudio = -1;
							}
						}
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return  result;
	}

	private boolean stopAudio2(int playerIndex)
	{
		// Same checks as stopAudio, but success leaves the WindowInfo flag and mScreenIndexOnAudio
		// unchanged and stores the index in UNStopIndex, so onResume can reopen that window's
		// sound.
		boolean result = true;
		CLog.d("SingleLiveActivity", "stopAudio start");
		if (playerIndex != -1)
		{
			CLog.d("SingleLiveActivity", "stopAudio go ");
			if (mRealPlayList != null && mRealPlayList.size() != 0) {
				if (playerIndex < mRealPlayList.size() && playerIndex >= 0) {
					SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
					if (tempRealPlay == null) {
						result = false;
					} else {
						boolean ret = tempRealPlay.stopAudio();
						if (!ret) {
							result = false;
						} else {
							UNStopIndex = playerIndex;
						}
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return  result;
	}
	private void menuBtnClick(View view) {
		// While no animation runs, slides mControlBar down by its own height; the fade-out's end
		// hides it and starts the fade-in, whose end clears mIsAnimationEnd.
		if (!mIsAnimationEnd) {
			mIsAnimationEnd = true;
			if (mIsMainMenuOn) {
			} else {
				mFadeOutAnimation = getFadeOutAnimation(mControlBar,
						mControlBar.getHeight());
				mControlBar.startAnimation(mFadeOutAnimation);
			}
		}
	}

	private void startRecord(int index) {
		// Checked against every per-window list before use. On success the selected window's
		// record bar shows, the window's timer starts a fresh RecordTime with 1000 as its time
		// argument, both record buttons turn on and the mark is set.
		if (null == mRealPlayList || null == mRecorderStateLayList
				|| 0 > index || index >= mRealPlayList.size()
				|| index >= mRecorderStateLayList.size() || index >= mRecordTimers.size())
			return;

		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		if (null != tempRealPlay) {
			tempRealPlay.setCaptureOrVideoIndex(index);
			boolean ret = tempRealPlay.startRecord();
			if (ret) {
				if (mRecorderStateLayList != null
						&& mRecorderStateLayList.size() > 0)
				mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
				mRecordTimers.get(index).startTime(new RecordTime(index), 1000);
				mRecordBtn.setButtonOn();
				mFullScreenRecordBtn.setButtonOn();
				mRecordMarks.set(index, true);
			}
		}
	}

	private void stopRecord(int index) {
		if (null == mRealPlayList || null == mRecorderStateLayList
				|| 0 > index || index >= mRealPlayList.size()
				|| index >= mRecorderStateLayList.size() || index >= mRecordTimers.size())
			return;

		// On success the record bar hides, the timer stops, both buttons turn off, the mark clears
		// and the record time text is zeroed.
		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		if (tempRealPlay != null) {
			boolean ret = tempRealPlay.stopRecord();
			if (ret) {
				mRecorderStateLayList.get(index).setVisibility(View.GONE);
				mRecordTimers.get(index).stopTime();

				mRecordBtn.setButtonOff();
				mFullScreenRecordBtn.setButtonOff();

				mRecordMarks.set(index, false);
				updatePortraitRecordTime2(0, 0, 0,index);
				updateLandscapeRecordTime2(0, 0, 0,index);
			}
		}
	}

	private void updatePortraitRecordTime(int second, int minute, int hour, int index) {

		// Writes two-digit fields into one portrait record bar: hour 3, minute 7 and second 45
		// give "03", ":07" and ":45" in the hour, minute and second texts.
		if (index < 0 || index >= mRecordStateBars.size()) {return;}
		ViewGroup vg = (ViewGroup) mRecordStateBars.get(index);
		for (int i = 0; i < vg.getChildCount(); i++) {
			if (vg.getChildAt(i).getId() == R.id.recordSecondTxt) {
				((TextView) vg.getChildAt(i)).setText((":")
						+ ((second >= 10) ? ("" + second) : ("0" + second)));
			}
			if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt) {
				((TextView) vg.getChildAt(i)).setText((":")
						+ ((minute >= 10) ? ("" + minute) : ("0" + minute)));
			}
			if (vg.getChildAt(i).getId() == R.id.recordHourTxt) {
				((TextView) vg.getChildAt(i)).setText(("")
						+ ((hour >= 10) ? ("" + hour) : ("0" + hour)));
			}
		}
	}

	private void updatePortraitRecordTime2(int second, int minute, int hour, int index){

		// Same format for the record bars in mRecorderStateLayList, the ones startRecord and
		// stopRecord show and hide; RecordTime updates these on every run.
		if (index <0) {return;}

		if(mRecorderStateLayList != null && mRecorderStateLayList.size()> 0) {
			if(index >= mRecorderStateLayList.size()){return;}

			ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index);
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
					((TextView) vg.getChildAt(i)).setText((":")
							+ ((second >= 10) ? ("" + second) : ("0" + second)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
					((TextView) vg.getChildAt(i)).setText((":")
							+ ((minute >= 10) ? ("" + minute) : ("0" + minute)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
					((TextView) vg.getChildAt(i)).setText(("")
							+ ((hour >= 10) ? ("" + hour) : ("0" + hour)));
				}
			}
		}
	}

	private void updateLandscapeRecordTime(int second, int minute, int hour, int index) {

		// Same format for the fullscreen record bars.
		if(index < 0 || index >= mFullScreenRecordStateBars.size()){return;}
		ViewGroup fvg = (ViewGroup) mFullScreenRecordStateBars.get(index);
		for (int i = 0; i < fvg.getChildCount(); i++) {
			if (fvg.getChildAt(i).getId() == R.id.recordSecondTxt) {
				((TextView) fvg.getChildAt(i)).setText((":")
						+ ((second >= 10) ? ("" + second) : ("0" + second)));
			}
			if (fvg.getChildAt(i).getId() == R.id.recordMinuteTxt) {
				((TextView) fvg.getChildAt(i)).setText((":")
						+ ((minute >= 10) ? ("" + minute) : ("0" + minute)));
			}
			if (fvg.getChildAt(i).getId() == R.id.recordHourTxt) {
				((TextView) fvg.getChildAt(i)).setText(("")
						+ ((hour >= 10) ? ("" + hour) : ("0" + hour)));
			}
		}
	}


	private void updateLandscapeRecordTime2(int second, int minute, int hour, int index) {
		if (index < 0){return;}

		if (mRecorderStateLayList != null && mRecorderStateLayList.size() > 0) {

			if (index < mRecorderStateLayList.size()){

			}
		}
	}

	private void updateLandscapeViewForRecord() {
		// Syncs the selected window's record bar and both record buttons with its mark.
		if (mSurfaceIndex < 0 || mRecorderStateLayList == null
				|| mRecorderStateLayList.size() <= 0
				|| mSurfaceIndex >= mRecorderStateLayList.size()) {
			return;
		}

		if (mRecordMarks.get(mSurfaceIndex)) {
			mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
			mFullScreenRecordBtn.setButtonOn();
			mRecordBtn.setButtonOn();
		} else {
			mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
			mFullScreenRecordBtn.setButtonOn();
			mRecordBtn.setButtonOff();
			mFullScreenRecordBtn.setButtonOff();
		}
	}

	private void updateLandscapeViewForAudio() {
		// The fullscreen audio button follows the selected window's audio flag.
		if (mSurfaceIndex >= 0 && mSurfaceIndex < 4) {
			if (isWindowAudioOn(mSurfaceIndex)) {
				mFullScreenAudioBtn.setButtonOn();
			} else {
				mFullScreenAudioBtn.setButtonOff();
			}
		}
	}

	private void updatePortrainViewForRecord() {
		// Each window's record bar shows while it records and is removed from layout otherwise;
		// the portrait button then follows the selected window.
		for (int i = 0; i < mRecorderStateLayList.size(); i++) {
			if (i >= mRecordMarks.size()) {
				return;
			}
			if (mRecordMarks.get(i)) {
				mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
			} else {
				mRecorderStateLayList.get(i).setVisibility(View.GONE);
			}

		}

		if (mRecordMarks.get(mSurfaceIndex)) {
			mRecordBtn.setButtonOn();
		} else {
			mRecordBtn.setButtonOff();
		}
	}

	private void updatePortrainViewForAudio() {
		if (mSurfaceIndex >= 0 && mSurfaceIndex < 4) {
			if (isWindowAudioOn(mSurfaceIndex)) {
				mAudioBtn.setButtonOn();
			} else {
				mAudioBtn.setButtonOff();
			}
		}
	}

	@Override
	public void onViewChange(int index) {
		// Called when the pager settles on a window and from the setup and restart paths.
		// mSurfaceIndex is set first because every helper reads it; then the chooser highlight,
		// fullscreen bar, record and audio buttons and PTZ enablement follow the new window, and
		// the whole view is redrawn 500 ms later.
		CLog.d("SingleLiveActivity", "onViewChange");
		mSurfaceIndex = index;
		setQualityUI(mSurfaceIndex);
		controlBarOnViewChange(index);
		recordOnViewChange(index);
		audioOnViewChange(index);
		screenMarkOnViewChange(index);
		ptzUseableViewChange(index);
		mSurfaceIndex = index;

		totalView.postDelayed(new Runnable() {
			@Override
			public void run() {
				totalView.invalidate();
			}
		},500L);

		CLog.d("SingleLiveActivity", "onViewChange success");
	}

	private void ptzUseableViewChange(int index) {
		// Auto switches follow the saved state, and both PTZ buttons are enabled only if the
		// window reports PTZ usable.
		setAutoButtonState();

		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			mPTZBtn.setEnabled(windowInfo.getPTZUseable());
			mFullScreenPTZBtn.setEnabled(windowInfo.getPTZUseable());
		}
	}

	private void screenMarkOnViewChange(int index) {
		if (isLandscape()) {
		}

	}


	private void recordOnViewChange(int index) {
		// The record bar and buttons show as on only when the player plays and the window is
		// marked as recording.
		if (index >= 0 && index < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null && index >= 0 && index < mRecordMarks.size()) {
				if (tempRealPlay.getPlayerState() && mRecordMarks.get(index)) {
					mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.VISIBLE);
					mFullScreenRecordBtn.setButtonOn();
					mRecordBtn.setButtonOn();
				} else {
					mRecorderStateLayList.get(mSurfaceIndex).setVisibility(View.INVISIBLE);
					mFullScreenRecordBtn.setButtonOff();
					mRecordBtn.setButtonOff();
				}
			}
		}
	}

	private void audioOnViewChange(int index) {
		// Indexes outside 0 to 3, such as -1 from onResume, change nothing.
		if (index >= 0 && index < 4) {
			if (isWindowAudioOn(index)) {
				mAudioBtn.setButtonOn();
				mFullScreenAudioBtn.setButtonOn();
			} else {
				mAudioBtn.setButtonOff();
				mFullScreenAudioBtn.setButtonOff();
			}
		}
	}

	/**
	 * 横屏下切换全屏控制栏的显示，并按当前状态选择显示的子栏
	 */
	private void controlBarOnViewChange(int index) {
		CLog.d("SingleLiveActivity", "controlBarOnViewChange");
		// Landscape only. A stopped player that is not paused hides the bar and leaves the mark.
		// Otherwise the mark flips: true hides the bar, false shows it with the chooser, the PTZ
		// panel or the front part in that priority. onSingleTap and onViewChange both call it, so
		// each call toggles the bar.
		if (index >= 0 && index < mFullscreenControlBarMarks.size() && index >= 0 && index < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null && isLandscape()) {
				if (!tempRealPlay.getPlayerState() && !tempRealPlay.isPause) {
					mFullScreenControlBar.setVisibility(View.INVISIBLE);
				} else {
					boolean ret = mFullscreenControlBarMarks.get(mSurfaceIndex);
					if (ret) {
						mFullScreenControlBar.setVisibility(View.INVISIBLE);
					} else {
						mFullScreenControlBar.setVisibility(View.VISIBLE);
						if (isStreamSwitchBarDisplay) {
							fullscreen_Control_front.setVisibility(View.GONE);
							fullscreen_Control_behind.setVisibility(View.GONE);
							fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);
						} else if (mPTZMark) {
							fullscreen_Control_front.setVisibility(View.GONE);
							fullscreen_Control_behind.setVisibility(View.VISIBLE);
							fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
						} else {
							fullscreen_Control_front.setVisibility(View.VISIBLE);
							fullscreen_Control_behind.setVisibility(View.GONE);
							fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
						}
					}
					mFullscreenControlBarMarks.set(mSurfaceIndex, !ret);
				}
			}
		}
	}

	@Override
	public void onLongPress() {
	}

	private void showRemoveBar() {
		// Resizes the popup, applies the delete styling (portrait also hides the title bar), shows
		// the popup over totalView by offsetting it up by totalView's height, and hides the title
		// text and exit button.
		InitPopupRemove();
		if (!isLandscape()) {
			mLiveTileBar.setVisibility(View.INVISIBLE);
			LiveRemoveBar.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
		} else {
			LiveRemoveBar.setBackgroundResource(R.drawable.fullscreen_delete_dis);
			LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
			LiveRemoveMarkImg.setVisibility(View.VISIBLE);
		}
		if (!popRemove.isShowing()) {
			popRemove.showAsDropDown(totalView, 0, -totalView.getHeight());
		}
		CLog.e("onCreate", "height:" + popRemove.getHeight() + "--isshow:" + popRemove.isShowing());
		mLiveTitleTxt.setVisibility(View.INVISIBLE);
		mExitBtnButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRemove(boolean isRemove) {
	}

	@Override
	public void onLongPressEnd() {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 18 brings the control bar back if the menu was on and resumes every player; the
		// case then falls into default, which only breaks.
		switch (requestCode) {
		case 18:
			if (mIsMainMenuOn) {
				mControlBar.setVisibility(View.VISIBLE);
				mIsMainMenuOn = false;
			}
			for(SingleLiveControl lControl : mRealPlayList){
				if(null != lControl){
					lControl.resumePlayer();
				}
			}
		default:
			break;
		}
	}

	/**
	 * 保存PTZ状态
	 * @param isPTZControl
	 * @param viewIndex
	 */
	private void savePTZState(boolean isPTZControl, int viewIndex) {
		// Stores the camera's PTZ permission for viewIndex, which both PTZ buttons read before
		// opening the panel.
		if(mCurrentPTZControlMarks == null) return;
		if (mSurfaceIndex >= 0 && mSurfaceIndex < mCurrentPTZControlMarks.size()) {
			mCurrentPTZControlMarks.add(viewIndex, isPTZControl);
		}
	}
	/**
	 * 显示视图的相机名字
	 * 
	 * @param cameraName
	 * @param index
	 * @param streamType
	 */
	private void viewCameraNameUpdate(String cameraName, int index, String streamType) {
		// The text is the name plus the suffix, e.g. "Gate" and "(High)" give "Gate(High)". The
		// fullscreen name gets the text but stays invisible; the portrait text is entry index * 2
		// because setupScreenView adds two name texts per page.
		String tempCameraInfo = cameraName + streamType;
		((TextView) mFullScreenCameraNameTxts.get(index)).setText(tempCameraInfo);
		((TextView) mFullScreenCameraNameTxts.get(index)).setVisibility(View.INVISIBLE);
		TextView vg = mCameraNameBars.get(index * 2);
		vg.setText(tempCameraInfo);
		vg.invalidate();
	}

	private boolean livePlay(int viewIndex, String cameraId, String cameraName,
			String cameraDeviceId, String ptzServer, int ptzPort, int cascadeFlag,
			int deviceNetId) {
		// Builds a CameraInfo and calls startLive with the server address, service session ID and
		// free memory. Returns false for an index outside the player list, a null player or a
		// refused start; later progress arrives as player messages. mServiceInfo must be set.
		CLog.d("SingleLiveActivity", "livePlay");
		CameraInfo cameraData = new CameraInfo();
		cameraData.setmCameraId(cameraId);
		cameraData.setmCameraName(cameraName);
		cameraData.setDeviceId(cameraDeviceId);
		cameraData.setPTZPort(ptzPort);
		cameraData.setPTZServer(ptzServer);
		cameraData.setCascadeFlag(cascadeFlag);
		cameraData.setDeviceNetID(deviceNetId);

		if (viewIndex < 0 || viewIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "livePlay viewIndex < 0");
			return false;
		}
		if (viewIndex >= mRealPlayList.size()) {
			CLog.e("SingleLiveActivity", "livePlay viewIndex > mRealPlayList.size()");
			return false;
		}

		SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
		if (tempRealPlay == null) {
			CLog.e("SingleLiveActivity", "livePlay null == tempRealPlay");
			return false;
		}
		mCurrentMemmory = getSystemAvaialbeMemorySize();
		boolean ret = tempRealPlay.startLive(getServerAddress(),
				mServiceInfo.getSessionID(), cameraData,mCurrentMemmory);
		if (!ret) {
			CLog.e("SingleLiveActivity", "livePlay startLive fail");
			return false;
		}
		CLog.d("SingleLiveActivity", "livePlay success");
		return true;
	}

	protected String getServerAddress() {
		if(mApplicationData == null){
			return "";
		}else {
			String addr = mUserInformation.getServerAddress();
			if (addr == null) {
				addr = "";
			}
			if (!addr.contains("http://")) {
				addr = "http://" + addr;
			}
			return addr.trim();
		}
	}
	private void liveStop(int viewIndex) {
		// Handler for code 25: drops PTZ state and dialogs, stops the player's input and stream,
		// resets the big-resolution count, ends talk, marks the window not played and not
		// starting, and turns the talk buttons off. The page's views are swapped separately by
		// liveStopViewUpdate.
		mPTZMark = false;
		if (mLiveView != null) {
			mLiveView.setPTZState(false);
		}
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		if (mRealPlayList != null) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(viewIndex);
			if (tempRealPlay != null) {
				tempRealPlay.stopInputData();
				tempRealPlay.stopLive();
				SingleLiveControl.setmBigResolutionNum(0);
			}
		}
		if(mTalkControl != null){
			mTalkControl.stopTalk();
		}
		WindowInfo windowInfo = getWindowInfo(viewIndex);
		if (windowInfo != null) {
			windowInfo.setPlayed(false);
			windowInfo.setStarting(false);
		}
		stopTalkUI();
	}

	private void stopTalkUI() {
		mTalkBtn.setButtonOff();
		mFullscreenTalkBtn.setButtonOff();
	}

	private void liveStopUI(int viewIndex) {
		// Resets the record, audio and PTZ controls for a stopped window.
		stopRecordUI(viewIndex);
		stopAudioUI(viewIndex);
		stopPTZUI();
	}

	/**
	 * 停止窗口录制UI更新
	 *
	 * @param viewIndex
	 */
	private void stopRecordUI(int viewIndex) {
		// Acts only if the window is recording. It stops that window's timer and zeroes the
		// current surface's four time displays, portrait and landscape.
		if (mRecordMarks.get(viewIndex)) {
			mRecorderStateLayList.get(viewIndex).setVisibility(
					android.view.View.INVISIBLE);
			mRecordBtn.setButtonOff();
			mFullScreenRecordBtn.setButtonOff();
			mRecordTimers.get(viewIndex).stopTime();
			mRecordMarks.set(viewIndex, false);
			updatePortraitRecordTime(0, 0, 0, mSurfaceIndex);
			updateLandscapeRecordTime(0, 0, 0, mSurfaceIndex);
			updatePortraitRecordTime2(0, 0, 0, mSurfaceIndex);
			updateLandscapeRecordTime2(0, 0, 0, mSurfaceIndex);
		}
	}
	/**
	 * 停止声音UI更新
	 */
	private void stopAudioUI(int viewIndex) {
		// Only the buttons and the WindowInfo flag change; the player's audio is not stopped here.
		if (isWindowAudioOn(viewIndex)) {
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
			setWindowAudioState(viewIndex, false);
		}
	}
	/**
	 * 停止PTZ UI更新
	 */
	private void stopPTZUI() {
		// Acts only while PTZ mode is on.
		if (mPTZMark) {
			if (mLiveView != null) {
				mLiveView.setPTZState(false);
			}
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			mPTZMark = false;
		}
	}
	private void livePlayViewUpdate(String cameraName, int viewIndex) {
		// Switches page viewIndex from cover to loading: hides its record bar, hides the cover and
		// its children, shows the frame, progress bar and surface, sets the name, shows the
		// fullscreen bar in landscape and marks the window open. A page with no children is left
		// alone. Making the surface visible lets Android create it, and surfaceCreated then posts
		// code 24.
		if (mLiveView != null) {
			mLiveView.setVisibility(android.view.View.VISIBLE);
			RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(viewIndex);
			if (v == null || v.getChildCount() <= 0) return;
			ViewGroup liveViewFrame = null;
			ViewGroup liveCoverView = null;
			for (int i = 0; i < v.getChildCount(); i++) {
				if (v.getChildAt(i).getId() == R.id.live_view_item_frame) {
					liveViewFrame = (ViewGroup) v.getChildAt(i);
					setVisibleByView(liveViewFrame, false);
				}
				if (v.getChildAt(i).getId() == R.id.live_cove_layout) {
					liveCoverView = (ViewGroup) v.getChildAt(i);
				}
			}
			if (liveCoverView != null) {
				for (int i = 0; i < liveCoverView.getChildCount(); i++) {
					liveCoverView.getChildAt(i).setVisibility(android.view.View.INVISIBLE);
				}
				liveCoverView.setVisibility(android.view.View.INVISIBLE);
			}
			if (liveViewFrame != null) {
				liveViewFrame.setVisibility(android.view.View.VISIBLE);
			}
			mProcessbars.get(viewIndex).setVisibility(android.view.View.VISIBLE);
			mPlayerViews.get(viewIndex).setVisibility(android.view.View.VISIBLE);
			viewCameraNameUpdate(cameraName, viewIndex, "");
			if (isLandscape()) {
				mFullScreenControlBar.setVisibility(android.view.View.VISIBLE);
			}
			WindowInfo windowInfo = getWindowInfo(viewIndex);
			if (windowInfo != null) {
				windowInfo.setWindowClose(false);
			}
		}
	}

	private void liveStopViewUpdate(int index, boolean IsFullStop) {
		// Runs only when the window has camera data. Resets PTZ, chooser, 3D zoom, dialogs and
		// panels (in landscape also the auto state), then swaps the page to its cover. IsFullStop
		// true hides the refresh button and name and fades the cover in; false shows them so the
		// window can be restarted. The surface hides, the progress bar shows, the window is marked
		// closed, PTZ buttons are re-enabled and the player's isPause becomes !IsFullStop.
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null && windowInfo.getCameraInfo() != null) {
			mPTZMark = false;
			isStreamSwitchBarDisplay = false;
			if (mLiveView != null) {
				mLiveView.setPTZState(false);
			}
			m3DZoom = false;
			fullscreen_swt3DZoom.setButtonOff();
			swt3DZoom.setButtonOff();
			if(customerViewList != null){
				customerViewList.get(mSurfaceIndex).setVisibility(View.GONE);
			}
			if(mGestureLayList != null){
				mGestureLayList.get(mSurfaceIndex).setVisibility(View.GONE);
			}
			dismissPresetPointPTZDialog();
			dismissPTZDialog();
			if (mSmallLiveViewParentLayout != null) {
				mSmallLiveViewParentLayout.setVisibility(View.GONE);
			}
			mPortraitLayout.setVisibility(View.GONE);
			if (isLandscape()) {
				fullscreen_Control_behind.setVisibility(View.GONE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				mIsAutoMarkList.put(mSurfaceIndex, false);
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
			}
			mPTZBtn.setButtonOff();
			mFullScreenPTZBtn.setButtonOff();
			if (mLiveView != null) {
				RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(index);
				ViewGroup liveViewFrame = null;
				ViewGroup liveCoverView = null;
				for (int i = 0; i < v.getChildCount(); i++) {
					if (v.getChildAt(i).getId() == R.id.live_view_item_frame) {
						liveViewFrame = (ViewGroup) v.getChildAt(i);
					}
					if (v.getChildAt(i).getId() == R.id.live_cove_layout) {
						liveCoverView = (ViewGroup) v.getChildAt(i);
						for (int j = 0; j < liveCoverView.getChildCount(); j++) {
							liveCoverView.getChildAt(j).setVisibility(android.view.View.VISIBLE);
						}
						View btAddView = liveCoverView.findViewById(R.id.live_cover_add_btn);
						View btRefresh = liveCoverView
								.findViewById(R.id.liveview_refresh_imageview);
						View CameraLay = liveCoverView.findViewById(R.id.cameraNameTxt);
						if (IsFullStop) {
							CLog.d("SingleLiveActivity", "liveview livestop true");
							btRefresh.setVisibility(View.INVISIBLE);
							CameraLay.setVisibility(View.INVISIBLE);
							liveCoverView.invalidate();
							btAddView.setVisibility(View.INVISIBLE);
						} else {
							CLog.d("SingleLiveActivity", "liveview livestop false");
							btRefresh.setVisibility(View.VISIBLE);
							CameraLay.setVisibility(View.VISIBLE);
							btAddView.setVisibility(View.INVISIBLE);
						}
					}
				}
				if (liveCoverView != null) {
					liveCoverView.setVisibility(android.view.View.VISIBLE);
					liveCoverView.invalidate();
				}
				if (liveViewFrame != null) {
					liveViewFrame.setVisibility(android.view.View.INVISIBLE);
				}
				mPlayerViews.get(index).setVisibility(android.view.View.INVISIBLE);
				CLog.e("failed", "index:" + index);
				// The fade is built once and kept until its end callback sets the field back to
				// null.
				if (mAlphaInAnimation == null) {
					mAlphaInAnimation = getLiveViewCoverInAnimation(liveCoverView, liveViewFrame);
				}
				if (IsFullStop && liveCoverView != null) {
					liveCoverView.startAnimation(mAlphaInAnimation);
				}

				if (liveCoverView != null) {
					liveCoverView.invalidate();
				}
				if (mProcessbars != null && index >= 0 && index < 4) {
					mProcessbars.get(index).setVisibility(android.view.View.VISIBLE);
				}
				if (windowInfo != null) {
					windowInfo.setWindowClose(true);
				}
				mPTZBtn.setEnabled(true);
				mFullScreenPTZBtn.setEnabled(true);
				if (IsFullStop) {
					// isPause true keeps the surface hidden in adjustPortraitSurfaceView and keeps
					// the window out of CheckStreamState's no-stream check.
					mRealPlayList.get(index).isPause = false;
				} else {
					mRealPlayList.get(index).isPause = true;
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog;
		// Ids 0 and 1 are non-cancelable spinners for starting and quitting the live view; other
		// ids get null.
		switch (id) {
		case 0:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.live_init_preview));
			dialog.setMessage(getString(R.string.live_progress_dialog_title));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		case 1:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getString(R.string.live_quit_preview));
			dialog.setMessage(getString(R.string.live_progress_dialog_title));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears all window camera data and exits; every key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cleanCameraInfos();
			finishActivity();
			break;
		}
		return false;
	}

	// 退出预览
	private void quitLive() {
		// Releases every player on a background thread, then posts 20 so handleLiveQuit exits on
		// the UI thread; mIsQuitLive skips a run started while another is in progress.
		new Thread(null, new Runnable() {
			public void run() {
				if (!mIsQuitLive) {
					mIsQuitLive = true;
					for (SingleLiveControl player : mRealPlayList) {
						player.release();
					}
					sendMessage(20);
					mIsQuitLive = false;
				}
			}
		}, "").start();
	}
	@Override
	public void onReceiveMessage(int message, int userId, int data) {
		// Forwards player events into mMessageHandler with data as the window index, so
		// handleMessage treats them in posting order.
		sendMessage(message, data);
	}
	private void sendMessage(int message) {
		// No bundle data, so handleMessage reads PlayerIndex as 0.
		Message msg = new Message();
		msg.what = message;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}
	private void sendMessage(int message,int data,String msgContent){
		// Used for thumbnail messages: obj holds the window index and the bundle holds filePath
		// but no PlayerIndex.
		Message msg = new Message();
		msg.what = message;
		msg.obj = data;
		Bundle bd = new Bundle();
		bd.putString("filePath", msgContent);
		msg.setData(bd);
		if (mMessageHandler != null){
			mMessageHandler.sendMessage(msg);
		}

	}
	private void sendMessage(int message, int data) {
		// The index goes both in obj and under PlayerIndex in the bundle; handleMessage reads the
		// bundle entry.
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

	private void removeMessage(int message, int data) {
		if (mMessageHandler != null) {
			mMessageHandler.removeMessages(message, data);
		}
	}

	
	/**
	 * @Title: reStart
	 * @Description: 重启窗口
	 */
	public void reStart(int index){
		// Restarts window index: queues code 25, swaps the page to the refresh cover, resets its
		// controls and audio flag, and, when the camera has an id and a name, switches back to the
		// loading view and reselects it. Because code 25 is queued, liveStop runs after this
		// method has already shown the loading view.
		CLog.d("SingleLiveActivity", "reStart() index:" + index);
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		
		if((index < 0) || (index >= windowInfos.size())){
			CLog.e("SingleLiveActivity", "reStart() index < 0 || index >= windowInfos.size()");
			return;
		}
		
		WindowInfo windowInfo = windowInfos.get(index);
		
		if(null == windowInfo){
			CLog.e("SingleLiveActivity", "reStart() null == windowInfo");
			return;
		}
		
		// Cleared so the next start does not reopen audio from an earlier stream change.
		windowInfo.setVideoOnBeforeStreamChanged(false);
		CameraListItemData cameraInfo = windowInfo.getCameraInfo();
		
		if(null == cameraInfo){
			CLog.e("SingleLiveActivity", "reStart() null == cameraInfo");
			return;
		}
		
		SingleLiveControl tempRealPlay = mRealPlayList.get(index);
		
		if(null == tempRealPlay){
			CLog.e("SingleLiveActivity", "reStart() null == tempRealPlay");
			return;
		}

		// 25: 停止预览
		sendMessage(25, index);
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
		if(null != mLiveView){
			mLiveView.setIsRefresh(true);
		}
		
		if((null == cameraInfo.id) || cameraInfo.id.trim().equalsIgnoreCase("")){
			CLog.e("SingleLiveActivity", "reStart() cameraInfo.id == null");
			return;
		}
		
		if((null == cameraInfo.name) || (cameraInfo.name.trim().equals(""))){
			CLog.e("SingleLiveActivity", "reStart() cameraInfo.name == null");
			return;
		}
	
		livePlayViewUpdate(cameraInfo.name, index);
		onViewChange(index);

		CLog.d("SingleLiveActivity", "reStart() complete index:" + index);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Central dispatch on the main looper. tempIndex is the PlayerIndex bundle entry, 0 when
		// absent; talk codes 1001 to 1004 carry the window in arg1 and thumbnail codes 32 and 33
		// in obj. Code 258 restarts the selected window rather than tempIndex. Every case returns
		// false.
		Bundle bd = msg.getData();
		int tempIndex = bd.getInt("PlayerIndex");
		
		switch(msg.what){
		case 5:
			handlePlayerStartFinish(tempIndex);
			break;
			
		case 7:
			handlePlayerSatrtFailed(tempIndex);
			break;
			
		case -888:
			handleGetCameraInfoFailed(tempIndex);
			break;
			
		case 16:
			handlePlayerAudioOpenError(tempIndex);
			break;
			
		case 17:
			handlePlayerPTZControlError(tempIndex);
			break;
		case 23:
			handlePlayerNotSupportPTZ(tempIndex);
			break;

		case 15:
			handlePlayerRecordError(tempIndex);
			break;

		case 12:
			handlePlayerCaptureError(tempIndex);
			break;

		case 14:
			handleSDCardNoEnoughCapacity();
			break;

		case 13:
			handleSDCardUnusable();
			break;

		case 19:
			handlePlayerNoStream(tempIndex);
			break;

		case 18:
			handlePlayerNotOnPlay(tempIndex);
			break;

		case 24:
			playCamera(tempIndex);
			break;
		case 25:
			liveStop(tempIndex);
			break;
		case 20:
			// 主要完成隐藏播放例外时候的对话框
			handleLiveQuit();
			break;
			
		case 21:
			handlePlayerDrawFirstFrame(tempIndex);
			break;
			
		case 29:
			handleSessionIdError(tempIndex);
			break;
		case 27:
			handlePhoneNoEnoughMemory(tempIndex);
			break;
		case 28:
			handleNoEnoughMemory(tempIndex);
			break;
        case 150:
            updateStreamType(tempIndex);
            break;
			
		case 1001:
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
			
		case 170:
			handleNotFindVtdu(tempIndex);
			break;
			
		case 1005:
			handleNoNetWork();
			break;
		case 258:
			// 重连：重启当前选中的窗口
			CLog.e("handleMessage","reconnnection index:"+tempIndex);
			reStart(mSurfaceIndex);
			break;
		case 33:
			hanldeCreateVideoThumbSuccess(msg);
			break;
		case 32:
			hanldeCreatePicThumbSuccess(msg);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 更新码流类型
	 * @param tempIndex
	 */
	private void updateStreamType(int tempIndex){
		// Code 150: a window asking for type 1 on a player without MAG support drops to 2, then
		// the camera name shows the stream label in parentheses.
		WindowInfo windowInfo = getWindowInfo(tempIndex);
		
		if(null == windowInfo){
			CLog.e("SingleLiveActivity", "updateStreamType(), windowInfo == null");
			return;
		}
		
		boolean isSupportFlunt = false;
		SingleLiveControl tempRealPlay = null;
		if(null != mRealPlayList){
			tempRealPlay = mRealPlayList.get(tempIndex);
		}
	    if(null != tempRealPlay){
			isSupportFlunt = tempRealPlay.isSurrportMAG();
		}
		// 1: 主码流, 2: 子码流
		if((1 == windowInfo.getStreamType())&& (!isSupportFlunt)){
            windowInfo.setStreamType(2);
        }

        CameraListItemData cameraInfo = windowInfo.getCameraInfo();

        if(null != cameraInfo){
        	String sType = "(" + getCurrentStreamTypeName(tempIndex) + ")";
        	viewCameraNameUpdate(cameraInfo.name, tempIndex,sType );
		}
	}
	
	/**
	 * 处理网络异常返回消息
	 */
	private void handleNoNetWork(){
		// Shown directly, so it appears even while isShowToast is false. The selected window's
		// audio stops and the talk buttons turn off.
		if(null != mMessagePrompt){
			mMessagePrompt.setText(getString(R.string.network_is_unavailable));
			mMessagePrompt.show();
		}
		
		if(isWindowAudioOn(mSurfaceIndex)){
			stopAudio(mSurfaceIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}
		
		stopTalkUI();
	}

	private void hanldeCreateVideoThumbSuccess(Message msg){
		// obj's string is parsed as the window index and filePath names the thumbnail file;
		// without obj nothing happens.
		Bundle bd1 = msg.getData(); 
		if(null != msg.obj){
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayVideoImage(index,bd1.get("filePath").toString());
		}
	}
	private void hanldeCreatePicThumbSuccess(Message msg){
		Bundle bd = msg.getData(); 
		if(null != msg.obj){
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayPictureImage(index,bd.get("filePath").toString());
		}
	}
	
	/**
	 * 处理会话ID错误
	 * @param tempIndex
	 */
	private void handleSessionIdError(int tempIndex){
		// Code 29: drops PTZ and the chooser, shows the message with the player's error code,
		// swaps the page to the refresh cover, queues the stop and clears the audio flag.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.session_id_error), tempIndex);

		liveStopViewUpdate(tempIndex,false);
		sendMessage(25, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
	}
	
	/**
	 * @Title: handleNoEnoughMemory
	 * @Description: 处理内存不足
	 */
	private void handleNoEnoughMemory(int tempIndex){
		// Code 28: same teardown as a session error, but closing the PTZ dialogs instead of the
		// chooser.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		CLog.d("SingleLiveActivity", "handleNoEnoughMemory tempIndex:" + tempIndex);
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		liveStopViewUpdate(tempIndex,false);
		sendMessage(25, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
		
		CLog.d("SingleLiveActivity", "handleNoEnoughMemory complete tempIndex:" + tempIndex);
	}
	
	/**
	 * Handle phoneNoEnoughMemory message
	 * @Title: handlePhoneNoEnoughMemory
	 */
	private void handlePhoneNoEnoughMemory(int index){
		// Code 27: acts only when the window is open, then swaps to the refresh cover, resets its
		// controls, queues the stop and shows the out-of-memory prompt directly.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
	
		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		CLog.e("SingleLiveActivity", "handlePhoneNoEnoughMemory() index:" + index);

		WindowInfo windowInfo = getWindowInfo(index);
		
		if((null != windowInfo) && (false == windowInfo.getWindowState())){
			liveStopViewUpdate(index,false);
			liveStopUI(index);
			sendMessage(25, index);
			mIsRemoveViewMark.put(index, false);
			removeCameraInfo2(index);
	
			if(null != mMessagePrompt){
				mMessagePrompt.setText(getString(R.string.out_of_merrory));
				mMessagePrompt.show();
			}

			CLog.d("SingleLiveActivity", "handlePhoneNoEnoughMemory complete  index:" + index);
		}else{
			CLog.e("SingleLiveActivity", "handlePhoneNoEnoughMemory null == windowInfo");
		}

	}

	/**
	 * Handle playerStartFailed message
	 * @Title: handlePlayerSatrtFailed
	 */
	private void handlePlayerSatrtFailed(int index){
		// Code 7: besides the shared PTZ and chooser reset, stops the window's audio, turns both
		// audio buttons off and clears the audio and pre-switch flags before swapping to the
		// refresh cover and queuing the stop.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		showMessagePrompt(getString(R.string.live_start_failed), index);
		
		stopAudio(index);
		if(null != mAudioBtn){
			mAudioBtn.setButtonOff();
		}
		if(null != mFullScreenAudioBtn){
			mFullScreenAudioBtn.setButtonOff();
		}
		
		WindowInfo windInfo = getWindowInfo(index);
		if(null != windInfo){
			windInfo.setAudioState(false);
			windInfo.setVideoOnBeforeStreamChanged(false);
		}
		
		liveStopViewUpdate(index,false);
		sendMessage(25, index);
		if(null != mIsRemoveViewMark){
			mIsRemoveViewMark.put(index, false);
		}
		removeCameraInfo2(index);
	}

	/**
	 * 处理获取取流地址失败
	 * @param index
	 */
	private void handleGetCameraInfoFailed(final int index){
		// Runs the -888 handling through runOnUiThread, which runs at once on the UI thread and
		// posts otherwise. The prompt carries the SDK's last error code.
		CLog.d("SingleLiveActivity", "handleGetCameraInfoFailed index:" + index);
		
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				showMessagePromptByNetWork(getString(R.string.live_start_failed_errorcode));
				liveStopViewUpdate(index, false);
				if(isWindowAudioOn(mSurfaceIndex)){
					stopAudio(mSurfaceIndex);
					mAudioBtn.setButtonOff();
					mFullScreenAudioBtn.setButtonOff();
				}
				sendMessage(25, index);
				mIsRemoveViewMark.put(index, false);
				removeCameraInfo2(index);
				CLog.d("SingleLiveActivity", "handleGetCameraInfoFailed complete index:" + index);
			}
		});
	}
	
	/**
	 * 关闭窗口的音频状态
	 * @param index 播放窗口索引
	 */
	private void removeCameraInfo2(int index){
		// Clears the window's audio flag; a missing list or an index outside it is ignored.
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (null == windowInfos){
			return;
		}

		if ((index < 0) || (index >= windowInfos.size()))
		{
			return;
		}

		WindowInfo windowInfo = windowInfos.get(index);

		if(null != windowInfo)
		{
			windowInfo.setAudioState(false);
		}
	}
	
	/**
	 * handle playerNotOnPlay message
	 * @Title: handlePlayerNotOnPlay
	 * @return void
	 */
	private void handlePlayerNotOnPlay(int index){
		// Code 18: closes PTZ, chooser and dialogs and shows a prompt without stopping the window.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		
		showMessagePrompt(getString(R.string.live_not_on_play));
	}
	
	/**
	 * Code 170: full stop with the offline prompt, the refresh cover, reset controls and a queued
	 * stop.
	 */
	private void handleNotFindVtdu(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();
		dismissPresetPointPTZDialog();
		
		showMessagePrompt(getString(R.string.live_streamDevice_offline));
		liveStopViewUpdate(index,false);
		liveStopUI(index);
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * handle playNoStream message
	 * @Title: handlePlayerNoStream
	 * @return void
	 */
	private void handlePlayerNoStream(int index){
		// Code 19, posted by CheckStreamState: full stop with the no-stream prompt and the refresh
		// cover.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}
		
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		dismissPTZDialog();
		dismissPresetPointPTZDialog();

		showMessagePrompt(getString(R.string.live_no_stream));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		sendMessage(25, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * @Title: handleSDCardUnusable
	 * @Description: 处理SD不可用
	 * @return void
	 */
	private void handleSDCardUnusable(){
		// Code 13: only resets PTZ and the chooser and shows a storage prompt; playback and
		// recording state are not touched.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);

		showMessagePrompt(getString(R.string.live_SDCard_unusable));
	}

	/**
	 * @Title: handleSDCardNoEnoughCapacity
	 * @Description: 处理SD容量不足
	 */
	private void handleSDCardNoEnoughCapacity(){
		// Code 14: same reset as code 13 with the capacity prompt.
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_SDCard_no_enough_capacity));
	}

	/**
	 * Code 12: capture-failure prompt with the player's error code appended.
	 */
	private void handlePlayerCaptureError(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_capture_failed), index);
	}

	private void handlePlayerRecordError(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_record_failed));
	}

	/**
	 * Code 17: leaves mPTZMark set, turns off the live view's PTZ state and the chooser, and
	 * brings the fullscreen bar back in landscape.
	 */
	private void handlePlayerPTZControlError(int index){
		if(null != mLiveView){
			mLiveView.setPTZState(false);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		if(isLandscape()) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}
	}

	private void handlePlayerAudioOpenError(int index){
		mPTZMark = false;
		if(null != mLiveView){
			mLiveView.setPTZState(mPTZMark);
		}

		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		
		showMessagePrompt(getString(R.string.live_audio_open_failed));
	}

	/**
	 * Code 5: fills in the stream type if unset, zeroes the window's tick counter, and reopens
	 * audio when the window was saved as audioIndex on exit or had sound before a stream change;
	 * stopAudio runs first so startAudio opens fresh.
	 */
	private void handlePlayerStartFinish(int index){
		CLog.d("SingleLiveActivity", "handlePlayerStartFinish");
		
		WindowInfo windowInfo = getWindowInfo(index);
		
		if(null != windowInfo){
			setStreamType(windowInfo);
		}
		
		if ((null == mLiveViewTimes) || (mLiveViewTimes.size() <= 0))
		{
			CLog.e("SingleLiveActivity", "handlePlayerStartFinish null == mLiveViewTimes || mLiveViewTimes.size() <= 0");
			return;
		}
		
		if ((index < 0) || (index >= mLiveViewTimes.size())){
			CLog.e("SingleLiveActivity", "handlePlayerStartFinish index < 0 || index >= mLiveViewTimes.size()");
			return;
		}
		mLiveViewTimes.set(index, 0);

		CLog.d("SingleLiveActivity", "handlePlayerStartFinish:" + isWindowAudioOn(index));
        if((mApplicationData.audioIndex == index ) || ((null != getWindowInfo(index)) && (getWindowInfo(index).isVideoOnBeforeStreamChanged())))
        {
            mApplicationData.audioIndex = -1;
            stopAudio(index);
            boolean OpenResult = startAudio(index);
            setWindowAudioState(index, OpenResult);
            CLog.d("SingleLiveActivity", "handlePlayerDrawFirstFrame:"+OpenResult);
            audioOnViewChange(mSurfaceIndex);
            
            if(null != getWindowInfo(index)){
    			getWindowInfo(index).setVideoOnBeforeStreamChanged(false);
    		}
        }
	}
	
	/**
	 * 设置码流类型
	 * @param windowInfo
	 */
	private void setStreamType(WindowInfo windowInfo){
		// Acts only when the type is -1. A user preference of 1 drops to 2 on the new platform
		// when the service is not internet, or on the old platform when the selected player lacks
		// MAG support; the result is stored in the window.
		CLog.d("SingleLiveActivity", "setStreamType");
		if(null == windowInfo){
			CLog.e("SingleLiveActivity", "setStreamType windowInfo == null");
			return;
		}
		
		if(null == mUserInformation){
			CLog.e("SingleLiveActivity", "setStreamType mUserInformation == null");
			return;
		}
		
		// -1: 未设置码流类型
		if(-1 == windowInfo.getStreamType()){
			int streamType = mUserInformation.getStreamType();
			
			// 1: 主码流, 2: 子码流
			if(1 == streamType){
				if(mUserInformation.isNewPlatform()){
					if(!isInternet()){
						streamType = 2;
					}
					
				}else{
					SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
					
					if((null != tempRealPlay) && (false == tempRealPlay.isSurrportMAG())){
						streamType = 2;
					}
				}
			}
			
			windowInfo.setStreamType(streamType);
		}
		
	}
	
	/**
	 * @Title isInternet
	 * @Description: 服务是否为外网
	 * @return boolean
	 */
	private boolean isInternet(){
		boolean isInternet = false;
		if(null != mServiceInfo){
			ServInfo serviceInfo = mServiceInfo.getServiceInfo();
			
			if(null != serviceInfo){
				isInternet = serviceInfo.isInternet();
			}
		}
		
		return isInternet;
	}
	
	/**
	 * Code 20: closes dialogs and the chooser, dismisses the quit progress dialog if it is
	 * showing, then exits.
	 */
	private void handleLiveQuit(){
		dismissPTZDialog();
		isStreamSwitchBarDisplay = false;
		mSwitchFrameBtn.setButtonOff();
		mStramSwitchControlBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPresetPointPTZDialog();
		if (!isFinishing()) {
			if (mIsShowQuitLiveDialog) {
				dismissDialog(1);
				mIsShowQuitLiveDialog = false;
			}
		}
		finishActivity();
	}
	
	/**
	 * 清除窗口摄像机信息
	 */
	private void cleanCameraInfos(){
		// Selects window 0 again and gives each window no camera, audio off and stream type 2.
		setCurrentIndex(0);
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		
		if(null != windowInfos){
			for(WindowInfo windowInfo:windowInfos){
				if(null != windowInfo){
					windowInfo.setAudioState(false);
					windowInfo.setCameraInfo(null);
					// 2: 子码流
					windowInfo.setStreamType(2);
				}
			}
		}
	}


    /**
     * Code 21: the first frame marks the window played and no longer starting and hides its
     * progress bar; audio that was on before a stream change reopens, and the pre-switch flag
     * clears only if that succeeds.
     */
    private void handlePlayerDrawFirstFrame(int index) {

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

    /**
     * Code 23: closes PTZ mode and the chooser and shows the no-PTZ prompt directly.
     */
    private void handlePlayerNotSupportPTZ(int index) {
        // Camera云台协议不支持
        mPTZMark = false;
        if (mLiveView != null) {
            mLiveView.setPTZState(false);
        }
        isStreamSwitchBarDisplay = false;
        mSwitchFrameBtn.setButtonOff();
        mStramSwitchControlBar.setVisibility(View.GONE);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        if (mMessagePrompt != null) {
            mMessagePrompt.setText(getString(R.string.live_not_support_ptz));
            mMessagePrompt.show();
        }
    }

    /**
     * Changes the selected window's stream type: saves whether audio was on in the pre-switch flag
     * so the first frame reopens it, tears the window down, sets the new type on player and
     * window, then shows the loading view and reselects the window.
     */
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

            liveStop(mSurfaceIndex);
            mIsRemoveViewMark.put(mSurfaceIndex, false);
            removeCameraInfo2(mSurfaceIndex);

            String cameraid = cameraInfo.id;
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

    /**
     * Code 24: marks the window starting, which keeps isCanSwitchStream from allowing a change
     * until the first frame; passes the stored stream type, then id, name, device ID, ACS address
     * and port as PTZ server and port, cascade flag and net ID to livePlay.
     */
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
        // A replacement default list is stored back into GlobalApplication, so later calls share
        // the same four objects.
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
        // The text is set inside runOnUiThread whichever thread RecordTime runs on.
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
        // Without network posts 1005; otherwise binds the new holder to player index % 4 and posts
        // 24 so playCamera starts that window.
        CLog.d("SingleLiveActivity", "surfaceCreated");
        if (!SystemUtils.isNetworkAvailable(this)) {
            sendMessage(1005);
        } else {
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
        // Detaches the destroyed holder from the window's player.
        CLog.d("SingleLiveActivity", "surfaceDestroyed");
        mRealPlayList.get(index).reSetPlayerView(null, 0);
    }

    @Override
    public void onGesture(Gesture action, int speed) {
        // Only in PTZ mode with a valid selected window. A refused command posts 17; an accepted
        // one clears auto cruise and plays the matching arrow. GESTURE_STOP from quitPTZControl
        // comes through here too and, having no arrow, leaves processPTZAnimation early.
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
                sendMessage(17, mSurfaceIndex);
            }
            else
            {
                CLog.e("LiveActivity", "can ptz");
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
        // Stops and hides the previous arrow before showing and starting the new one, so only one
        // arrow animates; gestures without an arrow change nothing.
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
        if (!mPTZViews.containsKey(ptzCommand)) {
            return;
        }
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
        // Pinches reported by MultiTouch; value is cast to an int speed and a refused command
        // posts 17. In this file MultiTouch is fed only by the gesture layer's listener, which
        // returns early outside PTZ mode.
        if (mSurfaceIndex >= mRealPlayList.size()) {
            return;
        }
        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (null != tempRealPlay) {
            boolean ret = tempRealPlay.ptzControl(scaleAction, (int) value, cascadeFlag);
            if (!ret) {
                sendMessage(17, mSurfaceIndex);
            }
        }

    }

    private void quitPTZControl() {
        // Ends a gesture: stops the arrow, sends GESTURE_STOP through onGesture, and in landscape
        // shows the fullscreen bar. onPause calls it as well.
        if (null != mCurrentAnimationDrawable && mCurrentAnimationDrawable.isRunning()) {
            mCurrentAnimationDrawable.stop();
        }
        if (null != mCurrentImageView) {
            mCurrentImageView.setVisibility(View.INVISIBLE);
        }
        onGesture(Gesture.GESTURE_STOP, 0);
        if (isLandscape()) {
            // 横屏
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSingleTap() {
        // A tap toggles the fullscreen bar through controlBarOnViewChange.
        controlBarOnViewChange(mSurfaceIndex);
    }

    @Override
    public void onDoubleTap() {

    }

    private Animation getLiveViewCoverInAnimation(final View view, final View liveViewFrame) {
        // One-second alpha fade held after its end. The start makes the cover visible; the end
        // clears the animation and sets mAlphaInAnimation to null so the next full stop builds a
        // new one.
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
        // Dismisses the popup, pushes mLiveRemoveBar up by its own height with a negative top
        // margin, shows the title bar only in portrait, and shows the title text and exit button
        // again.
        if (popRemove != null && popRemove.isShowing()) {
            popRemove.dismiss();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(),
                mLiveRemoveBar.getHeight());
        params.setMargins(0, mLiveRemoveBar.getHeight() * (-1), 0, 0);
        mLiveRemoveBar.setLayoutParams(params);
        if (isLandscape()) {
            mLiveTileBar.setVisibility(View.GONE);
        } else {
            mLiveTileBar.setVisibility(View.VISIBLE);
        }
        totalView.invalidate();
        mLiveTitleTxt.setVisibility(View.VISIBLE);
        mExitBtnButton.setVisibility(View.VISIBLE);
    }

    private Animation getFadeInAnimation(final View view, int value) {

        // Slides from offset value back to 0 over 300 ms and holds. Its end sets mIsMainMenuOn
        // false for mControlBar and true for any other view, and releases mIsAnimationEnd.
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


    private Animation getFadeOutAnimation(final View view, int value) {

        // Slides down by value over 300 ms, then hides the view and starts the control bar's
        // fade-in.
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
        // Sends CHANGE_LIVE_FRAME from a new thread; mLiveHandle delivers it on the main thread to
        // changeLive.
        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = -999999;
                mLiveHandle.sendMessage(msg);
            }
        }.start();
    }

    private void changeLive() {


    }

    private void handleDisplayPictureImage(final int index, final String filePath) {
        // Decodes the capture at preview size, shows it with the capture watermark, and
        // reschedules the window's DisplayPreViewImage 2000 ms later; removing the pending one
        // first means a burst of captures keeps the thumbnail up until 2 s after the last.
        if (isFinishing() || null == displayThumbnails || displayThumbnails.isEmpty()) {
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
            mPreviewImageList.get(index).setVisibility(View.VISIBLE);
            RelativeLayout previewImageRy = mPreviewImageRytList.get(index);
            ImageView previewImageWater = (ImageView) previewImageRy.findViewById(R.id.view_live_preview_water_img);
            previewImageWater.setImageResource(R.drawable.liveview_capture_bg);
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

    private void handleDisplayVideoImage(final int index, String filePath) {
        // Same as the picture thumbnail with the record watermark, but skipped when the selected
        // player is not playing, and skipped once after a stream change during recording, which
        // sets isShowTakePic back to true.
        if (isFinishing() || null == displayThumbnails || displayThumbnails.isEmpty()) {
            return;
        }

        SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
        if (tempRealPlay == null || tempRealPlay.getPlayerState() == false) {
            return;
        }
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



    void NativateToImagesManagerActivity(){
        // Sets the live flag so onStart skips its relayout on return, ends talk, opens the image
        // manager with IsLive true and hides every record bar.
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

        for(int i = 0 ; i < mRecorderStateLayList.size(); i++ ){
            mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceiveMessage(int message, int userId, int data, String filePath) {
        sendMessage(message, data, filePath);
    }



    // the new interface for Ptz control
    void NewPTZControl_Function(String functionName, boolean IsAdd){//云台控制
        // Manual PTZ first turns auto cruise off in the switches and state, then sends
        // functionName and IsAdd to the selected player; a refused command posts 17.
        if(mIsAutoMarkList.get(mSurfaceIndex)){
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        if (mSurfaceIndex < mRealPlayList.size()) {
            SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);
            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.ptzControl(functionName, IsAdd, cascadeFlag);
                if (ret == false) {
                    sendMessage(17, mSurfaceIndex);
                }
            }
        }
    }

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
        // Also cancels auto cruise first; IsCall picks call or set for pointIndex, and a refused
        // command posts 17.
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
        // Built once with PTZHandler as its handler and sized from dimensions, with a background
        // alpha of 5 out of 255; each call shows it at totalView's vertical center.
        int width;
        int height;
        width = this.getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
        height = this.getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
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
        // Built once with the first function; later calls retarget the view and set the function
        // before showing, so one dialog serves focus, focal length and capture.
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

        ptzDialog.setTargetView(view);
        ptzDialog.setFrameFunction(frameName);
        ptzDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
    }


    ///
    ///移动控制栏的出现和消失
    ///
    @Override
    public void showRemoveBar(boolean IsShow) {
        // SingleLiveView callback: true shows the remove popup, false hides it and restores the
        // title bar.
        if (IsShow) {
            showRemoveBar();
        } else {
            disappearRemoveBar();
        }
    }

    void destoryComponment() {

        // Stops the stream-check timer first, then drops view references and per-window lists;
        // clearData runs afterwards for the rest.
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
        // 3D zoom from a CustomerView drag: cancels auto cruise, then, for an open window inside
        // the player list, sends the rectangle (x1, y1)-(x2, y2) with the service user ID through
        // the selected player.
        if (mIsAutoMarkList.get(mSurfaceIndex)) {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
            mAutoMarks = false;
            mIsAutoMarkList.put(mSurfaceIndex, false);
        }
        WindowInfo windowInfo = getWindowInfo(index);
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
        // Trimmed user session ID, or an empty string when the user or the ID is missing.
        String result = ("");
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
        // Both arrow backgrounds show; showType 1 shows only the left arrow, 2 only the right, any
        // other value both.
        mControl_left_img.setVisibility(View.VISIBLE);
        mControl_right_img.setVisibility(View.VISIBLE);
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
        // Arrow backgrounds hide while the pager moves.
        mControl_left_img.setVisibility(View.INVISIBLE);
        mControl_right_img.setVisibility(View.INVISIBLE);

    }



    @Override
    public void onMessageShow(int msg, int viewIndex, Object extraData) {

        // -888 runs the camera-info failure path; 1006 stores extraData as the window's camera
        // data.
        switch (msg) {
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
        // Indexes outside the window list are ignored.
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos != null) {
            CLog.e("SingleLiveActivity", "index is " + viewIndex);
            WindowInfo windowInfo;
            if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
                windowInfo = windowInfos.get(viewIndex);
                if (windowInfo != null) {
                    windowInfo.setCameraInfo(obj);
                }
            }
        }
    }

    /**
     * Hides surfaces from startIndex up to but not including endIndex.
     */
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
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the given view when run.
     */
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

    // 检查剩余内存(单位 Byte)
    class CheckMemory implements Runnable {
        @Override
        public void run() {
            // 100 * 1024 * 1024 is 104,857,600 bytes; below that, window 0's player finishes its
            // window, and the timer is rearmed either way.
            if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
                CLog.e("low memory", "low memory come in");
                // 释放一路预览
                mRealPlayList.get(0).finishCurrentWindow();
            }
            // 继续检测内存
            mCheckMemoryTimer.updataTime();
        }
    }


    /**
     * Every counter is reset once it reaches 1 and then incremented, so each run checks every
     * window: a playing, unpaused player with no stream blocks since the last run posts 19, and
     * otherwise its block count is cleared.
     */
    private class CheckStreamState implements Runnable {// 检测流量
        @Override
        public void run() {
            for (int i = 0; i < mLiveViewTimes.size(); i++) {
                int tempTime = mLiveViewTimes.get(i);

                if (tempTime >= 1 || tempTime < 0) {
                    mLiveViewTimes.set(i, 0);
                    tempTime = 0;
                }
                tempTime++;
                mLiveViewTimes.set(i, tempTime);
                if (tempTime == 1 && i < mRealPlayList.size()) {
                    boolean state = mRealPlayList.get(i).getPlayerState();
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
}
