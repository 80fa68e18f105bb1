/*
 * Plays one fixed video file from external storage on a SurfaceView and drives it from on-screen
 * buttons, a seek bar and the back key. Clicks go through onClick to small actions (play/pause
 * toggle, stop, audio, capture, fast, slow), each calling the shared MediaPlayer and then updating
 * button visibility and mCurrentPlaybackStatus. While playing, a daemon Timer polls the played
 * time once a second and posts it to the main-thread Handler, which updates the time label and
 * seek bar. An end-of-file callback from the player is posted through the same Handler and ends in
 * stop(), which cancels the timer and resets the controls. The player must exist (initFilePlayer)
 * before setUpView registers the surface callback, because surfaceCreated attaches the surface to
 * it.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.util.AudioPlayUtil;
import com.velvimex.base.util.FilePathUtil;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FilePlayerActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayerMessageCallback, SeekBar.OnSeekBarChangeListener {
	private final String TAG = "FilePlayerActivity";
	private final String PLAYING_BEGIN_TIME = "00:00:00";						//刚开始播放文件的时间
	/**
	 * Handler message codes; UPDATE_PLAYING_TIME carries the played time in arg1, while
	 * FILE_FINISHED carries no data.
	 */
	private final int FILE_FINISHED = 1;										//文件播放完毕
	private final int UPDATE_PLAYING_TIME = 0;								//更新进度条时间
	/**
	 * play(), fast(), slow(), audio() and onStopTrackingTouch compare mMediaPlayer.getState()
	 * against these values, so they must equal the player's own state codes.
	 */
	private final int STATUS_STOP = 0;												//停止状态
	private final int STATUS_PLAYING = 1;												//播放状态
	private final int STATUS_PAUSE = 2;												//暂停状态
	
	private final int TIMEER_TIME = 1000;										//计时器时间（1000ms）
	private final int SLEEP_TIME = 500;											//主线程睡眠的时间（500ms）
	
	/**
	 * Local copy of the play state: play() refreshes it from the player, and start, pause, resume
	 * and stop set it. surfaceCreated relies on this field rather than on the player.
	 */
	private int mCurrentPlaybackStatus = 0;								//当前播放状态
	/**
	 * Length reported by the player, in the same unit as getPlayedTime; changeTimeFormat treats it
	 * as seconds, and it also becomes the seek bar maximum.
	 */
	private long mTotalTime = 0;														//文件的总时间
	
	private float mScreenDensity = 0;											//Android 屏幕信息
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	
	private SurfaceView mFilePlayerSurfaceView = null;					//播放文件的surfaceView
	private ImageButton mStartPlaybackBtn = null;								//开始播放文件图片按钮
	private ImageButton mAudioImageButton = null;								//音频图片按钮
	private ImageButton mCaputerImageButton = null;								//抓拍图片按钮
	private ImageButton mFastImageButton = null;								//快放图片按钮
	private ImageButton mSlowImageButton = null;								//慢放图片按钮	
	private ImageButton mStopImageButton = null;								//停止播放文件图片按钮
	private ImageButton mPauseImageButton = null;								//暂停播放文件图片按钮
	
	private TextView mPlaybackBeginTimeTxt = null;								//播放文件的开始时间
	private TextView mPlaybackEndTimeTxt = null;								//播放文件的结束时间
	
	private RelativeLayout mSurfaceViewLayout = null;							//播放文件surfaceView布局
	private RelativeLayout mCenterLayout = null;									//播放文件surfaceView布局

	private SeekBar mPlaybackTimeBar = null;									//播放文件的时间条
	
	/**
	 * Created during field initialisation on the thread that builds the activity, so timer and
	 * player callbacks that post here are handled on that thread and may touch views.
	 */
	private Handler mMessageHandler = new MyHandler();				//主线程消息Handler
	private Toast mToast = null;															//Toast提示
	/**
	 * Static, so one slot is shared across instances of the activity; stopTimer cancels whatever
	 * timer it holds.
	 */
	private static Timer mTimer = null;															//查询时间Timer
	private TimerTask mTimerTask = null;													//查询时间TimerTask
	
	private MediaPlayer mMediaPlayer = null;									//MediaPlayer对象
	private boolean mAudioIsOpen = false;											//是否打开音频
	
	private boolean DEBUG = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdemo_file_player);
		// Window and screen setup run before setUpView, which sizes the surface layout from
		// mScreenWidth.
		removeSystemTitleBar();
		getScreenInformation();
		initFilePlayer();
		setUpView();		
	}
	
    /**
     * Back is handled by stopping playback, resetting the controls and finishing; every key, Back
     * included, returns false.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        switch (keyCode) {
	    	case KeyEvent.KEYCODE_BACK:			//Back按键
	    		pressKeyBack();
				break;
				
			default:
				break;
        }
        return false;  
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.film:		//开始播放按钮
				play();
				break;
				
			case R.id.information:		//暂停播放按钮	
				
				pause();
				break;
				
			case R.id.legend:		//停止按钮播放
				
				stop();
				break;
				
			case R.id.introduce:		//音频按钮
				audio();
				break;
				
			case R.id.monitor:		//抓拍按钮
				
				capture();
				break;
				
			case R.id.sys_monitor:		//快放按钮
				
				fast();
				break;
				
			case R.id.rule:		//慢放按钮
				
				slow();
				break;
				
			default:
				break;
		}
	}

	

	/**
	 * Attaches the new surface to the player; if the player was never created, nothing is attached
	 * and only a log line is written.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (null == holder) {
			if (DEBUG) {
				Log.e(TAG, "surfaceCreated fail, holder is null !");
			}
		} else if (null == mMediaPlayer) {
			if (DEBUG) {
				Log.e(TAG, "surfaceCreated fail, mMediaPlayer is null !");
			}
		} else {
			// surfaceDestroyed calls pause() while playing, which sets STATUS_PAUSE, so a recreated
			// surface resumes playback even if the user had paused it by hand.
			if (STATUS_PAUSE == mCurrentPlaybackStatus) {		//如果之前是暂停进度，则resume()
				resume();
			}
			
			try {
				mMediaPlayer.createViewSurface(holder);
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Pausing before the surface is released also cancels the progress timer and swaps the play
	 * and pause buttons.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (null != mMediaPlayer) {
			if (STATUS_PLAYING == mCurrentPlaybackStatus) {
				pause();
			}
			mMediaPlayer.destroyViewSurface();
		}
	}
	
	
	/**
	 * Adds the full-screen flag and clears the force-not-fullscreen flag, so the status bar stays
	 * hidden.
	 */
	private void removeSystemTitleBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);			//隐藏状态栏
        int flag = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().clearFlags(flag);		
	}
	
	private void getScreenInformation() {
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenDensity = dm.density;
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        
        System.out.println(mScreenWidth);
        System.out.println(mScreenHeight);
        System.out.println(mScreenDensity);
	}
	
    private void initFilePlayer() {
		String PATH = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/player/20121029/no_voice_one.mp4";
    	Uri mediaUri = Uri.parse(PATH);
    	
    	try {
			mMediaPlayer = MediaPlayerFactory.createMediaPlayer(mediaUri);
			Log.e(TAG, "mMediaPlayer is " + mMediaPlayer);
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
    }
    
	
    private void setUpView() {
    	mFilePlayerSurfaceView = (SurfaceView) findViewById(R.id.about_to_help);				//播放文件的surfaceView
    	// Registering this activity as surface callback is what later calls surfaceCreated and
    	// surfaceDestroyed.
    	mFilePlayerSurfaceView.getHolder().addCallback(this);
    	
    	mStartPlaybackBtn = (ImageButton) findViewById(R.id.film);					//开始播放文件图片按钮
    	mPauseImageButton = (ImageButton) findViewById(R.id.information);			//暂停播放文件图片按钮
    	// Only one of the start and pause buttons is visible at a time; start() and resume() show
    	// pause, while pause() and exitPlayback() show start.
    	mPauseImageButton.setVisibility(View.INVISIBLE);
    	mPauseImageButton.setOnClickListener(this);
    	mStartPlaybackBtn.setOnClickListener(this);
    	
		mAudioImageButton = (ImageButton) findViewById(R.id.introduce);				//音频图片按钮
		mAudioImageButton.setOnClickListener(this);
		
		mCaputerImageButton = (ImageButton) findViewById(R.id.monitor);				//抓拍图片按钮
		mCaputerImageButton.setOnClickListener(this);
		
    	mFastImageButton = (ImageButton) findViewById(R.id.sys_monitor);			//快放图片按钮
    	mFastImageButton.setOnClickListener(this);
    	
    	mSlowImageButton = (ImageButton) findViewById(R.id.rule);				//慢放图片按钮
    	mSlowImageButton.setOnClickListener(this);
    	
    	mStopImageButton = (ImageButton) findViewById(R.id.legend);					//停止播放文件图片按钮
    	mStopImageButton.setOnClickListener(this);
    	
    	mPlaybackEndTimeTxt = (TextView) findViewById(R.id.gizmo);			//播放文件的结束时间
    	mPlaybackBeginTimeTxt = (TextView) findViewById(R.id.ipc_parament);				//播放文件的开始时间
    	
    	mPlaybackTimeBar = (SeekBar) findViewById(R.id.rtsp);					//播放文件的时间条
    	mPlaybackTimeBar.setOnSeekBarChangeListener(this);
    	
    	mSurfaceViewLayout = (RelativeLayout) findViewById(R.id.new_version_tip_text);				//播放文件的surfaceView布局
    	mCenterLayout = (RelativeLayout) findViewById(R.id.jpg);				//播放文件的surfaceView布局
    	// Height is three quarters of the screen width, giving a 4:3 area; for example, a width of
    	// 1080 gives 810.
    	mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth * 3 / 4));
    	mCenterLayout.setGravity(Gravity.CENTER);
    	
    	mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
    	mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
	}
    
    private void pressKeyBack() {
    	if (null != mMediaPlayer) {
    		mMediaPlayer.stop();
    	}
    	exitPlayback();
    	finish();
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		stopTimer();		//暂停更新进度条
	}

	/**
	 * Maps the thumb position to a play time and seeks there, then restarts the timer. Because
	 * start() sets the max to mTotalTime, the ratio gives back the progress value itself. For
	 * example, with max 600 and progress 150, the ratio is 0.25, the time is 150, and
	 * setPlayedTime receives 150000. Before start() the total is 0, so the seek target is 0.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int currentProgress = mPlaybackTimeBar.getProgress();					//当前进度
		int maxProgress = mPlaybackTimeBar.getMax();								//最大进度
		float tempProgress = (float) currentProgress / (float) maxProgress;
		long currentPlayTime = (long) (mTotalTime * tempProgress);		//当前播放时间
		
		if ((null != mMediaPlayer) && (null != seekBar)) {
			if (STATUS_PAUSE == mMediaPlayer.getState()) {			//如果是暂停状态则resume()
				resume();
			}
			
			try {
				// The time is multiplied by 1000 here, so setPlayedTime works in a unit 1000 times
				// finer than mTotalTime and getPlayedTime.
				mMediaPlayer.setPlayedTime(currentPlayTime * 1000, null);
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			}
			
			// Blocks the calling (UI) thread for 500 ms before polling resumes, so the first poll
			// runs after the seek.
			SystemClock.sleep(SLEEP_TIME);			//睡眠
			updatePlayingTime();
		}
	}
	
	/**
	 * The play button is a toggle driven by the player's current state: stopped starts, playing
	 * pauses and paused resumes. Other state values are ignored.
	 */
	private void play() {
		if (null != mMediaPlayer) {
			mCurrentPlaybackStatus = mMediaPlayer.getState();
			
			switch (mCurrentPlaybackStatus) {
				case STATUS_STOP:
					start();
					break;
					
				case STATUS_PLAYING:
					pause();
					break;
					
				case STATUS_PAUSE:
					resume();
					break;
				
				default:
					break;
			}
		}
	}
	
	/**
	 * If the player fails to start, the method returns before changing buttons, timer or state.
	 */
	private void start() {
		if (null != mFilePlayerSurfaceView) {
			try {
				mMediaPlayer.start(mFilePlayerSurfaceView);
			} catch (MediaPlayerException e) {
				e.printStackTrace();
				return;
			} catch (PlayerException e) {
				e.printStackTrace();
				return;
			} catch (PNetSDKException e) {
				e.printStackTrace();
				return;
			} catch (DNetSDKException e) {
				e.printStackTrace();			
				return;
			}
			
			mStartPlaybackBtn.setVisibility(View.INVISIBLE);
			mPauseImageButton.setVisibility(View.VISIBLE);
			
			try {
				// The message callback and total length are only fetched once the player has
				// started. If this fails, mTotalTime keeps its previous value, which still sets
				// the label and seek bar max below.
				mMediaPlayer.setMessageCallback(this);
				mTotalTime = mMediaPlayer.getFileLengthOfTime();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
			
			String tempTotalTime = changeTimeFormat((int) mTotalTime);
			mPlaybackEndTimeTxt.setText(tempTotalTime);
			// Making the max equal to the total length lets played-time values from the timer go
			// straight into setProgress.
			mPlaybackTimeBar.setMax((int) mTotalTime);
			updatePlayingTime();
			mCurrentPlaybackStatus = STATUS_PLAYING;
		}
	}
	
	/**
	 * Exceptions from the player are only printed; the timer, buttons and state are switched to
	 * paused whether or not the pause call succeeded.
	 */
	private void pause() {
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
		
		stopTimer();
		// The start button image is set to the paused look here; exitPlayback sets the stopped
		// look.
		mStartPlaybackBtn.setBackgroundResource(R.drawable.bullentin_unread_three);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);
		mCurrentPlaybackStatus = STATUS_PAUSE;
	}
	
	/**
	 * Restarts the one-second timer, whose first tick runs immediately, so the labels catch up at
	 * once.
	 */
	private void resume() {
		try {
			mMediaPlayer.resume();
		} catch (PlayerException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
		
		updatePlayingTime();
		mStartPlaybackBtn.setVisibility(View.INVISIBLE);
		mPauseImageButton.setVisibility(View.VISIBLE);
		mCurrentPlaybackStatus = STATUS_PLAYING;
	}
	
	private void audio() {
		// Audio toggles only while playing. The flag and icon flip to "on" only if startAudio does
		// not throw.
		if ((null != mMediaPlayer) && (STATUS_PLAYING == mMediaPlayer.getState())) {
			if (mAudioIsOpen) {	//如果音频是打开状态
				mMediaPlayer.stopAudio();
				mAudioImageButton.setBackgroundResource(R.drawable.about);
				mAudioIsOpen = false;
			} else {	//音频是关闭状态
				try {
					mMediaPlayer.startAudio();
					mAudioImageButton.setBackgroundResource(R.drawable.about_icon_bg);
					mAudioIsOpen = true;
				} catch (PlayerException e) {
					e.printStackTrace();
				} catch (MediaPlayerException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void capture() {
		String pictureName = getPictureName();
		if ((null != pictureName) && (null != mMediaPlayer)) {
			try {
				// The sound and toast run only if capture returns without an exception.
				mMediaPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), pictureName);
				AudioPlayUtil.playAudioFile(this, R.raw.paizhao);
				myToast(R.string.testdemo_capture_saved);
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void stop() {
		if (null == mMediaPlayer) {
			if (DEBUG) {
				Log.e(TAG, "handleStop() fail, mMediaPlayer is null !");
			}
		} else {
			// The timer is cancelled before the player stops, so no further played time is posted;
			// exitPlayback then resets labels, seek bar, audio flag and buttons.
			stopTimer();
			mMediaPlayer.stop();
			mCurrentPlaybackStatus = STATUS_STOP;
			exitPlayback();
		}
	}
	
	/**
	 * fast and slow are ignored unless the player reports the playing state.
	 */
	private void fast() {
		if ((null != mMediaPlayer) && (mMediaPlayer.getState() == STATUS_PLAYING)) {
			try {
				mMediaPlayer.fast();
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
	}
	
	private void slow() {
		if ((null != mMediaPlayer) && (mMediaPlayer.getState() == STATUS_PLAYING)) {
			try {
				mMediaPlayer.slow();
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
	}
	
	
	/**
	 * Handles both timer updates and end-of-file notifications on the Handler's thread.
	 */
	class MyHandler extends Handler {    
	    @Override
	    public void handleMessage(Message msg) {   
	        switch (msg.what) {   
		        case UPDATE_PLAYING_TIME:

		        	handleUpdatePlayingTime(msg);
		        	break;
		        	
		        case FILE_FINISHED:
		        	handlePlaybackFinished();
		        	break;
		        	
	            default:
	                break;  
	        }   
	    }
	};
	
	
	private void handleUpdatePlayingTime(Message msg) {
		// arg1 holds the played time already narrowed to int by sendMessage.
		String playTime = changeTimeFormat(msg.arg1);
		mPlaybackBeginTimeTxt.setText(playTime);
		mPlaybackTimeBar.setProgress(msg.arg1);
	}
	
	/**
	 * End of file takes the same path as the stop button.
	 */
	private void handlePlaybackFinished() {
		stop();
	}
	
	private void exitPlayback() {
		// Both time labels go back to 00:00:00 and audio is marked off, matching a freshly opened
		// screen.
		mPlaybackTimeBar.setProgress(0);
		mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
		mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
		mAudioImageButton.setBackgroundResource(R.drawable.about);					//控件恢复
		mAudioIsOpen = false;
		mStartPlaybackBtn.setBackgroundResource(R.drawable.bullentin_unread_two);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A cancelled Timer cannot be reused, so both references are cleared and updatePlayingTime
	 * builds new ones.
	 */
	private void stopTimer() {
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}	
	
	private void updatePlayingTime() {
		// Only one polling timer may run; any earlier one is cancelled first.
		stopTimer();		//避免重复创建的计时器无法取消
		// A daemon timer thread, so it does not keep the process alive on its own.
		mTimer = new Timer(true);
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
	        	if (null != mMediaPlayer) {
	                long tempPlayTime = 0;
					try {
						// If getPlayedTime throws, 0 is posted, which moves the seek bar and label
						// to the start.
						tempPlayTime = mMediaPlayer.getPlayedTime();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					} catch (PlayerException e) {
						e.printStackTrace();
					} 

					sendMessage(UPDATE_PLAYING_TIME, tempPlayTime);
	        	}
		     }
		};
		
		if (null == mTimerTask) {
			if (DEBUG) {
				Log.e(TAG, "mTimerTask is " + mTimerTask);
			}
		} else {
			// The first run is immediate, then repeats every TIMEER_TIME ms until stopTimer.
			mTimer.schedule(mTimerTask, 0, TIMEER_TIME);    // 立即执行,之后每1000ms执行一次
		}
	}
	
	/**
	 * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives hour 1,
	 * minute (3725-3600)/60 = 2 and second 5, so "01:02:05". Hours above 99 print with more
	 * digits.
	 */
	private String changeTimeFormat(int time) {
		int hour = time / 3600;
		int minute = (time - hour * 3600) / 60;
		int second = (time - hour * 3600 - minute * 60 ) % 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
	
	private String getPictureName() {
    	Calendar calendar = Calendar.getInstance();
    	String pictureName = null;
    	if (null == calendar) {
    		Log.e(TAG, "getPictureName, calendar is null");
    	} else {
    		// 17 digits: year (4), month, day, hour, minute, second (2 each) and milliseconds (3).
    		// Calendar months start at 0, hence the +1. Names made in the same millisecond are
    		// equal.
    		StringBuilder tempDate =  new StringBuilder(String.format("%04d%02d%02d%02d%02d%02d%03d", 
    															  calendar.get(Calendar.YEAR),
    															  calendar.get(Calendar.MONTH) + 1,
    															  calendar.get(Calendar.DATE),
    															  calendar.get(Calendar.HOUR_OF_DAY),
    															  calendar.get(Calendar.MINUTE),
    															  calendar.get(Calendar.SECOND),
    															  calendar.get(Calendar.MILLISECOND)));
    		pictureName = tempDate.append("capture.jpg").toString();
    	}
    	return pictureName;
    }
	
	/**
	 * Reuses a single Toast, so repeated captures replace the shown text instead of queueing new
	 * toasts.
	 */
	private void myToast(int id) {
	    if (null == mToast) {
	    	mToast = Toast.makeText(this, getString(id), Toast.LENGTH_SHORT);
	    	mToast.setGravity(Gravity.CENTER, 0, 0);;
		} else {
			mToast.setText(id);
		}
	    mToast.show();
	    return ;
	}
	
	/**
	 * The long time is cast to int to fit arg1. Posting through the Handler moves the work from
	 * timer or player threads onto the Handler's thread.
	 */
	private void sendMessage(int message, long time) {
		Message msg = new Message();
    	msg.what = message;
    	msg.arg1 = (int) time;
    	
    	if (null !=mMessageHandler) {
    		mMessageHandler.sendMessage(msg);
    	}
	}

	
	@Override
	public void onMessageCallback(int message, int useId, int useData) {
		switch (message) {
			// Player message 1 is forwarded as FILE_FINISHED; useId and useData are ignored and
			// all other codes are dropped.
			case 1:		//播放结束
				sendMessage(FILE_FINISHED, 0);
				break;
				
			default:
				break;
		}
	}
}
