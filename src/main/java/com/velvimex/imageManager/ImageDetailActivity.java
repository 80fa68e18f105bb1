/*
 * Shows a swipeable gallery of saved items and plays the non-picture ones in a SurfaceView through
 * the mobile MediaPlayer. The item list and starting index come from a parcel in the app's
 * "bundle" file, which is read and then deleted during onCreate, or from the saved instance state
 * after recreation. Playback begins when startPlayback makes the surface visible; surfaceCreated
 * then calls play, resume or pause according to mCurrentPlaybackStatus, the state that the control
 * handlers read and write. Player callbacks and a 500 ms timer thread post Messages to
 * mMessageHandler, so view updates run in handleMessage on the main thread. playFileFinished
 * returns the screen to the gallery and resets the status to stopped.
 */
package com.velvimex.imageManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.AudioPlayUtil;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.FilePathUtil;
import com.velvimex.base.util.SDCardUtil;
import com.velvimex.imageManager.module.Image;
import com.velvimex.imageManager.ui.ImageDetailGalleryAdapter;
import com.velvimex.imageManager.ui.MyGallery;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for its own buttons, handler messages, surface lifecycle, gallery selection
 * and player callbacks; the ViewPager page callbacks have empty bodies.
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
		SurfaceHolder.Callback, ViewPager.OnPageChangeListener, MediaPlayerMessageCallback,
		AdapterView.OnItemSelectedListener {
	/**
	 * Fed only from the playback surface's touch listener; its fling handler moves the gallery one
	 * item through doResult.
	 */
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener onGestureListener;
	/**
	 * Filled from the saved state by handleRestoreInstanceState, then copied into
	 * mImagesPathArrayList by onRestoreInstanceState.
	 */
	private ArrayList<Image> mLastImagesPathArrayList;
	private int mLastSavePosition;
	private final String KEY_LAST_SAVE_LIST = "lastSaveList";
	private final String KEY_LAST_SAVE_POSITION = "lastSavePosition";
	private final String TAG = "ImageDetailActivity";
	/**
	 * Fling directions for doResult: RIGHT means the finger moved right and selects the previous
	 * item, and LEFT selects the next one.
	 */
	private final int RIGHT = 0;
	private final int LEFT = 1;

	/**
	 * Prefix that play joins to mFilePath to form the file Uri given to the player.
	 */
	private final String FILE = "file://";
	/**
	 * Appended after the error code in failure texts, which are built as the string resource plus
	 * "P" or "M" plus the code, e.g. code 7 ends in "P7)".
	 */
	private final String TIP_STRING_END_MARK = ")";
	/**
	 * Bundle key for the notice text; sendMessage(int, String) writes it and handleExceptionNotice
	 * reads it.
	 */
	private final String NOTICE_MESSAGE = "Notice_Message";
	/**
	 * Playback states held in mCurrentPlaybackStatus; detailPlaySwitchBtnOnClick also copies
	 * mMediaPlayer.getState() into that field and switches on these values, so the player's state
	 * numbers are read with these meanings.
	 */
	private final int STATUS_STOP = 0x00;
	private final int STATUS_PLAYING = 0x01;
	private final int STATUS_PAUSE = 0x02;
	/**
	 * Dialog ids for onCreateDialog; STOP_PLAYBACK is shown by onBackKeyPress and dismissed by
	 * playFileFinished.
	 */
	private final int START_PLAYBACK = 1;
	private final int STOP_PLAYBACK = 2;
	private int mCurrentPlaybackStatus = STATUS_STOP;
	/**
	 * Message codes handled by handleMessage; they share one number space with the codes below, so
	 * a new code must not reuse any of these values.
	 */
	private final int PLAYBACK_FILE_SUCCESS = 0;
	private final int FILE_FINISHED = 1;
	private final int PLAYBACK_FILE_FAILED = 2;
	private final int OPEN_AUDIO_FAILURE = 3;
	private final int PLAYBACK_NO_ON_PLAY = 4;
	private final int PLAYBACK_SDCARD_UNUSABLE = 9;
	private final int PLAYBACK_PLAYTIME_UPDATE = 10;
	private final int PLAYBACK_HIDE_IMAGE = 12;

	/**
	 * Carries its text in the data Bundle, and handling it also ends playback.
	 */
	private final int EXCEPTION_NOTICE_MESSAGE = 25;
	/**
	 * MSG_FILE_TOTLE_TIME expects a Long of seconds in obj; MSG_UPDATE_PLAY_TIME carries the
	 * played seconds in arg1.
	 */
	private final int MSG_FILE_TOTLE_TIME = 100;
	private final int MSG_UPDATE_PLAY_TIME = 101;

	/**
	 * Set by startPlayback and read by play when the surface is created.
	 */
	private String mFilePath = "";

	/**
	 * Display size in pixels, refreshed in onConfigurationChanged; it sizes the surface and is
	 * passed to the gallery adapter.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private int mStatusBarHeight = 0;
	/**
	 * Type of the item whose bars are shown or hidden: set from a tapped gallery item, forced to 3
	 * by startPlayback, and compared with 3 by onBackKeyPress to decide whether to stop the
	 * player.
	 */
	private int mImageMode = 1;
	/**
	 * Starts as the index read from the bundle parcel and then follows onItemSelected;
	 * handleDeleteBtnOnClick picks its item by this index.
	 */
	private int mSelectIndex = 0;
	/**
	 * Makes sure the STOP_PLAYBACK dialog is shown at most once and dismissed only after it was
	 * shown.
	 */
	private boolean mIsStopDialogShow = false;
	/**
	 * True while a tap has hidden the title and control bars; each tap flips it and calls hideView
	 * or showView.
	 */
	private boolean mIsHideTitleAndBottom = false;
	private RelativeLayout mTitleBar = null;
	private ImageButton mBackBtn = null;
	// 播放控制面板
	private RelativeLayout mPlaybackLayout = null;
	private SurfaceView mPlaybackSurfaceView = null;
	private RelativeLayout mPlaybackTimeCtrlBar = null;
	private TextView mPlaybackPlayTimeTv = null;
	private TextView mPlaybackTotleTimeTv = null;
	private SeekBar mPlaybackTimeBar = null;
	/**
	 * Timer and task are both created by updatePlayingTime and cleared by stopUpdatePlayTime, so
	 * at most one poll pair exists.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * File length in seconds; -1 until play reads it, and play clamps negative values to 0.
	 */
	protected long mFileTotleTime = -1;

	private FrameLayout mPictureLayout = null;
	private MyGallery mPictureGallery = null;
	private LinearLayout mPlayControlLayout = null;
	private Handler mMessageHandler = null;
	private Toast mMessagePrompt = null;
	private ImageDetailGalleryAdapter mGalleryAdapter = null;

	/**
	 * Replaced by play for each playback and never set back to null afterwards, so the other
	 * handlers test it for null but not for being stopped.
	 */
	private MediaPlayer mMediaPlayer = null;
	private SwitchButton mAudioSwitchBtn = null;
	/**
	 * mDeleteSwitchBtn and mDeliteSwitchBtn both reach handleDeleteBtnOnClick through onClick.
	 */
	private SwitchButton mDeleteSwitchBtn = null;
	private SwitchButton mPlaySwitchBtn = null;
	private SwitchButton mDeliteSwitchBtn = null;
	private SwitchButton mCaptureSwitchBtn = null;
	private LinearLayout mDeliteRelativeLayout = null;
	/**
	 * Whether the user turned audio on; resume restarts audio while it is set, and FILE_FINISHED
	 * clears it.
	 */
	private boolean mIsAudioOpen = false;
	private ImageButton mCenterPlayImageBtn = null;
	private TextView titleTxt = null;
	/**
	 * Set by handleDeleteBtnOnClick: true when playback was already paused before the delete
	 * dialog, false when the dialog itself paused it; Cancel resumes only in the second case.
	 */
	private boolean isPause = false;
	/**
	 * True between onPause and onStop; onResume resumes playback only inside that window,
	 * otherwise the resume goes through surfaceCreated.
	 */
	private boolean isActivityPause = false;

	/** The images path array list. */
	private ArrayList<Image> mImagesPathArrayList = null;
	/** The m application data. */
	private GlobalApplication mApplicationData = null;

	/**
	 * User information gates whether the item list is loaded; local information receives the
	 * refresh flag when this screen closes.
	 */
	private UserInformation mUserInformation = null;
	private LocalInformation mLocalInformation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CLog.i(TAG, "oncreat");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_page);
		// init must run first because it fetches mUserInformation, which InitData (called from
		// initMemberParam) checks before reading the bundle file; the list and screen size must
		// exist before initViews builds the adapter and sizes the surface.
		init();
		openOrientationSensor();
		initMemberParam();
		initViews();
	}

	/**
	 * Moves the selection one step and plays a slide animation. RIGHT stops at the first item and
	 * LEFT at the last: at index 0 a RIGHT fling does nothing, and with 4 items at index 3 a LEFT
	 * fling does nothing.
	 */
	private void doResult(int direction) {
		int position = mPictureGallery.getSelectedItemPosition();
		switch (direction) {
		case RIGHT:
			if (position > 0) {
				position -= 1;
				mPictureGallery.setSelection(position);
				mPictureGallery.setAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.left_to_right));
				CLog.i(TAG, "doResult,position:" + position + ",do right done.");
			}
			break;
		case LEFT:
			if (position < mImagesPathArrayList.size()) {
				position += 1;
				if (position < mImagesPathArrayList.size()) {
					mPictureGallery.setSelection(position);
					mPictureGallery.setAnimation(AnimationUtils
							.loadAnimation(getApplicationContext(),
									R.anim.right_to_left));
					CLog.i(TAG, "doResult,position:" + position
							+ ",do left done.");
				}
			}
			break;
		}
	}

	private void init() {
		mApplicationData = (GlobalApplication) getApplication();
		if (null != mApplicationData) {
			mUserInformation = mApplicationData.getUserInformation();
			mLocalInformation = mApplicationData.getLocalInformation();
		}
		onGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				boolean result = true;
				CLog.i(TAG, "onFling,e1:" + e1 + ",e2:" + e2);
				// Only horizontal distance counts: e2.x - e1.x > 0 selects the previous item, < 0
				// the next, and exactly 0 does nothing; null events make it return false.
				if (e1 == null || e2 == null) {
					result = false;
				} else {
					float x = e2.getX() - e1.getX();
					if (x > 0) {
						doResult(RIGHT);
					} else if (x < 0) {
						doResult(LEFT);
					}
				}
				return result;
			}
		};
		gestureDetector = new GestureDetector(getApplicationContext(),
				onGestureListener);
	}

	private void openOrientationSensor() {
		// Lets the screen rotate with the device sensor; onConfigurationChanged lays out the
		// playback views again when a rotation is delivered to it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause leaves the status at STATUS_PLAYING, so this resumes only a playback that
		// onPause paused during this same visit.
		if (isActivityPause && mCurrentPlaybackStatus == STATUS_PLAYING) {
			resume(mPlaybackSurfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The player is paused but mCurrentPlaybackStatus stays STATUS_PLAYING, which tells
		// onResume or surfaceCreated to resume it.
		if (mCurrentPlaybackStatus == STATUS_PLAYING) {
			try {
				mMediaPlayer.pause();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
			stopUpdatePlayTime();
		}
		isActivityPause = true;
	}

	protected void onStop() {
		super.onStop();
		isActivityPause = false;
	}

	protected void onDestroy() {
		super.onDestroy();
		// The poll stops before the player is stopped, so no further getPlayedTime call reaches
		// it; then the adapter data and the list are emptied.
		stopUpdatePlayTime();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}

		if (null != mGalleryAdapter) {
			mGalleryAdapter.cleanAdapterData();
			mGalleryAdapter.notifyDataSetChanged();
		}

		if (mImagesPathArrayList != null) {
			mImagesPathArrayList.clear();
			mImagesPathArrayList = null;
		}
		isActivityPause = false;
	}

	/**
	 * Type 1 marks a picture; every other type gets the playback controls in setCtrlVisiable and
	 * showView.
	 */
	private boolean isPicture(int type) {
		boolean res = false;
		if (type == 1) {
			res = true;
		}
		return res;
	}

	@SuppressLint("ShowToast")
	private void initMemberParam() {
		mMessageHandler = new Handler(this);
		// One shared centred toast whose text handleMessage sets for each fixed notice.
		mMessagePrompt = Toast.makeText(ImageDetailActivity.this, "", 2000);
		mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
		WindowManager manager = getWindowManager();
		mScreenWidth = manager.getDefaultDisplay().getWidth();
		mScreenHeight = manager.getDefaultDisplay().getHeight();
		// First estimate of the status bar: 25 dp rounded up, e.g. density 2.0 gives 50 px; the
		// layout listener in initPictureGallery measures only while this value is 0.
		mStatusBarHeight = (int) Math.ceil(25 * getResources()
				.getDisplayMetrics().density);
		InitData();
	}

	/**
	 * Inits the views.
	 */
	private void initViews() {
		initTitleBar();
		initPlaybackView();
		initControlBar();
		initPictureGallery();
	}

	/**
	 * Inits the title bar.
	 */
	private void initTitleBar() {
		mTitleBar = (RelativeLayout) findViewById(R.id.imagedetail_title_bar);
		titleTxt = (TextView) findViewById(R.id.imagedetail_title_tv);
		if (mImagesPathArrayList != null && mImagesPathArrayList.size() > 0) {
			// Shows the 1-based position over the count, e.g. index 2 of 5 shows 3/5; nothing is
			// set when the list is null or empty.
			titleTxt.setText(mSelectIndex + 1 + "/" + mImagesPathArrayList.size());
		}
		mBackBtn = (ImageButton) findViewById(R.id.imagedetail_back_btn);
		mBackBtn.setOnClickListener(this);
		// Returning true consumes all touches on the bar, so they are not handled by views behind
		// it.
		mTitleBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Inits the picture gallery.
	 */
	private void initPictureGallery() {
		mPictureLayout = (FrameLayout) findViewById(R.id.imagedetail_picture_layout);
		ViewTreeObserver viewTreeObserver = mPictureLayout
				.getViewTreeObserver();
		// Runs on every global layout, but reads the visible frame's top and passes it to the
		// adapter only while mStatusBarHeight is still 0.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mStatusBarHeight == 0) {
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(
							frame);
					mStatusBarHeight = frame.top;
					if (null != mGalleryAdapter) {
						mGalleryAdapter.setStatusBarHeight(mStatusBarHeight);
					}
				}
			}
		});

		mPictureGallery = (MyGallery) findViewById(R.id.imagedetail_picture_gallery);
		// Receives mImagesPathArrayList, which is still null when InitData skipped loading.
		mGalleryAdapter = new ImageDetailGalleryAdapter(ImageDetailActivity.this, mImagesPathArrayList);
		mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
		mGalleryAdapter.setStatusBarHeight(mStatusBarHeight);

		// The adapter's play buttons lead to onPlayBtnClick, which starts playback only for type 3
		// items.
		mGalleryAdapter.setPlayClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPlayBtnClick();
			}
		});
		mPictureGallery.setVerticalFadingEdgeEnabled(false);
		mPictureGallery.setHorizontalFadingEdgeEnabled(false);
		mPictureGallery.setAdapter(mGalleryAdapter);
		mPictureGallery.setOnItemSelectedListener(this);
		mPictureGallery.setSelection(mSelectIndex);
		setCtrlEnable(mSelectIndex);
		setCtrlVisiable(mSelectIndex);
		// A tap on an item stores its type in mImageMode before toggling the bars; a tap on the
		// surrounding layout toggles with whatever mImageMode already holds.
		mPictureGallery.setOnClickListener(new MyGallery.OnClickListener() {

			@Override
			public void onClick(View v, int position) {
				Image image = mGalleryAdapter.getItem(position);
				if (null != image) {
					mImageMode = image.getType();
					if (mIsHideTitleAndBottom) {
						showView(mImageMode);
						mIsHideTitleAndBottom = false;
					} else {
						hideView(mImageMode);
						mIsHideTitleAndBottom = true;
					}
				}
			}
		});

		mPictureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsHideTitleAndBottom) {
					showView(mImageMode);
					mIsHideTitleAndBottom = false;
				} else {
					hideView(mImageMode);
					mIsHideTitleAndBottom = true;
				}
			}
		});
	}

	private void initPlaybackView() {
		// 播放控制面板
		mCenterPlayImageBtn = (ImageButton) findViewById(R.id.imageDetail_Center_Play_SwitchBtn);
		mCenterPlayImageBtn.setOnClickListener(this);

		mPlaybackLayout = (RelativeLayout) findViewById(R.id.imagedetail_playback_layout);
		mPlaybackSurfaceView = (SurfaceView) findViewById(R.id.imagedetail_playback_wnd_sv);
		mPlaybackSurfaceView.getHolder().addCallback(this);
		// Portrait surface is full width at 4:3, e.g. width 1080 gives height 810, centred
		// vertically.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mScreenWidth, (int) (mScreenWidth * 0.75f));
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mPlaybackSurfaceView.setLayoutParams(lp);
		mPlaybackSurfaceView.setOnClickListener(this);
		// Stays invisible until startPlayback shows it; surfaceCreated, which follows, is what
		// drives play, resume or pause.
		mPlaybackSurfaceView.setVisibility(View.INVISIBLE);
		// Touches on the surface go to the fling detector, so a swipe during playback moves the
		// gallery selection.
		mPlaybackSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		mPlaybackTimeCtrlBar = (RelativeLayout) findViewById(R.id.imagedetail_playtime_control_bar);
		mPlaybackPlayTimeTv = (TextView) findViewById(R.id.imagedetail_start_time_tv);
		mPlaybackTotleTimeTv = (TextView) findViewById(R.id.imagedetail_end_time_tv);
		mPlaybackTimeBar = (SeekBar) findViewById(R.id.imagedetail_play_time_sb);
		mPlaybackTimeBar.setEnabled(true);
		mPlaybackTimeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int time = seekBar.getProgress();
						try {
							mMediaPlayer.setPlayedTime(time * 1000);
						} catch (MediaPlayerException e) {
							e.printStackTrace();
						} catch (PlayerException e) {
							e.printStackTrace();
						} catch (PNetSDKException e) {
							e.printStackTrace();
						} catch (DNetSDKException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {

					}
				});
	}

	private void initControlBar() {
		mPlayControlLayout = (LinearLayout) findViewById(R.id.imagedetail_public_control_bar);
		mPlayControlLayout.setOnClickListener(this);
		// Hidden at start; setCtrlVisiable decides per item whether the control bar shows.
		mPlayControlLayout.setVisibility(View.INVISIBLE);

		mDeliteRelativeLayout = (LinearLayout) findViewById(R.id.DeleteLayout);
		mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
		// Consumes all touches on the delete bar so they stop there.
		mDeliteRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mDeleteSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_delete_SwitchBtn);
		mDeleteSwitchBtn.setOnClickListener(this);

		mAudioSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_Audio_SwitchBtn);
		mAudioSwitchBtn.setOnClickListener(this);

		mCaptureSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_Capture_SwitchBtn);
		mCaptureSwitchBtn.setOnClickListener(this);

		mDeliteSwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_delete_btn);
		mDeliteSwitchBtn.setOnClickListener(this);

		mPlaySwitchBtn = (SwitchButton) findViewById(R.id.imageDetail_Play_SwitchBtn);
		mPlaySwitchBtn.setOnClickListener(this);

	}

	private void InitData() {
		Intent itn = this.getIntent();
		if (null != itn) {
			// Loads the list only when a non-empty user name exists; otherwise
			// mImagesPathArrayList stays null.
			if (null != mUserInformation
					&& null != mUserInformation.getUserName()
					&& !mUserInformation.getUserName().equals("")) {
				mImagesPathArrayList = getImagesArrayList();
			}
		}
	}

	/**
	 * Reads the selected index and the image list from the bundle file, then
	 * deletes the file.
	 * 
	 * @return the images
	 */
	private ArrayList<Image> getImagesArrayList() {
		ArrayList<Image> imagesList = new ArrayList<Image>();

		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		File f = null;
		byte[] buffer = null;
		try {
			// Any code writing this list must use this same path under the app's files directory
			// and the parcel layout read below.
			f = new File(this.getFilesDir() + "/" + "bundle");
			bos = new ByteArrayOutputStream();

			if (f != null && f.exists()) {
				fis = new FileInputStream(f);
				byte[] b = new byte[1024];
				int n;
				// Copies the whole file into bos in chunks of up to 1024 bytes until read returns
				// -1.
				while ((n = fis.read(b)) != -1) {
					bos.write(b, 0, n);
				}
				buffer = bos.toByteArray();
			}
			if (null != bos) {
				bos.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != bos) {
					bos.close();
				}
				if (null != fis) {
					fis.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Deletion happens in finally even when reading failed, so the file can feed only one
			// load; a recreated activity depends on the saved instance state instead.
			if (null != f) {
				if (f.delete()) {

				}
			}
		}

		// A missing or empty file skips parsing and returns the empty list created above, leaving
		// mSelectIndex at 0.
		if (buffer != null && buffer.length > 0) {
			CLog.d(TAG, "getImagesPath bundle data.length:" + buffer.length);
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(buffer, 0, buffer.length);
			// The read order must match the writer: first the selected index as an int, then the
			// list, parcelled with Image's class loader.
			parcel.setDataPosition(0);
			mSelectIndex = parcel.readInt();
			CLog.d(TAG, "getImagesPath mSelectIndex:" + mSelectIndex);
			imagesList = parcel.readArrayList(Image.class.getClassLoader());
			parcel.recycle();
			CLog.d(TAG, "getImagesPathArrayList imagesList.size:"
					+ imagesList.size());
		}

		return imagesList;
	}

	/**
	 * Creates the a dialog.<br>
	 * 
	 * @param id
	 *            the id
	 * @return the dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Both ids build an indeterminate, non-cancelable progress dialog that differs only in
		// title; any other id returns null.
		switch (id) {
		case START_PLAYBACK:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setTitle(getString(R.string.images_playback_start_dialog_title));
			((ProgressDialog) dialog).setMessage(getString(R.string.images_playback_dialog_message));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		case STOP_PLAYBACK:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setTitle(getString(R.string.images_playback_stop_dialog_title));
			((ProgressDialog) dialog).setMessage(getString(R.string.images_playback_dialog_message));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id; the two delete ids share one handler, and both play ids go to
		// switchPlayOrPause.
		switch (view.getId()) {
		case R.id.imagedetail_playback_wnd_sv:
			onSurfaceViewClick();
			break;
		case R.id.imagedetail_playback_play_btn:
			CLog.e(TAG, "onClick do it");
			switchPlayOrPause();
			break;
		case R.id.imageDetail_Center_Play_SwitchBtn:
			centerPlaySwitchBtnOnClick();
			break;
		case R.id.imageDetail_Center_audio_Play_SwitchBtn:
			centerAudioPlaySwitchBtnOnClick();
			break;
		case R.id.imagedetail_back_btn:
			onBackKeyPress();
			break;
		case R.id.imageDetail_delete_SwitchBtn:
		case R.id.imageDetail_delete_btn:
			handleDeleteBtnOnClick();
			break;
		case R.id.imageDetail_Capture_SwitchBtn:
			switchCapture(mUserInformation.getUserName());
			break;
		case R.id.imageDetail_Play_SwitchBtn:
			switchPlayOrPause();
			break;
		case R.id.imageDetail_Audio_SwitchBtn:
			audioSwitchBtnOnClick();
			break;
		}
	}

	/**
	 * Resumes only when a player exists and its state equals 2, the value STATUS_PAUSE also holds;
	 * it then restarts polling, turns the play switch off and marks the status playing.
	 */
	private void centerAudioPlaySwitchBtnOnClick() {
		if (null != mPictureGallery) {
			int position = mPictureGallery.getSelectedItemPosition();
			// Rejects a missing selection (-1) or an index past the end of the list before reading
			// the item.
			if (position < 0 || position >= mImagesPathArrayList.size()) {
				return;
			}
			Image image = mImagesPathArrayList.get(position);
			// 播放器处于暂停状态时恢复播放
			if (null != image) {
				if (mMediaPlayer != null
						&& mMediaPlayer.getState() == 2) {
					try {
						mMediaPlayer.resume();
						updatePlayingTime();
					} catch (PlayerException e) {
						e.printStackTrace();
					} catch (PNetSDKException e) {
						e.printStackTrace();
					} catch (DNetSDKException e) {
						e.printStackTrace();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					}
					mPlaySwitchBtn.setButtonOff();
					mCurrentPlaybackStatus = STATUS_PLAYING;
				}
			}
		}
	}

	/**
	 * Validates the selection, then toggles playback through detailPlaySwitchBtnOnClick.
	 */
	private void switchPlayOrPause() {
		if (null != mPictureGallery) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position < 0 || position >= mImagesPathArrayList.size()) {
				return;
			}
			Image image = mImagesPathArrayList.get(position);
			if (null != image) {
				detailPlaySwitchBtnOnClick();
			}
		}
	}

	/**
	 * Picks the item by mSelectIndex, pauses a running non-picture playback while the confirmation
	 * dialog is up, and records in isPause whether it was already paused beforehand.
	 */
	private void handleDeleteBtnOnClick() {
		if (null != mGalleryAdapter) {
			final Image image = mGalleryAdapter.getItem(mSelectIndex);
			if (null != image) {
				final int type = image.getType();

				if (!isPicture(type)) {
					if (mCurrentPlaybackStatus == STATUS_PLAYING) {
						isPause = false;
						detailPlaySwitchBtnOnClick();
					} else if (mCurrentPlaybackStatus == STATUS_PAUSE) {
						isPause = true;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.images_view_delete_dialog_title);
				builder.setNegativeButton(R.string.images_view_delete_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancel resumes only when the dialog's own pause is still in
								// effect: status STATUS_PAUSE and isPause false.
								if (!isPicture(type) && STATUS_PAUSE == mCurrentPlaybackStatus
										&& !isPause) {
									detailPlaySwitchBtnOnClick();
								}
							}
						});
				builder.setPositiveButton(R.string.images_view_delete_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Types 2 and 3 end playback through playFileFinished before
								// deleteFile removes the files.
								if (type == 2 || type == 3) {
									handlePlaybackFinished();
								}
								deleteFile();
							}
						});
				builder.show();
			}
		}
	}

	/**
	 * Uses the same resume rule as the audio variant, but hides the centre button and turns the
	 * play switch on.
	 */
	private void centerPlaySwitchBtnOnClick() {
		if (null != mPictureGallery) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position < 0 || position >= mImagesPathArrayList.size()) {
				return;
			}
			Image image = mImagesPathArrayList.get(position);
			// 播放器处于暂停状态时恢复播放
			if (null != image) {
				if (mMediaPlayer != null
						&& mMediaPlayer.getState() == 2) {
					try {
						mMediaPlayer.resume();
						updatePlayingTime();
					} catch (PlayerException e) {
						e.printStackTrace();
					} catch (PNetSDKException e) {
						e.printStackTrace();
					} catch (DNetSDKException e) {
						e.printStackTrace();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					}

					mCenterPlayImageBtn.setVisibility(View.GONE);
					mPlaySwitchBtn.setButtonOn();
					mCurrentPlaybackStatus = STATUS_PLAYING;
				}
			}
		}
	}

	/**
	 * Audio can be toggled only while playing. When startAudio fails, the failure message is
	 * queued, and the audio flag and button stay off.
	 */
	private void audioSwitchBtnOnClick() {
		if (null != mMediaPlayer) {
			// 1.判断后台状态,若不处于播放状态,提示用户
			if (mCurrentPlaybackStatus != STATUS_PLAYING) {
				showToast(R.string.images_playback_not_on_play);
				return;
			}
			// 2.处于播放状态才允许打开音频
			if (!mIsAudioOpen) {
				try {
					mMediaPlayer.startAudio();
					// 3.设置button背景图案
					mIsAudioOpen = true;
					mAudioSwitchBtn.setButtonOn();
				} catch (PlayerException e) {
					e.printStackTrace();
					sendMessage(OPEN_AUDIO_FAILURE);
				} catch (MediaPlayerException e) {
					e.printStackTrace();
					sendMessage(OPEN_AUDIO_FAILURE);
				}
			} else {
				// stopAudio throws no checked exception here, so turning audio off always clears
				// the flag and the button.
				mMediaPlayer.stopAudio();
				mIsAudioOpen = false;
				mAudioSwitchBtn.setButtonOff();
			}
		}
	}

	/**
	 * Validates the selection, then captures through captureSwitchBtnOnClick.
	 */
	private void switchCapture(String account) {
		int position = mPictureGallery.getSelectedItemPosition();
		if (position < 0 || position >= mImagesPathArrayList.size()) {
			return;
		}
		Image image = mImagesPathArrayList.get(position);
		if (null != image) {
			captureSwitchBtnOnClick();
		}
	}

	/**
	 * Needs a player in STATUS_PLAYING and a usable SD card; writes the full capture into the
	 * day's folder and a same-named thumbnail into its thumbnails subfolder, then plays the
	 * shutter sound.
	 */
	private void captureSwitchBtnOnClick() {
		if (null != mMediaPlayer) {
			// 1.判断后台状态,若不处于播放状态,提示用户
			if (mCurrentPlaybackStatus != STATUS_PLAYING) {
				showToast(R.string.images_playback_not_on_play);
				return;
			}
			boolean ret = checkSDCardUsable();
			if (!ret) {
				return;
			}

			// 2.获取图片的保存路径
			Calendar cal = Calendar.getInstance();
			// Name is the timestamp plus "_" and part of the item name, so each capture gets a
			// name unique to the millisecond.
			String fileName = getFileName(cal);
			if (null == fileName || fileName.equals("")) {
				return;
			}
			try {
				File picDirFile = FilePathUtil.getPictureDirPath();
				String picDirPath = null;
				if (null != picDirFile) {
					picDirPath = picDirFile.getAbsolutePath();
				}

				// A null or empty result means the day folder could not be made, and the capture
				// is dropped without a notice.
				String picPath = createFileDir(picDirPath, cal);
				if (null == picPath || picPath.equals("")) {
					return;
				}
				// The thumbnail goes to the day's "thumbnails" folder under the capture's name, as
				// live view writes it, so the image manager lists the capture; the file it
				// returns is then rewritten by getPictureWatermarkBitmap.
				File thumbnailDir = new File(picPath + File.separator + "thumbnails");
				if (!thumbnailDir.exists() && !thumbnailDir.mkdirs()) {
					return;
				}
				String thumbnailPicPath = thumbnailDir.getAbsolutePath();

				mMediaPlayer.capture(picPath, fileName + ".jpg");

				File file = mMediaPlayer.captureThumbnailPicture(
						thumbnailPicPath, fileName + ".jpg");
				getPictureWatermarkBitmap(file);

				// 3.播放拍照音效
				AudioPlayUtil.playAudioFile(this, R.raw.paizhao);
			} catch (PlayerException e) {
				e.printStackTrace();
				// PlayerException codes get "P" and MediaPlayerException codes get "M"; handling
				// EXCEPTION_NOTICE_MESSAGE also ends playback, so a failed capture stops the
				// video.
				sendMessage(EXCEPTION_NOTICE_MESSAGE,
						getString(R.string.playback_capture_failed_errorcode)
								+ "P" + e.getErrorCode()
								+ TIP_STRING_END_MARK);
			} catch (MediaPlayerException e) {
				e.printStackTrace();
				// Error code 14 shows the not-playing text instead of the coded failure text.
				if (e.getErrorCode() == 14) {
					sendMessage(EXCEPTION_NOTICE_MESSAGE,
							getString(R.string.images_playback_not_on_play));
				} else {
					sendMessage(EXCEPTION_NOTICE_MESSAGE,
							getString(R.string.playback_capture_failed_errorcode)
									+ "M" + e.getErrorCode()
									+ TIP_STRING_END_MARK);
				}
			}

			// Reached after success and after any handled exception alike.
			mCaptureSwitchBtn.setButtonOn();
		}
	}

	/**
	 * Rewrites the thumbnail in place: decodes it, scales it to the live_watermark width and
	 * height, draws it on a white ARGB_8888 canvas and saves it back as JPEG at quality 100; a
	 * null or missing file is skipped.
	 */
	private void getPictureWatermarkBitmap(final File file) {
		if (null == file || !file.exists()) {
			return;
		}
		Bitmap newbmp = null;
		FileOutputStream fOut = null;
		int wbHeight = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int wbWidth = getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		Bitmap scalseBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight,
				true);
		// The decoded original is recycled once the scaled copy exists; the scaled copy is
		// recycled after drawing and the output bitmap in finally.
		bmp.recycle();
		if (null != scalseBmp) {
			newbmp = Bitmap.createBitmap(wbWidth, wbHeight,
					Bitmap.Config.ARGB_8888);
			if (null == newbmp) {
				if (null != scalseBmp && !scalseBmp.isRecycled()) {
					scalseBmp.recycle();
				}
				return;
			}
			Canvas cv = new Canvas(newbmp);
			cv.drawColor(Color.WHITE);
			cv.drawBitmap(scalseBmp, 0, 0, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			if (null != scalseBmp && !scalseBmp.isRecycled()) {
				scalseBmp.recycle();
			}
			try {
				fOut = new FileOutputStream(file);
				newbmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != newbmp && !newbmp.isRecycled()) {
					newbmp.recycle();
				}
				if (null != fOut) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns "" for a null cal; otherwise yyyyMMddHHmmssSSS, then "_", then the selected item's
	 * name after its first underscore, e.g. a name "a_b_c" contributes "b_c".
	 */
	private String getFileName(final Calendar cal) {
		String imagesName = "";
		if (cal == null) {
			return imagesName;
		}
		String cameraName = "";
		if (null != mPictureGallery) {
			int position = mPictureGallery.getSelectedItemPosition();
			cameraName = mImagesPathArrayList.get(position).getName();
			String tempCameraName = cameraName.substring(
					cameraName.indexOf("_"), cameraName.length());
			cameraName = (String) tempCameraName.subSequence(1,
					tempCameraName.length());
		}

		// Calendar months start at 0, hence the +1; each field is zero-padded and milliseconds
		// take 3 digits.
		imagesName = String.format("%04d%02d%02d%02d%02d%02d%03d",
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
				cal.get(Calendar.MILLISECOND))
				+ "_" + cameraName;

		return imagesName;
	}

	/**
	 * Returns the day folder path under defaultDirPath, made with mkdir so defaultDirPath must
	 * already exist; "" when defaultDirPath is null or empty or an exception occurs, null when
	 * mkdir fails.
	 */
	private String createFileDir(String defaultDirPath, final Calendar cal) {
		String path = "";
		if (null != defaultDirPath
				&& !defaultDirPath.equals("")) {
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			StringBuffer folderName = new StringBuffer();
			// Pads month and day to two digits: month 3 appends "03", month 11 appends "11", and
			// the day likewise.
			folderName
					.append(year)
					.append(
							month > 9 ? month : "0"
									+ month)
					.append(day > 9 ? day : "0" + day);

			File tempFile;
			try {
				tempFile = new File(defaultDirPath
						+ File.separator + folderName);
				if (null != tempFile && !tempFile.exists()) {
					if (!tempFile.mkdir()) {
						return null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return path;
			}
			path = tempFile.getAbsolutePath();
		}
		return path;
	}

	/**
	 * From STATUS_STOP it starts the selected item's big file; otherwise it refreshes the status
	 * from the player's own state and pauses a playing player or resumes a paused one, keeping the
	 * poll, switch and centre button in step.
	 */
	private void detailPlaySwitchBtnOnClick() {
		if (mCurrentPlaybackStatus == STATUS_STOP) {
			int position = mPictureGallery.getSelectedItemPosition();
			final String path = mImagesPathArrayList.get(position)
					.getBigImagePath();
			mPlaySwitchBtn.setButtonOn();
			startPlayback(path);
		} else {
			if (null != mMediaPlayer) {

				// When the player reports a stopped state, the status becomes STATUS_STOP and
				// nothing else happens, so the next call starts playback again.
				mCurrentPlaybackStatus = mMediaPlayer.getState();
				switch (mCurrentPlaybackStatus) {
				case STATUS_PLAYING:
					try {
						mMediaPlayer.pause();
					} catch (PlayerException e) {
						e.printStackTrace();
					} catch (PNetSDKException e) {
						e.printStackTrace();
					} catch (DNetSDKException e) {
						e.printStackTrace();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					}
					mPlaySwitchBtn.setButtonOff();
					// 只是pause文件，没有stop文件
					mCurrentPlaybackStatus = STATUS_PAUSE;
					stopUpdatePlayTime();
					mCenterPlayImageBtn.setVisibility(View.VISIBLE);
					break;
				case STATUS_PAUSE:
					try {
						mMediaPlayer.resume();

						updatePlayingTime();
					} catch (PlayerException e) {
						e.printStackTrace();
					} catch (PNetSDKException e) {
						e.printStackTrace();
					} catch (DNetSDKException e) {
						e.printStackTrace();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					}
					mPlaySwitchBtn.setButtonOn();
					mCurrentPlaybackStatus = STATUS_PLAYING;
					mCenterPlayImageBtn.setVisibility(View.GONE);
					break;
				case STATUS_STOP:
					break;
				}
			}
		}
	}

	/**
	 * Requires a usable card and at least 256 * 1024 * 1024 = 268435456 free units as SDCardUtil
	 * reports them; either failure posts the same PLAYBACK_SDCARD_UNUSABLE notice.
	 */
	private boolean checkSDCardUsable() {
		boolean result = false;
		boolean ret = SDCardUtil.isSDCardUsable();
		if (!ret) {
			sendMessage(PLAYBACK_SDCARD_UNUSABLE);
		} else {
			long availableSpace = SDCardUtil.getSDCardRemainSize();
			if (availableSpace < (256 * 1024 * 1024)) {
				sendMessage(PLAYBACK_SDCARD_UNUSABLE);
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Toggles the bars with mode 3, so showView treats the surface as playable content.
	 */
	private void onSurfaceViewClick() {
		if (mIsHideTitleAndBottom) {
			showView(3);
			mIsHideTitleAndBottom = false;
		} else {
			hideView(3);
			mIsHideTitleAndBottom = true;
		}
	}

	/**
	 * Only type 3 items start playback from the adapter's play button; the selected position must
	 * be valid, as it is read without a bounds check.
	 */
	private void onPlayBtnClick() {
		int position = mPictureGallery.getSelectedItemPosition();
		int type = mImagesPathArrayList.get(position).getType();
		final String path = mImagesPathArrayList.get(position)
				.getBigImagePath();
		if (type == 3) {
			startPlayback(path);
		}
	}

	private void deleteFile() {
		if (null != mPictureGallery && null != mImagesPathArrayList) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position < 0 || position >= mImagesPathArrayList.size()) {
				return;
			}
			// The entry leaves the list and the adapter is refreshed before any file is touched.
			// If the thumbnail is missing or cannot be deleted, this is logged and the big file is
			// still handled. Type 2 entries keep their thumbnail.
			Image image = mImagesPathArrayList.remove(position);
			mGalleryAdapter.notifyDataSetChanged();
			File file = null;
			file = new File(image.getThumbnailsPath());

			// 类型2的文件不删除缩略图
			if (image.getType() != 2) {
				if (null != file && file.exists()) {
					if (file.delete()) {

					} else {
						CLog.e(TAG, "delete thumbnail file fail");
					}
				} else {
					CLog.e(TAG, "thumbnail file is not exists");
				}
			}

			file = new File(image.getBigImagePath());

			if (null != file && file.exists()) {
				if (file.delete()) {
					showToast(R.string.iamges_detail_delete_file_seccess);
					// With the list now empty, flags the image manager for refresh and closes the
					// screen.
					if (mImagesPathArrayList.size() == 0) {
						if (null != mLocalInformation) {
							mLocalInformation.setIsRefreshImageManager(true);
						}
						finish();
					} else {
						// If the last entry was removed, the previous one is now selected:
						// deleting index 2 of 3 leaves size 2, so position becomes 1 and the title
						// reads 2/2.
						if (position == mImagesPathArrayList.size()) {
							position--;
						}
						if (null != titleTxt) {
							titleTxt.setText((position + 1) + "/"
									+ mImagesPathArrayList.size());
						}
						setCtrlEnable(position);
						setCtrlVisiable(position);
					}
				} else {
					CLog.e(TAG, "original file delete fail");
				}
				// Returns after any delete attempt on an existing big file, whether it succeeded
				// or not.
				return;
			} else {
				CLog.e(TAG, "original file is not exists");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to onBackKeyPress, which finishes the activity; false is returned for every
		// key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackKeyPress();
			break;
		}
		return false;
	}

	private void onBackKeyPress() {
		// In mode 3 the stop dialog is shown once and the player stopped before finishing; the
		// refresh flag is set whenever mLocalInformation exists.
		if (mImageMode == 3) {
			if (!mIsStopDialogShow) {
				showDialog(STOP_PLAYBACK);
				mIsStopDialogShow = true;
			}
			if (null != mMediaPlayer) {
				mMediaPlayer.stop();
				mCurrentPlaybackStatus = STATUS_STOP;
			}
		}
		if (null != mLocalInformation) {
			mLocalInformation.setIsRefreshImageManager(true);
		}
		finish();
	}

	/**
	 * Does not create the player: it stores the path, switches to mode 3, shows the playback
	 * layout and surface and hides the selected gallery view; play, called from surfaceCreated
	 * while the status is STATUS_STOP, builds the player.
	 */
	private void startPlayback(final String path) {
		if (mPlaybackLayout == null || mCenterPlayImageBtn == null
				|| mPlaybackSurfaceView == null || null == mPictureGallery
				|| null == mPlaySwitchBtn) {
			return;
		}
		mFilePath = path;

		mImageMode = 3;
		mPlaybackLayout.setVisibility(View.VISIBLE);
		mCenterPlayImageBtn.setVisibility(View.VISIBLE);
		mPlaybackSurfaceView.setVisibility(View.VISIBLE);
		View view = mPictureGallery.getSelectedView();
		if (null != view) {
			view.setVisibility(View.INVISIBLE);
		}
		if (null != mCenterPlayImageBtn) {
			mCenterPlayImageBtn.setVisibility(View.GONE);
		}
		mPlaySwitchBtn.setButtonOn();
		// Any running poll timer is stopped here; play() starts it once the new player is built.
		stopUpdatePlayTime();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean isLandscape = false;
		// Landscape fills the parent with the surface and puts the time bar above the control bar
		// when that bar is visible, else at the bottom; portrait restores the full-width 4:3
		// surface with the time bar below the playback layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		boolean isPortrait = false;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		}
		WindowManager manager = getWindowManager();
		mScreenWidth = manager.getDefaultDisplay().getWidth();
		mScreenHeight = manager.getDefaultDisplay().getHeight();
		View view = mPictureGallery.getSelectedView();
		boolean hideImageView = false;
		// A selected view hidden during playback is made visible for the adapter refresh and
		// hidden again by PLAYBACK_HIDE_IMAGE, which handleMessage runs after this method returns.
		if (null != view) {
			if (view.getVisibility() == View.INVISIBLE) {
				hideImageView = true;
				view.setVisibility(View.VISIBLE);
			}
		}
		if (isLandscape) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mPlaybackSurfaceView.setLayoutParams(lp);
			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (mPlayControlLayout.getVisibility() == View.VISIBLE) {
				pp.addRule(RelativeLayout.ABOVE, R.id.imagedetail_public_control_bar);
			} else {
				pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}

			mPlaybackTimeCtrlBar.setLayoutParams(pp);

		}
		if (isPortrait) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlaybackSurfaceView
					.getLayoutParams();
			lp.width = mScreenWidth;
			lp.height = (int) (mScreenWidth * 0.75f);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mPlaybackSurfaceView.setLayoutParams(lp);
			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pp.addRule(RelativeLayout.BELOW, R.id.imagedetail_playback_layout);
			mPlaybackTimeCtrlBar.setLayoutParams(pp);

		}
		mGalleryAdapter.setScreenWidthHeight(mScreenWidth, mScreenHeight);
		mGalleryAdapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);
		if (hideImageView) {
			sendMessage(PLAYBACK_HIDE_IMAGE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = null;
		switch (msg.what) {
		case PLAYBACK_FILE_SUCCESS:
			handleFilePlaySuccessMsg();
			break;
		case FILE_FINISHED:
			// End of file: audio is turned off along with both switches, then the screen returns
			// to the gallery.
			mPlaySwitchBtn.setButtonOff();
			mAudioSwitchBtn.setButtonOff();
			mIsAudioOpen = false;
			handlePlaybackFinished();
			break;
		case PLAYBACK_FILE_FAILED:
			if (mMessagePrompt != null) {
				mMessagePrompt
						.setText(getString(R.string.images_playback_file_failed));
				mMessagePrompt.show();
			}
			break;
		case OPEN_AUDIO_FAILURE:
			handleOpenAudioFailure();
			break;
		case PLAYBACK_NO_ON_PLAY:
			if (null != mMessagePrompt) {
				mMessagePrompt
						.setText(getString(R.string.images_playback_not_on_play));
				mMessagePrompt.show();
			}
			break;
		case PLAYBACK_SDCARD_UNUSABLE:
			if (null != mMessagePrompt) {
				mMessagePrompt
						.setText(getString(R.string.images_playback_sdcard_unusable));
				mMessagePrompt.show();
			}
			break;
		case PLAYBACK_PLAYTIME_UPDATE:
			// Expects a "playedTime" string and a "processValue" int in the data Bundle.
			data = msg.getData();
			if (data != null) {
				String playedTime = data.getString("playedTime");
				mPlaybackPlayTimeTv.setText(playedTime);

				final int processValue = data.getInt("processValue");
				mPlaybackTimeBar.setProgress(processValue);
			}
			break;
		case EXCEPTION_NOTICE_MESSAGE:
			handleExceptionNotice(msg.getData());
			handlePlaybackFinished();
			mPlaySwitchBtn.setButtonOff();
			mAudioSwitchBtn.setButtonOff();
			break;
		case MSG_FILE_TOTLE_TIME:
			handleFileTotltTimeMsg(msg.obj);
			break;
		case MSG_UPDATE_PLAY_TIME:
			handleUpdatePlayTime(msg.arg1);
			break;
		case PLAYBACK_HIDE_IMAGE:
			// Hides the selected view again after onConfigurationChanged showed it for the
			// relayout.
			View view = mPictureGallery.getSelectedView();
			if (null != view) {
				view.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return false;
	}

	/**
	 * Shows the NOTICE_MESSAGE text centred, unless it is null or empty or the activity is
	 * finishing.
	 */
	private void handleExceptionNotice(final Bundle noticeMessage) {
		if (null != noticeMessage) {
			String notice = noticeMessage.getString(NOTICE_MESSAGE);
			if (null != notice && !notice.equals("")) {
				Toast aToast = Toast.makeText(this, notice, 0);
				aToast.setDuration(1000); // 时间短
				aToast.setGravity(Gravity.CENTER, 0, 0);
				if (!ImageDetailActivity.this.isFinishing()) {
					aToast.show();
				}
			}
		}
	}

	private void handleOpenAudioFailure() {
		mAudioSwitchBtn.setButtonOff();
		showToast(R.string.images_playback_audio_start_failed);
	}

	private void handlePlaybackFinished() {
		playFileFinished();
	}

	/**
	 * Returns to the gallery: clears isPause, dismisses a shown stop dialog, stops player and
	 * poll, sets title and delete bars from mIsHideTitleAndBottom, hides the playback views,
	 * reapplies the selected item's layout and leaves the status STATUS_STOP. It also runs on
	 * every gallery selection, with or without playback.
	 */
	private void playFileFinished() {
		isPause = false;
		if (mIsStopDialogShow) {
			dismissDialog(STOP_PLAYBACK);
			mIsStopDialogShow = false;
		}
		if (null != mMediaPlayer) {
			mMediaPlayer.stop();
		}

		stopUpdatePlayTime();
		mPlaybackTimeBar.setProgress(0);

		if (mIsHideTitleAndBottom) {
			mTitleBar.setVisibility(View.INVISIBLE);
			mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			mDeliteRelativeLayout.setVisibility(View.VISIBLE);
		}

		mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
		mPlayControlLayout.setVisibility(View.INVISIBLE);

		mPictureGallery.setVisibility(View.VISIBLE);
		mPictureLayout.setVisibility(View.VISIBLE);
		mPlaybackLayout.setVisibility(View.INVISIBLE);
		mPlaybackSurfaceView.setVisibility(View.INVISIBLE);
		setCtrlVisiable(mPictureGallery.getSelectedItemPosition());
		View view = mPictureGallery.getSelectedView();
		if (null != view) {
			view.setVisibility(View.VISIBLE);
		}

		mPlaySwitchBtn.setButtonOff();
		mAudioSwitchBtn.setButtonOff();
		mPlaybackTimeBar.setProgress(0);
		mCurrentPlaybackStatus = STATUS_STOP;
	}

	private void handleUpdatePlayTime(final int time) {
		// Takes seconds, e.g. 3725 gives 01:02:05, and also uses them as the seek bar progress.
		int hours = time / 3600;
		int minites = (time % 3600 / 60);
		int seconds = time % 3600 % 60;
		String strTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours,
				minites, seconds);
		CLog.e("mpuTest", "update time:" + strTime);
		mPlaybackPlayTimeTv.setText(strTime);
		mPlaybackTimeBar.setProgress(time);
	}

	private void handleFilePlaySuccessMsg() {
		updatePlayingTime();
	}

	/**
	 * Starts a daemon Timer whose task reads getPlayedTime every 500 ms on the timer thread, the
	 * first time at once, and posts it as MSG_UPDATE_PLAY_TIME; a player exception skips only that
	 * tick.
	 */
	private void updatePlayingTime() {
		// A poller already running is stopped first, so only one ever polls.
		stopUpdatePlayTime();
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {
			@Override
			public void run() {

				if (mMediaPlayer != null) {
					long tempPlayTime;
					try {
						tempPlayTime = mMediaPlayer.getPlayedTime();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
						return;
					} catch (PlayerException e) {
						e.printStackTrace();
						return;
					}
					// The long is cast to int when it becomes arg1.
					sendMessage(MSG_UPDATE_PLAY_TIME, tempPlayTime, 0);
				}
			}
		};
		if (mTimerTask != null) {
			mTimer.schedule(mTimerTask, 0, 500);
		}
	}

	/**
	 * Cancels and drops both timer and task; either may be null, so repeated calls do nothing
	 * more.
	 */
	private void stopUpdatePlayTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * obj must be a Long of seconds, e.g. 90 gives 00:01:30 and a seek bar max of 90.
	 */
	private void handleFileTotltTimeMsg(final Object obj) {
		long time = (Long) obj;
		long hours = (time) / 3600;
		long minites = ((time % 3600) / 60);
		long seconds = (time % 3600) % 60;
		String strTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours,
				minites, seconds);
		mPlaybackTotleTimeTv.setText(strTime);
		mPlaybackTimeBar.setMax((int) time);
	}

	/**
	 * Each overload builds a fresh Message and posts it only once initMemberParam has created
	 * mMessageHandler.
	 */
	private void sendMessage(final int message) {
		Message msg = new Message();
		msg.what = message;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * arg1 is truncated from long to int; arg2 passes through unchanged.
	 */
	private void sendMessage(final int message, final long arg1, final int arg2) {
		Message msg = new Message();
		msg.what = message;
		msg.arg1 = (int) arg1;
		msg.arg2 = arg2;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(final int message, final long time) {
		Message msg = new Message();
		msg.what = message;
		msg.arg1 = (int) time;
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Splits seconds into fields, e.g. 3725: hour 1, minute (3725 - 3600) / 60 = 2, second 5,
	 * giving 01:02:05.
	 */
	private String changeTimeFormat(final int time) {
		int hour = time / 3600;
		int minute = (time - hour * 3600) / 60;
		int second = (time - hour * 3600 - minute * 60) % 60;
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute,
				second);
	}

	/**
	 * Used by surfaceCreated in STATUS_PAUSE: binds the new surface, keeps the player paused and
	 * stops audio and the poll; mIsAudioOpen is left as is, so a later resume restarts audio.
	 */
	private void pause(final SurfaceHolder surfaceHolder) {
		if (mMediaPlayer == null) {
			CLog.e(TAG, "pause mMediaPlayer == null");
			return;
		}
		try {
			if (surfaceHolder != null) {
				mMediaPlayer.createViewSurface(surfaceHolder);
			}
			mMediaPlayer.pause();
			mMediaPlayer.stopAudio();
			stopUpdatePlayTime();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	public void play() {
		boolean isLandscape = false;
		try {
			Uri tempUri = Uri.parse(FILE + mFilePath);
			mMediaPlayer = null;
			mMediaPlayer = MediaPlayerFactory.createMediaPlayer(tempUri);
			mMediaPlayer.start(mPlaybackSurfaceView);
			mMediaPlayer.setMessageCallback(this);
			updatePlayingTime();
			mFileTotleTime = mMediaPlayer.getFileLengthOfTime(); // s
			mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
			mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
			mPlayControlLayout.setVisibility(View.VISIBLE);
			// In landscape the time bar is anchored above the control bar.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
			if (isLandscape) {
				RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				pp.addRule(RelativeLayout.ABOVE,
						R.id.imagedetail_public_control_bar);

				mPlaybackTimeCtrlBar.setLayoutParams(pp);

			}
		} catch (PlayerException e) {
			e.printStackTrace();
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					getString(R.string.playback_start_failed_errorcode) + "P"
							+ e.getErrorCode() + TIP_STRING_END_MARK);
		} catch (PNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (DNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					getString(R.string.playback_start_failed_errorcode) + "M"
							+ e.getErrorCode() + TIP_STRING_END_MARK);
		}

		// After a start failure this still marks the status playing; the notice posted above
		// resets it to stopped when handled.
		if (mFileTotleTime < 0) {
			mFileTotleTime = 0;
		}
		String tempTotalTime = changeTimeFormat((int) mFileTotleTime);
		mPlaybackTotleTimeTv.setText(tempTotalTime);
		mPlaybackTimeBar.setMax((int) mFileTotleTime);
		mCurrentPlaybackStatus = STATUS_PLAYING;

		mCenterPlayImageBtn.setVisibility(View.GONE);
	}

	/**
	 * Rebinds the surface when a holder is given, resumes, restarts audio if mIsAudioOpen,
	 * restarts polling and marks the status playing; errors are handled as in play.
	 */
	public void resume(final SurfaceHolder surfaceHolder) {
		if (null == mMediaPlayer) {
			CLog.e(TAG, "resume null == mMediaPlayer");
			return;
		}
		try {
			if (surfaceHolder != null) {
				mMediaPlayer.createViewSurface(surfaceHolder);
			}
			mMediaPlayer.resume();
			if (mIsAudioOpen) {
				mMediaPlayer.startAudio();
			}

			updatePlayingTime();
			mCurrentPlaybackStatus = STATUS_PLAYING;

			mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
		} catch (PlayerException e) {
			e.printStackTrace();
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					getString(R.string.playback_resume_failed_errorcode) + "P"
							+ e.getErrorCode() + TIP_STRING_END_MARK);
		} catch (PNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (DNetSDKException e) {
			e.printStackTrace();
			return;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
			sendMessage(EXCEPTION_NOTICE_MESSAGE,
					getString(R.string.playback_resume_failed_errorcode) + "M"
							+ e.getErrorCode() + TIP_STRING_END_MARK);
		}

		mCenterPlayImageBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves a shallow copy of the list and the gallery position only when the list has items;
		// an empty or null list saves nothing.
		super.onSaveInstanceState(outState);
		if (null != mImagesPathArrayList && mImagesPathArrayList.size() > 0) {
			@SuppressWarnings("unchecked")
			Serializable serializable = (Serializable) mImagesPathArrayList
					.clone();
			outState.putSerializable(KEY_LAST_SAVE_LIST, serializable);
			if (null != mPictureGallery) {
				int position = mPictureGallery.getSelectedItemPosition();
				CLog.d(TAG, "onSaveInstanceState,position:" + position);
				outState.putInt(KEY_LAST_SAVE_POSITION, position);
			}
		}
	}

	private void handleRestoreInstanceState(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			// Missing keys give position 0 and a null list.
			mLastSavePosition = savedInstanceState
					.getInt(KEY_LAST_SAVE_POSITION);
			CLog.i(TAG, "handleRestoreInstanceState,mLastSavePosition:"
					+ mLastSavePosition);
			mLastImagesPathArrayList = (ArrayList) savedInstanceState
					.getSerializable(KEY_LAST_SAVE_LIST);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		CLog.d(TAG, "onRestoreInstanceState");
		handleRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		// The restored list replaces the one read in onCreate and is given to the adapter; the
		// selection is restored only when it falls inside the list.
		if (null != savedInstanceState) {
			if (null != mLastImagesPathArrayList) {
				CLog.d(TAG, "onRestoreInstanceState  "
						+ "mLastImagesPathArrayList!= null:"
						+ mLastImagesPathArrayList.size());
				mImagesPathArrayList = mLastImagesPathArrayList;

				if (null != mGalleryAdapter && null != mPictureGallery) {
					mGalleryAdapter.setResList(mImagesPathArrayList);
					CLog.d(TAG, "onRestoreInstanceState  " + "mGalleryAdapter!= null");
					CLog.d(TAG, "onRestoreInstanceState  " + "mPictureGallery!= null");
					mPictureGallery.setAdapter(mGalleryAdapter);
					if (mLastSavePosition >= 0
							&& mLastSavePosition < mImagesPathArrayList.size()
							&& mImagesPathArrayList.size() > 0) {
						mPictureGallery.setSelection(mLastSavePosition);
					}
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CLog.e("localPlayer", "surfaceCreated");
		if (holder == null) {
			return;
		}
		if (null != mPictureGallery) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.get(position);
				if (null != image) {
					switch (mCurrentPlaybackStatus) {
					case STATUS_STOP:
						play();
						break;
					case STATUS_PLAYING:
						resume(holder);
						break;
					case STATUS_PAUSE:
						pause(holder);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CLog.e("localPlayer", "surfaceDestroyed");
		if (null != mPictureGallery) {
			int position = mPictureGallery.getSelectedItemPosition();
			if (position >= 0 && position < mImagesPathArrayList.size()) {
				Image image = mImagesPathArrayList.get(position);
				if (null != image) {
					stopUpdatePlayTime();
					if (null != mMediaPlayer) {
						mMediaPlayer.destroyViewSurface();
					}
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v,
			int position, long id) {
		if (null != mGalleryAdapter
				&& null != mPictureGallery) {
			playFileFinished();
			mSelectIndex = position;
			if (null != titleTxt) {
				titleTxt.setText((mSelectIndex + 1) + "/"
						+ mImagesPathArrayList.size());
			}
			if (null == mGalleryAdapter || mSelectIndex < 0
					|| mSelectIndex >= mGalleryAdapter.getCount()) {
				return;
			}
			setCtrlEnable(position);
			setCtrlVisiable(position);
			mPlaybackTimeBar.setProgress(0);
		}
	}

	/**
	 * Puts the text under NOTICE_MESSAGE for handleExceptionNotice.
	 */
	private void sendMessage(final int message, final String messageData) {
		Message msg = new Message();
		msg.what = message;
		Bundle dataBundle = new Bundle();
		dataBundle.putString(NOTICE_MESSAGE, messageData);
		msg.setData(dataBundle);
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	public void setCtrlEnable(int position) {
		Image image = mGalleryAdapter.getItem(position);
		if (null != image) {
			if (image.getType() == 1) {

			}
			int count = 0;
			if (null != mImagesPathArrayList) {
				count = mImagesPathArrayList.size();
			}
		}
	}

	/**
	 * Pictures show the title and delete bar and hide the playback controls; other types show the
	 * control bar, hide the delete and time bars, show the audio and capture switches except for
	 * type 2, and reset the time labels to 00:00:00. The playback layout is hidden for every type.
	 */
	private void setCtrlVisiable(int position) {
		Image image = mGalleryAdapter.getItem(position);
		if (null != image) {
			mTitleBar.setVisibility(View.VISIBLE);
			final int type = image.getType();
			if (isPicture(type)) {
				mPlaybackLayout.setVisibility(View.GONE);
				mDeliteRelativeLayout.setVisibility(View.VISIBLE);
				mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
				mPlayControlLayout.setVisibility(View.INVISIBLE);
			} else {
				mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
				mPlayControlLayout.setVisibility(View.VISIBLE);
				mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
				if (image.getType() == 2) {
					mPlaybackLayout.setVisibility(View.GONE);
				} else {
					CLog.d(TAG, "setCtrlVisiable(), mPlaybackLayout GONE");
					mPlaybackLayout.setVisibility(View.GONE);
				}

				if (image.getType() == 2) {
					mAudioSwitchBtn.setVisibility(View.GONE);
					mCaptureSwitchBtn.setVisibility(View.GONE);
				}else{
					mAudioSwitchBtn.setVisibility(View.VISIBLE);
					mCaptureSwitchBtn.setVisibility(View.VISIBLE);
				}
				resetPlayTime();
			}
		}
	}

	private void resetPlayTime() {
		mPlaybackTimeBar.setProgress(0);
		if (mPlaybackPlayTimeTv != null) {
			mPlaybackPlayTimeTv.setText("00:00:00");
		}
		if (mPlaybackTotleTimeTv != null) {
			mPlaybackTotleTimeTv.setText("00:00:00");
		}
	}

	/**
	 * Hides the title, delete and control bars; in landscape the time bar is moved to the bottom
	 * with its visibility unchanged.
	 */
	private void hideView(int mode) {
		mTitleBar.setVisibility(View.INVISIBLE);
		mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
		mPlayControlLayout.setVisibility(View.INVISIBLE);
		CLog.e("controlVisbile", "hide");
		boolean isLandscape = false;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}

		if (isLandscape) {
			RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mPlaybackTimeCtrlBar.setLayoutParams(pp);

		}
	}

	/**
	 * Non-picture modes with playback paused or running show the title, time and control bars;
	 * with playback stopped only the title and control bars; pictures show the title and delete
	 * bar.
	 */
	private void showView(int mode) {
		if (!isPicture(mode)) {
			if (mCurrentPlaybackStatus == STATUS_PAUSE
					|| mCurrentPlaybackStatus == STATUS_PLAYING) {
				mTitleBar.setVisibility(View.VISIBLE);
				mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
				mPlayControlLayout.setVisibility(View.VISIBLE);
				mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
				boolean isLandscape = false;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					isLandscape = true;
				}
				if (isLandscape) {
					RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					pp.addRule(RelativeLayout.ABOVE,
							R.id.imagedetail_public_control_bar);
					mPlaybackTimeCtrlBar.setLayoutParams(pp);

				}

				CLog.e("controlVisbile",
						"" + mCurrentPlaybackStatus
								+ "----show visible:"
								+ ((mPlaybackTimeCtrlBar.getVisibility() == View.VISIBLE) ? "true"
										: "false"));
			} else {
				mTitleBar.setVisibility(View.VISIBLE);
				mPlayControlLayout.setVisibility(View.VISIBLE);
				mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
				CLog.e("controlVisbile",
						"" + mCurrentPlaybackStatus
								+ "----show visible:"
								+ ((mPlaybackTimeCtrlBar.getVisibility() == View.VISIBLE) ? "true"
										: "false"));
				mDeliteRelativeLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			mPlayControlLayout.setVisibility(View.INVISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			mDeliteRelativeLayout.setVisibility(View.VISIBLE);
			mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
			CLog.e("controlVisbile",
					"picture  show visible:"
							+ ((mPlaybackTimeCtrlBar.getVisibility() == View.VISIBLE) ? "true"
									: "false"));
			mPictureLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Builds a fresh short toast each time, unlike the shared mMessagePrompt.
	 */
	private void showToast(int id) {
		Toast toast = Toast.makeText(this, getString(id), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onMessageCallback(int message, int arg1, int arg2) {
		switch (message) {
		case 1:
			sendMessage(FILE_FINISHED, 0L);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
