package com.velvimex.live;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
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
import com.velvimex.live.control.LiveControl;
import com.velvimex.live.control.TalkControl;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.MultiTouch;
import com.velvimex.live.module.SimpleGesture;
import com.velvimex.live.ui.CustomerView;
import com.velvimex.live.ui.LiveMarkImageView;
import com.velvimex.live.ui.LiveView;
import com.velvimex.live.ui.MScrollView;
import com.velvimex.live.ui.PTZDialog;
import com.velvimex.live.ui.PlayerSurfaceView;
import com.velvimex.live.ui.PresetPointDialog;
import com.velvimex.live.ui.new_LiveView;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.smartGuide.SmartGuideRealplayMainActivity;
import com.velvimex.smartGuide.SmartGuideRealplayToolbarMoreFucActivity;
import com.velvimex.smartGuide.SmartGuideStopRealplayActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
											LiveView.LongClickListener, View.OnClickListener,
											SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
											MessageListener, LiveView.LiveCoverButtonClickListener,
											PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
                                            MScrollView.displayCallback {

    /**
     * Message code for LiveHander. It is static and final so the nested static handler can use it
     * as a switch case label.
     */
    private static final int            CHANGE_LIVE_FRAME      = -999999;
    private int                         selectViewIndex        = 0;
	private int                                  mScreenHeight          = 0;
	private int                                  mScreenWidth           = 0;
	private boolean                              mRemoveMark            = false;  //设置入信箱状态
	private boolean                              mPTZMark               = false;  //PTZ控制已展开标识
	private boolean                              m3DZoom                = false;  //3D放大标识
	private int                                  cascadeFlag;                     //级联状态
	private int                                  mScreenIndexOnAudio    = -1;     //音频播放窗口索引
	private boolean                              mIsMainMenuOn          = false;  //是否显示Main菜单标识
	private boolean                              mIsAnimationEnd        = false;  //动画是否播放完成标识
	private boolean                              mIsLandscape           = false;  //是否为横屏显示标识
	private boolean                              mIsShowQuitLiveDialog  = false;  //是否显示退出预览提示框标识
	private boolean                              mScreenOrientation     = false;  //当前屏幕显示状态(横屏还是竖屏)
	private boolean                              mIsToastExit           = false;  //是否显示Toast提示信息
	private boolean                              IsPause                = false;
    private final String                         TAG                    = this.getClass().getSimpleName();
	private final String                         LIVE_PLAYER_INDEX      = "PlayerIndex";
	private final int                            INIT_LIVE              = 0x00;
	private final int                            QUIT_LIVE              = 0x01;

    private  int                       unStopIndex            = -1;
	private HandlerThread    handlerTH;
	private HandleVisible    handleVisible;
	private LiveHander                           mLiveHandle;
	private PTZHandler                           mPTZHandler;

	private List<Boolean>                        mRecordMarks           = null;  //录像状态标识List
	private boolean                              mAutoMarks             = false; //自动标识
	private boolean                  	     mFocalMarks            = false; //焦距标志
	private boolean                              mFocuseMarks           = false; //焦点标志
	private boolean                              mCaptureMarks          = false; //抓拍标识
	private boolean                              mPresetPointMarks      = false; //预置点标识
	private List<Boolean>                        mFullscreenControlBarMarks = null; //全屏模式下底部控制栏显示状态标识
	/**全屏模式下PTZ控制状态标识*/
	private List<Boolean>						 mCurrentPTZControlMarks = null;

	/**
	 * 全屏PTZControlBar是否展示标识s<br>
	 * 长时间不点击屏幕 PTZControlBar将自动展示</br>
	 */
	private List<Integer>                        mLiveViewTimes         = null; //长时间不点击显示PTZControlBar定时器

	private LiveView 				     mLiveView              = null; //全屏Activity Layout
	private LinearLayout 			     mSmallLiveView         = null; //小屏Activity Layout
	private RelativeLayout	                     mLiveRemoveBar         = null; //入信箱Layout
	private Animation                            mAlphaInAnimation      = null;
	private Animation                            mAlphaInAnimation2      = null;
	private GestureDetector                      mGestureDetector       = null; //竖屏手势监听类
	private MultiTouch                           mMultiTouch            = null;
	private View                                 mPtzPortraitLayout     = null;

	/**保存截图图片*/
	private SoftReference<Bitmap> mCaptrueThumbnailBg;

	private RelativeLayout                       mControlBar            = null;
	private MScrollView                          scrollViewLay                =null;
	private ImageView                            control_left_img             =null,
												 control_right_img            =null;
	private SwitchButton                         swt_favorite                 =null,
											     swt_fullscreen_favorite        =null;

	private ImageView leftImageView                           = null;
	private ImageView rightImageView                          = null;
	private TextView                             mLiveTitleTxt          = null;
	private SwitchButton                         mRecordBtn             = null;
	private SwitchButton                         mAudioBtn              = null;
	private SwitchButton                         mPTZBtn                = null;
	private SwitchButton                         mSwitchStreamBtn       = null;
	private SwitchButton                         mExitBtnButton         = null;
	private RelativeLayout                       mLiveTileBar           = null; //竖屏TitleBar控制按钮Layout
	private LinearLayout                         mFullScreenControlBar  = null; //全屏控制栏Layout
	private RelativeLayout                       mFullScreenMarkBar     = null; //全屏状态标志Layout
	private SwitchButton                         mFullScreenRecordBtn   = null;
	private SwitchButton                         mFullScreenPTZBtn      = null;
	private SwitchButton                         mFullScreenAudioBtn    = null;
	//ptz全屏ViewCover
	private ViewGroup mPtzSmallLiveViewCover           = null;//全屏模式下
	private ViewGroup mSmallLiveViewParentLayout = null;//小屏幕PTZ控制View
	private Handler                              mMessageHandler        = null;
	private Toast                                mMessagePrompt         = null;

	private Timer                                mCheckStreamTimer      = null;
	private Timer                                mCheckMemoryTimer;
	private Animation                            mFadeOutAnimation      = null;
	private Animation                            mFadeInAnimation       = null;
	private List<SurfaceView>                    mPlayerViews           = null; //播放视频SurfaceView
	private List<ProgressBar>				     mProcessbars           = null; //播放进度条
	private List<View>					         mPlayerViewBgs         = null; //播放Surface后面的背景View,可以更换背景颜色
	private List<View>                           mPlayerViewParentBgs   = null; //播放Surface后面的背景View,用于ptz封面的填补背景
	private List<View>                           mSmallPlayerViewCovers = null; //播放视频view(上层view)
	private List<View>                           mRecordStateBars       = null; //播放视频录像状态ViewGroup
	private List<TextView> 				     mCameraNameBars        = null; //播放视频相机名TextView
	private List<View>                           mFullScreenRecordStateBars  = null; //全屏模式下的录像状态LinearLayout
	private List<View>                           mRecorderStateLayList  = null;
	private List<LiveMarkImageView>         mFullScreenViewChangeMarks           = null; //全屏模式下定焦和自动标识Layout
	private List<View>                           mFullScreenCameraNameTxts         = null; //全屏模式下相机名TextView
	private List<LiveControl>                        mRealPlayList          = null; //存放RealPlay实例List
	private SparseBooleanArray                   mIsRemoveViewMark      = null; //窗口是否最小化标识
	private SparseBooleanArray                   mIsAutoMarkList       = null; //是否拉近标识
	private List<Timer>                   mRecordTimers          = null; //录像计时器List
	private List<CameraListItemData>     mCameraInfoList        = null; //当前视频数据
	private List<RelativeLayout>	     mLiveViewCoverLayouts  = null; //livecover布局
	private List<ImageView>				 refreshImages	        = null; //动画图片(菊花)
	private List<RelativeLayout>		 mGestureLayList        = null; //手势layout
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;
	private List<CustomerView>           customerViewList;
	private List<View>                   liveItemFrameList;

	private AnimationDrawable      mCurrentAnimationDrawable           = null; //目前先清晰度的动画
	private ImageView				mCurrentImageView          = null; // 目前的imageView
	private List<Map<Gesture,AnimationDrawable>>         mPTZAnimationsList     = null; //动画集合( key为手势，value 为 AnimationDrawable）
	private List<Map<Gesture,ImageView>>				 mPTZViewsList           = null; //view集合( key为手势，value 为 ImageView）
	private ImageView                            mLiveRemoveMarkImg     = null;
	private ActivityManager                      mActivityManager       = null;
    private long      mCurrentMemmory  = 0;
    private List<DisplayPreViewImage>    displayThumbnails;
    boolean      isSmall   = true;
    private List<ImageView>              mPreviewImageList    = null;
    private List<ImageView>              mPreviewImageWaterList    = null;
    private SwitchButton 	  mTalkBtn 				 = null;
    private SwitchButton 	  mFullscreenTalkBtn 	 = null;
    int ControlStatus = 0;//视频放大时，判断PTZ按钮状态,0表示关闭ptz按钮，重置为原始状态，1表示打开ptz控制

    private PTZDialog                				ptzDialog = null;
    private PresetPointDialog               		presetDialog = null;

    boolean IsToAddCamera = false;

    boolean isDisplaySwitchStream = false;
    private Timer Timer_ShowFullScreenControl = new Timer();
    private View fullscreen_Control_front = null;
    private View fullscreen_Control_behind = null;
    private View fullscreen_switchStreamTypebehind = null;
	private SwitchButton fullscreen_swtPresePoint,fullscreen_swtFocuse,fullscreen_swt3DZoom,
			fullscreen_swtFocalLength,fullscreen_swtCapture,fullscreen_swtAuto = null;
	private SwitchButton swtPresePoint,swt3DZoom,swtFocuse,
			swtFocalLength,swtCapture,swtAuto = null;
    private AlertDialog alertDg  = null;

    private boolean isCanChange = true;
    private boolean IsCanDelete = true;
    
    /**是否由AMS主动跳转*/
	private boolean                              mIsFromGisDetail       = false;
	/** 免流量 0：未开启流量提示 3G/4G需要流量提示 */
	private long                                 mFlow                  = 0;
	/**获取全局数据*/
	private GlobalApplication                    mApplicationData       = null;
	/**获取服务器相关参数*/
	private ServiceInfo                          mServiceInfo           = null;
	private LocalInformation				     mLocalInformation	    = null;
	private UserInformation						 mUserInformation	    = null;
	private VMSNetSDK                            mVMSNetSDK;

	private List<ImageView> m3DImageViewTipList = null;//3D拉框放大显示视频放大/缩小文本
	private View totalView;
    private RelativeLayout     layView;
    private PopupWindow  popRemove;
    private layTouchListener      layListener;
    private GestureDetector       layGestureDector;
    private View  layPop;
    private View  LiveRemoveBar;
    private ImageView LiveRemoveMarkImg;
    private int MarginTop;
    private View mPortriatStreamSwitchBar;

    /**对讲控制类*/
    private TalkControl mTalkControl                   = null;
    private int mScreenIndexOnTalk       = -1;//对讲窗口索引
    private ProgressDialog progressdialog;

    /**竖屏控制动画View,方便隐藏显示*/
    private View liveLay;

    /** 定时隐藏全屏控制栏 */
    TimerTask showFullScreenTask = new TimerTask() {
        @Override
        public void run() {
            CLog.e("onTime", "TimerTask do it");
            if (Timer_ShowFullScreenControl != null) {
                Timer_ShowFullScreenControl.stopTime();
            }
            // The bar stays up while the PTZ panel is open.
            if (mFullScreenControlBar != null && !mPTZMark) {
                // Posting through the view runs the change on the UI thread, whichever thread runs
                // the task.
                mFullScreenControlBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFullScreenControlBar.setVisibility(View.INVISIBLE);
                        // This toggles rather than clears, so it assumes the mark for
                        // selectViewIndex was true when the timer fired. The index is read when
                        // the Runnable runs, not when it was scheduled, and must lie inside the
                        // list.
                        mFullscreenControlBarMarks.set(selectViewIndex,
                                !mFullscreenControlBarMarks.get(selectViewIndex));
                    }
                }, 10L);
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Keeps the display awake for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.live);

		//第一个参数为手势事件监听器     第二个参数为手势识别回调
		layGestureDector = new GestureDetector(this,new SimpleGesture(this, this));
		layListener      = new layTouchListener(layGestureDector);

		// Order matters. init creates the handlers and thumbnail workers. setuplocalSet reads the
		// screen size that setupView and InitPopupRemove rely on. The players are set up once the
		// views exist.
		init();               //初始化数据
		setuplocalSet();      //初始化一些变量
		setupView();          //设置界面
		initLivePlayers();    //初始化直播对象集合
		initLiveStreamTimer();
		// getSystemAvaialbeMemorySize dereferences this, so it must not be called before this
		// line.
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		showMainSmartGuide();
	}
	/**
	 * Static, so it outlives this activity and covers the whole process. The main guide is
	 * launched at most once per process, even if it is never marked as guided.
	 */
	private static boolean isShowned = false;
	private void showMainSmartGuide(){
		//避免重复打开Activity时显示
		if(!isShowned){
			SmartGuideControl smartGuideControl = new SmartGuideControl(LiveActivity.this);
			boolean isGuided = smartGuideControl.isRealPlayMainGuided();

			if (!isGuided){
				Intent intent = new Intent(LiveActivity.this,SmartGuideRealplayMainActivity.class);
				startActivity(intent);
				// Set only when the guide was actually started.
				isShowned = true;
			}
		}

	}

    /**
     * 显示实况停止引导页
     * @return true 显示
     */
    private boolean showStopSmartGuide(){
        SmartGuideControl  smartGuideControl = new SmartGuideControl(this);
        boolean  isGuided = smartGuideControl.isStopRealPlayGuided();
        if (!isGuided){
            Intent  intent = new Intent(this,SmartGuideStopRealplayActivity.class);
            startActivity(intent);
            return true;
        }
        return  false;
    }

    private void showToolbarMoreFucSmartGuide(){
        SmartGuideControl  smartGuideControl = new SmartGuideControl(this);
        boolean  isGuided = smartGuideControl.isRealPlayToolBarMoreFucGuided();
        if (!isGuided){
            Intent  intent = new Intent(this,SmartGuideRealplayToolbarMoreFucActivity.class);
            startActivity(intent);
        }
    }

	/**
	 * 获取数据(全局数据，网络参数，信息孔)
	 */
	private void init(){

        //获取全局数据，网络参数，信息孔
        mApplicationData    = (GlobalApplication)getApplication();
        if(null != mApplicationData){
			mServiceInfo 		= mApplicationData.getServiceInfo();
			mUserInformation	= mApplicationData.getUserInformation();
			mLocalInformation	= mApplicationData.getLocalInformation();
        }

        displayThumbnails = new ArrayList<DisplayPreViewImage>();
        // One thumbnail worker per play window, indexed 0 to 3.
        for (int i = 0; i < 4; i++) {          // 初始化显示缩略图的线程
            displayThumbnails.add(new DisplayPreViewImage(i));
        }

        mLiveHandle = new LiveHander(this);
        mPTZHandler = new PTZHandler(this);

    }


    private void InitPopupRemove() {
		layPop = getLayoutInflater().inflate(R.layout.view_remove,null);

		if (popRemove == null) {
			popRemove = new PopupWindow(layPop);
			LiveRemoveBar          = layPop.findViewById(R.id.view_remove_RemoveBar);
			LiveRemoveMarkImg      = (ImageView)layPop.findViewById(R.id.view_remove_removeLiveMark);
		}

		// mScreenWidth and mScreenHeight are read once, in getScreenParam. In landscape the stored
		// height is therefore used as the popup width.
		if (isLandscape()) {
			popRemove.setWidth(mScreenHeight);
			popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
		}else {
			popRemove.setWidth(mScreenWidth);
			popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
		}

	}

	/**
	 * The usable width is the display width minus a bar margin on each side. The left image is
	 * offset by 2/5 of it and the right image by 1/6. For a 1080 px display with a 40 px margin,
	 * that gives 1000 px usable width, a left margin of 400 and a right margin of 166, truncated
	 * from 166.67.
	 */
	private void reComputeImageViewMargin(){
		float   width1      = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimension(R.dimen.live_ctrolBar_megin) * 2;
		double  left1       = width1 / 5F * 2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) control_left_img.getLayoutParams();
		lp.setMargins((int) left1, 0, 0, 0);
		left1       = width1 / 6F * 1;
		lp = (LinearLayout.LayoutParams) control_right_img.getLayoutParams();
		lp.setMargins((int)left1,0,0,0);
	}

	/**
	 * Returns bytes of available system memory. Requires mActivityManager, which is set at the end
	 * of onCreate.
	 */
	public long getSystemAvaialbeMemorySize() {
		// 获得MemoryInfo对象
		MemoryInfo memoryInfo = new MemoryInfo();
		// 获得系统可用内存，保存在MemoryInfo对象上
		mActivityManager.getMemoryInfo(memoryInfo);
		long tempSize = memoryInfo.availMem;
		return tempSize;
	}

	private void setuplocalSet() {

		/** 获取屏幕相关参数*/
		getScreenParam();

		/** 设置无锁屏*/
		cancelLockScreen();

		/** 方向传感器   */
		openOrientationSensor();

		/** 初始化Handler */
		createMessageHandler();

		/** 信息提示框    */
		createMessagePrompt();

        // Gives handleVisible a background looper, so its work stays off the UI thread.
        handlerTH = new HandlerThread("handlerThread");
        handlerTH.start();
	      // After start(), getLooper waits until the looper is ready. It returns null only if the
	      // thread is no longer alive, and then handleVisible stays null.
	      if (handlerTH.getLooper() != null) {
	    	  handleVisible = new HandleVisible(handlerTH.getLooper());
        }

	}
	/**
	 * 获取屏幕相关参数
	 */
	private void getScreenParam() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenHeight = dm.heightPixels;
		mScreenWidth  = dm.widthPixels;
	}

	/**
	 * 设置无锁屏
	 */
	private void cancelLockScreen() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// The lock is tagged with this class's simple name. Disabling it keeps the keyguard off
		// while this screen is in use.
		KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock(TAG);
		mKeyguardLock.disableKeyguard();
	}

	/**
	 * 初始化方向传感器
	 */
	private void openOrientationSensor() {
		// Lets the sensor rotate the screen freely between portrait and landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * 初始化Handler
	 */
	private void createMessageHandler() {
		// Created on the main thread, so messages are delivered to this activity's handleMessage
		// callback on the UI thread.
		mMessageHandler = new Handler(this);
	}

	/**
	 * 初始化Toast提示
	 */
	@SuppressLint("ShowToast")
	private void createMessagePrompt() {
		// A single Toast is reused. Later prompts replace its text instead of stacking new toasts.
		if (mMessagePrompt == null) {
			mMessagePrompt = Toast.makeText(this, "", 2000);
			mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 重置Toast提示消息
	 * @param promptString 消息文本
	 */
	private void showMessagePrompt(String promptString) {
		// While mIsToastExit is set, every prompt is suppressed.
		if (!mIsToastExit && null != mMessagePrompt) {
			mMessagePrompt.setText(promptString);
			mMessagePrompt.show();
		}
	}

	/**
	 * 重置提示消息文本
	 * @param promptString    消息
	 * @param index           记录的RealPlay实例在List中下标
	 */
	private void showMessagePrompt(String promptString, int index) {
		// Prompts are shown only for indexes 0 to 3 or 8 and up, and only within mRealPlayList.
		// For example, index 5 shows nothing. The player's error code is appended to the text.
		if ((index < 4 || index >= 8) && (index >= 0 && index < mRealPlayList.size())) {
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (null != tempRealPlay) {
				String s = promptString + tempRealPlay.getErrorCode();
				if (!mIsToastExit && null != mMessagePrompt) {
					mMessagePrompt.setText(s);
					mMessagePrompt.show();
				}
			}
		}
	}

	/**
	 * 取消Toast消息
	 */
	private void dissMessagePrompt() {
		if (mMessagePrompt != null) {
			mMessagePrompt.cancel();
		}
	}
	/**
	 * 设置主界面
	 */
	private void setupView() {
		// The control views are set up before the screen and PTZ views.
		setupControlView();
		setupScreenView();
		setupPTZView();
	}


	/**
	 * Static, and holding the activity only weakly, so queued messages do not keep a finished
	 * activity alive. Once the activity is collected, its messages are dropped.
	 */
	static class LiveHander extends Handler
	{
        WeakReference<LiveActivity> mActivity;

        public LiveHander(LiveActivity liveActivity)
        {
            // With a null activity, mActivity stays null and every message is ignored.
            if(liveActivity != null)
            {
                mActivity = new WeakReference<LiveActivity>(liveActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if(mActivity != null)
            {
	        	LiveActivity liveActivity = mActivity.get();
	        	if(liveActivity != null)
	        	{
	        		switch(msg.what)
		            {
		                case CHANGE_LIVE_FRAME:
		                    liveActivity.changeLive();
		                    break;

		                default:
		                    break;
		            }
		            // Only reached while the activity is still alive. Messages that arrive after
		            // it is gone skip the base handling too.
		            super.handleMessage(msg);
	        	}
            }
        }
	}
}
