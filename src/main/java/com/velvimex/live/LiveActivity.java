/*
 * Runs a live camera preview screen with four windows, numbered 0 to 3. Each window has one
 * LiveControl and one WindowInfo, and is drawn on three PlayerSurfaceView sets: the pages of
 * mLiveView (moved with snapToScreen), a strip of small views, and the 2x2 grid layView. isSmall
 * chooses the grid (true) or the single large view (false), and changeLive switches between them.
 * Camera, stream type, audio and talk state live in the WindowInfo list held by GlobalApplication,
 * so that state outlives this activity. Surface callbacks send message 24 to start playback;
 * LiveControl reports back through onReceiveMessage into mMessageHandler, and handleMessage routes
 * each code to a handler that updates the views and WindowInfo.
 */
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
import android.graphics.Color;
import android.view.MotionEvent;
import com.velvimex.live.module.WindowInfo;
import java.util.HashMap;
import android.os.SystemClock;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.velvimex.live.module.TalkCallInfo;
import java.io.Serializable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.velvimex.live.module.PTZFunction;
import android.content.DialogInterface;
import android.content.res.Configuration;
import java.text.MessageFormat;
import com.velvimex.live.module.CameraInfo;
import android.app.Dialog;
import android.view.KeyEvent;
import com.velvimex.base.util.SystemUtils;
import java.util.Calendar;
import android.graphics.BitmapFactory;
import com.velvimex.base.util.ImageAPI;
import android.view.SurfaceHolder;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import com.velvimex.imageManager.ImagesManagerActivity;
import java.util.Iterator;
import android.os.AsyncTask;
import android.os.Looper;
import com.velvimex.live.module.MsgType;
import com.velvimex.base.util.GlobalUtil;

/**
 * Window w (0-3) owns mPlayerViews entries w, w+4 and w+8 (large page, strip, grid) and progress
 * bars at the same three positions. Its record bars, preview images and cover layouts sit at w and
 * w+4 (large page, grid). The listener interfaces let the views, gesture classes and players call
 * back into this activity. The activity itself keeps all selection, PTZ and playback state, and
 * most actions read selectViewIndex to find their window.
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
											LiveView.LongClickListener, View.OnClickListener,
											SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
											MessageListener, LiveView.LiveCoverButtonClickListener,
											PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener,
                                            MScrollView.displayCallback {

    /**
     * Message code that doubleClick posts to mLiveHandle. LiveHander turns it into a changeLive
     * call, which flips between the grid and the large view.
     */
    private static final int            CHANGE_LIVE_FRAME      = -999999;
    /**
     * The window, 0-3, that toolbar actions target. Many lists and SparseBooleanArrays are read
     * with this index directly, so every writer must keep it within 0..3. The writers are
     * onViewChange, layTouchListener.getCurrentIndex and handleClickRefreshEvent.
     */
    private int                         selectViewIndex        = 0;
	private int                                  mScreenHeight          = 0;
	private int                                  mScreenWidth           = 0;
	private boolean                              mRemoveMark            = false;  //设置入信箱状态
	private boolean                              mPTZMark               = false;  //PTZ控制已展开标识
	private boolean                              m3DZoom                = false;  //3D放大标识
	private int                                  cascadeFlag;                     //级联状态
	/**
	 * -1 means no window. stopAudio clears it for its own window, and audioBtnClick stops the
	 * earlier window before starting another, so the audio button path keeps sound on one window
	 * at a time.
	 */
	private int                                  mScreenIndexOnAudio    = -1;     //音频播放窗口索引
	private boolean                              mIsMainMenuOn          = false;  //是否显示Main菜单标识
	private boolean                              mIsAnimationEnd        = false;  //动画是否播放完成标识
	private boolean                              mIsLandscape           = false;  //是否为横屏显示标识
	private boolean                              mIsShowQuitLiveDialog  = false;  //是否显示退出预览提示框标识
	private boolean                              mScreenOrientation     = false;  //当前屏幕显示状态(横屏还是竖屏)
	private boolean                              mIsToastExit           = false;  //是否显示Toast提示信息
	/**
	 * onPause sets this after every LiveControl has been told stopLive. onResume then calls
	 * playCamera for each window that still has a camera and clears the flag. onStop stops audio
	 * on every window while the flag is set.
	 */
	private boolean                              IsPause                = false;
    private final String                         TAG                    = this.getClass().getSimpleName();
	private final String                         LIVE_PLAYER_INDEX      = "PlayerIndex";
	private final int                            INIT_LIVE              = 0x00;
	private final int                            QUIT_LIVE              = 0x01;

    /**
     * The window whose audio onStop leaves running when IsPause is false; onResume passes it to
     * startAudio and audioOnViewChange and then resets it. -1 is the empty value: startAudio
     * returns false for it and stopAudio returns true.
     */
    private  int                       unStopIndex            = -1;
	/**
	 * Background looper for HandleVisible. setuplocalSet starts it and onDestroy quits it.
	 */
	private HandlerThread    handlerTH;
	private KeyguardLock     mKeyguardLock;
	private HandleVisible    handleVisible;
	/**
	 * Carries the CHANGE_LIVE_FRAME message and reaches the activity only through a WeakReference.
	 */
	private LiveHander                           mLiveHandle;
	/**
	 * Receives messages from the PTZ dialog and the preset dialog and turns them into PTZ commands
	 * or button resets.
	 */
	private PTZHandler                           mPTZHandler;

	/**
	 * One recording flag per window 0-3. startRecord and stopRecord flip a flag only after the
	 * player reports success; IsRecord, onPause and onStop scan the list.
	 */
	private List<Boolean>                        mRecordMarks           = null;  //录像状态标识List
	private boolean                              mAutoMarks             = false; //自动标识
	private boolean                  	     mFocalMarks            = false; //焦距标志
	private boolean                              mFocuseMarks           = false; //焦点标志
	private boolean                              mCaptureMarks          = false; //抓拍标识
	private boolean                              mPresetPointMarks      = false; //预置点标识
	/**
	 * Per window. controlBarOnViewChange hides the landscape bar when the flag is true and shows
	 * it when false, then flips the flag, so each landscape view change toggles the bar.
	 * changeLive sets the flag true on entering large landscape and false on entering large
	 * portrait.
	 */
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
	/**
	 * Every PlayerSurfaceView in the order setupScreenView visits them, with each view's setIndex
	 * equal to its position: 0-3 from the mLiveView pages, 4-7 from the strip, 8 onward from the
	 * grid.
	 */
	private List<SurfaceView>                    mPlayerViews           = null; //播放视频SurfaceView
	/**
	 * Same three-block layout as mPlayerViews: the large page, strip and grid bars of a window sit
	 * at index, index+4 and index+8.
	 */
	private List<ProgressBar>				     mProcessbars           = null; //播放进度条
	private List<View>					         mPlayerViewBgs         = null; //播放Surface后面的背景View,可以更换背景颜色
	private List<View>                           mPlayerViewParentBgs   = null; //播放Surface后面的背景View,用于ptz封面的填补背景
	private List<View>                           mSmallPlayerViewCovers = null; //播放视频view(上层view)
	private List<View>                           mRecordStateBars       = null; //播放视频录像状态ViewGroup
	/**
	 * Two TextViews are collected for each window item, the frame's name and the cover's name.
	 * Entry index*2 therefore belongs to the large page and (index+4)*2 to the grid item of the
	 * same window.
	 */
	private List<TextView> 				     mCameraNameBars        = null; //播放视频相机名TextView
	private List<View>                           mFullScreenRecordStateBars  = null; //全屏模式下的录像状态LinearLayout
	/**
	 * Record status bars: large pages at 0-3, grid items at 4-7.
	 */
	private List<View>                           mRecorderStateLayList  = null;
	private List<LiveMarkImageView>         mFullScreenViewChangeMarks           = null; //全屏模式下定焦和自动标识Layout
	private List<View>                           mFullScreenCameraNameTxts         = null; //全屏模式下相机名TextView
	/**
	 * One LiveControl per grid surface, created in initLivePlayers; its position equals its window
	 * index. Each one is initialized with grid surface i and large surface i-8.
	 */
	private List<LiveControl>                        mRealPlayList          = null; //存放RealPlay实例List
	/**
	 * Per window. Set true once initWindowInfos places a camera, false after the window is closed
	 * or fails. addCameraBtnClick acts only while it is false.
	 */
	private SparseBooleanArray                   mIsRemoveViewMark      = null; //窗口是否最小化标识
	/**
	 * Per-window flag for the PTZ auto button. Every manual PTZ action clears it for the selected
	 * window.
	 */
	private SparseBooleanArray                   mIsAutoMarkList       = null; //是否拉近标识
	private List<Timer>                   mRecordTimers          = null; //录像计时器List
	private List<CameraListItemData>     mCameraInfoList        = null; //当前视频数据
	/**
	 * Cover layouts: large pages at 0-3, grid items at 4-7. mLiveViewCoverLayoutParams keeps their
	 * sizes at the same positions so they can be restored.
	 */
	private List<RelativeLayout>	     mLiveViewCoverLayouts  = null; //livecover布局
	/**
	 * Refresh icons on all eight covers. Each carries its position as its tag, and
	 * handleClickRefreshEvent reduces that tag modulo 4 to a window.
	 */
	private List<ImageView>				 refreshImages	        = null; //动画图片(菊花)
	private List<RelativeLayout>		 mGestureLayList        = null; //手势layout
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams = null;
	private List<CustomerView>           customerViewList;
	private List<View>                   liveItemFrameList;

	private AnimationDrawable      mCurrentAnimationDrawable           = null; //目前先清晰度的动画
	private ImageView				mCurrentImageView          = null; // 目前的imageView
	/**
	 * One map per large page, in page order, filled by fillGestureImages. processPTZAnimation
	 * reads the map at selectViewIndex, and mPTZViewsList holds the matching arrow ImageViews.
	 */
	private List<Map<Gesture,AnimationDrawable>>         mPTZAnimationsList     = null; //动画集合( key为手势，value 为 AnimationDrawable）
	private List<Map<Gesture,ImageView>>				 mPTZViewsList           = null; //view集合( key为手势，value 为 ImageView）
	private ImageView                            mLiveRemoveMarkImg     = null;
	private ActivityManager                      mActivityManager       = null;
    private long      mCurrentMemmory  = 0;
    /**
     * One runnable per window that hides that window's preview thumbnails. It is posted two
     * seconds after a capture or recording thumbnail appears.
     */
    private List<DisplayPreViewImage>    displayThumbnails;
    /**
     * true shows the 2x2 grid (layView); false shows the single large view (mLiveView plus the
     * strip). changeLive negates it, and onStart reloads it from GlobalApplication, where onStop
     * saved it.
     */
    boolean      isSmall   = true;
    /**
     * Preview thumbnails: large pages at 0-3, grid at 4-7. mPreviewImageWaterList holds the
     * overlay mark for each thumbnail at the same position.
     */
    private List<ImageView>              mPreviewImageList    = null;
    private List<ImageView>              mPreviewImageWaterList    = null;
    private SwitchButton 	  mTalkBtn 				 = null;
    private SwitchButton 	  mFullscreenTalkBtn 	 = null;
    int ControlStatus = 0;//视频放大时，判断PTZ按钮状态,0表示关闭ptz按钮，重置为原始状态，1表示打开ptz控制

    private PTZDialog                				ptzDialog = null;
    private PresetPointDialog               		presetDialog = null;

    boolean IsToAddCamera = false;

    boolean isDisplaySwitchStream = false;
    /**
     * Timer that showFullScreenTask stops when it fires.
     */
    private Timer Timer_ShowFullScreenControl = new Timer();
    private View fullscreen_Control_front = null;
    private View fullscreen_Control_behind = null;
    private View fullscreen_switchStreamTypebehind = null;
	private SwitchButton fullscreen_swtPresePoint,fullscreen_swtFocuse,fullscreen_swt3DZoom,
			fullscreen_swtFocalLength,fullscreen_swtCapture,fullscreen_swtAuto = null;
	private SwitchButton swtPresePoint,swt3DZoom,swtFocuse,
			swtFocalLength,swtCapture,swtAuto = null;
    private AlertDialog alertDg  = null;

    /**
     * Cleared while changeLive runs from onDoubleTap and during the short sleep in onResume.
     * onDoubleTap ignores taps while it is false.
     */
    private boolean isCanChange = true;
    /**
     * Cleared while changeLive runs. handleClickCloseEvent ignores the close button while it is
     * false.
     */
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
    /**
     * Touch handler that setSingleLayParamForLayView attaches to every grid item. It handles
     * selection, long-press drag-to-remove and the add button.
     */
    private layTouchListener      layListener;
    private GestureDetector       layGestureDector;
    private View  layPop;
    private View  LiveRemoveBar;
    private ImageView LiveRemoveMarkImg;
    /**
     * Top margin of the first grid row. setMarginTop stores it and layTouchListener.IsCanMove
     * reads it.
     */
    private int MarginTop;
    private View mPortriatStreamSwitchBar;

    /**对讲控制类*/
    private TalkControl mTalkControl                   = null;
    /**
     * Window in a talk session, -1 for none. stopTalk clears it only when the talk control reports
     * success.
     */
    private int mScreenIndexOnTalk       = -1;//对讲窗口索引
    private ProgressDialog progressdialog;

    /**竖屏控制动画View,方便隐藏显示*/
    private View liveLay;

    /** 定时隐藏全屏控制栏 */
    TimerTask showFullScreenTask = new TimerTask() {
        @Override
        public void run() {
            // Stops its own timer. Unless PTZ control is open, it then hides the landscape control
            // bar and flips the selected window's bar flag. The view change is posted to the bar
            // with a 10 ms delay rather than made inside run itself.
            CLog.e("onTime", "TimerTask do it");
            if (Timer_ShowFullScreenControl != null) {
                Timer_ShowFullScreenControl.stopTime();
            }
            if (mFullScreenControlBar != null && !mPTZMark) {
                mFullScreenControlBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFullScreenControlBar.setVisibility(View.INVISIBLE);
                        mFullscreenControlBarMarks.set(selectViewIndex,
                                !mFullscreenControlBarMarks.get(selectViewIndex));
                    }
                }, 10L);
            }
        }
    };

	/**
	 * The order of these calls matters. layListener must exist before setupView attaches it to
	 * grid items. setuplocalSet caches the screen size and creates mMessageHandler before
	 * setupView sizes views and initLivePlayers hands the handler to TalkControl. initLivePlayers
	 * needs the surfaces that setupView collected. Playback starts later, when surfaceCreated
	 * sends message 24.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.live);

		//第一个参数为手势事件监听器     第二个参数为手势识别回调
		layGestureDector = new GestureDetector(this,new SimpleGesture(this, this));
		// Its constructor also stores layGestureDector in mGestureDetector, which setupPTZView
		// replaces with a new detector later in onCreate.
		layListener      = new layTouchListener(layGestureDector);

		init();               //初始化数据
		setuplocalSet();      //初始化一些变量
		setupView();          //设置界面
		initLivePlayers();    //初始化直播对象集合
		initLiveStreamTimer();
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		showMainSmartGuide();
	}
	/**
	 * Static, so it lasts for the whole process. The main guide is launched at most once per
	 * process, and only while SmartGuideControl reports that the guide has not been shown yet.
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
				isShowned = true;
			}
		}

	}

    /**
     * 显示实况停止引导页
     * @return true 显示
     */
    private boolean showStopSmartGuide(){
        // Returns true after starting the stop guide. In that case onClick does not close the
        // window on this press.
        SmartGuideControl  smartGuideControl = new SmartGuideControl(this);
        boolean  isGuided = smartGuideControl.isStopRealPlayGuided();
        if (!isGuided){
            Intent  intent = new Intent(this,SmartGuideStopRealplayActivity.class);
            startActivity(intent);
            return true;
        }
        return  false;
    }

    /**
     * Starts the toolbar guide if it has not been shown yet. Called when the toolbar scroll shows
     * only the left arrow (showType 1).
     */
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
        // Without the application object, the service, user and local info stay null, and
        // getWindowInfos falls back to fresh default windows.
        if(null != mApplicationData){
			mServiceInfo 		= mApplicationData.getServiceInfo();
			mUserInformation	= mApplicationData.getUserInformation();
			mLocalInformation	= mApplicationData.getLocalInformation();
        }

        // Four runnables, one per window 0-3, which later hide that window's thumbnails.
        displayThumbnails = new ArrayList<DisplayPreViewImage>();
        for (int i = 0; i < 4; i++) {          // 初始化显示缩略图的线程
            displayThumbnails.add(new DisplayPreViewImage(i));
        }

        // Both handlers are created here, so mPTZHandler is ready before any PTZ dialog needs it.
        mLiveHandle = new LiveHander(this);
        mPTZHandler = new PTZHandler(this);

    }


    /**
     * Builds the remove-bar popup once and reuses it; later calls only resize it. In landscape the
     * cached mScreenHeight becomes the width, which treats the cached sizes as portrait ones, as
     * the landscape branch of getSurfaceViewLayoutParams does.
     */
    private void InitPopupRemove() {
		layPop = getLayoutInflater().inflate(R.layout.view_remove,null);

		if (popRemove == null) {
			popRemove = new PopupWindow(layPop);
			LiveRemoveBar          = layPop.findViewById(R.id.view_remove_RemoveBar);
			LiveRemoveMarkImg      = (ImageView)layPop.findViewById(R.id.view_remove_removeLiveMark);
		}

		if (isLandscape()) {
			popRemove.setWidth(mScreenHeight);
			popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
		}else {
			popRemove.setWidth(mScreenWidth);
			popRemove.setHeight(getResources().getDimensionPixelOffset(R.dimen.live_title_height));
		}

	}

	/**
	 * Places the two arrow backgrounds: the left one at two fifths and the right one at one sixth
	 * of the bar width, where the bar width is the display width minus both margins. For a 1080 px
	 * display with a 20 px margin, width1 is 1040, so the margins become 416 and 173.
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
	 * Reads ActivityManager.MemoryInfo.availMem, in bytes. mActivityManager is assigned at the end
	 * of onCreate, so this must not run before then. livePlay passes the value to startLive, and
	 * CheckMemory compares it with 100 MiB.
	 */
	public long getSystemAvaialbeMemorySize() {
		// 获得MemoryInfo对象
		MemoryInfo memoryInfo = new MemoryInfo();
		// 获得系统可用内存，保存在MemoryInfo对象上
		mActivityManager.getMemoryInfo(memoryInfo);
		long tempSize = memoryInfo.availMem;
		return tempSize;
	}

	/**
	 * Must run before setupView. The cached screen size drives every layout computation, and
	 * mMessageHandler must exist before initLivePlayers.
	 */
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

        // HandleVisible takes this thread's looper. If the looper were null, handleVisible stays
        // null and changeLive skips the surface swap messages.
        handlerTH = new HandlerThread("handlerThread");
        handlerTH.start();
	      if (handlerTH.getLooper() != null) {
	    	  handleVisible = new HandleVisible(handlerTH.getLooper());
        }

	}
	/**
	 * 获取屏幕相关参数
	 */
	private void getScreenParam() {
		// Read once, in onCreate. Later layout math reuses these values after rotation.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenHeight = dm.heightPixels;
		mScreenWidth  = dm.widthPixels;
	}

	/**
	 * 设置无锁屏
	 */
	private void cancelLockScreen() {
		// Disables the keyguard for the activity's lifetime; onDestroy re-enables it with the same
		// lock.
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock(TAG);
		mKeyguardLock.disableKeyguard();
	}

	/**
	 * 初始化方向传感器
	 */
	private void openOrientationSensor() {
		// Orientation follows the sensor, so the layout code must handle portrait and landscape at
		// any time.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * 初始化Handler
	 */
	private void createMessageHandler() {
		// Created on the main thread, so handleMessage (this activity acting as Handler.Callback)
		// runs on the main thread whichever thread posted the message.
		mMessageHandler = new Handler(this);
	}

	/**
	 * 初始化Toast提示
	 */
	@SuppressLint("ShowToast")
	private void createMessagePrompt() {
		if (mMessagePrompt == null) {
			// One Toast is reused, so a new prompt replaces the shown text instead of stacking
			// more toasts.
			mMessagePrompt = Toast.makeText(this, "", 2000);
			mMessagePrompt.setGravity(Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 重置Toast提示消息
	 * @param promptString 消息文本
	 */
	private void showMessagePrompt(String promptString) {
		// Suppressed between onPause, which sets mIsToastExit, and onResume, which clears it.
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
		// Appends the player's error code. Indexes 4-7 are dropped and the index must also be a
		// valid player position, so in practice only windows 0-3 show a message.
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
		// Controls come first because setupScreenView walks layView, which setupControlView looks
		// up. setupPTZView comes last and replaces the gesture detector set in onCreate.
		setupControlView();
		setupScreenView();
		setupPTZView();
	}


	/**
	 * Static with a WeakReference, so a queued message does not keep a finished activity
	 * reachable. Once the reference is cleared, the message is ignored.
	 */
	static class LiveHander extends Handler
	{
        WeakReference<LiveActivity> mActivity;

        public LiveHander(LiveActivity liveActivity)
        {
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
		            super.handleMessage(msg);
	        	}
            }
        }
	}

	/**
	 * Unless GlobalApplication reports the activity live, rebuilds the layout for the saved mode.
	 * Grid mode hides the large and strip surfaces and sizes the grid for the current orientation;
	 * large mode goes through changeLive. onViewChange then resyncs all toolbar state for the
	 * selected window.
	 */
	@Override
	protected void onStart() {
		// The mode that onStop saved last time decides which layout to rebuild.
		isSmall = ((GlobalApplication) getApplication()).isSmallMode();
		if (!mApplicationData.getLiveActivityLive()) {
			if (isSmall) {
				// Surfaces 0-7 are the large pages and the strip. Only the grid surfaces, from 8
				// on, are shown again below.
				for (int i = 0; i < 8; i++) {
					mPlayerViews.get(i).setVisibility(View.INVISIBLE);
				}
				mLiveView.setVisibility(View.GONE);
				mSmallLiveView.setVisibility(View.GONE);
				mPtzPortraitLayout.setVisibility(View.GONE);
				if (isLandscape()) {
					mSmallLiveViewParentLayout.setVisibility(View.GONE);
					adjustLandscapeSurfaceView();
					adjustLandscapeViewCover();
				} else {
					mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
					adjustPortraitSurfaceView();
					adjustPortraintViewCover();
				}
				layView.setVisibility(View.VISIBLE);
				for (int i = 8; i < mPlayerViews.size(); i++) {
					mPlayerViews.get(i).setVisibility(View.VISIBLE);
				}
			} else {
				// changeLive negates isSmall first, so setting it true here makes changeLive
				// switch into the large view.
				isSmall = true;
				changeLive();
			}
			// Resizes the remove popup for the current orientation.
			InitPopupRemove();
		}
		onViewChange(selectViewIndex);
		super.onStart();
	}

	/**
	 * Looks up every fixed control and creates the per-window flag lists with four entries each,
	 * one per window. Later code indexes these lists with selectViewIndex, so each must keep
	 * exactly four entries.
	 */
	private void setupControlView() {

		totalView = findViewById(R.id.topView);

		liveLay = findViewById(R.id.LiveView);

		layView = (RelativeLayout) findViewById(R.id.layView);

		mLiveRemoveBar = (RelativeLayout) findViewById(R.id.RemoveBar);
		mLiveRemoveMarkImg = (ImageView) findViewById(R.id.removeLiveMark);

		mLiveTileBar = (RelativeLayout) findViewById(R.id.TitleBar);
		mControlBar = (RelativeLayout) findViewById(R.id.ControlBar);
		scrollViewLay = (MScrollView) findViewById(R.id.sv);
		scrollViewLay.setDisplayBack(this);

		swt_favorite = (SwitchButton) findViewById(R.id.favoriteBtn);
		swt_fullscreen_favorite = (SwitchButton) findViewById(R.id.fullscreenFavoriteBtn);

		leftImageView = (ImageView) findViewById(R.id.control_left_img);
		rightImageView = (ImageView) findViewById(R.id.control_right_img);

		control_left_img = (ImageView) findViewById(R.id.control_bg_left);
		control_right_img = (ImageView) findViewById(R.id.control_bg_right);

		// Must follow the lookups of both arrow images it repositions.
		reComputeImageViewMargin();

		mFullScreenControlBar = (LinearLayout) findViewById(R.id.fullscreenControlBar);
		mFullScreenMarkBar = (RelativeLayout) findViewById(R.id.screenMarkBar);

		mLiveTitleTxt = (TextView) findViewById(R.id.liveTitleTxt);
		mPTZBtn = (SwitchButton) findViewById(R.id.ptzBtn);
		mSwitchStreamBtn = (SwitchButton) findViewById(R.id.switchTypeBtn);
		mRecordBtn = (SwitchButton) findViewById(R.id.recordBtn);
		mAudioBtn = (SwitchButton) findViewById(R.id.audioBtn);
		mExitBtnButton = (SwitchButton) findViewById(R.id.ExitBtn);
		mTalkBtn = (SwitchButton) findViewById(R.id.talk_Btn);

		mFullScreenPTZBtn = (SwitchButton) findViewById(R.id.fullscreenPTZBtn);
		mFullScreenRecordBtn = (SwitchButton) findViewById(R.id.fullscreenRecordBtn);
		mFullScreenAudioBtn = (SwitchButton) findViewById(R.id.fullscreenAudioBtn);
		mFullscreenTalkBtn = (SwitchButton) findViewById(R.id.fullscreen_talk_Btn);

		mPortriatStreamSwitchBar = findViewById(R.id.live_switchtype_portriat);
		mPtzPortraitLayout = findViewById(R.id.ptz_control_portriat);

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
		// The two 3D buttons are looked up inside their own panels, unlike the other buttons.
		swt3DZoom = (SwitchButton) mPtzPortraitLayout.findViewById(R.id.live_control_portrait_zoom3D);
		fullscreen_swt3DZoom = (SwitchButton) fullscreen_Control_behind.findViewById(R.id.full_control_zoom3D);

		mRecordMarks = new ArrayList<Boolean>();
		mRecordMarks.add(0, false);
		mRecordMarks.add(1, false);
		mRecordMarks.add(2, false);
		mRecordMarks.add(3, false);

		mFullScreenViewChangeMarks = new ArrayList<LiveMarkImageView>();
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.firstScreenMark));
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.secondScreenMark));
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.thirdScreenMark));
		mFullScreenViewChangeMarks.add((LiveMarkImageView) findViewById(R.id.fourthScreenMark));
		// Window 0 starts selected, matching the initial value of selectViewIndex.
		mFullScreenViewChangeMarks.get(0).setSelectState(true);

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
	}

	/**
	 * Walks three layouts in a fixed order and appends to shared lists, so a position encodes both
	 * the window and the view set: mLiveView pages first (page i is window i), then the strip,
	 * then layView. Each PlayerSurfaceView's index is set to its list position before it is added,
	 * and the surface callbacks receive that index. Reordering these loops or the layout children
	 * shifts every index used elsewhere.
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
		mSmallPlayerViewCovers = new ArrayList<View>();
		mFullScreenRecordStateBars = new ArrayList<View>();
		mFullScreenCameraNameTxts = new ArrayList<View>();
		mLiveViewCoverLayouts = new ArrayList<RelativeLayout>();
		mLiveViewCoverLayoutParams = new ArrayList<RelativeLayout.LayoutParams>();
		liveItemFrameList = new ArrayList<View>();
		customerViewList = new ArrayList<CustomerView>();
		mPreviewImageList = new ArrayList<ImageView>();
		m3DImageViewTipList = new ArrayList<ImageView>();
		mPreviewImageWaterList = new ArrayList<ImageView>();
		refreshImages = new ArrayList<ImageView>();
		mLiveView = (LiveView) findViewById(R.id.LiveView);
		mLiveView.setOnViewChangeListener(this);
		mLiveView.setLongClickListener(this);
		mLiveView.setLiveCoverButtonClickListner(this);
		mLiveView.setGestureDetector(new GestureDetector(this, new SimpleGesture(this, this)), null);

		mSmallLiveView = (LinearLayout) findViewById(R.id.SmallViews);
		mPtzSmallLiveViewCover = (ViewGroup) findViewById(R.id.ptzSmallViewCover);
		mSmallLiveViewParentLayout = (ViewGroup) findViewById(R.id.SmallViewsParentLayout);

		// Each page holds an item frame, whose surface layout supplies the large surface and its
		// overlays, and a cover layout with the add and refresh buttons.
		for (int i = 0; i < mLiveView.getChildCount(); i++) {
			ViewGroup tv = (ViewGroup) mLiveView.getChildAt(i);
			for (int j = 0; j < tv.getChildCount(); j++) {
				ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
				if (tempView.getId() == R.id.live_view_item_frame) {
					// customerView
					CustomerView customerView = (CustomerView) tempView.findViewById(R.id.view_3D_lay);
					// Only the large pages get a 3D zoom layer, so customerViewList has one entry
					// per window.
					customerView.setOnZoom3DListener(this);
					customerViewList.add(customerView);
					for (int k = 0; k < tempView.getChildCount(); k++) {
						if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							liveItemFrameList.add(liveItemFrameList.size(), tempView);
							mGestureLayList.add((RelativeLayout) tempView.findViewById(R.id.gesture_lay));
							getSurfaceView((ViewGroup) tempView.getChildAt(k), i);
						}
						if (tempView.getChildAt(k).getId() == R.id.cameraNameTxt) {
							mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.getChildAt(k));
						}
					}
				} else if (tempView.getId() == R.id.live_cove_layout) {
					// Inserted at page index i, so the large covers fill positions 0-3 before the
					// grid covers are appended.
					mLiveViewCoverLayouts.add(i, (RelativeLayout) tempView);
					ImageView refreshImage = (ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
					// The tag is the icon's position, 0-7. handleClickRefreshEvent maps it back to
					// a window with modulo 4.
					refreshImage.setTag(Integer.valueOf(refreshImages.size()));
					refreshImages.add(refreshImage);
					mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.findViewById(R.id.cameraNameTxt));
					setLiveViewCoverLayoutParams(tempView, i);
				}
			}
		}
		// Strip items: child 0 of each item holds the surface, progress bar and cover. Their
		// surfaces get indexes 4-7 because the pages already took 0-3.
		for (int i = 0; i < mSmallLiveView.getChildCount(); i++) {

			ViewGroup vpParent = (ViewGroup) mSmallLiveView.getChildAt(i);
			ViewGroup tv = (ViewGroup) vpParent.getChildAt(0);
			mPlayerViewBgs.add(i, tv);
			mPlayerViewParentBgs.add(vpParent);
			// Item 0 starts with the selected background, matching selectViewIndex 0. onViewChange
			// and changeLive repaint these backgrounds later.
			if (i != 0) {
				vpParent.setBackgroundDrawable(null);
				tv.setBackgroundColor(Color.rgb(123, 130, 136));

			} else {
				vpParent.setBackgroundResource(R.drawable.liveview_smallview_sel);
				tv.setBackgroundColor(Color.rgb(128, 187, 255));
			}
			for (int j = 0; j < tv.getChildCount(); j++) {
				View tempView = tv.getChildAt(j);
				if (tempView.getId() == R.id.surfaceView) {
					((PlayerSurfaceView) tempView).setIndex(mPlayerViews.size());
					// The index is set before the add, so it equals the list position.
					mPlayerViews.add(mPlayerViews.size(), (PlayerSurfaceView) tempView);
				}
				if (tempView.getId() == R.id.progressBar) {
					mProcessbars.add(mProcessbars.size(), (ProgressBar) tempView);
				}
				if (tempView.getId() == R.id.smallViewCover) {
					mSmallPlayerViewCovers.add(mSmallPlayerViewCovers.size(), tempView);
				}
			}
		}
		// Grid items get a transparent background. Inside each item frame the real content is its
		// first child, so the walk goes down one level before looking for the surface layout.
		for (int i = 0; i < layView.getChildCount(); i++) {
			ViewGroup tv = (ViewGroup) layView.getChildAt(i);
			tv.setBackgroundDrawable(null);
			tv.setBackgroundColor(0);
			for (int j = 0; j < tv.getChildCount(); j++) {
				ViewGroup tempView = (ViewGroup) tv.getChildAt(j);
				if (tempView.getId() == R.id.live_view_item_frame) {
					tempView = (ViewGroup) tempView.getChildAt(0);
					for (int k = 0; k < tempView.getChildCount(); k++) {
						if (tempView.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							liveItemFrameList.add(liveItemFrameList.size(), tempView);
							getSurfaceView2((ViewGroup) tempView.getChildAt(k), i);
						}
						if (tempView.getChildAt(k).getId() == R.id.cameraNameTxt) {
							mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.getChildAt(k));
						}
					}
				} else if (tempView.getId() == R.id.live_cove_layout) {
					mLiveViewCoverLayouts.add(mLiveViewCoverLayouts.size(), (RelativeLayout) tempView);
					ImageView refreshImage = (ImageView) tempView.findViewById(R.id.liveview_refresh_imageview);
					refreshImage.setTag(Integer.valueOf(refreshImages.size()));
					refreshImages.add(refreshImage);
					mCameraNameBars.add(mCameraNameBars.size(), (TextView) tempView.findViewById(R.id.cameraNameTxt));
					setLiveViewCoverLayoutParams2(tempView, i);
				}
			}
		}
		// Every surface reports create, change and destroy to this activity with its own index.
		for (int i = 0; i < mPlayerViews.size(); i++) {
			((PlayerSurfaceView) mPlayerViews.get(i)).setSurfaceChangeCallback(this);
		}
		// The grid margin and item sizes are derived from the large surface size, which comes from
		// the cached screen size.
		setMarginTop();
		setSingleLayParamForLayView();
		this.layView.invalidate();
		this.mLiveView.invalidate();
		selectViewIndex = 0;
	}

	/**
	 * In portrait, the two top grid items (windows 0 and 1) get the margin from getMarginTop,
	 * which centers the grid vertically; in landscape the margin is removed. The value is also
	 * cached in MarginTop for the touch listener.
	 */
	private void setMarginTop() {
		View firstLay = this.layView.findViewById(R.id.firstLay);
		View SecondLay = this.layView.findViewById(R.id.secondLay);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) firstLay.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) SecondLay.getLayoutParams();
		int top = this.getMarginTop(getNewLiveViewLay().height);
		this.MarginTop = top;
		if (!this.isLandscape()) {
			lp1.setMargins(0, top, 0, 0);
			lp2.setMargins(0, top, 0, 0);
			firstLay.setLayoutParams(lp1);
			SecondLay.setLayoutParams(lp2);
		} else {
			lp1.setMargins(0, 0, 0, 0);
			lp2.setMargins(0, 0, 0, 0);
			firstLay.setLayoutParams(lp1);
			SecondLay.setLayoutParams(lp2);
		}
	}

	/**
	 * Shows or hides every live_record_state_bar that is a direct child of tempView.
	 * livePlayViewUpdate uses it to hide a page's bar.
	 */
	void setVisibleByView(ViewGroup tempView, boolean IsVisible) {
		for (int k = 0; k < tempView.getChildCount(); k++) {
			if (tempView.getChildAt(k).getId() == R.id.live_record_state_bar) {
				if (!IsVisible) {
					tempView.getChildAt(k).setVisibility(View.GONE);
				} else {
					tempView.getChildAt(k).setVisibility(View.VISIBLE);
				}
			}
		}
	}

    /**
     * 获得播放器控件实体
     *
     * @param parentView
     * @param winIndex
     */
    private void getSurfaceView(ViewGroup parentView, int winIndex) {
        // Collects one large page's player surface and overlays into the shared lists by matching
        // child ids. Each item's position in a list comes from the order of the calls.
        for (int i = 0; i < parentView.getChildCount(); i += 1) {
            // 获得播放器的surfaceview
            if (parentView.getChildAt(i).getId() == R.id.surfaceView) {
                PlayerSurfaceView sv = (PlayerSurfaceView) parentView.getChildAt(i);
                // The surface's index equals its list position; surfaceCreated relies on this to
                // find the window.
                sv.setIndex(mPlayerViews.size());
                mPlayerViews.add(mPlayerViews.size(), sv);

                // Large surfaces get the full portrait or landscape size.
                RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
                if (rl != null) {
                    sv.setLayoutParams(rl);
                }
            }

            // 获得GestureView
            if (parentView.getChildAt(i).getId() == R.id.gesture_lay) {
                // Gesture arrows exist only on the large pages, so the positions in
                // mPTZAnimationsList match windows 0-3.
                fillGestureImages((ViewGroup) parentView.getChildAt(i));
            }

            // 录像状态条
            if (parentView.getChildAt(i).getId() == R.id.live_record_state_bar2) {
                mRecorderStateLayList.add(parentView.getChildAt(i));
            }

            // 取流进度ProgressBar
            if (parentView.getChildAt(i).getId() == R.id.progressBar) {
                mProcessbars.add(mProcessbars.size(), (ProgressBar) parentView.getChildAt(i));
            }

            // 窗口截图的ImageView
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_img_ryt) {
                mPreviewImageList.add(mPreviewImageList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 3D预览提示
            if (parentView.getChildAt(i).getId() == R.id.live_view_3D_img_tip) {
                m3DImageViewTipList.add(m3DImageViewTipList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 播放窗口正在取流时的截图
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_water_img) {
                mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 窗口信息提示
            if (parentView.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
                ViewGroup tempView = (ViewGroup) parentView.getChildAt(i);

                for (int j = 0; j < tempView.getChildCount(); j += 1) {
                    if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
                        mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), tempView.getChildAt(j));
                    }

                    if (tempView.getChildAt(j).getId() == R.id.cameraNameTxt) {
                        mFullScreenCameraNameTxts.add(mFullScreenCameraNameTxts.size(), tempView.getChildAt(j));
                    }
                }
            }
        }
    }

    /**
     * Grid counterpart of getSurfaceView. It matches children the same way, but shrinks the
     * surface by the grid padding and collects no gesture layer, 3D tip or fullscreen camera name,
     * so those lists keep only the four large-page entries.
     */
    private void getSurfaceView2(ViewGroup parentView, int winIndex) {
        for (int i = 0; i < parentView.getChildCount(); i += 1) {
            // 获得播放器的surfaceview
            if (parentView.getChildAt(i).getId() == R.id.surfaceView) {
                PlayerSurfaceView sv = (PlayerSurfaceView) parentView.getChildAt(i);
                sv.setIndex(mPlayerViews.size());
                mPlayerViews.add(mPlayerViews.size(), sv);

                // Padding is taken off both sizes. For example, a 540 x 385 cell with 6 px padding
                // gives a 534 x 379 surface.
                int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
                RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams2();
                rl.width -= padding;
                rl.height -= padding;
                if (rl != null) {
                    sv.setLayoutParams(rl);
                }
            }

            if (parentView.getChildAt(i).getId() == R.id.gesture_lay) {
            }

            // 录像状态条
            if (parentView.getChildAt(i).getId() == R.id.live_record_state_bar2) {
                mRecorderStateLayList.add(parentView.getChildAt(i));
            }

            // 取流进度ProgressBar
            if (parentView.getChildAt(i).getId() == R.id.progressBar) {
                mProcessbars.add(mProcessbars.size(), (ProgressBar) parentView.getChildAt(i));
            }

            // 窗口截图的ImageView
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_img_ryt) {
                mPreviewImageList.add(mPreviewImageList.size(), (ImageView) parentView.getChildAt(i));
            }


            // 播放窗口正在取流时的截图
            if (parentView.getChildAt(i).getId() == R.id.view_live_preview_water_img) {
                mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView) parentView.getChildAt(i));
            }

            // 窗口信息提示
            if (parentView.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
                ViewGroup tempView = (ViewGroup) parentView.getChildAt(i);

                for (int j = 0; j < tempView.getChildCount(); j += 1) {
                    if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
                        mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), tempView.getChildAt(j));
                    }
                }
            }
        }
    }

    /**
     * 设置手势图标可见性
     */
    void setGestureImagesVisiblity() {
        // With PTZ and 3D zoom both on, the gesture layers of all four windows are hidden. With
        // PTZ on and 3D off, only the selected window's layer shows. With PTZ off, the selected
        // window's layer is hidden.
        if (mPTZMark) {
            //3D模式
            if (m3DZoom) {
                // 4分屏时
                for (int i = 0; i < 4; i += 1) {
                    mGestureLayList.get(i).setVisibility(View.GONE);
                }
                mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
            } else {
                mGestureLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
            }
        } else {
            mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
        }
    }

    /**
     * 填充手势图标集合
     *
     * @param vp
     */
    public void fillGestureImages(ViewGroup vp) {
        // Called once per large page from setupScreenView. The lists are created on first use, and
        // each call appends one map pair.
        if (mPTZAnimationsList == null) {
            mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
        }

        if (mPTZViewsList == null) {
            mPTZViewsList = new ArrayList<Map<Gesture, ImageView>>();
        }

        vp.setLongClickable(true);
        // Active only while PTZ is open. A second finger goes to MultiTouch for zoom, a single
        // finger to the gesture detector for direction swipes, and lifting or cancelling ends the
        // move through quitPTZControl. The listener returns true in every case, so the views below
        // never see these touches.
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPTZMark && (mMultiTouch != null) && (mGestureDetector != null)) {
                    if (event.getPointerCount() > 1) {
                        mMultiTouch.handleMotionEvent(event);
                    } else {
                        mGestureDetector.onTouchEvent(event);

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                //快速点击就松开的情况
                                quitPTZControl();
                                break;
                            default:
                                break;
                        }
                    }
                }
                return true;
            }
        });

        // 画面实况点击图标
        Map<Gesture, AnimationDrawable> mPTZAnimations = new HashMap<Gesture, AnimationDrawable>();
        Map<Gesture, ImageView> mPTZViews = new HashMap<Gesture, ImageView>();
        // 手势图标样式
        ImageView imgv = new ImageView(this);
        imgv.setBackgroundDrawable(null);
        imgv.setBackgroundResource(R.drawable.live_ptz_gesture_up);
        // 左上
        mPTZViews.put(Gesture.GESTURE_UPLEFT, (ImageView) vp.findViewById(R.id.ptzLeftUp2));
        mPTZAnimations.put(Gesture.GESTURE_UPLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftUp2)).getBackground());

        // 上
        mPTZViews.put(Gesture.GESTURE_UP, (ImageView) vp.findViewById(R.id.ptzUp2));

        mPTZAnimations.put(Gesture.GESTURE_UP,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzUp2)).getBackground());

        // 右上
        mPTZViews.put(Gesture.GESTURE_UPRIGHT, (ImageView) vp.findViewById(R.id.ptzRightUp2));

        mPTZAnimations.put(Gesture.GESTURE_UPRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightUp2)).getBackground());

        // 左下
        mPTZViews.put(Gesture.GESTURE_DOWNLEFT, (ImageView) vp.findViewById(R.id.ptzLeftDown2));

        mPTZAnimations.put(Gesture.GESTURE_DOWNLEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftDown2)).getBackground());

        // 右下
        mPTZViews.put(Gesture.GESTURE_DOWNRIGHT, (ImageView) vp.findViewById(R.id.ptzRightDown2));

        mPTZAnimations.put(Gesture.GESTURE_DOWNRIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightDown2)).getBackground());

        // 左
        mPTZViews.put(Gesture.GESTURE_LEFT, (ImageView) vp.findViewById(R.id.ptzLeft2));

        mPTZAnimations.put(Gesture.GESTURE_LEFT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeft2)).getBackground());

        // 右
        mPTZViews.put(Gesture.GESTURE_RIGHT, (ImageView) vp.findViewById(R.id.ptzRight2));

        mPTZAnimations.put(Gesture.GESTURE_RIGHT,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRight2)).getBackground());

        // 下
        mPTZViews.put(Gesture.GESTURE_DOWN, (ImageView) vp.findViewById(R.id.ptzDown));

        mPTZAnimations.put(Gesture.GESTURE_DOWN,
                (AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzDown)).getBackground());

        // Appended in page order, so position i serves window i.
        mPTZAnimationsList.add(mPTZAnimations);
        mPTZViewsList.add(mPTZViews);
    }

    /**
     * 得到摄像头名称TextView的距离顶部的距离
     *
     * @param hight
     * @return
     */
    private int getMarginTop(int hight) {
        // Vertical offset that centers the grid. The player area is the screen height minus the
        // title, status-bar and strip heights; the offset is half of what the given height leaves
        // over, minus the name and record-time rows. For example, a 1920 px screen with 120, 60
        // and 300 px bars leaves 1440; with an 810 px height that gives 315, and subtracting 40
        // and 30 for the two rows leaves 245.
        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int systemTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);

        // 播放器高度
        int res = mScreenHeight - titleHeight - systemTitleHeight - smallHeight;
        return (res - hight) / 2 - liveNameHeight - recordTimeHeight;
    }

    /**
     * Returns a fresh copy of the large surface size, so callers can change it without touching
     * any view's params.
     */
    private RelativeLayout.LayoutParams getNewLiveViewLay() {
        RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp.width, temp.height);
        return rl;
    }

    /**
     * 返回小窗口播放器surfaceview的布局参数
     */
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2() {
        // Half the large surface in each direction, minus the name row: half of it in portrait,
        // all of it in landscape. For a 1080 x 810 large surface and a 40 px name row, portrait
        // gives 540 x 385.
        RelativeLayout.LayoutParams rl = null;
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        // 根据横竖屏对每个预览窗口的大小进行设置
        if (isLandscape() == false) {
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight / 2);
        } else {
            rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width / 2, getNewLiveViewLay().height / 2 - liveNameHeight);
        }

        return rl;
    }

    /**
     * 返回播放器surfaceview的布局参数
     */
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams() {
        // In portrait, the height is the screen height minus every bar around the player, capped
        // at a 4:3 ratio to the width. In landscape the cached sizes are swapped so the surface
        // fills the rotated screen. On a 1080 px wide screen with 900 px free, the cap gives 1080
        // x 810; with 700 px free the result is 1080 x 700.
        int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
        int smallHeight = (int) getResources().getDimension(R.dimen.live_smallView_hight);
        int controlBarHeight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
        int recordTimeHeight = (int) getResources().getDimension(R.dimen.live_record_time_height);
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        int systemTitleHeight = (int) getResources().getDimension(R.dimen.system_state_title_height);

        int height = mScreenHeight - titleHeight - smallHeight - controlBarHeight - recordTimeHeight - liveNameHeight - systemTitleHeight;

        RelativeLayout.LayoutParams rl = null;

        // 根据横竖屏对预览窗口的大小进行设置
        if (isLandscape() == false) {
            if (height < mScreenWidth * 0.75F) {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, height);
            } else {
                rl = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 0.75F));
            }
        } else {
            rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
        }
        return rl;
    }

    /**
     * 设置显示播放器容器view的布局
     */
    private void setLiveViewCoverLayoutParams(View view, int index) {
        // The cover spans the surface plus the name row. Its params are saved at the page index so
        // adjustPortraintViewCover can restore them after landscape.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams();

        if ((lParams != null) && (liveCoverLayoutParams != null)) {
            // 设置预览控件的长度
            lParams.height = liveCoverLayoutParams.height;
            lParams.width = liveCoverLayoutParams.width;

            mLiveViewCoverLayoutParams.add(index, lParams);
            view.setLayoutParams(lParams);
        }
    }

    /**
     * 设置显示播放小窗口容器view的布局
     */
    private void setLiveViewCoverLayoutParams2(View view, int index) {
        // Grid covers shrink by the same padding as grid surfaces and are appended after the four
        // large covers.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams2();

        if ((lParams != null) && (liveCoverLayoutParams != null)) {
            int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);

            // 设置预览控件的长度
            lParams.height = liveCoverLayoutParams.height - padding;
            lParams.width = liveCoverLayoutParams.width - padding;

            mLiveViewCoverLayoutParams.add(mLiveViewCoverLayoutParams.size(), lParams);
            view.setLayoutParams(lParams);
        }
    }

    /**
     * 返回显示播放器容器view布局实体
     *
     * @return
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams params;

        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams();
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            // 设置预览控件的长宽度
            int width = surfaceViewLayoutParams.width;
            int height = surfaceViewLayoutParams.height + liveNameHeight;
            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    /**
     * 返回小窗口显示播放器容器view布局实体
     *
     * @return
     */
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
        int liveNameHeight = (int) getResources().getDimension(R.dimen.live_view_name_height);
        RelativeLayout.LayoutParams params;

        RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams2();
        if (surfaceViewLayoutParams == null) {
            params = null;
        } else {
            // 设置预览控件的长宽度
            int width = surfaceViewLayoutParams.width;
            int height = surfaceViewLayoutParams.height + liveNameHeight;
            params = new RelativeLayout.LayoutParams(width, height);
        }

        return params;
    }

    /**
     * 设置layView中所有子view的布局和触摸监听
     */
    void setSingleLayParamForLayView() {
        // Gives each grid item the grid cover size and the shared touch listener. It runs again
        // after every layout adjustment, so the sizes follow the orientation.
        for (int i = 0; i < layView.getChildCount(); i += 1) {
            View v = layView.getChildAt(i);
            v.setOnTouchListener(layListener);

            RelativeLayout.LayoutParams singleParam = getLiveCoverLayoutParams2();
            RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layParam.width = singleParam.width;
            layParam.height = singleParam.height;
            v.setLayoutParams(layParam);
            v.invalidate();
        }


    }

    /***
     * 初始化PTZ操作会用到的control实例
     */
    private void setupPTZView() {
        // Replaces the detector that layListener's constructor stored; layTouchListener and the
        // gesture layers both use this one. MultiTouch is a shared instance whose zoom listener is
        // pointed at this activity.
        mGestureDetector = new GestureDetector(this, new SimpleGesture(this, this));
        mMultiTouch = MultiTouch.getInstance();
        mMultiTouch.setOnZoomListener(this);
    }

    /***
     * 初始化播放器视图，播放器对象、各项监听器等
     */
    private void initLivePlayers() {
        // The null check on mPlayerViews guards the whole setup. Windows are numbered 0-3 in each
        // flag map.
        if (null != mPlayerViews) {
            //初始化自动轮巡标记状态
            mIsAutoMarkList = new SparseBooleanArray();
            mIsAutoMarkList.put(0, false);
            mIsAutoMarkList.put(1, false);
            mIsAutoMarkList.put(2, false);
            mIsAutoMarkList.put(3, false);

            // 初始化控件切换是否需要删除控件
            mIsRemoveViewMark = new SparseBooleanArray();
            mIsRemoveViewMark.put(0, false);
            mIsRemoveViewMark.put(1, false);
            mIsRemoveViewMark.put(2, false);
            mIsRemoveViewMark.put(3, false);

            // 初始化列表播放cameraInfo队列
            mCameraInfoList = new ArrayList<>();
            mCameraInfoList.add(0, null);
            mCameraInfoList.add(1, null);
            mCameraInfoList.add(2, null);
            mCameraInfoList.add(3, null);

            //初始化对讲实体
            mTalkControl = new TalkControl(mMessageHandler);

            // 初始化播放器实例
            mRealPlayList = new ArrayList<>();
            // 初始化播放器
            for (int i = 8; i < mPlayerViews.size(); i += 1) {
                LiveControl tempRealPlay = new LiveControl(getApplicationContext());
                tempRealPlay.setMessageListener(this);
                tempRealPlay.initialize(mPlayerViews.get(i), mPlayerViews.get(i - 8), i - 8);
                mRealPlayList.add(mRealPlayList.size(), tempRealPlay);
            }

            // initWindowInfos must follow the players because it selects a window and updates its
            // views.
            initLiveRecordTimers();

            initWindowInfos();

            //初始化对讲按钮状态
            initTalkbackBtnState();
        }
    }

    /**
     * 初始化对讲按钮状态
     */
    private void initTalkbackBtnState() {
        // The talk buttons follow the first player's capability for all windows.
        if (null == mRealPlayList) {
            mTalkBtn.setVisibility(View.GONE);
            mFullscreenTalkBtn.setVisibility(View.GONE);
        } else {
            if (mRealPlayList.get(0).isShowTalkBackBtn()) {
                mTalkBtn.setVisibility(View.VISIBLE);
                mFullscreenTalkBtn.setVisibility(View.VISIBLE);
            } else {
                mTalkBtn.setVisibility(View.GONE);
                mFullscreenTalkBtn.setVisibility(View.GONE);
            }

            //对讲按钮默认是关闭状态
            mTalkBtn.setButtonOff();
            mFullscreenTalkBtn.setButtonOff();
        }
    }

    /***
     * 初始化取流后记录各个预览窗口播放时长的计时器
     */
    private void initLiveStreamTimer() {
        // One counter per window, read by CheckStreamState. handlePlayerStartFinish resets a
        // window's counter to 0.
        mLiveViewTimes = new ArrayList<>();
        mLiveViewTimes.add(0, 0);
        mLiveViewTimes.add(1, 0);
        mLiveViewTimes.add(2, 0);
        mLiveViewTimes.add(3, 0);

        // 每10秒判断一下是否在接收码流数据
        mCheckStreamTimer = new Timer();
        if (mCheckStreamTimer != null) {
            // First run after 10,000 ms. CheckStreamState calls updataTime on this timer at the
            // end of each run.
            mCheckStreamTimer.startTime(new CheckStreamState(), 10 * 1000);
        }
    }

    /***
     * 初始化记录录像时长的计时器
     */
    private void initLiveRecordTimers() {
        // One timer per window. startRecord starts it with a RecordTime task; stopRecord or
        // stopRecordUI stops it.
        mRecordTimers = new ArrayList<>();
        mRecordTimers.add(0, new Timer());
        mRecordTimers.add(1, new Timer());
        mRecordTimers.add(2, new Timer());
        mRecordTimers.add(3, new Timer());
    }

    /***
     * 返回当前窗口显示播放对象的CameraInfo
     *
     * @param winIndex
     */
    private CameraListItemData getCurrentLiveCameraInfo(int winIndex) {
        // Returns null for an out-of-range index or an empty window.
        CameraListItemData res = null;

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if ((windowInfos != null) && (winIndex >= 0) && (winIndex < windowInfos.size())) {
            WindowInfo windowInfo = windowInfos.get(winIndex);
            if (windowInfo != null) {
                res = windowInfo.getCameraInfo();
            }
        }

        return res;
    }

	/**
	 * Puts the camera from the Intent into the window that GlobalApplication marks as current and
	 * selects that window. It then restores names, PTZ flags and visible frames for every window
	 * that already holds a camera, so windows filled on earlier visits reappear.
	 */
	private void initWindowInfos() {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {
			int index = getCurrentIndex();
			CLog.e(TAG,"index is " + index);
			if (index >= 0 && index < windowInfos.size()) {
				WindowInfo windowInfo = windowInfos.get(index);
				if (windowInfo != null) {
					// getCameraInfo may return null here, which empties the target window.
					windowInfo.setCameraInfo(getCameraInfo(index));
					if (mUserInformation != null) {
						windowInfo.setStreamType(mUserInformation.getStreamType());
					}
					onViewChange(index);
					snapLayIndex(index);
					if (mLiveView != null) {
						mLiveView.snapToScreen(index);
					}
					//不能云台控制的摄像机禁用云台控制按钮
					if (!(windowInfo.getPTZUseable())) {
						// Disables PTZ for this window. ptzUseableViewChange later sets the
						// buttons from whichever window is selected.
						mPTZBtn.setEnabled(false);
						mFullScreenPTZBtn.setEnabled(false);
					}

					for (int viewIndex = 0; viewIndex < windowInfos.size(); viewIndex++) {
						WindowInfo tempwInfo = windowInfos.get(viewIndex);
						if (tempwInfo == null) {
							CLog.d(TAG,"initWindowInfos windowInfo == null!");
							// An empty window's grid item is brought to the front.
							layView.getChildAt(viewIndex).bringToFront();
						} else {
							CameraListItemData cameraInfo = tempwInfo.getCameraInfo();
							if (cameraInfo == null) {
								CLog.d(TAG,"initWindowInfos cameraInfo == null!");
							} else {
								String cameraName = cameraInfo.name;
								boolean isPTZControl = cameraInfo.isPTZControl;
								savePTZState(isPTZControl, viewIndex);
								livePlayViewUpdate(cameraName, viewIndex);
								// Marks the window as occupied, so its add button does nothing.
								mIsRemoveViewMark.put(viewIndex, true);
							}
						}
					}

					// The whole view is redrawn 500 ms later.
					totalView.postDelayed(new Runnable() {
						@Override
						public void run() {
							totalView.invalidate();
						}
					}, 500);
				}
			}
		}
	}

	/**
	 * Returns null for an out-of-range index. getWindowInfos never returns null.
	 */
	private WindowInfo getWindowInfo(int index) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && index >= 0 && index < windowInfos.size()) {
			return windowInfos.get(index);
		}
		return null;
	}

	/**
	 * 从Intent中取得摄像机信息
	 */
	private CameraListItemData getCameraInfo(final int index) {
		// Tries three sources in order: a serialized CameraListItemData under "camera_data_info";
		// otherwise a CAMERA_ID with SOURCE "GIS_MAP" or "gis_detail", resolved through
		// getCameraDetailInfo; otherwise null. Only the serialized path sets cascadeFlag here.
		CameraListItemData data = null;
		Intent nextIntent = this.getIntent();
		if (nextIntent != null) {
			Serializable serializableValue = nextIntent.getSerializableExtra("camera_data_info");
			if (serializableValue == null) {
				Bundle b = nextIntent.getExtras();
				if (b == null) {
					return null;
				}
				String source = b.getString("SOURCE");
				if (source != null && source.equals("GIS_MAP")) {
					String id = b.getString("CAMERA_ID");
					if (id != null && !id.trim().equals("")) {
						data = new CameraListItemData();
						data.id = id;
						return getCameraDetailInfo(data, id, index);
					}
				}
				CLog.e(TAG,"SOURCE IS " + source);
				// gis_detail also records is_gis_detail, which addCameraBtnClick passes back in
				// its result bundle.
				if (source != null && source.equalsIgnoreCase("gis_detail")) {
					String id = b.getString("CAMERA_ID");
					mIsFromGisDetail = b.getBoolean("is_gis_detail", false);
					CLog.e(TAG,"mIsFromGisDetail is " + mIsFromGisDetail);
					if (id != null && !id.trim().equals("")) {
						data = new CameraListItemData();
						data.id = id;
						return getCameraDetailInfo(data, id, index);
					}
				}
			}
			
			data = (CameraListItemData)serializableValue;
			if (data != null) {
				cascadeFlag = data.cascadeFlag;
			}
		}
		return data;
	}

	/**
	 * 根据cameraID获取摄像机详细数据
	 * 
	 * @param id
	 *        CameraID
	 * @return CameraListItemData
	 */
	public CameraListItemData getCameraDetailInfo(CameraListItemData dataIn, String id, int index) {
		CLog.d(TAG,"getCameraDetailInfo");
		CameraListItemData data = dataIn;
		
		CameraInfoEx res = new CameraInfoEx();
		res.setId(id);
		
		String add = mUserInformation.getServerAddress();
		add = addHttpToAddress(add);
		String session = "";
		if (mServiceInfo != null) {
			session = mServiceInfo.getSessionID();
		}
		if (session == null || session.equalsIgnoreCase("")) {
			session = mUserInformation.getSessionId();
		}
		
		if (mVMSNetSDK == null) {
			mVMSNetSDK = VMSNetSDK.getInstance();
		}
		boolean temp = mVMSNetSDK.getCameraInfoEx(add, session, id, res);
		if (!temp) {
			int retCode = mVMSNetSDK.getLastErrorCode();
			if (retCode == 160) {
				onMessageShow(-888, index, retCode);
				data = null;
			} else {
				data = dataIn;
			}
		} else {
			data = Convert2CameraListItemData(res);
		}
		
		return data;
	}

	private String addHttpToAddress(String add) {
		String address = add;
		boolean hasHttpString;
		if ((address.length() >= 7 && address.subSequence(0, 7).equals("http://")) || address.startsWith("https://")) {
			hasHttpString = true;
		} else {
			hasHttpString = false;
		}

		if (!hasHttpString) {
			address = ("http://" + address.trim()).trim();
		}
		
		return address;
	}

	/**
	 * Copies the SDK fields into a list item; null input gives null. The log lines print each
	 * source field.
	 */
	private CameraListItemData Convert2CameraListItemData(CameraInfoEx resIn) {
		CLog.d(TAG,"Convert2CameraListItemData");
		CameraListItemData data = null;
		if (resIn == null) {
			data = null;
		} else {
			CLog.d(TAG,"Id:" 		+ 	resIn.getId());
			CLog.d(TAG,"DeviceId:" 	+ 	resIn.getDeviceId());
			CLog.d(TAG,"Name:" 		+ 	resIn.getName());
			CLog.d(TAG,"Type:" 		+ 	resIn.getType());
			CLog.d(TAG,"PTZControl:" 		+ 	resIn.isPTZControl());
			CLog.d(TAG,"isOnline:" 	+ 	resIn.isOnline());
			CLog.d(TAG,"RecordPos:" 		+ 	resIn.getRecordPos());
			CLog.d(TAG,"UserCapability:" 	+ 	resIn.getUserCapability());
			CLog.d(TAG,"AcsIP:" 		+ 	resIn.getAcsIP());
			CLog.d(TAG,"AcsPort:" 		+ 	resIn.getAcsPort());
			CLog.d(TAG,"ChannelNo:" 		+ 	resIn.getChannelNo());
			CLog.d(TAG,"CollectedFlag:" 		+ 	resIn.getGroupId());
			CLog.d(TAG,":" 		+ 	resIn.getCollectedFlag());
			CLog.d(TAG,"DeviceNetId:" 		+ 	resIn.getDeviceNetId());
			CLog.d(TAG,"Latitude:" 		+ 	resIn.getLongitude());
			CLog.d(TAG,"Latitude:" 		+ 	resIn.getLatitude());
			CLog.d(TAG,"CascadeFlag:" 		+ 	resIn.getCascadeFlag());

			data = new CameraListItemData();
			data.dataType = 3;
			CLog.d(TAG,"Convert2CameraListItemData() data.dataType:" + data.dataType);
			
			data.cameraType = resIn.getType();
			data.id = "" + resIn.getId();
			data.deviceID = resIn.getDeviceId();
			data.name = resIn.getName();
			data.isOnLine = resIn.isOnline();
			data.recordPos = resIn.getRecordPos();

			data.userCapability = resIn.getUserCapability();
			// 用户资源权限4：云台控制
			if (data.userCapability != null && data.userCapability.contains(4)) {
				data.isPTZControl = true;
			} else {
				data.isPTZControl = false;
			}

			data.acsIP = resIn.getAcsIP();
			data.acsPort = resIn.getAcsPort();
			data.channelNo = resIn.getChannelNo();
			data.groupID = resIn.getGroupId();
			data.collectedFlag = resIn.getCollectedFlag();
			data.deviceNetId = resIn.getDeviceNetId();
			data.longitude = resIn.getLongitude();
			data.latitude = resIn.getLatitude();
			data.cascadeFlag = resIn.getCascadeFlag();
		}
		
		return data;
	}

	/**
	 * 取得当前index
	 */
	private int getCurrentIndex() {
		// Defaults to window 0 when there is no application object.
		return mApplicationData == null ? 0 : mApplicationData.getCurrentWindowIndex();
	}

	private void setCurrentIndex(int currentIndex) {
		if (mApplicationData != null) {
			mApplicationData.setCurrentWindowIndex(currentIndex);
		}
	}

	/**
	 * Stored in GlobalApplication. NativateToImagesManagerActivity sets it true and stopPlay sets
	 * it false.
	 */
	private void setLiveState(boolean Islive) {
		if (mApplicationData != null) {
			mApplicationData.setLiveActivityLiveState(Islive);
		}
	}

	/**
	 * isCanChange is false during the 100 ms sleep on the calling thread, so double taps in that
	 * time are ignored. Audio is then restored on unStopIndex, and the audio buttons are resynced
	 * for it and for the selected window.
	 */
	@Override
	public void onResume() {
		isCanChange=false;
		SystemClock.sleep(100);
		isCanChange=true;
		
		CLog.e(TAG, "onResume unStopIndex:"+unStopIndex);
		startAudio(unStopIndex);
		audioOnViewChange(unStopIndex);
		audioOnViewChange(selectViewIndex);
		if (isLandscape() && !isSmall) {
			// Landscape full mode hides the strip's player views 4 to 7.
			for (int i = 4; i < 8; i++) {
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
		// After a pause, each window that still has a camera restarts: its three progress bars
		// show again and playCamera begins a new session.
		if (IsPause) {
			ArrayList<WindowInfo> windowInfos = getWindowInfos();
			int viewIndex = 0;
			
			for (WindowInfo windowInfo : windowInfos) {
				if (windowInfo != null) {
					CameraListItemData cameraInfo = windowInfo.getCameraInfo();
					if (cameraInfo != null) {
						mProcessbars.get(viewIndex + 4).setVisibility(View.VISIBLE);
						mProcessbars.get(viewIndex).setVisibility(View.VISIBLE);
						mProcessbars.get(viewIndex + 8).setVisibility(View.VISIBLE);
						playCamera(viewIndex);
					}
				}
				viewIndex++;
			}
		}

		super.onResume();
		mIsToastExit = false;
		unStopIndex = -1;
		IsPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tallies the traffic counters before the players are stopped below.
		setCurrentFlow();
		mIsToastExit = true;
		dissMessagePrompt();
		quitPTZControl();
		// Stops recording on each window in turn. The loop ends at the first window with audio on,
		// after stopping that audio, so recordings on later windows are left for onStop.
		for (int i = 0; i < mRecordMarks.size(); i++) {
			boolean recordMark = mRecordMarks.get(i);
			if (recordMark) {
				stopRecord(i);
				mRecorderStateLayList.get(i).setVisibility(View.GONE);
				mRecorderStateLayList.get(i + 4).setVisibility(View.GONE);
			}
			if (isWindowAudioOn(i)) {
				stopAudio(i);
				IsPause = true;
				break;
			}
		}
		
		// Every player stops; IsPause then tells onResume to restart them.
		for (LiveControl liveControl : mRealPlayList) {
			if (liveControl != null) {
				liveControl.stopLive();
			}
		}
		IsPause = true;
	}

	/**
	 * Ends any talk and saves the grid or large mode for the next onStart. Then it stops
	 * recordings and audio on all windows, sparing unStopIndex only when IsPause is false.
	 */
	@Override
	public void onStop() {
		CLog.d(TAG,"onStop()");
		super.onStop();
		
		if (mTalkControl != null) { //切换到后台主动结束对讲
			mTalkControl.stopTalk();
		}

		if (mApplicationData != null) {
			mApplicationData.setLiveMode(isSmall);
		}
		if (mRecordMarks != null) {
			for (int i = 0; i < mRecordMarks.size(); i++) {
				boolean recordMark = mRecordMarks.get(i);
				if (recordMark) {
					stopRecord(i);
				}
				if (!IsPause) {
					if (i != unStopIndex) {
						stopAudio(i);
					}
				}else{
				stopAudio(i);
				}
			}
		}
	}

	/**
	 * Routes the toolbar, fullscreen bar, PTZ panel, stream panel and cover buttons. Paired
	 * portrait and landscape ids share one handler, so both copies of a button stay in step.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.menuBtn:
			menuBtnClick(view);
			break;

		case R.id.ExitBtn:
			handleClickExitEvent();
			break;

		case R.id.takePictureBtn:
		case R.id.fullscreenTakePictureBtn:
			captureBtnClick(view);
			break;

		case R.id.recordBtn:
		case R.id.fullscreenRecordBtn:
			recordBtnClick();
			break;

		case R.id.ptzBtn:
			if (isCanControlPTZ()) {
				ChangeToSinglePTZ(view); //云台控制
			}
			break;
			
		case R.id.switchTypeBtn:
			switchTypeBtnOnClick(view);
			break;
			
		case R.id.talk_Btn:
		case R.id.fullscreen_talk_Btn:
			talkBtnOnClick();
			break;
			
		case R.id.audioBtn:
		case R.id.fullscreenAudioBtn:
			audioBtnClick(view);
			break;

		case R.id.fullscreenPTZBtn:
			if (isCanControlPTZ()) {
				Landscape_PTZBtnClick(view);
			}
			break;

		case R.id.fullSwitchStreamTypeBtn:
			fullSwitchStreamTypeBtnOnClick(view);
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

		// Stream types used throughout: 1 normal, 2 high, 3 super high, matching
		// getCurrentStreamTypeName.
		case R.id.live_switchtype_normal:
			switchStreamTypeForFrame(1);
			break;
		case R.id.live_switchtype_high:
			switchStreamTypeForFrame(2);
			break;
		case R.id.live_switchtype_superhigh:
			switchStreamTypeForFrame(3);
			break;
			
		case R.id.fullscreen_switchstream_close:
			isDisplaySwitchStream = false;
			fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
			if (mPTZMark) {
				fullscreen_Control_front.setVisibility(View.GONE);
				fullscreen_Control_behind.setVisibility(View.VISIBLE);
			} else {
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
			}
			break;
			

		// These snap the large view to a window unless PTZ is open.
		case R.id.firstPlayerView:
			screenSnapBtnClick(0);
			break;
			
		case R.id.surfaceView:
			screenSnapBtnClick(view);
			break;

		case R.id.secondPlayerView:
			screenSnapBtnClick(1);
			break;
		case R.id.thirdPlayerView:
			screenSnapBtnClick(2);
			break;
		case R.id.fourthPlayerView:
			screenSnapBtnClick(3);
			break;

		// The first close press may open the stop guide instead of closing the window.
		case R.id.closeBtn:
			if (!showStopSmartGuide()) {
				handleClickCloseEvent();
			}
			break;

		// Runs the favorite toggle for the selected window off the main thread.
		case R.id.favoriteBtn:
		case R.id.fullscreenFavoriteBtn:
			Control_favoriteCamera mControlfavoriteCamera = new Control_favoriteCamera();
			mControlfavoriteCamera.execute();
			break;
		case R.id.fullscreencloseBtn:
			handleClickCloseEvent();
			break;
		// While any window records, a confirmation dialog (type 4) comes before leaving for the
		// image manager.
		case R.id.view_live_preview_img_ryt:
			if (IsRecord()) {
				ShowAlertDialg(4);
			} else {
				NativateToImagesManagerActivity();
			}
			break;
		case R.id.live_cover_add_btn:
			addCameraBtnClick(view);
			break;
		case R.id.liveview_refresh_imageview:
			handleClickRefreshEvent(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Talk toggles only for a window 0-3 whose getWindowState() is false and whose video has
	 * played.
	 */
	private void talkBtnOnClick() {
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()
				&& windowInfo.isPlayed() && selectViewIndex >= 0 && selectViewIndex < 4) {
			if (windowInfo.getTalkState()) {
				stopTalk(selectViewIndex);
			} else {
				startTalk(selectViewIndex);
			}
		}
	}

	/**
	 * Only a successful stop clears mScreenIndexOnTalk, and only when it matches this window.
	 */
	private void stopTalk(int index) {
		if (index >= 0 && index < 4) {
			boolean bRet = mTalkControl.stopTalk();
			if (bRet == false) {
				CLog.d(TAG,"stopTalk() stopTalk fial");
			} else {
				if (mScreenIndexOnTalk == index) {
					mScreenIndexOnTalk = -1;
				}
			}
		} else {
			CLog.d(TAG,"stopTalk() index < 0 || index >= 4");
		}
	}

	/**
	 * Stops any session first, then restarts talk with this camera. mScreenIndexOnTalk takes the
	 * window even when reStartTalk returns false.
	 */
	private void startTalk(int index) {
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			stopTalk(index);
			
			//先stop在start
			TalkCallInfo talkInfo = getTalkInfo(windowInfo.getCameraInfo());
			boolean bRet = mTalkControl.reStartTalk(talkInfo, index);
			if (bRet == false) {
				CLog.d(TAG,"startTalk fail");
			}
			
			mScreenIndexOnTalk = index;
		}
	}

	/**
	 * Returns null when the service info has no MAG server. Otherwise fills in the talk address
	 * and port, the session as user id and the camera's device id as target.
	 */
	private TalkCallInfo getTalkInfo(CameraListItemData cameraInfo) {
		TalkCallInfo talkInfo = null;
		if (mServiceInfo != null && mServiceInfo.getServiceInfo() != null
				&& mServiceInfo.getServiceInfo().getMagServer() != null) {
			talkInfo = new TalkCallInfo();
			talkInfo.servIP = mServiceInfo.getServiceInfo().getMagServer().getMagTalkAddr();
			talkInfo.servPort = mServiceInfo.getServiceInfo().getMagServer().getMagTalkPort();
			talkInfo.userID = mServiceInfo.getSessionID();
			talkInfo.toUserID = cameraInfo.deviceID;
		} else {
			talkInfo = null;
		}
		return talkInfo;
	}

	/** 开始对讲成功 **/
	private void handleStartTalkSuccess(int index) {
		// Marks the window as talking. The buttons change only if that window is still selected
		// and the activity is not finishing.
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			windowInfo.setTalking(true);
		}
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				mTalkBtn.setButtonOn();
				mFullscreenTalkBtn.setButtonOn();
			}
		}
	}

	/**
	 * The failure prompt shows only for the selected window.
	 */
	private void handleStartTalkFail(int index) {
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				showMessagePrompt(getString(R.string.start_talk_fail));
			}
		}
	}

	private void handleStopTalkSuccess(int index) {
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			windowInfo.setTalking(false);
		}
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				mTalkBtn.setButtonOff();
				mFullscreenTalkBtn.setButtonOff();
			}
		}
	}

	private void handleStopTalkFail(int index) {
		if (!isFinishing()) {
			if (index == selectViewIndex) {
				showMessagePrompt(getString(R.string.stop_talk_fail));
			}
		}
	}

	/**
	 * 点击3D控制按钮，切换3D控制功能.
	 */
	private void handleClick3DEvent() {
		// Works only while PTZ is open. It toggles 3D zoom, the tip image on the selected window,
		// both 3D buttons, the LiveView zoom mode and the 3D layer, then reapplies gesture-layer
		// visibility.
		if (!mPTZMark) {
			CLog.d(TAG, "handleClick3DEvent ptz not open");
			return;
		}
		if (m3DZoom) {
			if (m3DImageViewTipList != null
					&& m3DImageViewTipList.size() > selectViewIndex)
				m3DImageViewTipList.get(selectViewIndex).setVisibility(
						View.INVISIBLE);

			swt3DZoom.setButtonOff();
			fullscreen_swt3DZoom.setButtonOff();
		} else {
			if (m3DImageViewTipList != null
					&& m3DImageViewTipList.size() > selectViewIndex)
				m3DImageViewTipList.get(selectViewIndex).setVisibility(
						View.VISIBLE);
			swt3DZoom.setButtonOn();
			fullscreen_swt3DZoom.setButtonOn();
		}
		m3DZoom = !m3DZoom;
		if (mLiveView != null) {
			mLiveView.open3DZoomMode();
		}
		set3DLayVisible(m3DZoom);
		setGestureImagesVisiblity();
	}

	/**
	 * Shows the quit progress dialog (id 1) and flags it so handleLiveQuit can dismiss it, then
	 * clears every window and finishes.
	 */
	private void handleClickExitEvent() {
		if (!isFinishing()) {
			showDialog(1);
			mIsShowQuitLiveDialog = true;
		}
		cleanCameraInfos();
		finishActivity();
	}

	/**
	 * 点击关闭按钮，关闭当前窗口.
	 */
	private void handleClickCloseEvent() {
		// Closes the selected window for good. The UI is reset, liveStop runs through
		// MSG_CLOSE_CURRENT_PAGE, the occupied flag is cleared, and the camera is removed from its
		// WindowInfo. The error paths, by contrast, keep the camera for a refresh.
		if (!IsCanDelete) {
			CLog.d(TAG, "handleClickFullScreenOtherEvent false");
			return;
		}
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			isDisplaySwitchStream = false;
			mSwitchStreamBtn.setButtonOff();
			mPortriatStreamSwitchBar.setVisibility(View.GONE);
			CLog.e("Sleep", "pause");
			liveStopViewUpdate(selectViewIndex, true);
			liveStopUI(selectViewIndex);
			sendMessage(MSG_CLOSE_CURRENT_PAGE, selectViewIndex);
			mIsRemoveViewMark.put(selectViewIndex, false);
			removeCameraInfo(selectViewIndex);
			swt_favorite.setButtonOff();
			swt_fullscreen_favorite.setButtonOff();
			if (windowInfo.getTalkState()) {
				stopTalk(selectViewIndex);
			}

		}
	}

	/**
	 * 点击刷新按钮
	 */
	private void handleClickRefreshEvent(View v) {
		// Without a network, the 1005 path takes the window down instead of refreshing it.
		if (!isNetworkAvailable()) {
			sendMessage(1005, selectViewIndex);
			return;
		}
		// Tags 0-7 map to windows 0-3; the grid icon at position 6 selects window 2.
		selectViewIndex = Integer.parseInt((v.getTag()).toString()) % 4;
		onViewChange(selectViewIndex);
		reStart(selectViewIndex);
		
		v.requestFocus();
	}

	/**
	 * 点 击 切 换 码 流 按 钮 的 处 理 逻 辑
	 * 
	 * @param v
	 */
	private void switchTypeBtnOnClick(View v) {
		// The first press switches PTZ mode fully off and then opens the stream panel. The second
		// press closes the panel and all fullscreen sub-bars.
		if (isCanSwitchStream()) {
			if (!isDisplaySwitchStream) {
				isDisplaySwitchStream = true;

				if (mPTZMark) {
					if (mLiveView != null) {
						mLiveView.setPTZState(false);
					}
					mPTZBtn.setButtonOff();
					mFullScreenPTZBtn.setButtonOff();

					swtAuto.setButtonOff();
					fullscreen_swtAuto.setButtonOff();

					mIsAutoMarkList.put(selectViewIndex, false);

					if (m3DImageViewTipList != null
							&& m3DImageViewTipList.size() > selectViewIndex)
						m3DImageViewTipList.get(selectViewIndex).setVisibility(
								View.INVISIBLE);
					set3DLayVisible(false);
					swt3DZoom.setButtonOff();
					fullscreen_swt3DZoom.setButtonOff();
					m3DZoom = false;
					stopPtz(selectViewIndex);
					mPTZMark = false;

				}
				// The panel appears only after displayMAGHandler has checked, off the main thread,
				// whether the normal type is supported.
				displayMAGBTVisible(mPortriatStreamSwitchBar, v);

			} else {
				isDisplaySwitchStream = false;
				((SwitchButton) v).setButtonOff();
				fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
				fullscreen_Control_front.setVisibility(View.GONE);
				fullscreen_Control_behind.setVisibility(View.GONE);
				displayswitchStreamTypeFrame();
			}
		}
	}

	/**
	 * 全屏的切换码流按钮点击
	 */
	private void fullSwitchStreamTypeBtnOnClick(View v) {
		// Landscape variant: marks the panel shown and refreshes the highlighted type before the
		// support check runs.
		if (isCanSwitchStream()) {
			isDisplaySwitchStream = true;
			setQualityUI(selectViewIndex);
			displayMAGBTVisible(fullscreen_switchStreamTypebehind, v);
		}
	}

	/**
	 * 点击监控点后根据收藏状态设置图标
	 */
	private void ChangeCollectButtonBG(int selectViewIndex) {
		// The favorite buttons follow the collectedFlag of the window's camera: 1 means on; any
		// other value, or no camera, means off.
		CameraListItemData temp = getCurrentLiveCameraInfo(selectViewIndex);
		if (temp == null) {
			swt_favorite.setButtonOff();
			swt_fullscreen_favorite.setButtonOff();
		} else if (temp.collectedFlag == 1) {
			swt_favorite.setButtonOn();
			swt_fullscreen_favorite.setButtonOn();
		} else {
			swt_favorite.setButtonOff();
			swt_fullscreen_favorite.setButtonOff();
		}
	}

	/**
	 * Copies the new collectedFlag to every window showing the same camera id, so the buttons
	 * agree when another such window is selected.
	 */
	private void reFreshCollectFlag(CameraListItemData temp) {
		if (temp == null) {
			return;
		}
		ArrayList<WindowInfo> viewWindows = getWindowInfos();
		// A null window or a window with no camera is skipped, and the scan goes on to the
		// windows after it.
		for (WindowInfo windowInfo : viewWindows) {
			if (windowInfo == null) {
				continue;
			}
			CameraListItemData cameraInfo = windowInfo.getCameraInfo();
			if (cameraInfo == null) {
				continue;
			}
			if (cameraInfo.id.equals(temp.id)) {
				cameraInfo.collectedFlag = temp.collectedFlag;
			}
		}
	}

	/**
	 * 3D放大画层的显示，会根据当前界面可见。
	 * 
	 * @param isShow
	 */
	void set3DLayVisible(boolean isShow) {
		// Affects only the selected window's 3D layer; INVISIBLE keeps its place in the layout.
		if (customerViewList != null && customerViewList.size() > 0) {
			CustomerView cv = customerViewList.get(selectViewIndex);
			if (cv != null) {
				if (isShow) {
					CLog.d(TAG, "set3DLayVisible(), set 3DView visible");
					cv.setVisibility(View.VISIBLE);
				} else {
					CLog.d(TAG, "set3DLayVisible(), set 3DView invisible");
					cv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 根据视图角标获取当前流类型
	 */
	int getCurrentStreamType(int index) {
		// Returns 2 (high) when the window is missing or selectViewIndex lies outside the player
		// list; otherwise returns the window's stored type.
		int res = 2;
		WindowInfo winInfo = getWindowInfo(index);
		if (winInfo == null) {
			return res;
		}
		if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
			return res;
		}
		res = winInfo.getStreamType();
		return res;
	}

	/**
	 * 根据流类型，返回码流名称
	 */
	String getCurrentStreamTypeName(int index) {
		// Unknown types fall back to the high label.
		String res = getResources().getString(R.string.string_high);
		switch (getCurrentStreamType(index)) {
		case 1:
			res = getResources().getString(R.string.string_normal);
			break;
		case 2:
			res = getResources().getString(R.string.string_high);
			break;
		case 3:
			res = getResources().getString(R.string.string_superhigh);
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * 标清，高清标志
	 */
	public void setQualityUI(int currentViewIndex) {
		// Colors the current type yellow and the others white, in the portrait panel or, in
		// landscape, the fullscreen panel.
		View v = mPortriatStreamSwitchBar;
		if (isLandscape()) {
			v = fullscreen_switchStreamTypebehind;
		}
		TextView VNormal = (TextView) v
				.findViewById(R.id.live_switchtype_normal);
		TextView VHigh = (TextView) v.findViewById(R.id.live_switchtype_high);
		TextView VSuperHigh = (TextView) v
				.findViewById(R.id.live_switchtype_superhigh);
		switch (getCurrentStreamType(currentViewIndex)) {
		case 1:
			VNormal.setTextColor(Color.YELLOW);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 2:
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(Color.YELLOW);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 3:
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(Color.YELLOW);
			break;
		default:
			break;
		}
	}

	/**
	 * True only when an active network reports isAvailable; no active network counts as
	 * unavailable.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMan != null) {
			NetworkInfo info = connMan.getActiveNetworkInfo();
			if (info != null) {
				boolean isAvailable = info.isAvailable();// 当前网络是否可用
				return isAvailable;
			}
		}
		return false;
	}

	/**
	 * PTZ needs a network, a window with a camera that has played, and a player whose
	 * getPlayerState() is true.
	 */
	public boolean isCanControlPTZ() {
		WindowInfo mWindowInfo;
		if (!isNetworkAvailable()) {
			return false;
		}
		mWindowInfo = getWindowInfo(selectViewIndex);
		if (mWindowInfo == null) {

			return false;
		} else if (mWindowInfo.getCameraInfo() == null) {
			return false;
		}
		if (!mWindowInfo.isPlayed()) {
			return false;
		}
		if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
			return false;
		}
		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
		if (tempRealPlay == null || !tempRealPlay.getPlayerState()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断当前窗口是否可以进行码流切换
	 */
	public boolean isCanSwitchStream() {
		// Switching needs a network, a camera in the window, no start in progress and an existing
		// player. Unlike PTZ, it does not check getPlayerState().
		boolean canSwitch = false;
		if (!isNetworkAvailable()) {
			return canSwitch;
		}

		WindowInfo mWindowInfo = getWindowInfo(selectViewIndex);
		if (mWindowInfo == null) {
			return canSwitch;
		}

		if (mWindowInfo.getCameraInfo() == null) {
			return false;
		}

		if (mWindowInfo.isStarting()) {
			return false;
		}

		if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
			return false;
		}

		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);

		if (tempRealPlay == null) {
			return canSwitch;
		}

		canSwitch = true;

		return canSwitch;
	}

	/**
	 * 切换码流
	 * 
	 * @param type
	 */
	void switchStreamTypeForFrame(int type) {
		// Restarts the selected window with the new type, then closes both stream panels and
		// restores the fullscreen front bar.
		setCurrentIndexOfStreamType(type);
		setQualityUI(selectViewIndex);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		displayswitchStreamTypeFrame();
	}

	/**
	 * 为当前窗口启动 displayMAGHandler 处理码流面板的显示
	 * 
	 * @param v
	 * @param switchBT
	 */
	private void displayMAGBTVisible(View v, View switchBT) {

		// Does nothing for an empty window. Otherwise starts displayMAGHandler; its integer
		// argument is not read.
		ArrayList<WindowInfo> viewWindows = getWindowInfos();
		WindowInfo windowInfo = viewWindows.get(selectViewIndex);
		if (windowInfo == null) {
			return;
		}
		CameraListItemData cameraInfo = windowInfo.getCameraInfo();
		if (cameraInfo == null) {
			return;
		}
		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
		if (tempRealPlay == null) {
			return;
		}
		new displayMAGHandler(switchBT, v, tempRealPlay, cameraInfo.id)
				.execute(100);
	}

	/**
	 * 切换码流按钮的逻辑
	 */
	private void displayswitchStreamTypeFrame() {
		// Portrait only. With the panel shown, large mode hides the PTZ panel and the strip. With
		// it hidden, large mode shows the PTZ panel or the strip depending on mPTZMark, and the
		// flag is cleared.
		setQualityUI(selectViewIndex);
		if (!isLandscape()) {

			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			if (isDisplaySwitchStream) {
				if (!isSmall) {
					mPtzPortraitLayout.setVisibility(View.GONE);
					mSmallLiveView.setVisibility(View.GONE);
				}
				mPortriatStreamSwitchBar.setVisibility(View.VISIBLE);
			} else {
				if (!isSmall) {
					if (mPTZMark) {
						mPtzPortraitLayout.setVisibility(View.VISIBLE);
						mSmallLiveView.setVisibility(View.GONE);
					} else {
						mPtzPortraitLayout.setVisibility(View.GONE);
						for (int item = 4; item < 8; item++) {
							mPlayerViews.get(item).setVisibility(View.VISIBLE);
						}
						mSmallLiveView.setVisibility(View.VISIBLE);
					}
				}
				mPortriatStreamSwitchBar.setVisibility(View.GONE);
				isDisplaySwitchStream = false;
			}
		}

	}

	/**
	 * 自动镜头
	 */
	private void PTZ_Auto() {
		// mIsAutoMarkList holds the real state; mAutoMarks only mirrors the last toggle. Starting
		// passes IsStop false and stopping passes true.
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			if (!mIsAutoMarkList.get(selectViewIndex)) {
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
			// 保存按钮状态到队列
			mIsAutoMarkList.put(selectViewIndex, mAutoMarks);
		}
	}

	/**
	 * 聚焦
	 */
	private void PTZ_Focus(View v) {
		// Opens or closes the focus dialog. PTZHandler resets the flag and buttons when the dialog
		// reports that it closed.
		if (!mFocuseMarks) {
			swtFocuse.setButtonOn();
			fullscreen_swtFocuse.setButtonOn();
			mFocuseMarks = true;
			AlertPTZDialog(PTZFunction.Focuse, (SwitchButton) v);
		} else {
			swtFocuse.setButtonOff();
			fullscreen_swtFocuse.setButtonOff();
			mFocuseMarks = false;
			dismissPTZDialog();
		}
	}

	/**
	 * 缩放
	 */
	private void PTZ_Focal(View v) {
		// Same pattern for zoom (ChangeTargetDistance), on an open window only.
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			if (!mFocalMarks) {
				swtFocalLength.setButtonOn();
				fullscreen_swtFocalLength.setButtonOn();
				mFocalMarks = true;
				AlertPTZDialog(PTZFunction.ChangeTargetDistance,
						(SwitchButton) v);
			} else {
				swtFocalLength.setButtonOff();
				fullscreen_swtFocalLength.setButtonOff();
				mFocalMarks = false;
				dismissPTZDialog();
			}
		}

	}

	/**
	 * 光圈
	 */
	private void PTZ_Capture(View v) {
		// Aperture dialog; the clicked view becomes the dialog's target.
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			if (!mCaptureMarks) {
				swtCapture.setButtonOn();
				fullscreen_swtCapture.setButtonOn();
				mCaptureMarks = true;
				AlertPTZDialog(PTZFunction.Capture, v);
			} else {
				swtCapture.setButtonOff();
				fullscreen_swtCapture.setButtonOff();
				mCaptureMarks = false;
				dismissPTZDialog();
			}
		}

	}

	/**
	 * 预置点
	 */
	private void PTZ_PresetPoint() {
		// Preset dialog. PTZHandler's message 4 resets these when it closes.
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null && !windowInfo.getWindowState()) {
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

	/**
	 * 关闭PTZ功能
	 */
	private void PTZ_Close() {
		// Full PTZ reset for the selected window: 3D off, buttons off, auto stopped, gesture
		// layers hidden, and the landscape bar restored if its flag is set.
		set3DLayVisible(false);
		swt3DZoom.setButtonOff();

		if (m3DImageViewTipList != null
				&& m3DImageViewTipList.size() > selectViewIndex)
			m3DImageViewTipList.get(selectViewIndex).setVisibility(
					View.INVISIBLE);
		fullscreen_swt3DZoom.setButtonOff();
		m3DZoom = false;
		// 关闭PTZ功能的时候，当前图片变为正常方式
		if (mLiveView != null) {
			mLiveView.setPTZState(false);
		}
		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();

		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

		swtAuto.setButtonOff();
		fullscreen_swtAuto.setButtonOff();

		mIsAutoMarkList.put(selectViewIndex, false);
		stopPtz(selectViewIndex);
		mPTZMark = false;
		setGestureImagesVisiblity();

		// The bar comes back only if this window's flag says it should be shown.
		if (mFullscreenControlBarMarks.get(selectViewIndex)) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

	}

	/**
	 * Used by the back, exit and quit paths. It stops data input on every player, marks every
	 * window as not played and not starting with stream type -1, returns result code 26 with
	 * LiveState false, and finishes. isSmall is reset, so onStop saves grid mode for the next
	 * visit.
	 */
	public void finishActivity() {
		for (LiveControl live : mRealPlayList) {
			if (live != null) {
				live.stopInputData();
				live.setmBigResolutionNum(0);
			}
		}
		ArrayList<WindowInfo> viewWindows = getWindowInfos();
		if (viewWindows != null) {
			for (WindowInfo winInfo : viewWindows) {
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

		if (mUserInformation != null)
			mUserInformation.setLiveState(false);
		isSmall = true;
		finish();
	}

	/**
	 * ClearLiveState
	 */
	public void clearLiveState() {
		// Same player stop and reset as finishActivity, without finishing and without touching
		// WindowInfo.
		if (mRealPlayList != null) {
			for (LiveControl live : mRealPlayList) {
				if (live != null) {
					live.stopInputData();
					live.setmBigResolutionNum(0);
				}
			}
		}

		if (mUserInformation != null) {
			mUserInformation.setLiveState(false);
		}
		isSmall = true;
	}

	/**
	 * 点击返回按钮
	 * 
	 * @param bundle
	 */
	private void finishActivity(Bundle bundle) {
		// Leaves so the user can pick another camera. It stops data input but keeps WindowInfo,
		// stores through isLiveOn whether any window is still open, and returns result code 26
		// with the caller's bundle.
		if (mRealPlayList != null) {
			for (int i = 0; i < mRealPlayList.size(); i++) {
				LiveControl liveControl = mRealPlayList.get(i);

				if (liveControl != null) {
					if (!liveControl.getPlayerState()) {
					}
					liveControl.stopInputData();
				}
			}
		}

		if (mUserInformation != null)
			mUserInformation.setLiveState(isLiveOn());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(26, intent);

		isSmall = true;
		finish();
	}

	/**
	 * 定位到窗口所在的页面
	 */
	private void screenSnapBtnClick(View v) {
		// The surface index modulo 4 gives the window; grid surface 10, for example, snaps to page
		// 2.
		PlayerSurfaceView parentLiveView = (PlayerSurfaceView) v;
		int cusIndex = parentLiveView.getIndex() % 4;
		if (!mPTZMark && mLiveView != null) {
			mLiveView.snapToScreen(cusIndex);
		}
	}

	private void screenSnapBtnClick(int index) {
		if ((!mPTZMark) && mLiveView != null) {
			mLiveView.snapToScreen(index);
		}
	}

    /**
     * Clock for one window's recording, advanced by one second per run. startRecord schedules it
     * with a 1000 ms interval.
     */
    private class RecordTime implements Runnable {
        int second = 0;
        int minute = 0;
        int hour = 0;
        int index = 0;

        public RecordTime(int selectViewIndex) {
            index = selectViewIndex;
        }

        public void run() {
            // Seconds roll into minutes and minutes into hours at 60, so the tick after 0:59:59
            // shows 1:00:00.
            second++;
            if (second > 59) {
                second -= 60;
                minute++;
                if (minute > 59) {
                    minute -= 60;
                    hour++;
                }
            }
            // updateRecordTimeShow moves the text update onto the main thread.
            updateRecordTimeShow(second, minute, hour, index);

            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }

    }

    /**
     * Acts only on an empty window. With a recording running, a confirmation dialog (type 1) asks
     * first. Otherwise the window becomes current, its stream type is reset to 2, the audio window
     * is saved, and the activity finishes with LiveState true so the caller can pick a camera.
     */
    private void addCameraBtnClick(View view) {
        if (!mIsRemoveViewMark.get(selectViewIndex)) {
            if (IsRecord()) {
                ShowAlertDialg(1);
            } else {
                if (progressdialog == null) {
                    progressdialog = new ProgressDialog(this);
                    progressdialog.setMessage(getResources().getString(R.string.live_loding));
                }
                progressdialog.show();
                setCurrentIndex(selectViewIndex);
                ArrayList<WindowInfo> windowInfos = getWindowInfos();
                // The new camera will start at stream type 2.
                windowInfos.get(selectViewIndex).setStreamType(2);
                Bundle dataBundle = new Bundle();
                dataBundle.putBoolean("LiveState", true);
                dataBundle.putBoolean("is_gis_detail", mIsFromGisDetail);
                setCurrentAudioIndex();
                finishActivity(dataBundle);
            }
        }
    }

    /**
     * Stores the first window with audio on in GlobalApplication.audioIndex.
     * handlePlayerStartFinish restarts audio there when that window plays again.
     */
    private void setCurrentAudioIndex() {
        List<WindowInfo> windows = getWindowInfos();
        for (int i = 0; i < windows.size(); i++) {
            if (!isWindowAudioOn(i)) {
                continue;
            }
            if (mApplicationData != null) {
                mApplicationData.audioIndex = i;
            }
            break;
        }
    }

    /**
     * One dialog for four cases: 1 adds a camera despite recording; 2 and 3 quit, and 3 also shows
     * the quit progress dialog; 4 opens the image manager. The negative button only closes the
     * dialog.
     */
    private void ShowAlertDialg(final int ShowType) {
        AlertDialog.Builder bd = new AlertDialog.Builder(LiveActivity.this);
        bd.setTitle(R.string.live_alertTitle);
        bd.setMessage(R.string.live_quit_alertTip);
        bd.setPositiveButton(R.string.live_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ShowType == 1) {
                    if (progressdialog == null) {
                        progressdialog = new ProgressDialog(LiveActivity.this);
                        progressdialog.setMessage(getResources().getString(R.string.live_loding));
                    }
                    progressdialog.show();
                    setCurrentIndex(selectViewIndex);
                    setCurrentAudioIndex();
                    ArrayList<WindowInfo> windowInfos = getWindowInfos();
                    windowInfos.get(selectViewIndex).setStreamType(2);

                    Bundle dataBundle = new Bundle();
                    // Unlike addCameraBtnClick, which passes LiveState true, this passes whether
                    // any window is still open.
                    dataBundle.putBoolean("LiveState", isLiveOn());
                    finishActivity(dataBundle);
                } else if (ShowType == 2) {
                    cleanCameraInfos();
                    finishActivity();
                } else if (ShowType == 3) {
                    if (!isFinishing()) {
                        showDialog(1);
                        mIsShowQuitLiveDialog = true;
                    }
                    cleanCameraInfos();
                    finishActivity();
                } else if (ShowType == 4) {
                    // 跳转到 图片管理界面
                    NativateToImagesManagerActivity();
                }
            }
        });
        bd.setNegativeButton(R.string.live_no, null);
        alertDg = bd.create();
        alertDg.show();
    }

    /**
     * True if any window's getWindowState() is false; null windows are skipped.
     */
    private boolean isLiveOn() {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        for (WindowInfo windowInfo : windowInfos) {
            if (windowInfo != null) {
                if (windowInfo.getWindowState() == false) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Captures from a played, open window. The overlay is set to the capture mark at once, and the
     * button is disabled for 500 ms so repeated presses in that time are ignored.
     */
    private void captureBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);

        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (windowInfo.isPlayed()) {
                    if (null == mRealPlayList || mRealPlayList.size() < 1 || selectViewIndex >= mRealPlayList.size()) {
                        return;
                    }
                    if (mPreviewImageWaterList != null && mPreviewImageWaterList.size() > selectViewIndex) {
                        mPreviewImageWaterList.get(selectViewIndex).setImageResource(R.drawable.liveview_capture_bg);
                    }
                    LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                    if (tempRealPlay != null) {
                        final SwitchButton sButton = (SwitchButton) view;
                        sButton.setEnabled(false);
                        tempRealPlay.setCaptureOrVideoIndex(selectViewIndex);
                        tempRealPlay.capture();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sButton.setEnabled(true);
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    /**
     * Portrait PTZ toggle. A camera without the PTZ flag gets message 23 (not supported).
     * Otherwise the first press replaces the strip and stream panel with the PTZ panel, and the
     * second press restores the strip and stops auto mode.
     */
    private void ptzBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);

        CLog.e("AAA", "mPTZMark is 1" + mPTZMark);
        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (selectViewIndex < 0 || selectViewIndex >= mRealPlayList.size()) {
                    return;
                }
                LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                if (tempRealPlay != null && tempRealPlay.getPlayerState()) {
                    // The flags stored by savePTZState, read per window.
                    if (!mCurrentPTZControlMarks.get(selectViewIndex)) {
                        sendMessage(23, selectViewIndex);
                    } else {
                        if (!mPTZMark) {
                            if (mLiveView != null) {
                                mLiveView.setPTZState(true);
                            }
                            mSmallLiveView.setVisibility(View.GONE);
                            mPtzPortraitLayout.setVisibility(View.VISIBLE);
                            mPortriatStreamSwitchBar.setVisibility(View.GONE);
                            isDisplaySwitchStream = false;
                            mSwitchStreamBtn.setButtonOff();
                            mPTZBtn.setButtonOn();
                            mFullScreenPTZBtn.setButtonOn();
                            mPTZMark = true;

                            // newTheadPool is called on every open.
                            tempRealPlay.newTheadPool();
                        } else {
                            if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
                                m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
                            }

                            set3DLayVisible(false);
                            swt3DZoom.setButtonOff();
                            fullscreen_swt3DZoom.setButtonOff();

                            m3DZoom = false;
                            if (mLiveView != null) {
                                mLiveView.setPTZState(false);
                            }
                            setSmallViewVisible();
                            mPtzPortraitLayout.setVisibility(View.GONE);
                            for (int i = 4; i < 8; i++) {
                                mPlayerViews.get(i).setVisibility(View.VISIBLE);
                            }
                            mSmallLiveView.setVisibility(View.VISIBLE);

                            mPortriatStreamSwitchBar.setVisibility(View.GONE);
                            mPTZBtn.setButtonOff();
                            mFullScreenPTZBtn.setButtonOff();

                            swtAuto.setButtonOff();
                            fullscreen_swtAuto.setButtonOff();
                            mIsAutoMarkList.put(selectViewIndex, false);
                            stopPtz(selectViewIndex);
                            mPTZMark = false;

                            displayswitchStreamTypeFrame();
                        }

                        setAutoButtonState();
                        setGestureImagesVisiblity();
                    }
                }
            }
        }
    }

    /**
     * Sets both auto buttons from the stored flag of the selected window.
     */
    private void setAutoButtonState() {
        if (mIsAutoMarkList.get(selectViewIndex)) {
            swtAuto.setButtonOn();
            fullscreen_swtAuto.setButtonOn();
        } else {
            swtAuto.setButtonOff();
            fullscreen_swtAuto.setButtonOff();
        }
    }

    /**
     * Sends a stop-auto PTZ command on a new thread; the result is not checked.
     */
    private void stopPtz(int index) {
        if (index < mRealPlayList.size() && index >= 0) {
            final LiveControl tempRealPlay = mRealPlayList.get(index);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (tempRealPlay != null) {
                        tempRealPlay.ptzControl_Auto(true, cascadeFlag);
                    }
                }
            }).start();

        }

    }

    /**
     * Shows the strip surfaces of windows whose player is running. It stops at the first missing,
     * closed or playerless window, so later windows keep their current state.
     */
    private void setSmallViewVisible() {
        List<WindowInfo> windows = getWindowInfos();
        if (null != windows) {
            for (int i = 0; i < windows.size(); i++) {
                WindowInfo windowInfo = getWindowInfo(i);
                if (windowInfo != null) {
                    if (windowInfo.getWindowState() == false) {
                        LiveControl tempRealPlay = mRealPlayList.get(i);
                        if (tempRealPlay == null) {
                            return;
                        }
                        if (tempRealPlay.getPlayerState()) {
                            mPlayerViews.get(i + 4).setVisibility(View.VISIBLE);
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Audio toggles only on a window 0-3 that is open and has played. Starting audio on one window
     * first stops the window that had it.
     */
    private void audioBtnClick(View view) {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (windowInfo.isPlayed()) {
                    if (selectViewIndex < 0 || selectViewIndex >= 4) {
                        return;
                    }
                    if (isWindowAudioOn(selectViewIndex)) {
                        boolean ret = stopAudio(selectViewIndex);
                        if (ret) {
                            mAudioBtn.setButtonOff();
                            mFullScreenAudioBtn.setButtonOff();
                        }
                    } else {
                        // Keeps audio on one window at a time.
                        if (mScreenIndexOnAudio != -1 && mScreenIndexOnAudio != selectViewIndex) {
                            // 之前有开音频,则关闭
                            stopAudio(mScreenIndexOnAudio);
                        }
                        boolean ret = startAudio(selectViewIndex);
                        if (ret) {
                            mAudioBtn.setButtonOn();
                            mFullScreenAudioBtn.setButtonOn();
                        }
                    }
                }
            }
        }
    }

    /**
     * False for an out-of-range index or a null window.
     */
    private boolean isWindowAudioOn(int viewIndex) {
        boolean isAudioOn = false;
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos != null) {
            if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
                WindowInfo windowInfo = windowInfos.get(viewIndex);
                if (windowInfo != null) {
                    if (windowInfo.getAudioState()) {
                        isAudioOn = true;
                    }
                }
            }
        }

        return isAudioOn;
    }

    /**
     * No bounds check here, so callers must pass a window 0-3.
     */
    private void setWindowAudioState(int viewIndex, boolean audioState) {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos != null) {
            WindowInfo windowInfo = windowInfos.get(viewIndex);
            if (windowInfo != null) {
                windowInfo.setAudioState(audioState);
            }
        }
    }

    /**
     * Updates the window's audio state and mScreenIndexOnAudio only when the player confirms the
     * start.
     */
    private boolean startAudio(int index) {
        boolean ret;
        ret = false;
        if (mRealPlayList != null && mRealPlayList.size() != 0 && index < mRealPlayList.size() && index >= 0) {
            LiveControl tempRealPlay = mRealPlayList.get(index);
            if (tempRealPlay != null) {
                ret = tempRealPlay.startAudio();
                if (ret) {
                    setWindowAudioState(index, true);
                    mScreenIndexOnAudio = index;
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Returns true for -1, so callers can pass "no window". Returns false, leaving state
     * unchanged, when the window's audio is off, the player is missing or the stop fails.
     */
    private boolean stopAudio(int index) {
        boolean ret = false;
        if (index == -1) {
            return true;
        }

        if (mRealPlayList == null || mRealPlayList.size() == 0 || index >= mRealPlayList.size() || index < 0) {
            return false;
        }

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (!windowInfos.get(index).getAudioState()) {
            return false;
        }

        LiveControl tempRealPlay = mRealPlayList.get(index);
        if (tempRealPlay == null) {
            return false;
        }
        ret = tempRealPlay.stopAudio();
        if (!ret) {
            return false;
        } else {
            setWindowAudioState(index, false);
            if (mScreenIndexOnAudio == index) {
                mScreenIndexOnAudio = -1;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * mIsAnimationEnd works as a busy flag: set here and cleared when the follow-up fade-in ends,
     * so taps during the 600 ms down-and-up slide are ignored.
     */
    private void menuBtnClick(View view) {
        if (!mIsAnimationEnd) {
            mIsAnimationEnd = true;
            if (!mIsMainMenuOn) {
                mFadeOutAnimation = getFadeOutAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeOutAnimation);
            }
        }
    }

    /**
     * Toggles recording for the selected window if it is open and has played.
     */
    private void recordBtnClick() {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null) {
            if (windowInfo.getWindowState() == false) {
                if (windowInfo.isPlayed()) {
                    // The flag decides start or stop.
                    if (mRecordMarks != null && selectViewIndex < mRecordMarks.size() && selectViewIndex >= 0) {
                        boolean recordMark = mRecordMarks.get(selectViewIndex);
                        if (!recordMark) {
                            startRecord(selectViewIndex);
                        } else {
                            stopRecord(selectViewIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * On success it shows both record bars, starts the one-second clock, turns on both record
     * buttons and shows that window's tip text.
     */
    private void startRecord(int index) {
        if (mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size()
                && index < mRecorderStateLayList.size() && index < mRecordTimers.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(index);
            if (tempRealPlay != null) {
                tempRealPlay.setCaptureOrVideoIndex(index);
                boolean ret = tempRealPlay.startRecord();
                if (ret) {
                    if (mRecorderStateLayList != null && mRecorderStateLayList.size() > 0) {
                        mRecorderStateLayList.get(index).setVisibility(View.VISIBLE);
                        mRecorderStateLayList.get(index + 4).setVisibility(View.VISIBLE);
                    }
                    // A fresh RecordTime on each start makes the clock begin at zero.
                    mRecordTimers.get(index).startTime(new RecordTime(index), 1000);

                    mRecordBtn.setButtonOn();
                    mFullScreenRecordBtn.setButtonOn();
                    mRecordMarks.set(index, true);

                    // Each window has its own fixed tip view.
                    switch (index) {
                        case 0:
                            ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Mirror of startRecord. On success the clock displays are reset to 00:00:00.
     */
    private void stopRecord(int index) {
        if (mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size()
                && index < mRecorderStateLayList.size() && index < mRecordTimers.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(index);

            if (tempRealPlay != null) {
                boolean ret = tempRealPlay.stopRecord();
                if (ret) {
                    mRecorderStateLayList.get(index).setVisibility(View.GONE);
                    mRecorderStateLayList.get(index + 4).setVisibility(View.GONE);
                    mRecordTimers.get(index).stopTime();
                    mRecordBtn.setButtonOff();
                    mFullScreenRecordBtn.setButtonOff();
                    mRecordMarks.set(index, false);
                    switch (index) {
                        case 0:
                            ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
                            break;
                        case 2:
                            ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    updatePortraitRecordTime2(0, 0, 0, index);
                    updateLandscapeRecordTime2(0, 0, 0, index);
                }
            }
        }
    }

    private void updatePortraitRecordTime(int second, int minute, int hour, int index) {
        if (index >= 0 && index < mRecordStateBars.size()) {
            ViewGroup vg = (ViewGroup) mRecordStateBars.get(index);
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i).getId() == R.id.recordSecondTxt) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (second >= 10 ? "" + second : "0" + second));
                }
                if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (minute >= 10 ? "" + minute : "0" + minute));
                }
                if (vg.getChildAt(i).getId() == R.id.recordHourTxt) {
                    ((TextView) vg.getChildAt(i)).setText("" + (hour >= 10 ? "" + hour : "0" + hour));
                }
            }
        }
    }

    /**
     * Writes zero-padded hours, ":mm" and ":ss" into the bar's three text views; 1 h 2 min 5 s
     * becomes "01", ":02", ":05".
     */
    private void updatePortraitRecordTime2(int second, int minute, int hour, int index) {
        if (index >= 0 && mRecorderStateLayList != null && mRecorderStateLayList.size() > 0
                && index < mRecorderStateLayList.size()) {
            ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index);
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (second >= 10 ? "" + second : "0" + second));
                }
                if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
                    ((TextView) vg.getChildAt(i)).setText(":" + (minute >= 10 ? "" + minute : "0" + minute));
                }
                if (vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
                    ((TextView) vg.getChildAt(i)).setText("" + (hour >= 10 ? "" + hour : "0" + hour));
                }
            }
        }
    }

    /**
     * Landscape variant for mFullScreenRecordStateBars, with the same formatting done through
     * MessageFormat.
     */
    private void updateLandscapeRecordTime(int second, int minute, int hour, int index) {

        if (index < 0 || index >= mFullScreenRecordStateBars.size())
            return;

        ViewGroup fvg = (ViewGroup) mFullScreenRecordStateBars.get(index);

        for (int i = 0; i < fvg.getChildCount(); i++) {
            if (fvg.getChildAt(i).getId() == R.id.recordSecondTxt)
                ((TextView) fvg.getChildAt(i)).setText(MessageFormat.format(":{0}", (second >= 10) ? (second + "") : ("0" + second)));
            if (fvg.getChildAt(i).getId() == R.id.recordMinuteTxt)
                ((TextView) fvg.getChildAt(i)).setText(MessageFormat.format(":{0}", (minute >= 10) ? (minute + "") : ("0" + minute)));
            if (fvg.getChildAt(i).getId() == R.id.recordHourTxt)
                ((TextView) fvg.getChildAt(i)).setText(MessageFormat.format("{0}", (hour >= 10) ? (hour + "") : ("0" + hour)));
        }
    }

    /**
     * Writes to the grid copy of the bar at index+4; the caller passes a window 0-3.
     */
    private void updateLandscapeRecordTime2(int second, int minute, int hour, int index) {
        if (index < 0 || null == mRecorderStateLayList || mRecorderStateLayList.size() <= 0 || index >= mRecorderStateLayList.size()) {
            return;
        }

        ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index + 4);

        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2)
                ((TextView) vg.getChildAt(i)).setText(MessageFormat.format(":{0}", (second >= 10) ? (second + "") : ("0" + second)));
            if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2)
                ((TextView) vg.getChildAt(i)).setText(MessageFormat.format(":{0}", (minute >= 10) ? (minute + "") : ("0" + minute)));
            if (vg.getChildAt(i).getId() == R.id.recordHourTxt2)
                ((TextView) vg.getChildAt(i)).setText(MessageFormat.format("{0}", (hour >= 10) ? (hour + "") : ("0" + hour)));
        }
    }

    /**
     * Rebuilds the layout on rotation. Landscape enters fullscreen, cancels the menu slide, swaps
     * portrait controls for landscape ones and reopens the stream panel if it was shown. Portrait
     * reverses this and reopens the portrait panel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreenOrientation = isLandscape();
        // The orientation is read from the resources rather than from newConfig.
        if (mScreenOrientation) {
            // 设置隐藏状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // 隐藏的时候 直接取消
            if (mFadeOutAnimation != null) {
                mFadeOutAnimation.cancel();
                mFadeOutAnimation.reset();
            }
            if (mFadeInAnimation != null) {
                mFadeInAnimation.cancel();
                mFadeInAnimation.reset();
            }
            {// 横屏
                // 同步横屏状态
                mIsLandscape = true;

                // 隐藏竖屏元素
                hidePortraitView();

                // 显示横屏元素
                showLandscapeView();

                disappearRemoveBar();
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                if (mPTZMark) {
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.VISIBLE);
                } else {
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
                CLog.d(TAG, "IsDisplaySwitchStream is " + isDisplaySwitchStream);
                // Reopened through the landscape click handler, so the support check runs again.
                if (isDisplaySwitchStream) {
                    View v = findViewById(R.id.fullSwitchStreamTypeBtn);
                    fullSwitchStreamTypeBtnOnClick(v);
                } else {
                    (findViewById(R.id.fullscreen_switchStreamTypebehind)).setVisibility(View.GONE);
                }
            }
        } else {
            // 清除隐藏属性
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 同步竖屏状态
            mIsLandscape = false;
            // 隐藏横屏元素
            hideLandscapeView();

            // 显示竖屏元素
            showPortrainView();
            // Cleared first because switchTypeBtnOnClick toggles, and with the flag false its open
            // branch runs.
            if (isDisplaySwitchStream) {
                View v = findViewById(R.id.switchTypeBtn);
                isDisplaySwitchStream = false;
                switchTypeBtnOnClick(v);
            }
        }
        if (mLiveView != null) {
            mLiveView.setScrollerFinish();
        }
    }

    /**
     * Any orientation other than landscape counts as portrait.
     */
    private boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = false;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                isLandscape = false;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                isLandscape = true;
                break;
            default:
                break;
        }
        return isLandscape;
    }

    /**
     * Hides the portrait title, the strip, the PTZ cover and the control bar.
     */
    private void hidePortraitView() {
        mLiveTileBar.setVisibility(View.GONE);
        mPtzSmallLiveViewCover.setVisibility(View.GONE);
        mSmallLiveViewParentLayout.setVisibility(View.GONE);
        mControlBar.setVisibility(View.GONE);
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the landscape bars and names.
     */
    private void hideLandscapeView() {
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        mFullScreenControlBar.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
            mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
        }
        mLiveRemoveBar.setVisibility(View.INVISIBLE);
        mFullScreenMarkBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Large mode brings back the strip; grid mode keeps the strip and PTZ panel hidden. The bottom
     * bar follows mIsMainMenuOn, then the record and audio buttons are resynced and the surfaces
     * resized for portrait.
     */
    private void showPortrainView() {
        mLiveTileBar.setVisibility(View.VISIBLE);
        if (!isSmall) {
            mSmallLiveView.setVisibility(View.VISIBLE);
            mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
        } else {
            mSmallLiveView.setVisibility(View.GONE);
            mPtzPortraitLayout.setVisibility(View.GONE);
            mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);

        }

        mControlBar.setVisibility(View.VISIBLE);

        // 根据标志位设置 上下控制条显隐
        if (!mIsMainMenuOn)
            mControlBar.setVisibility(View.VISIBLE);
        else
            mControlBar.setVisibility(View.INVISIBLE);

        // 设置竖屏 录像和语音状态
        updatePortrainViewForRecord();
        updatePortrainViewForAudio();

        // Orientation type 6 matches layTouchListener.PORTRAINT; 5 is LANDSCAPE.
        if (mLiveView != null)
            //横屏还原需要改变LiveView的翻页状态
            mLiveView.setOrientationType(6);

        adjustPortraitSurfaceView();

        adjustPortraintViewCover();

        disappearRemoveBar();
    }

    /**
     * Sizes the surfaces of the active mode for portrait. Large mode gives surfaces 0-3 the full
     * size and shows the strip or the PTZ panel; grid mode gives surfaces from 8 on half size
     * minus padding.
     */
    private void adjustPortraitSurfaceView() {
        RelativeLayout.LayoutParams rl = null;
        int startIndex = 0;
        int endIndex = 4;
        // Large mode also decides between the strip and the PTZ panel.
        if (!isSmall) {
            if (mPTZMark) {
                mSmallLiveView.setVisibility(View.GONE);
                mPtzPortraitLayout.setVisibility(View.VISIBLE);
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                mSwitchStreamBtn.setButtonOff();
            } else {
                mSmallLiveView.setVisibility(View.VISIBLE);
                mPtzPortraitLayout.setVisibility(View.GONE);
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                mSwitchStreamBtn.setButtonOff();
                for (int i = 4; i < 8; i++) {
                    CLog.e("surface", "set small bottom view visible:" + i + "before set visible" + ((mPlayerViews.get(i).getVisibility() == View.VISIBLE) ? 0 : 1));
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                    mPlayerViews.get(i).setVisibility(View.VISIBLE);
                    mPlayerViews.get(i).invalidate();
                }

            }
            rl = getSurfaceViewLayoutParams();
        } else {
            rl = getSurfaceViewLayoutParams2();
            int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            rl.width -= padding;
            rl.height -= padding;
            startIndex = 8;
            endIndex = mPlayerViews.size();
            mSwitchStreamBtn.setButtonOff();
            mPortriatStreamSwitchBar.setVisibility(View.GONE);
        }


        // For each surface: show it only if its window has a camera and its player is not paused;
        // show the record bar only while recording; show the 3D and gesture layers only on the
        // selected window, when 3D or PTZ is on. i % 4 maps both ranges to windows; grid surface 9
        // is window 1.
        for (int i = startIndex; i < endIndex; i++) {

            mPlayerViews.get(i).setVisibility(View.VISIBLE);
            mPlayerViews.get(i).invalidate();
            mPlayerViews.get(i).setLayoutParams(rl);
            if (getWindowInfos().get(i % 4).getCameraInfo() == null || mRealPlayList.get(i % 4).isPause) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            if (!mRecordMarks.get(i % 4)) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
            }

            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            if ((i % 4) != selectViewIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(m3DZoom)) {
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            if ((i % 4) != selectViewIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(mPTZMark)) {
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }
        }

        setMarginTop();
        setSingleLayParamForLayView();
    }

    /**
     * The first four covers are large ones and get their saved sizes back. The rest are grid
     * covers, sized by getLiveCoverLayoutParams2.
     */
    private void adjustPortraintViewCover() {
        for (int index = 0; index < mLiveViewCoverLayouts.size(); index++) {
            RelativeLayout.LayoutParams rl = null;
            RelativeLayout coverViewLayout = mLiveViewCoverLayouts.get(index);
            if (coverViewLayout != null) {
                if (index < 4) {
                    RelativeLayout.LayoutParams preLayoutParams = mLiveViewCoverLayoutParams.get(index);
                    coverViewLayout.setLayoutParams(preLayoutParams);
                } else {
                    rl = getLiveCoverLayoutParams2();
                    coverViewLayout.setLayoutParams(rl);
                }
            }
        }
    }

    /**
     * Shows the landscape bar when the selected player is running and its flag is set; otherwise
     * turns PTZ off and hides the bar. It then hides names, shows the window marks in large mode
     * and sizes the surfaces for landscape.
     */
    private void showLandscapeView() {
        LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
        if (tempRealPlay != null) {

            if (tempRealPlay.getPlayerState()) { //竖屏播放时才显示横屏的控制条等
                if (mFullscreenControlBarMarks.get(selectViewIndex)) {
                    mFullScreenControlBar.setVisibility(View.VISIBLE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
            } else {
                if (mLiveView != null)
                    mLiveView.setPTZState(false);
                mPTZMark = false;
                mFullScreenControlBar.setVisibility(View.INVISIBLE);
                fullscreen_Control_front.setVisibility(View.VISIBLE);
                fullscreen_Control_behind.setVisibility(View.GONE);
            }
            for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
                mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
            }
            if (!isSmall)
                mFullScreenMarkBar.setVisibility(View.VISIBLE);
            else
                mFullScreenMarkBar.setVisibility(View.GONE);

            updateLandscapeViewForRecord();
            updateLandscapeViewForAudio();

            if (mLiveView != null)
                mLiveView.setOrientationType(5);

            adjustLandscapeSurfaceView();

            adjustLandscapeViewCover();
        }
    }

    /**
     * Strip surfaces are hidden in landscape. Large surfaces fill their parent and show only in
     * large mode; grid surfaces take half size minus padding and show only in grid mode.
     */
    private void adjustLandscapeSurfaceView() {

        for (int i = 4; i < 8; i++) {
            mPlayerViews.get(i).setVisibility(View.INVISIBLE);
        }

        int startIndex = 0;
        int endIndex = 4;

        RelativeLayout.LayoutParams rl;

        for (int i = startIndex; i < endIndex; i++) {
            mPlayerViews.get(i).setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            mPlayerViews.get(i).requestLayout();

            // 当横屏的时候重新assign手势操作
            mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
            mGestureLayList.get(i % 4).invalidate();
            if ((i % 4) != selectViewIndex) {
                mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(mPTZMark)) {
                    mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }

            mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
            mRecorderStateLayList.get(i % 4).invalidate();
            if (!mRecordMarks.get(i % 4)) {
                mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);

            }
            customerViewList.get(i % 4).setVisibility(View.VISIBLE);
            customerViewList.get(i % 4).invalidate();
            if ((i % 4) != selectViewIndex) {
                customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
            } else {
                if (!(m3DZoom)) {
                    customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
                }
            }
            // Visibility of the large surface follows the mode.
            if (!isSmall) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            } else {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }

        }

        rl = getSurfaceViewLayoutParams2();
        startIndex = 8;
        endIndex = mPlayerViews.size();
        // Grid surfaces from 8 on are resized from their existing params.
        for (int i = startIndex; i < endIndex; i++) {
            RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) mPlayerViews.get(i).getLayoutParams();
            int padding = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
            LP.width = rl.width - padding;
            LP.height = rl.height - padding;
            mPlayerViews.get(i).setLayoutParams(LP);
            if (isSmall) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            } else {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
        setMarginTop();
        setSingleLayParamForLayView();
    }

    /**
     * Large covers fill their parent; grid covers (4-7) use the grid size. Covers are made visible
     * for the active mode, but none are hidden here.
     */
    private void adjustLandscapeViewCover() {

        int startIndex = 0;
        int endIndex = 4;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -1);

        for (int i = startIndex; i < endIndex; i++) {

            mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
            if (!isSmall) {
                mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }
        rl = getLiveCoverLayoutParams2();

        startIndex = 4;
        endIndex = 8;
        for (int i = startIndex; i < endIndex; i++) {

            mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
            if (isSmall) {
                mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Syncs the record bars and buttons of the selected window.
     */
    private void updateLandscapeViewForRecord() {

        int startIndex = 0;

        if (selectViewIndex < startIndex || null == mRecorderStateLayList || mRecorderStateLayList.size() <= 0 || selectViewIndex >= mRecorderStateLayList.size())
            return;

        // A window that is recording shows both of its bars.
        if (mRecordMarks.get(selectViewIndex)) {
            mRecorderStateLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
            mFullScreenRecordBtn.setButtonOn();
            mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(View.VISIBLE);
            mRecordBtn.setButtonOn();
        } else {
            mRecorderStateLayList.get(selectViewIndex).setVisibility(View.INVISIBLE);
            mFullScreenRecordBtn.setButtonOn();
            mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(View.INVISIBLE);
            mRecordBtn.setButtonOff();
            mFullScreenRecordBtn.setButtonOff();
        }
    }

    /**
     * Updates only the fullscreen audio button.
     */
    private void updateLandscapeViewForAudio() {

        if (selectViewIndex < 0 || selectViewIndex >= 4)
            return;

        if (isWindowAudioOn(selectViewIndex))
            mFullScreenAudioBtn.setButtonOn();
        else
            mFullScreenAudioBtn.setButtonOff();
    }

    /**
     * The record bars of all four windows follow their flags; then the portrait record button
     * follows the selected window.
     */
    private void updatePortrainViewForRecord() {

        for (int i = 0; i < mRecorderStateLayList.size(); i++) {
            if (i >= mRecordMarks.size())
                break;
            if (mRecordMarks.get(i)) {
                mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
                mRecorderStateLayList.get(i + 4).setVisibility(View.VISIBLE);
            } else {
                mRecorderStateLayList.get(i).setVisibility(View.GONE);
                mRecorderStateLayList.get(i + 4).setVisibility(View.GONE);
            }
        }

        if (mRecordMarks.get(selectViewIndex)) {
            mRecordBtn.setButtonOn();
        } else {
            mRecordBtn.setButtonOff();
        }
    }

    private void updatePortrainViewForAudio() {

        if (selectViewIndex < 0 || selectViewIndex >= 4)
            return;

        if (isWindowAudioOn(selectViewIndex)) {
            mAudioBtn.setButtonOn();
        } else {
            mAudioBtn.setButtonOff();
        }
    }

    /**
     * Central selection step, called by taps, snaps, resume and restarts. It repaints the strip
     * selection and closes the stream panel. After storing index in selectViewIndex, it resyncs
     * favorite, quality, control bar, record, audio, talk, window marks and PTZ availability for
     * that window, then redraws 500 ms later.
     */
    @Override
    public void onViewChange(int index) {
        if (!isSmall) {
            for (int i = 0; i < mPlayerViewBgs.size(); i++) {
                if (i == index) {
                    mPlayerViewBgs.get(index).setBackgroundColor(Color.rgb(128, 187, 255));
                    mPlayerViewParentBgs.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                } else {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
                }
            }

        }

        if (!isSmall) {
            for (int i = 4; i < 8; i++) {
                mPlayerViews.get(i).setVisibility(View.VISIBLE);
            }
            if (mPTZMark) {
                mPtzPortraitLayout.setVisibility(View.VISIBLE);
                mSmallLiveView.setVisibility(View.GONE);

            } else {
                mPtzPortraitLayout.setVisibility(View.GONE);
                mSmallLiveView.setVisibility(View.VISIBLE);
            }
        }
        mSwitchStreamBtn.setButtonOff();
        mPortriatStreamSwitchBar.setVisibility(View.GONE);
        isDisplaySwitchStream = false;
        ChangeCollectButtonBG(index);
        setBackGroundByIndex(index);
        // Must come before the sync calls below, which read selectViewIndex.
        selectViewIndex = index;
        setQualityUI(selectViewIndex);
        controlBarOnViewChange(index);
        recordOnViewChange(index);
        audioOnViewChange(index);
        talkbackViewChange(index);
        screenMarkOnViewChange(index);
        ptzUseableViewChange(index);
        selectViewIndex = index;
        totalView.postDelayed(new Runnable() {

            @Override
            public void run() {
                totalView.invalidate();
            }
        }, 500);
    }

    private void talkbackViewChange(int index){
        if (index >= 0 && index < 4) {
            if (isWindowTalkingOn(index)) {
                mTalkBtn.setButtonOn();
                mFullscreenTalkBtn.setButtonOn();
            } else {
                mTalkBtn.setButtonOff();
                mFullscreenTalkBtn.setButtonOff();
            }
        }
    }

    private boolean isWindowTalkingOn(int viewIndex){
        boolean isTalking = false;
        ArrayList<WindowInfo> windowInfos = this.getWindowInfos();
        if(windowInfos != null && viewIndex >= 0 && viewIndex < windowInfos.size()){
            WindowInfo windowInfo = windowInfos.get(viewIndex);
            if(windowInfo != null && windowInfo.getTalkState()){
                isTalking = true;
            }
        }
        return isTalking;
    }

    /**
     * Enables the PTZ buttons from the window's getPTZUseable(); for a missing window the buttons
     * keep their previous state.
     */
    private void  ptzUseableViewChange(int index){
        this.setAutoButtonState();
        WindowInfo windowInfo;
        windowInfo = getWindowInfo(index);
        if(windowInfo != null){
            mPTZBtn.setEnabled(windowInfo.getPTZUseable());//设置按钮可用与不可用
            mFullScreenPTZBtn.setEnabled(windowInfo.getPTZUseable());
        }
    }

    /**
     * 屏幕标志更新*/
    private void screenMarkOnViewChange(int index){
        // Since selectViewIndex already equals index, the loop marks index and clears the other
        // marks.
        if(this.isLandscape()){//横屏下才存在
            if (!isSmall) {
                CLog.e(TAG, "screenMarkOnViewChange(), screen mark overview change----big");
                mFullScreenMarkBar.setVisibility(View.VISIBLE);
            } else {
                CLog.e(TAG, "screenMarkOnViewChange(), screen mark overview change----small");
                mFullScreenMarkBar.setVisibility(View.INVISIBLE);
            }
        }else{
            mFullScreenMarkBar.setVisibility(View.INVISIBLE);//设置竖屏下隐藏
        }
        for(int i = 0; i < this.mFullScreenViewChangeMarks.size(); i++){
            if(i == index || i == selectViewIndex){//当前窗口和上个窗口的时候
                this.mFullScreenViewChangeMarks.get(selectViewIndex).setSelectState(false);
                this.mFullScreenViewChangeMarks.get(index).setSelectState(true);
            }else{
                this.mFullScreenViewChangeMarks.get(i).setSelectState(false);//非这两个窗口关闭
            }
        }
    }

    //录像窗口显示变更
    private void recordOnViewChange(int index){
        // The record bars and buttons show when the window's player is running and it records.
        if(index < 0 || index >= mRealPlayList.size()){
            return;
        }
        LiveControl tempRealPlay = this.mRealPlayList.get(index);

        if(tempRealPlay == null){
            return;
        }
        if(index < 0 || index >= mRecordMarks.size()){
            return;//数组越界现象
        }
        //录像窗口状态
        if(tempRealPlay.getPlayerState() && this.mRecordMarks.get(index)){
            this.mRecorderStateLayList.get(this.selectViewIndex).setVisibility(View.VISIBLE);
            this.mRecorderStateLayList.get(this.selectViewIndex+4).setVisibility(View.VISIBLE);
            this.mFullScreenRecordBtn.setButtonOn();
            this.mRecordBtn.setButtonOn();
        }else{
            this.mRecorderStateLayList.get(this.selectViewIndex).setVisibility(View.INVISIBLE);
            this.mRecorderStateLayList.get(this.selectViewIndex+4).setVisibility(View.INVISIBLE);
            this.mFullScreenRecordBtn.setButtonOff();
            this.mRecordBtn.setButtonOff();
        }
    }

    /**audiobuttonchange*/
    private void audioOnViewChange(int index){
        // Ignores indexes outside 0-3, including -1 from onResume.
        if(index >= 0 && index < 4){
            if (this.isWindowAudioOn(index)) {//窗口声音开启关闭
                this.mAudioBtn.setButtonOn();
                this.mFullScreenAudioBtn.setButtonOn();
            } else {
                this.mAudioBtn.setButtonOff();
                this.mFullScreenAudioBtn.setButtonOff();
            }
        }

    }

    /**
     * Checks as many flags as there are players and returns true at the first recording window.
     */
    private boolean IsRecord() {
        boolean res = false;
        for (int i = 0; i < this.mRealPlayList.size(); i++) {
            if ( this.mRecordMarks.get(i)) {//录像窗口是否开启
                res = true;
                break;
            }
        }
        return res;
    }

    //控制窗口显示变更
    //index 窗口号
    private void controlBarOnViewChange(int index){
        // Landscape only. For a running or paused player, the bar toggles against its flag, and
        // when shown the front or PTZ rows are restored. For a stopped player the bar is hidden.
        if(index < 0 || index >= mFullscreenControlBarMarks.size()){
            return;
        }
        if(index < 0 || index >= mRealPlayList.size()){
            return;
        }
        LiveControl tempRealPlay = this.mRealPlayList.get(index);//播放窗口取出
        if(tempRealPlay == null){
            return;
        }

        //TV名称显示更新
        ((TextView)this.mFullScreenCameraNameTxts.get(index)).setVisibility(View.INVISIBLE);
        if(this.isLandscape()){
            // A paused window keeps its bar behavior.
            if (tempRealPlay.getPlayerState() || tempRealPlay.isPause) {
                boolean ret = this.mFullscreenControlBarMarks.get(this.selectViewIndex);
                if(ret){
                    this.mFullScreenControlBar.setVisibility(View.INVISIBLE);
                }else{
                    this.mFullScreenControlBar.setVisibility(View.VISIBLE);
                    if(!isDisplaySwitchStream){
                        this.fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                        if(!this.mPTZMark){
                            this.mPTZBtn.setButtonOff();
                            this.mFullScreenPTZBtn.setButtonOff();
                            fullscreen_Control_front.setVisibility(View.VISIBLE);
                            fullscreen_Control_behind.setVisibility(View.GONE);
                        }else{
                            fullscreen_Control_front.setVisibility(View.GONE);
                            fullscreen_Control_behind.setVisibility(View.VISIBLE);
                        }
                    }
                    mPortriatStreamSwitchBar.setVisibility(View.GONE);
                }
                // Flipped after each toggle.
                this.mFullscreenControlBarMarks.set(this.selectViewIndex, !ret);
            } else {
                this.mFullScreenControlBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLongPress() {
        // LiveView reports a long press; the remove bar appears.
        showRemoveBar();
    }

    /**
     * Shows the remove popup over the top of totalView and hides the title text and exit button
     * until disappearRemoveBar restores them.
     */
    private void showRemoveBar() {
        InitPopupRemove();// 移除窗口提示
        if (!isLandscape()) {// 竖屏
            mLiveTileBar.setVisibility(View.INVISIBLE);// 标题控件
            LiveRemoveBar
                    .setBackgroundResource(R.drawable.fullscreen_delete_dis);
            LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);

        } else {
            LiveRemoveBar
                    .setBackgroundResource(R.drawable.fullscreen_delete_dis);
            LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
            LiveRemoveMarkImg.setVisibility(View.VISIBLE);
        }
        // 显示窗口移除弹出窗口
        if (!popRemove.isShowing()) {
            // A negative y offset equal to the view's height puts the popup's top at totalView's
            // top.
            popRemove.showAsDropDown(totalView, 0, -totalView.getHeight());
        }
        CLog.e("onCreate", "height:" + popRemove.getHeight() + "--isshow:"
                + popRemove.isShowing());
        mLiveTitleTxt.setVisibility(View.INVISIBLE);
        mExitBtnButton.setVisibility(View.INVISIBLE);
    }

    //是否移除播放窗口
    //若为true就是移除
    @Override
    public void onRemove(boolean isRemove) {
        // Called during a drag as the item crosses the remove line. onLongPressEnd reads the
        // stored mRemoveMark to decide whether the window is closed.
        this.mRemoveMark = isRemove;
        // 根据是否要移除修改移除图标
        // 竖屏
        if (!this.isLandscape()) {
            this.mLiveRemoveMarkImg.setVisibility(View.VISIBLE);
            if (isRemove) {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete_sel);
            } else {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete_dis);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
            }
        } else {
            if (isRemove) {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete_sel);
            } else {
                this.LiveRemoveBar
                        .setBackgroundResource(R.drawable.fullscreen_delete_dis);
                this.LiveRemoveMarkImg.setImageResource(R.drawable.live_delete);
            }
        }

    }

    @Override
    public void onLongPressEnd() {
        // When the item is released in the remove area, stops the selected player and closes the
        // window the same way the close button does. The remove icon is reset either way.
        disappearRemoveBar();
        if (mRemoveMark) {
            LiveControl tempRealPlay = this.mRealPlayList
                    .get(this.selectViewIndex);
            if (tempRealPlay != null) {
                tempRealPlay.stopInputData();
                tempRealPlay.stopLive();
            }
            /** 取消关闭窗口码流切换的标志 */
            isDisplaySwitchStream = false;
            mSwitchStreamBtn.setButtonOff();
            mPortriatStreamSwitchBar.setVisibility(View.GONE);

            /** 视图更新、选中编号更新 */
            this.liveStopViewUpdate(this.selectViewIndex, true);
            this.liveStopUI(this.selectViewIndex);
            WindowInfo windowInfo = getWindowInfo(this.selectViewIndex);
            if(windowInfo == null){
                return;
            }
            if(windowInfo.getTalkState()) {
                stopTalk(this.selectViewIndex);
            }
            this.mIsRemoveViewMark.put(this.selectViewIndex, false);
            // The window is emptied, so its add button works again.
            this.removeCameraInfo(this.selectViewIndex);// 已经移除，不显示

        }
        mLiveRemoveMarkImg.setImageResource(R.drawable.live_delete);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 18 resumes every player and brings back the bottom bar if the menu was up.
        switch (requestCode) {
            case 18:
                if (mIsMainMenuOn) {
                    this.mControlBar.setVisibility(View.VISIBLE);
                    mIsMainMenuOn = false;
                }
                for (LiveControl lControl : mRealPlayList) {//恢复所有播放
                    if (lControl != null) {
                        lControl.resumePlayer();

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the window's PTZ permission in mCurrentPTZControlMarks through List.add at viewIndex.
     * ptzBtnClick and Landscape_PTZBtnClick read that list by window.
     */
    private void savePTZState(boolean isPTZControl, int viewIndex) {
        if (null != mCurrentPTZControlMarks
                && selectViewIndex >= 0
                && selectViewIndex < mCurrentPTZControlMarks.size()) {
            mCurrentPTZControlMarks.add(viewIndex, isPTZControl);
        }
    }

    //视图更新
    private void viewCameraNameUpdate(String cameraName,int index, String streamType){
        // Writes "name(type)" to the fullscreen name (kept hidden), to the large page name at
        // index*2 and to the grid name at (index+4)*2; window 1 uses entries 2 and 10.
        String s = cameraName + streamType;
        ((TextView)this.mFullScreenCameraNameTxts.get(index)).setText(s);
        ((TextView)this.mFullScreenCameraNameTxts.get(index)).setVisibility(View.INVISIBLE);

        TextView nameBar = this.mCameraNameBars.get(index * 2);//竖屏
        nameBar.setText(s);
        TextView nameBar2 = this.mCameraNameBars.get((index+4)*2);//横屏
        nameBar2.setText(s);
        nameBar2.invalidate();
    }

    //播放摄像头
    private boolean livePlay(int viewIndex, String cameraId,String cameraName,
                             String DeviceId,String strPTZIpAddress, int ptzPort, int cascadeFlag, int deviceNetID){
        // Packs the camera fields for LiveControl.startLive, together with the server address,
        // session and current free memory. Returns false for a bad index or a missing player.
        boolean ret = false;
        CameraInfo cameraData = new CameraInfo();
        cameraData.setmCameraId(cameraId);
        cameraData.setmCameraName(cameraName);
        cameraData.setDeviceId(DeviceId);
        cameraData.setPTZPort(ptzPort);
        cameraData.setPTZServer(strPTZIpAddress);
        cameraData.setCascadeFlag(cascadeFlag);
        cameraData.setDeviceNetID(deviceNetID);

        if(viewIndex < 0 || viewIndex >= this.mRealPlayList.size()){
            return false;
        }
        LiveControl tempRealPlay = this.mRealPlayList.get(viewIndex);
        if(tempRealPlay == null){
            return false;
        }
        this.mCurrentMemmory = getSystemAvaialbeMemorySize();//内存大小

        ret = tempRealPlay.startLive(this.getServerAddress(), this.getServerSessionId(), cameraData, mCurrentMemmory);
        return ret;

    }

    protected String getServerAddress() {
        if (mUserInformation == null) {
            return "";
        } else {
            String address = mUserInformation.getServerAddress();
            if (address == null) {
                address = "";
            }
            if (!address.contains("http://") && !address.contains("https://")) {
                if (VMSNetSDK.getInstance().ismIsSaveModel()) {
                    address = "https://" + address;
                } else {
                    address = "http://" + address;
                }
            }
            return address.trim();
        }
    }

    protected String getServerSessionId() {
        if (mUserInformation == null) {
            return "";
        } else {
            String sessionId = mUserInformation.getSessionId();
            if (sessionId == null) {
                sessionId = "";
            }
            return sessionId.trim();
        }
    }

    /**
     * Reached through MSG_CLOSE_CURRENT_PAGE. Ends PTZ and its dialogs, stops the player, and
     * marks the window as not played, not starting and closed.
     */
    private void liveStop(int index){
        
        mPTZMark = false;
        if(mLiveView != null) {

            mLiveView.setPTZState(false);
        }
        dismissPTZDialog();
        dismissPresetPointPTZDialog();

        LiveControl tempRealPlay = this.mRealPlayList.get(index);
        if(tempRealPlay != null){
            tempRealPlay.stopInputData();

            tempRealPlay.stopLive();

            tempRealPlay.setmBigResolutionNum(0);

        }


        /** 是否处于对讲状态 */
        if(mTalkControl != null) {
            // The talk control is told to stop whichever window it serves, not just this one.
            mTalkControl.stopTalk();
        }

        WindowInfo windowInfo;
        windowInfo = this.getWindowInfo(index);
        if(windowInfo != null){
            windowInfo.setPlayed(false);
            windowInfo.setStarting(false);
            windowInfo.setWindowClose(true);
        }


        m3DZoom  = false;
        stopTalkUI();
        if (null != m3DImageViewTipList && m3DImageViewTipList.size() > selectViewIndex) {
            m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * UI counterpart of liveStop; it makes no player calls.
     */
    private void liveStopUI(int viewIndex){
        stopRecordUI(viewIndex);
        stopAudioUI(viewIndex);
        stopPTZUI();
        stopTalkUI();
    }

    /**
     * Resets both talk buttons.
     */
    private void stopTalkUI(){
        mTalkBtn.setButtonOff();
        mFullscreenTalkBtn.setButtonOff();
    }

    //录像界面状态
    //viewIndex 编号
    private void stopRecordUI(int viewIndex){
        // Acts only if the window is recording. Resets the UI and stops the clock without calling
        // the player's stopRecord.
        if(this.mRecordMarks.get(viewIndex).booleanValue()){
            this.mRecorderStateLayList.get(viewIndex).setVisibility(View.INVISIBLE);
            this.mRecorderStateLayList.get(viewIndex+4).setVisibility(View.INVISIBLE);
            this.mRecordBtn.setButtonOff();
            this.mFullScreenRecordBtn.setButtonOff();

            this.updatePortraitRecordTime2(0, 0, 0, viewIndex);
            this.updateLandscapeRecordTime2(0, 0, 0, viewIndex);
            this.updatePortraitRecordTime(0, 0, 0, viewIndex);
            this.updateLandscapeRecordTime(0, 0, 0, viewIndex);

            //关停录像的时候关停录像计时器
            this.mRecordTimers.get(viewIndex).stopTime();

            this.mRecordMarks.set(viewIndex, false);

            // 隐藏当前窗口的录像提示
            switch (viewIndex){
                case 0:
                    ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
                    break;
                case 1:
                    ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
                    break;
                case 2:
                    ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
                    break;
                case 3:
                    ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    //停止声音
    private void stopAudioUI(int viewIndex){
        // Clears the audio flag without stopping the player's audio.
        if(this.isWindowAudioOn(viewIndex)){
            this.mAudioBtn.setButtonOff();
            this.mFullScreenAudioBtn.setButtonOff();
            this.setWindowAudioState(viewIndex, false);
        }
    }

    //停止云台操作
    private void stopPTZUI(){
        // Resets the PTZ state and buttons only while PTZ is open.
        if(this.mPTZMark){
            if(this.mLiveView != null) {
                this.mLiveView.setPTZState(false);
            }

            this.mPTZBtn.setButtonOff();
            this.mFullScreenPTZBtn.setButtonOff();
            this.mPTZMark = false;
            if (!this.mIsLandscape) {
                mPtzSmallLiveViewCover.setVisibility(View.GONE);
            }
        }
    }

    //播放窗口更新
    private void livePlayViewUpdate(String cameraName, int viewIndex){
        // Shows the playing frame and hides the cover on both the grid item and the large page. It
        // shows three progress bars until the first frame, labels the window with its stream type,
        // restores the landscape bars and marks the window open.
        RelativeLayout layView = this.getLayViewwbyIndex(viewIndex);

        ViewGroup liveViewFrame2 = null;
        ViewGroup liveCoverView2 = null;

        if(layView != null){
            for(int i=0; i<layView.getChildCount(); i++){
                if(layView.getChildAt(i).getId() == R.id.live_view_item_frame){
                    liveViewFrame2 = (ViewGroup)layView.getChildAt(i);
                }
                if(layView.getChildAt(i).getId() == R.id.live_cove_layout){
                    liveCoverView2 = (ViewGroup)layView.getChildAt(i);
                }
            }
        }

        if(liveCoverView2 != null){
            for(int i=0; i<liveCoverView2.getChildCount(); i++){
                liveCoverView2.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            liveCoverView2.setVisibility(View.INVISIBLE);
        }

        if(liveViewFrame2 != null) {
            liveViewFrame2.setVisibility(View.VISIBLE);
            liveViewFrame2.bringToFront();
        }

        /** 处于恢复视图状态 */
        RelativeLayout viewLayout = null;
        if(this.mLiveView != null){
            viewLayout = (RelativeLayout)this.mLiveView.getChildAt(viewIndex);//四窗口当中的一个窗口
        }

        ViewGroup liveViewFrame = null;
        ViewGroup liveCoverView = null;

        if(viewLayout != null){
            for(int i=0; i<viewLayout.getChildCount(); i++){
                if(viewLayout.getChildAt(i).getId() == R.id.live_view_item_frame){
                    liveViewFrame = (ViewGroup)viewLayout.getChildAt(i);
                    setVisibleByView(liveViewFrame, false);
                }
                if(viewLayout.getChildAt(i).getId() == R.id.live_cove_layout){
                    liveCoverView = (ViewGroup)viewLayout.getChildAt(i);
                }
            }

            if(liveCoverView != null){
                for(int i=0; i<liveCoverView.getChildCount(); i++){
                    liveCoverView.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                liveCoverView.setVisibility(View.INVISIBLE);
            }

            if(liveViewFrame != null){
                liveViewFrame.setVisibility(View.VISIBLE);
                liveViewFrame.bringToFront();
            }
            /** 恢复通道选择按钮、进度、窗口控制层、名称显示 */
            mSmallPlayerViewCovers.get(viewIndex).setVisibility(View.GONE);

            mProcessbars.get(viewIndex + 4).setVisibility(View.VISIBLE);
            mProcessbars.get(viewIndex).setVisibility(View.VISIBLE);
            mProcessbars.get(viewIndex + 8).setVisibility(View.VISIBLE);

            // The strip surface shows only in portrait.
            if (!this.isLandscape()){
                this.mPlayerViews.get(viewIndex + 4).setVisibility(View.VISIBLE);
            }else {
                this.mPlayerViews.get(viewIndex + 4).setVisibility(View.INVISIBLE);
            }
            this.mPlayerViews.get(viewIndex).setVisibility(View.VISIBLE);
            this.mPlayerViews.get(viewIndex + 8).setVisibility(View.VISIBLE);
            String sType = "(" + getCurrentStreamTypeName(viewIndex) + ")";

            this.viewCameraNameUpdate(cameraName,viewIndex,sType);
            /** 恢复窗口控制层显示 */
            if(mIsLandscape){
                // Landscape brings the fullscreen bar back with the window.
                mFullScreenControlBar.setVisibility(View.VISIBLE);
                if(!isDisplaySwitchStream){
                    mFullScreenMarkBar.setVisibility(View.VISIBLE);
                }else{
                    mFullScreenMarkBar.setVisibility(View.INVISIBLE);
                }
            }
            /** 标记窗口未关闭 */
            WindowInfo windowInfo = this.getWindowInfo(viewIndex);

            if(windowInfo!= null){
                windowInfo.setWindowClose(false);
            }
        }
    }

    /**
     * Any index other than 0, 1 or 2 returns the fourth item.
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
        // Turns a window back into its cover, doing nothing if the window has no camera.
        // IsFullStop true (user close) shows the add button; false (failure or restart) shows
        // refresh and the name so the camera can be restarted. It also sets LiveControl.isPause to
        // !IsFullStop, which CheckStreamState and adjustPortraitSurfaceView read.
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null && windowInfo.getCameraInfo() != null) {
            mPTZMark = false;
            isDisplaySwitchStream = false;
            if (mLiveView != null) {
                mLiveView.setPTZState(mPTZMark);
                m3DZoom = false;
                fullscreen_swt3DZoom.setButtonOff();
                swt3DZoom.setButtonOff();

                customerViewList.get(selectViewIndex).setVisibility(View.GONE);
                mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
                dismissPresetPointPTZDialog();
                dismissPTZDialog();
                mPtzPortraitLayout.setVisibility(View.GONE);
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
                        for(int j=0;j<liveCoverView.getChildCount();j++){
                            liveCoverView.getChildAt(j).setVisibility(View.VISIBLE);
                        }
                        View btAddView = liveCoverView.findViewById(R.id.live_cover_add_btn);
                        View btRefresh = liveCoverView.findViewById(R.id.liveview_refresh_imageview);
                        View CameraLay = liveCoverView.findViewById(R.id.cameraNameTxt);
                        // Full stop: the cover offers the add button only.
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
                  for(int i=4;i<8;i++){
                      mPlayerViews.get(i).setVisibility(View.VISIBLE);
                  }
                  mSmallPlayerViewCovers.get(index).setVisibility(View.VISIBLE);
             }
                // Strip and large surfaces of the window are hidden.
                mPlayerViews.get(index+4).setVisibility(View.INVISIBLE);
                mPlayerViews.get(index).setVisibility(View.INVISIBLE);
                // 3、播放动画表明该覆盖层已经被更新；
                if (mAlphaInAnimation == null) {
                    // Each animation is built once and set back to null when any run ends, so the
                    // next teardown builds a new one for its own cover.
                    mAlphaInAnimation = getLiveViewCoverInAnimation(
                            liveCoverView, liveViewFrame);
                }
                if (IsFullStop && liveCoverView != null) {
                    liveCoverView.startAnimation(mAlphaInAnimation);
                }
                if (liveCoverView != null) {
                    liveCoverView.invalidate();
                }

                // Progress bars for the large page and strip show on the cover.
                if (mProcessbars != null
                        && (index >= 0 && index < 4)) {
                    mProcessbars.get(index).setVisibility(View.VISIBLE);
                    mProcessbars.get(index + 4).setVisibility(View.VISIBLE);
                }

                // 大分辨率画面切换
                RelativeLayout windowLayout = this.getLayViewwbyIndex(index);
                if (windowLayout != null) {
                    // Transparent background on the grid item.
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

                    // The grid progress bar shows on the cover too.
                    mProcessbars.get(index + 8).setVisibility(View.VISIBLE);

                    if (windowInfo != null) {
                        windowInfo.setWindowClose(true);
                    }

                    mPTZBtn.setEnabled(true);
                    mFullScreenPTZBtn.setEnabled(true);

                    if(IsFullStop){
                     mRealPlayList.get(index).isPause=false;
                    }else{
                        mRealPlayList.get(index).isPause=true;
                    }
                }
            }
        }
    }

    /**
     * Dialog 0 is for starting and dialog 1 for quitting; both are indeterminate and not
     * cancelable. Any other id returns null.
     */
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
        // Back clears all windows and finishes. The method returns false for every key, back
        // included.
        switch (keyCode) {
        // 返回键，停止视频播放，退出视频预览，退出Activity
        case KeyEvent.KEYCODE_BACK:
            cleanCameraInfos();
            finishActivity();
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Runs only when SystemUtils.getNetWorkType returns 0. Adds each player's flow counter to the
     * session, day, month and history totals in LocalInformation and clears the counters. The
     * stored date decides whether the day and month totals continue or restart; with no stored
     * date, only the session total grows.
     */
    public void setCurrentFlow() {
        if (SystemUtils.getNetWorkType(this) == 0) {
            if (mRealPlayList == null) {
                CLog.e(TAG, "setCurrentFlow():: mRealPlayList is null ");
                return;
            }
            // Restarts at zero for each tally.
            mFlow = 0;
            int size = mRealPlayList.size();
            for (int i = 0; i < size; i++) {
                // 记录当前实时预览流量
                mFlow += mRealPlayList.get(i).getFlowLength();
                mRealPlayList.get(i).clearFlow();
            }

            if (mLocalInformation != null) {
                String date = mLocalInformation.getDate();
                Calendar cal = Calendar.getInstance();
                String today = String.format("%04d%02d%02d",
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                long thisTimeFlow = mLocalInformation.getThisTimeFlow();
                // 本次使用流量
                mLocalInformation.setThisTimeFlow(mFlow+thisTimeFlow);

                // Without a stored date, returns before the day, month and history totals and
                // before storing today.
                if (date == null || date.equals(""))
                    return;
                if (date.equalsIgnoreCase(today)) {
                    // 今天使用流量
                    long todayFlow = mLocalInformation.getDayFlow();
                    mLocalInformation.setDayFlow(mFlow+todayFlow);
                } else {
                    mLocalInformation.setDayFlow(mFlow);
                }

                // If the first six characters, year and month, match, the month total continues.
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

    /**
     * Player messages carry the window in data; userId is dropped.
     */
    @Override
    public void onReceiveMessage(int message, int userId, int data) {
        sendMessage(message, data);
    }

    /**
     * File-path variant. The path travels in the bundle under "filePath" and the window in obj,
     * with no PlayerIndex entry, so handleMessage's index is 0 here and handlers 34 and 35 read
     * obj instead.
     */
    private void sendMessage(int message, int data, String msgContent) {
        // 通过Message对象把信息传输至Handler对象处理
        Message msg = new Message();
        msg.what = message;
        msg.obj = data;

        Bundle bd = new Bundle();
        bd.putString("filePath", msgContent);
        msg.setData(bd);

        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * The window goes both in obj and under "PlayerIndex" in the bundle, which handleMessage
     * reads. Messages are queued, so their handlers run later, in order, on the main thread.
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
        // Refreshes one window while keeping its camera. It tears the window down with IsFullStop
        // false, queues MSG_CLOSE_CURRENT_PAGE so liveStop runs after this method returns, and
        // reopens the frame. The surface of the mode not in use is hidden now and again after a
        // delay.
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (index < 0 || index >= windowInfos.size()) {
            return;
        }
        WindowInfo windowInfo = windowInfos.get(index);
        if (windowInfo == null) {
            return;
        }
        // Audio is not restored after a refresh.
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
        // Refresh state: the cover shows the refresh button and the camera stays.
        liveStopViewUpdate(index,false);
        liveStopUI(index);
        sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
        mIsRemoveViewMark.put(index, false);
        removeCameraInfo2(index);

        mLiveView.refresh();
        // Without an id and a name, the window stays as a cover.
        if (cameraInfo.id == null || cameraInfo.id.trim().equalsIgnoreCase("")) {
            return;
        }
        if (cameraInfo.name == null || cameraInfo.name.trim().equals("")) {
            return;
        }

        livePlayViewUpdate(cameraInfo.name, index);
        // Grid mode hides the large surface; large mode hides the grid one.
        if(isSmall){
        mPlayerViews.get(index).setVisibility(View.INVISIBLE);
        }else{
            mPlayerViews.get(index+8).setVisibility(View.INVISIBLE);
        }
        // A plain thread sleeps 1 s and then posts the hide: 500 ms later in large mode, 10 ms in
        // grid mode.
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

        onViewChange(index);
    }

    /**
     * Dispatches every player, timer and talk code. The index comes from the bundle, talk codes
     * use arg1, and thumbnail codes use obj.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int index = msg.getData().getInt("PlayerIndex");
        CLog.d(TAG, "handleMessage index:" + index);
        switch (msg.what) {
        case -888:
            handleGetCameraInfoFailed(index, msg.arg1);
            break;
        case 5:
            handlePlayerStartFinish(index);
            break;
        // CheckStreamState: a playing window got no stream data
        case 19:
            handleNoStream(index);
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
        case MSG_CLOSE_CURRENT_PAGE:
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

        return false;
    }

    /**
     * 更新码流类型显示
     */
    private void updateStreamType(int index) {
        // Code 150. A window set to type 1 falls back to 2 when the player reports no MAG support,
        // then the name label is refreshed with the type.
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
        // Type 1 requires the MAG support check to pass.
        if (windowInfo.getStreamType() == 1 && !isSupportFlunt) {
            windowInfo.setStreamType(2);
        }

        CameraListItemData cameraInfo = windowInfo.getCameraInfo();
        if (cameraInfo != null) {
            String sType = "(" + getCurrentStreamTypeName(index) + ")";
            viewCameraNameUpdate(cameraInfo.name, index, sType);
        }
    }

    /**
     * No preview right: the window goes to refresh state, the session is closed and the camera
     * kept.
     */
    private void handleNoLiveCapability(int index) {
        liveStopViewUpdate(index,false);
        sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
        mIsRemoveViewMark.put(index, false);
        removeCameraInfo2(index);
        if (mMessagePrompt != null) {
            mMessagePrompt.setText(getString(R.string.camera_list_no_live_permission));
            mMessagePrompt.show();
        }
    }

    /**
     * Same teardown for a lost network. It also stops audio on the selected window and resets the
     * talk buttons.
     */
    private void handleNoNetWork(int index) {
        liveStopViewUpdate(index,false);
        sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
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
        // obj carries the window and the bundle carries filePath.
        Bundle tempBd = msg.getData();
        if (msg.obj != null) {
            int index = Integer.parseInt(msg.obj.toString());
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
        // SD card unusable: PTZ off, stream panels closed and a prompt shown; playback continues.
        mPTZMark = false;
        mLiveView.setPTZState(mPTZMark);
        isDisplaySwitchStream = false;
        mSwitchStreamBtn.setButtonOff();
        mPortriatStreamSwitchBar.setVisibility(View.GONE);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        showMessagePrompt(getString(R.string.live_SDCard_unusable));
    }

	// Handler处理器常量
	private static final int MSG_CLOSE_CURRENT_PAGE = 0x19;

	/**
	 * Code 19, from CheckStreamState. PTZ and panels are closed, a prompt shown, the window put in
	 * refresh state, the session closed, and the camera kept for a later refresh.
	 */
	private void handleNoStream(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_no_stream));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * Same teardown as handleNoStream, with the stream-device-offline prompt.
	 */
	private void hanldeNotFindVtdu(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_streamDevice_offline));
		liveStopViewUpdate(index, false);
		liveStopUI(index);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * Only closes the panels and prompts; the window stays as it is.
	 */
	private void handleNoPlay(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.live_not_on_play));
	}

	/**
	 * Closes PTZ and the panels, then hands over to handlePlayerSatrtFailed.
	 */
	private void handleStartPlayFail(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		handlePlayerSatrtFailed(index);
	}

	/**
	 * Keeps the capture mark bitmap in a SoftReference, so it can be reclaimed under memory
	 * pressure and decoded again on the next call. Returns null if decoding runs out of memory.
	 */
	private Bitmap getCaptureImageCache() {
		Bitmap captrueThumnailBg;
		if ((mCaptrueThumbnailBg != null) && (mCaptrueThumbnailBg.get() != null)) {
			captrueThumnailBg = mCaptrueThumbnailBg.get();
		} else {
			try {
				captrueThumnailBg = BitmapFactory.decodeResource(LiveActivity.this.getResources(), R.drawable.liveview_capture_bg);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			}
			mCaptrueThumbnailBg = new SoftReference<Bitmap>(captrueThumnailBg);
		}
		return captrueThumnailBg;
	}

	/**
	 * Recycles the cached bitmap from onDestroy.
	 */
	private void cleanCaptureImageCache() {
		if ((mCaptrueThumbnailBg != null) && (mCaptrueThumbnailBg.get() != null)) {
			if (!mCaptrueThumbnailBg.get().isRecycled()) {
				mCaptrueThumbnailBg.get().recycle();
			}
		}
	}

	/**
	 * Shows the saved image as a thumbnail with overlays on the window's large page and grid item,
	 * then restarts that window's two-second hide runnable. Removing the pending runnable first
	 * means a new capture extends the display.
	 */
	private void handleDisplayCapturePreviewImage(int index, String filePath) {
		if (LiveActivity.this.isFinishing()) {
			return;
		}
		if ((displayThumbnails == null) || displayThumbnails.isEmpty()) {
			return;
		}
		Bitmap bitmap;
		int width = this.getResources().getDimensionPixelSize(R.dimen.live_preview_width);
		int height = this.getResources().getDimensionPixelSize(R.dimen.live_preview_height);
		bitmap = null;
		if ((width > 0) && (height > 0)) {
			bitmap = ImageAPI.getImageByFilePath(filePath, width, height);
		}
		if (bitmap != null) {

			mPreviewImageList.get(index).setImageBitmap(bitmap);
			mPreviewImageList.get(index + 4).setImageBitmap(bitmap);

			mPreviewImageList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageList.get(index + 4).setVisibility(View.VISIBLE);
			Bitmap captrueThumnailBg = getCaptureImageCache();
			if (null != captrueThumnailBg) {
				mPreviewImageWaterList.get(index + 4).setImageBitmap(captrueThumnailBg);
			}
			mPreviewImageWaterList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageWaterList.get(index + 4).setVisibility(View.VISIBLE);
			for (DisplayPreViewImage displayThumbnail : displayThumbnails) {
				if (displayThumbnail.getIndex() == index) {
					mPreviewImageList.get(index).removeCallbacks(displayThumbnail);
					mPreviewImageList.get(index).postDelayed(displayThumbnail, 2000);
				}
			}
		}
	}

	/**
	 * Shows the session error with the player's code and takes the window to refresh state.
	 */
	private void handleSessionIdError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.session_id_error), index);
		liveStopViewUpdate(index, false);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * Out-of-memory report from the player: PTZ off, prompt with code, refresh state.
	 */
	private void handleNoEnoughMemory(int tempIndex) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		showMessagePrompt(getString(R.string.out_of_merrory), tempIndex);
		liveStopViewUpdate(tempIndex, false);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, tempIndex);
		mIsRemoveViewMark.put(tempIndex, false);
		removeCameraInfo2(tempIndex);
	}

	/**
	 * Phone memory low. Acts only on an open window, taking it to refresh state.
	 */
	private void handlePhoneNoEnoughMemory(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPTZDialog();// 关闭云台操作界面
		dismissPresetPointPTZDialog();
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null && !windowInfo.getWindowState()) {
			liveStopViewUpdate(index, false);
			liveStopUI(index);
			sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
			mIsRemoveViewMark.put(index, false);
			removeCameraInfo2(index);
			if (mMessagePrompt != null) {
				mMessagePrompt.setText(getString(R.string.out_of_merrory));
				mMessagePrompt.show();
			}
		}
	}

	/**
	 * Windows 4-7 are ignored. Otherwise it prompts with the error code, stops audio and moves the
	 * window to refresh state.
	 */
	private void handlePlayerSatrtFailed(int index) {
		if (index >= 4 && index < 8) {
			return;
		}
		showMessagePrompt(getString(R.string.live_start_failed), index);
		stopAudio(index);// 当前发生错误的关闭语音提示
		mAudioBtn.setButtonOff();
		mFullScreenAudioBtn.setButtonOff();
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null) {
			windowInfo.setAudioState(false);
		}
		liveStopViewUpdate(index, false);
		sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);
	}

	/**
	 * Wraps its UI work in runOnUiThread because onMessageShow reaches it directly as well as
	 * through handleMessage. Code 160 shows "camera not exist"; other codes are appended as
	 * "N<code>)".
	 */
	private void handleGetCameraInfoFailed(final int index, int errorCode) {
		if (index >= 4 && index < 8) {
			return;
		}
		String errorStr;
		if (errorCode == 160) {
			errorStr = getString(R.string.live_start_camera_not_exist);
		} else {
			errorStr = getString(R.string.live_start_failed_errorcode) + "N" + errorCode + ")";
		}
		final String tempStr = errorStr;

		runOnUiThread(new Runnable() {
			public void run() {
				showMessagePrompt(tempStr);
				liveStopViewUpdate(index, false);
				if (isWindowAudioOn(selectViewIndex)) {
					stopAudio(selectViewIndex);
					mAudioBtn.setButtonOff();
					mFullScreenAudioBtn.setButtonOff();
				}
				sendMessage(MSG_CLOSE_CURRENT_PAGE, index);
				mIsRemoveViewMark.put(index, false);
				removeCameraInfo2(index);
			}
		});
	}

	/**
	 * Close path: empties the window and resets audio and stream type to 2.
	 */
	private void removeCameraInfo(int index) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && index >= 0 && index < windowInfos.size()) {
			WindowInfo windowInfo = windowInfos.get(index);
			if (windowInfo != null) {
				windowInfo.setAudioState(false);
				windowInfo.setCameraInfo(null);
				windowInfo.setStreamType(2);
			}
		}
	}

	/**
	 * Failure path: clears only audio, keeping the camera and type so a refresh can reuse them.
	 */
	private void removeCameraInfo2(int index) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null && index >= 0 && index < windowInfos.size()) {
			WindowInfo windowInfo = windowInfos.get(index);
			if (windowInfo != null) {
				windowInfo.setAudioState(false);
			}
		}
	}

	private void handleSDCardNoEnoughCapacity(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_SDCard_no_enough_capacity));
	}

	private void handlePlayerCaptureError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_capture_failed), index);
	}

	private void handlePlayerRecordError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_record_failed));
	}

	private void handlePlayerPTZControlError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		if (!isSmall && this.isLandscape()) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);
		}
		showMessagePrompt(getString(R.string.live_PTZ_control_failed), index);
	}

	private void handlePlayerAudioOpenError(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		showMessagePrompt(getString(R.string.live_audio_open_failed));
	}

	/**
	 * Code 5. Resets the stream check counter. If this window was the saved audio window, or had
	 * audio before a stream switch, it restarts the audio and clears both markers.
	 */
	private void handlePlayerStartFinish(int index) {
		if (mLiveViewTimes != null && mLiveViewTimes.size() > 0) {
			if (index >= 0 && index < mLiveViewTimes.size()) {
				mLiveViewTimes.set(index, 0);
				// audioIndex was saved by setCurrentAudioIndex before leaving to add a camera.
				if (mApplicationData != null && (index == mApplicationData.audioIndex || (getWindowInfo(index) != null && getWindowInfo(index).isVideoOnBeforeStreamChanged()))) {
					mApplicationData.audioIndex = -1;
					stopAudio(index);
					boolean OpenResult = startAudio(index);
					setWindowAudioState(index, OpenResult);
					audioOnViewChange(selectViewIndex);
					if (getWindowInfo(index) != null) {
						getWindowInfo(index).setVideoOnBeforeStreamChanged(false);
					}
				}
			}
		}
	}

	/**
	 * Code 20. Closes panels and dialogs, dismisses the quit dialog if it is shown, and finishes.
	 */
	private void handleLiveQuit() {
		dismissPTZDialog();
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		dismissPresetPointPTZDialog();
		if (!LiveActivity.this .isFinishing() && mIsShowQuitLiveDialog) {
            dismissDialog(1);
            mIsShowQuitLiveDialog = false;
        }
		finishActivity(); // 结束直播
	}

	/**
	 * Empties all windows and resets window 0 as current and grid mode. Used before each quit.
	 */
	public void cleanCameraInfos() {
		isSmall = true;
		setCurrentIndex(0);

		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {

			for (WindowInfo windowInfo : windowInfos) {
				if (windowInfo != null) {
					windowInfo.setAudioState(false);
					windowInfo.setCameraInfo(null);
					windowInfo.setTalking(false);
					windowInfo.setStreamType(2);
				}
			}
		}
	}

	/**
	 * Code 21, the first frame. Marks the window played, hides its three progress bars and clears
	 * the surface backgrounds. Audio saved before a stream switch is restored here too.
	 */
	private void handlePlayerDrawFirstFrame(int index) {
		if (mProcessbars != null && index >= 0 && index < mProcessbars.size()) {
			WindowInfo windowInfo = getWindowInfo(index);
			if (windowInfo != null) {
				windowInfo.setPlayed(true);
				windowInfo.setStarting(false);
				windowInfo.setWindowClose(false);
			}
			mProcessbars.get(index).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 4).setVisibility(View.INVISIBLE);
			mProcessbars.get(index + 8).setVisibility(View.INVISIBLE);
			mPlayerViews.get(index).setBackgroundColor(Color.TRANSPARENT);
			mPlayerViews.get(index + 4).setBackgroundColor(Color.TRANSPARENT);
			mPlayerViews.get(index + 8).setBackgroundColor(Color.TRANSPARENT);
			// Only a confirmed start clears the marker, so a failed start lets code 5 try again.
			if (windowInfo != null && windowInfo.isVideoOnBeforeStreamChanged()) {
				boolean ret = startAudio(index);
				if (ret) {
					windowInfo.setAudioState(true);
					mAudioBtn.setButtonOn();
					mFullScreenAudioBtn.setButtonOn();
					windowInfo.setVideoOnBeforeStreamChanged(false);
				}
			}
		}
	}

	/**
	 * Code 23, from the PTZ buttons for a camera without the PTZ flag.
	 */
	private void handlePlayerNotSupportPTZ(int index) {
		mPTZMark = false;
		mLiveView.setPTZState(false);
		isDisplaySwitchStream = false;
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		if (mMessagePrompt != null) {
			mMessagePrompt.setText(getString(R.string.live_not_support_ptz));
			mMessagePrompt.show();
		}
	}

	/**
	 * Restarts the selected window with a new type. The audio state is saved in
	 * videoOnBeforeStreamChanged, the window is torn down and liveStop is called directly, the new
	 * type is set on the player and on WindowInfo, and the frame is reopened, with the surface of
	 * the unused mode hidden as in reStart.
	 */
	public void setCurrentIndexOfStreamType(int type) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (selectViewIndex >= 0 && selectViewIndex < windowInfos.size()) {
			WindowInfo windowInfo = windowInfos.get(selectViewIndex);
			if (windowInfo != null) {
				CameraListItemData cameraInfo = windowInfo.getCameraInfo();
				if (cameraInfo != null) {
					// The first-frame and start-finish handlers read this to turn audio back on.
					boolean IsOpenAudio = windowInfo.getAudioState();
					windowInfo.setVideoOnBeforeStreamChanged(IsOpenAudio);
					LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
					if (tempRealPlay != null) {
						mPTZMark = false;
						mLiveView.setPTZState(false);
						dismissPTZDialog();// 关闭云台操作界面
						dismissPresetPointPTZDialog();
						mProcessbars.get(selectViewIndex + 4).setVisibility(View.VISIBLE);
						mProcessbars.get(selectViewIndex).setVisibility(View.VISIBLE);
						mProcessbars.get(selectViewIndex + 8).setVisibility(View.VISIBLE);
						liveStopViewUpdate(selectViewIndex, false);
						liveStopUI(selectViewIndex);
						// Called directly here, unlike reStart, which queues
						// MSG_CLOSE_CURRENT_PAGE.
						liveStop(selectViewIndex);
						mIsRemoveViewMark.put(selectViewIndex, false);
						removeCameraInfo2(selectViewIndex);
						if (cameraInfo.id == null || cameraInfo.id.trim().equalsIgnoreCase("")) {
							return;
						}
						// Accepts any non-blank name, or any non-null name when the id is
						// non-empty; the id was already checked above.
						if ((cameraInfo.name != null && !cameraInfo.name.trim().equals("")) || (cameraInfo != null && cameraInfo.id != null && cameraInfo.id.length() > 0 && cameraInfo.name != null)) {
							tempRealPlay.setStreamType(type);
						} else {
							return;
						}
						windowInfo.setStreamType(type);
						mLiveView.refresh();
						livePlayViewUpdate(cameraInfo.name, selectViewIndex);
						if (isSmall) {
							mPlayerViews.get(selectViewIndex).setVisibility(View.INVISIBLE);
						} else {
							mPlayerViews.get(selectViewIndex + 8).setVisibility(View.INVISIBLE);
						}
						// The index is copied before the thread starts.
						final int restartIndex = selectViewIndex;
						new Thread() {
							public void run() {
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								if (isSmall) {
									// The index is captured before the thread starts, so a
									// selection change during the delay still hides the restarted
									// window.
									mPlayerViews.get(restartIndex).postDelayed(new Runnable() {
										@Override
										public void run() {
											mPlayerViews.get(restartIndex).setVisibility(View.INVISIBLE);
										}
									}, 10);

								} else {
									mPlayerViews.get(restartIndex + 8).postDelayed(new Runnable() {
										@Override
										public void run() {
											mPlayerViews.get(restartIndex + 8).setVisibility(View.INVISIBLE);
										}
									}, 500);

								}
							};
						}.start();

						this.onViewChange(selectViewIndex);
					}
				}
			}
		}
	}

    /**
     * Starts playback for windows 0-3 only. No network sends 1005; a missing capability 1 sends
     * 1000; otherwise the window is marked starting and livePlay is called with the stored stream
     * type. A window with no camera or an empty id does nothing.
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
                                // Capability 1 must be present to preview.
                                if (cameraId != null && !cameraId.equals("")) {
                                    if (cameraInfo.userCapability != null && cameraInfo.userCapability.contains(1)) { //有预览权限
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

    /**
     * Always returns at least four windows: a missing or short list in GlobalApplication is
     * replaced by four fresh entries and stored back.
     */
    private ArrayList<WindowInfo> getWindowInfos() {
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

    /**
     * Four empty windows, 0-3.
     */
    private ArrayList<WindowInfo> getDefaultWindowInfos() {
        ArrayList<WindowInfo> windowInfos = new ArrayList<>();
        windowInfos.add(0, new WindowInfo());
        windowInfos.add(1, new WindowInfo());
        windowInfos.add(2, new WindowInfo());
        windowInfos.add(3, new WindowInfo());
        return windowInfos;
    }

    /**
     * Called from RecordTime; the text updates run on the main thread.
     */
    private void updateRecordTimeShow(final int second, final int minute, final int hour, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePortraitRecordTime2(second, minute, hour, index);
                updateLandscapeRecordTime2(second, minute, hour, index);
            }
        });
    }

    /**
     * Attaches a new surface to its window's player with a role: 1 for a large page, 2 for the
     * strip, 0 for the grid. Grid surface i is window i-8; for 10, (10-4)%4 is 2. Message 24 then
     * starts playback. Strip surfaces send their own index 4-7, which playCamera ignores, and in
     * landscape strip surfaces are not attached.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder, int index) {
        CLog.d(TAG, "surfaceCreated(), index:" + index);
        if (isLandscape()) { //横屏
            if (index < 4) {
                mRealPlayList.get(index % 4).reSetPlayerView(holder, 1);
            } else if (index > 7){ //单个大视图
                mRealPlayList.get((index - 4) % 4).reSetPlayerView(holder, 0);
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

    /**
     * Same role mapping as surfaceCreated, without restarting playback.
     */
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
     * Detaches the surface with a null holder under the same role, whatever the orientation.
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

    /**
     * Handles a direction gesture while PTZ is open. The command goes to the player on a new
     * thread, auto mode is cancelled, and the arrow animation shows. GESTURE_STOP from
     * quitPTZControl takes this path too.
     */
    @Override
    public void onGesture(final Gesture action, final int speed) {
        if (mPTZMark && selectViewIndex < mRealPlayList.size() && selectViewIndex >= 0) {
            final LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
            if (tempRealPlay != null) {
                CLog.e("Thread", "onGesture,Thread before");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CLog.e("Thread", "onGesture,Thread in");
                        tempRealPlay.ptzControl(action, speed, cascadeFlag);
                    }
                }).start();
                //手动云台操作时关闭Auto
                if (mIsAutoMarkList.get(selectViewIndex)) {
                    // A manual move ends auto mode for the window.
                    swtAuto.setButtonOff();
                    fullscreen_swtAuto.setButtonOff();
                    mAutoMarks = false;
                    mIsAutoMarkList.put(selectViewIndex, false);
                }
                processPTZAnimation(action);
            }
        }
    }

    /**
     * Stops and hides the previous arrow before starting the new one, so only one animates. A
     * command with no arrow in the map returns before touching the current arrow.
     */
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
        if (!mPTZViews.containsKey(ptzCommand)) {
            return;
        }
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

    /**
     * Pinch zoom from MultiTouch, sent on the calling thread; a failure posts 17.
     */
    @Override
    public void onZoom(final Gesture scaleAction, float zoom) {
        if (selectViewIndex < mRealPlayList.size()) {
            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
            if (tempRealPlay != null) {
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
        // Hides the arrow and sends a stop. In landscape large mode the control bar comes back.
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

    /**
     * A double tap switches between grid and large view unless PTZ is open or a switch is already
     * running.
     */
    @Override
    public void onDoubleTap() {
        if (mPTZMark) { //云台控制界面则不可双击切换
            CLog.d(TAG, "onDoubleTap() mPTZMark:" + mPTZMark);
            return;
        } else if (!isCanChange) {
            CLog.d(TAG, "onDoubleTap() isCanChange:" + isCanChange);
            return;
        }
        // Blocks nested switches while changeLive runs.
        isCanChange = false;
        changeLive();
        isCanChange = true;
    }

    /**
     * One-second fade-in for a cover.
     */
    private Animation getLiveViewCoverInAnimation(final View view, View liveViewFrame) {
        final Animation animAlphain = AnimationUtils.loadAnimation(this, R.anim.alphain);
        animAlphain.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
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
                // At the end, clears the remove mark and both cached animations.
                mRemoveMark = false;
                mAlphaInAnimation2 = null;
                mAlphaInAnimation = null;
                view.invalidate();
                CLog.e("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");
            }

        });
        return animAlphain;
    }

    /**
     * Dismisses the popup and parks mLiveRemoveBar above the top edge with a negative margin equal
     * to its height. It also restores the portrait title bar, the title text and the exit button.
     */
    @SuppressWarnings("deprecation")
    private void disappearRemoveBar() {
        if (null != popRemove && popRemove.isShowing()) {
            popRemove.dismiss();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLiveRemoveBar.getWidth(),
                mLiveRemoveBar.getHeight());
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
        // Slides the view up from height to 0 over 300 ms.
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
                // Sliding the control bar back in means the menu is off; any other view means it
                // is on. The busy flag clears either way.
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
        // Slides the view down by height over 300 ms, hides it and starts the fade-in of the
        // control bar, so menuBtnClick produces a down-and-up bounce.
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
                // The fade-in always targets mControlBar.
                mFadeInAnimation = getFadeInAnimation(mControlBar, mControlBar.getHeight());
                mControlBar.startAnimation(mFadeInAnimation);

            }
        });
        return transFadeOut;
    }

    /**
     * Posts CHANGE_LIVE_FRAME, so changeLive runs from the message queue rather than inside the
     * click.
     */
    @Override
    public void doubleClick() {
        Message msg = new Message();
        msg.what = -999999;
        mLiveHandle.sendMessage(msg);

    }

    /**
     * Switches between grid and large view for the selected window, with window deletion blocked
     * meanwhile. Going large shows mLiveView, sets up the strip or PTZ panel in portrait or the
     * fullscreen bars in landscape, and hides the grid. Going to the grid hides mLiveView and the
     * strip and shows layView. In both directions the selected window's old surface is left
     * visible, and HandleVisible swaps it by posting visibility changes: what = index shows the
     * large surface, index+8 the grid one.
     */
    private void changeLive() {
        IsCanDelete = false;
        isSmall = !isSmall;
        if (!isSmall) {
            for (int i = 0; i < mPlayerViewBgs.size(); i++) {
                if (i == selectViewIndex) {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(128, 187, 255));
                    mPlayerViewParentBgs.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                } else {
                    mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
                }
            }
            // Grid surfaces are hidden except the selected window's, which HandleVisible handles.
            for (int i = 8; i < mPlayerViews.size(); i++) {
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
                // Entering large landscape marks the bar as shown.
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
            // Swaps the selected window's surfaces through the background handler.
            if (null != handleVisible) {
                Message msg = handleVisible.obtainMessage();
                msg.what = selectViewIndex;
                msg.sendToTarget();
            }
            mLiveView.refresh();
            mLiveView.snapToScreen(selectViewIndex);
        } else {
            isDisplaySwitchStream = false;
            mFullScreenMarkBar.setVisibility(View.INVISIBLE);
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
        // Deletion is allowed again once the switch finishes.
        IsCanDelete = true;
    }

    /**
     * Shows one set of surfaces and hides the other based on isSmall: large mode shows 0-7 and
     * mLiveView; grid mode shows 8 onward and layView.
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

    /**
     * Portrait PTZ button. Toggles PTZ, then switches to the large view if the grid is shown.
     */
    void ChangeToSinglePTZ(View view) {
        ptzBtnClick(view);
        if (isSmall) {
            changeLive();
        }
    }

	/**
	 * Landscape PTZ button. Switches to the large view first, then toggles PTZ on a running
	 * player, or sends 23 when the camera lacks the PTZ flag.
	 */
	void Landscape_PTZBtnClick(View v){

		if(isSmall){
			changeLive();
		}

		LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if (tempRealPlay != null
					&& (selectViewIndex >= 0)
					&& (selectViewIndex < mRealPlayList.size())) {
				if (tempRealPlay.getPlayerState()) {
						if(!mCurrentPTZControlMarks.get(selectViewIndex)){
							sendMessage(23, selectViewIndex);
						}else{
							mFullScreenControlBar.setVisibility(View.VISIBLE);
							if(!mPTZMark){
								mLiveView.setPTZState(true);
								mPTZBtn.setButtonOn();
								mFullScreenPTZBtn.setButtonOn();
								mPTZMark = true;

								fullscreen_Control_front.setVisibility(View.GONE);
								fullscreen_Control_behind.setVisibility(View.VISIBLE);
								// newTheadPool runs on each open, as in ptzBtnClick.
								tempRealPlay.newTheadPool();

							}else{
								mLiveView.setPTZState(false);
								mPTZBtn.setButtonOff();
								mFullScreenPTZBtn.setButtonOff();
								fullscreen_Control_front.setVisibility(View.VISIBLE);
								fullscreen_Control_behind.setVisibility(View.GONE);
								mPTZMark = false;
								stopPtz(selectViewIndex);
							}

							setGestureImagesVisiblity();
						}
				}
			}
		}

	/**
	 * Processing preview of the reveal
	 * @param index Which window in a preview
	 * @param filePath
	 */
	private void handleDisplayRecordPreviewImage(int index,String filePath){

		//If Activity has finished or the thumbnail list is empty, exit
		if (isFinishing() || displayThumbnails == null || displayThumbnails.isEmpty()) {
			return;
		}

		// Recording thumbnail. Same flow as the capture one, with the record mark as the overlay
		// on both copies.
		int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
		int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);

		Bitmap bitmap = null;
		if (width>0&&height>0){
			bitmap = ImageAPI.getImageByFilePath(filePath, width,
					height);
		}


		if (null != bitmap) {

			mPreviewImageList.get(index).setImageBitmap(bitmap);
			mPreviewImageList.get(index+4).setImageBitmap(bitmap);

			mPreviewImageList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageList.get(index+4).setVisibility(View.VISIBLE);

			mPreviewImageWaterList.get(index).setImageResource(R.drawable.liveview_record_bg);
			mPreviewImageWaterList.get(index+4).setImageResource(R.drawable.liveview_record_bg);

			mPreviewImageWaterList.get(index).setVisibility(View.VISIBLE);
			mPreviewImageWaterList.get(index+4).setVisibility(View.VISIBLE);

			for(DisplayPreViewImage displayThumbnail:displayThumbnails){
				if(displayThumbnail.getIndex()==index){
					mPreviewImageList.get(index).removeCallbacks(displayThumbnail);
					mPreviewImageList.get(index).postDelayed(displayThumbnail, 2000);
				}
			}

		}
	}

	/**
	 * Jump to the image library
	 */
	void NativateToImagesManagerActivity() {
		// Sets the live flag, ends talk, opens the image manager with IsLive true and hides all
		// record bars. Players are not stopped here; onPause does that.
		setLiveState(true);

        if(mTalkControl!=null){
            mTalkControl.stopTalk();
        }

		Intent itn = new Intent(this,ImagesManagerActivity.class);

		Bundle bd = new Bundle();
		bd.putBoolean("IsLive", true);
		itn.putExtras(bd);

		startActivity(itn);

		// Hide the record state layouts of all windows (INVISIBLE rather than GONE)
		for(int i=0;i<4;i++){
			// INVISIBLE keeps each bar's place in its layout.
			mRecorderStateLayList.get(i).setVisibility(View.INVISIBLE);
			mRecorderStateLayList.get(i+4).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onReceiveMessage(int message, int userId, int data,
			String filePath) {
		sendMessage(message, data, filePath);
	}

	/**
	 * Generic PTZ function sent from the PTZ dialogs. It cancels auto mode and sends the command
	 * on the calling thread; a failure posts 17.
	 */
	void NewPTZControl_Function(String functionName,boolean IsAdd){
		if(mIsAutoMarkList.get(selectViewIndex)){
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}

		if(selectViewIndex<mRealPlayList.size()){
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if(tempRealPlay!=null){
				boolean ret = tempRealPlay.ptzControl(functionName, IsAdd,cascadeFlag);
				if(!ret){
					sendMessage(17,selectViewIndex);
				}
			}
		}
	}

	/**
	 * Turns auto mode on or off; IsStop true stops it.
	 */
	void NewPTZControl_Function_Auto(boolean IsStop){
		if(selectViewIndex<mRealPlayList.size()){
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if(tempRealPlay!=null){
				boolean ret = tempRealPlay.ptzControl_Auto(IsStop,cascadeFlag);
				if(!ret){
					sendMessage(17,selectViewIndex);
				}
			}
		}
	}

	/**
	 * Calls (IsCall true) or otherwise acts on a preset point given by its string index, after
	 * cancelling auto mode.
	 */
	void NewPTZControl_Function_PresetPoint(String pointIndex,boolean IsCall){
		if(mIsAutoMarkList.get(selectViewIndex)){
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}

		if(selectViewIndex<mRealPlayList.size()){
			LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
			if(tempRealPlay!=null){
				CLog.e("LiveActivity", "presetpoint index:"+pointIndex+"IsCall"+IsCall);
				boolean ret = tempRealPlay.ptzControl_PresetPoint(pointIndex, IsCall,cascadeFlag);
				if(!ret){
					sendMessage(17,selectViewIndex);
				}
			}
		}
	}

	/**
	 * The popup is built once and reused, shown over totalView with Gravity.CENTER_VERTICAL.
	 */
	void AlertPresetPointDialog(){
		int width = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = getResources().getDimensionPixelOffset(R.dimen.live_presetdialog_height);
		if(presetDialog==null){
			presetDialog = new PresetPointDialog(this);
			presetDialog.setHandler(mPTZHandler);
			presetDialog.setWidth(width);
			presetDialog.setHeight(height);
			presetDialog.getBackground().setAlpha(5);
		}
		presetDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	void dismissPresetPointPTZDialog(){
		if(presetDialog!=null){
			presetDialog.dismiss();
		}
	}

	void dismissPTZDialog(){
		if(ptzDialog!=null){
			ptzDialog.dismiss();
		}
	}

	/**
	 * One dialog serves focus, zoom and aperture. The first function creates it; later calls
	 * switch its function and target button.
	 */
	void AlertPTZDialog(PTZFunction frameName,View view){

		int width = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_width);
		int height = getResources().getDimensionPixelOffset(R.dimen.live_ptzdialog_height);

		if(ptzDialog==null){
			ptzDialog = new PTZDialog(this,frameName);
			ptzDialog.setHandler(mPTZHandler);
			ptzDialog.setWidth(width);
			ptzDialog.setHeight(height);
			ptzDialog.getBackground().setAlpha(5);
		}
		ptzDialog.setTargetView(view);
		ptzDialog.setFrameFunction(frameName);
		ptzDialog.showAtLocation(totalView, Gravity.CENTER_VERTICAL, 0, 0);

	}

	/**
	 * Stops everything, frees the capture bitmap, stops the stream check, quits the background
	 * looper and re-enables the keyguard disabled in onCreate.
	 */
	@Override
	protected void onDestroy() {
		stopPlay();

		cleanCaptureImageCache();

		progressdialog = null;

		// The stream check must stop before the players it reads are gone.
		if (mCheckStreamTimer != null) {
			mCheckStreamTimer.stopTime();
		}
		if (handlerTH != null) {
			handlerTH.quit();
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}

		super.onDestroy();
	}

	/**
	 * Full teardown: PTZ off, dialogs closed, live flag false, talk ended, each player stopped
	 * with its thread pool destroyed, and every surface set to GONE.
	 */
	private void stopPlay(){
		mPTZMark = false;

		mLiveView.setPTZState(false);

		dismissPTZDialog();

		dismissPresetPointPTZDialog();

		setLiveState(false);

        if(mTalkControl!=null){
            mTalkControl.stopTalk();
        }

		// Every non-null player is stopped and its pool destroyed.
		if (mRealPlayList != null && mRealPlayList.size() > 0) {
			Iterator<LiveControl> iterator = mRealPlayList.iterator();
			while (iterator.hasNext()) {
				LiveControl lv = iterator.next();
				if (lv != null) {
					lv.stopInputData();
					lv.stopLive();
					lv.destoryThreadPool();
				}
			}
		}

		if (mPlayerViews != null && mPlayerViews.size() > 0){
			for(int i=0;i<mPlayerViews.size();i++){
				mPlayerViews.get(i).setVisibility(View.GONE);
			}
		}

		if(progressdialog!=null){
			progressdialog.dismiss();
		}

	}

	/**
	 * Shows or hides the remove bar
	 * @param IsShow
	 */
	@Override
	public void showRemoveBar(boolean IsShow) {
		// Called from LiveView; true shows the popup and false removes it.
		if(IsShow){
			showRemoveBar();
		}else{
			disappearRemoveBar();
		}
	}

	/**
	 * Callback a picture for different index
	 */
	public void snapLayIndex(int index) {
		// Highlights the grid item for the window.
		setBackGroundByIndex(index);
	}

	/**
	 * Highlights the grid item for the window; any index other than 1, 2 or 3 picks the first
	 * item.
	 */
	void setBackGroundByIndex(int index){
		int viewID = R.id.firstLay;
		if(index==1){
			viewID = R.id.secondLay;
		}
		else if(index == 2){
			viewID = R.id.thirdLay;
		}
		else if(index == 3){
			viewID = R.id.fourthLay;
		}

		for(int i=0;i<layView.getChildCount();i++){
			View v = layView.getChildAt(i);
			View surfaceSubLay = v.findViewById(R.id.live_view_item_frame);
			View liveCoverSubLay = v.findViewById(R.id.live_cove_layout);
			if(v.getId()==viewID){

				CLog.d(TAG, "setBackGroundByIndex(), onviewchange index:"+index);
				surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
				liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
			}else{
				surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
				liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);

				CLog.d(TAG, "setBackGroundByIndex(), onviewchange index:"+index);
			}
		}
	}

	/**
	 * Releases the view and list references
	 */
	void destoryComponment(){
		// Drops the references to views, lists and timers so they can be collected; the check
		// timer is stopped first.
		mCheckStreamTimer.stopTime();
		mCheckStreamTimer = null;
		mLiveView = null;
		mSmallLiveView = null;
		mLiveRemoveBar = null;
		mAlphaInAnimation = null;
		mAlphaInAnimation2 = null;

		mGestureDetector = null;
		mMultiTouch = null;
		mPtzPortraitLayout = null;
		mControlBar = null;
		mLiveTitleTxt = null;
		mRecordBtn = null;
		mAudioBtn = null;
		mPTZBtn = null;
		mExitBtnButton = null;
		mLiveTileBar = null;
		mFullScreenControlBar = null;
		mFullScreenMarkBar = null;
		mFullScreenRecordBtn = null;
		mFullScreenPTZBtn = null;
		mFullScreenAudioBtn = null;
		mPtzSmallLiveViewCover = null;
		mSmallLiveViewParentLayout = null;
		mMessagePrompt = null;
		mCheckStreamTimer = null;
		mFadeOutAnimation = null;
		mFadeInAnimation = null;

		if (null != mPlayerViews) {
			mPlayerViews.clear();
			mPlayerViews = null;
		}

		if (null != mProcessbars) {
			mProcessbars.clear();
			mProcessbars = null;
		}

		if (null != mPlayerViewBgs) {
			mPlayerViewBgs.clear();
			mPlayerViewBgs = null;
		}

		if (null != mPlayerViewParentBgs) {
			mPlayerViewParentBgs.clear();
			mPlayerViewParentBgs = null;
		}

		if (null != mSmallPlayerViewCovers) {
			mSmallPlayerViewCovers.clear();
			mSmallPlayerViewCovers = null;
		}

		if (null != mRecordStateBars) {
			mRecordStateBars.clear();
			mRecordStateBars = null;
		}

		if (null != mCameraNameBars) {
			mCameraNameBars.clear();
			mCameraNameBars = null;
		}

		if (null != mFullScreenRecordStateBars) {
			mFullScreenRecordStateBars.clear();
			mFullScreenRecordStateBars = null;
		}

		if (null != mRecorderStateLayList) {
			mRecorderStateLayList.clear();
			mRecorderStateLayList = null;
		}

		if (null != mFullScreenViewChangeMarks) {
			mFullScreenViewChangeMarks.clear();
			mFullScreenViewChangeMarks = null;
		}

		if (null != mFullScreenCameraNameTxts) {
			mFullScreenCameraNameTxts.clear();
			mFullScreenCameraNameTxts = null;
		}

		if (null != mIsRemoveViewMark) {
			mIsRemoveViewMark.clear();
			mIsRemoveViewMark = null;
		}

		if (null != mRecordTimers) {
			mRecordTimers.clear();
			mRecordTimers = null;
		}

		if (null != mCameraInfoList) {
			mCameraInfoList.clear();
			mCameraInfoList = null;
		}

		if (null != mLiveViewCoverLayouts) {
			mLiveViewCoverLayouts.clear();
			mLiveViewCoverLayouts = null;
		}

		if (null != mLiveViewCoverLayoutParams) {
			mLiveViewCoverLayoutParams.clear();
			mLiveViewCoverLayoutParams = null;
		}

		mCurrentAnimationDrawable = null;
		mCurrentImageView = null;

		mPTZAnimationsList = null;

		mPTZViewsList = null;

		mLiveRemoveMarkImg = null;
		mUserInformation = null;
	}

	/**
	 * Box zoom from the 3D layer. Cancels auto mode, checks the window at index, and sends the
	 * drag rectangle with the user id through the selected window's player. Nothing is sent
	 * without service info.
	 */
	@Override
	public void onZoom3D(int index, int downX, int downY, int upX, int upY) {

		if(mIsAutoMarkList.get(selectViewIndex)){
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
			mIsAutoMarkList.put(selectViewIndex, false);
		}

		WindowInfo windowInfo = getWindowInfo(index);
		// Only an open window takes box zoom.
		if (windowInfo!=null && !windowInfo.getWindowState()) {
			if(index>=0&&index<mRealPlayList.size()){
				LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
				if(tempRealPlay!=null){
					if(mServiceInfo!=null){

						CLog.e(TAG, "onZoom3D userid:"+mServiceInfo.getUserID());
						CLog.e(TAG, "onZoom3D downX:"+downX);
						CLog.e(TAG, "onZoom3D downY:"+downY);
						CLog.e(TAG, "onZoom3D upX:"+upX);
						CLog.e(TAG, "onZoom3D upY:"+upY);

						tempRealPlay.ptzControl_Zoom3D(mServiceInfo.getUserID(), downX, downY, upX, upY,cascadeFlag);
					}
				}
			}
		}
	}

	/**
	 * Toolbar scroll arrows: 1 shows the left arrow only and triggers the toolbar guide, 2 the
	 * right arrow only, anything else both.
	 */
	@Override
	public void displayDirectionImageView(int showType) {
		control_left_img.setVisibility(View.VISIBLE);
		control_right_img.setVisibility(View.VISIBLE);

		if (showType == 1) {
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.INVISIBLE);
			showToolbarMoreFucSmartGuide();
		} else if (showType == 2) {
			leftImageView.setVisibility(View.INVISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
		} else {
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The horizontal display switching display effect
	 */
	@Override
	public void changeBGWhenMoving() {
		// Hides both arrow backgrounds while the toolbar scrolls.
		control_left_img.setVisibility(View.INVISIBLE);
		control_right_img.setVisibility(View.INVISIBLE);
	}

	/**
	 * -888 comes from getCameraDetailInfo; 1006 stores a camera object into a window.
	 */
	@Override
	public void onMessageShow(int messageId, int viewIndex, Object obj) {
		switch (messageId) {
		case -888:
			handleGetCameraInfoFailed(viewIndex, (Integer) obj);
			break;
		case 1006:
			setDataToWindowsInfo(viewIndex, (CameraListItemData) obj);
			break;

		default:
			break;
		}
	}

	/**
	 * Ignores out-of-range windows; otherwise replaces the window's camera.
	 */
	private void setDataToWindowsInfo(int viewIndex, CameraListItemData obj) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		WindowInfo windowInfo = null;
		if (windowInfos != null) {
			CLog.e(TAG, "index is " + viewIndex);
			if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
				windowInfo = windowInfos.get(viewIndex);
				if (windowInfo != null) {
					windowInfo.setCameraInfo(obj);
				}
			}
		}
	}

    /**
     * AsyncTask that asks the player, off the main thread, whether the normal stream type is
     * supported. Back on the main thread it shows or hides the normal option and its divider,
     * refreshes the portrait panel and, when the panel is flagged shown, shows the fullscreen
     * panel and turns on the clicked portrait button.
     */
    class displayMAGHandler extends AsyncTask<Integer, Integer, Boolean> {
        View v;

        LiveControl lv;

        View switchBT;

        public displayMAGHandler(View switchButton, View view, LiveControl liveControl,
                String cameraId) {
            v = view;
            lv = liveControl;
            switchBT = switchButton;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            if (isFinishing()) {
                return false;
            }
            // Returns false if the activity is finishing, without asking the player.
            boolean isValid = lv.getIsSupportMAG();
            return isValid;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            CLog.i(TAG, "onPostExecute,start");
            if (!isFinishing()) {
                if (result) {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.VISIBLE);
                    View dividerView = v.findViewById(R.id.live_switchtype_firstDividerLine);
                    if (dividerView != null) {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.GONE);
                    View dividerView = v.findViewById(R.id.live_switchtype_firstDividerLine);
                    if (dividerView != null) {
                        dividerView.setVisibility(View.GONE);
                    }
                }
                displayswitchStreamTypeFrame();

                // The fullscreen button has no on state, so only other buttons are switched on.
                if (isDisplaySwitchStream) {
                    if (switchBT != null && switchBT.getId() != R.id.fullSwitchStreamTypeBtn) {
                        ((SwitchButton) switchBT).setButtonOn();
                    }
                    fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE);
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }

                super.onPostExecute(result);
            }
        }
    }

    /**
     * 多个view触摸处理事件
     */
    class layTouchListener implements View.OnTouchListener {
        /**
         * Touch handling for each grid item: selection on down, long-press detection,
         * drag-to-remove and add-button hits.
         */
        private boolean IsMoved = false; //是否移动
        private int preViewSelectedIndex = 0; //选择的哪个view

        public static final int LANDSCAPE = 5;
        public static final int PORTRAINT = 6;

        /**
         * Long press after 200 ms; a move over TOUCH_SLOP (20 px) cancels it; REMOVE_MODE_RATIO 10
         * sets the remove line at a tenth of the item.
         */
        private static final int LONG_CLICK_TIME = 200; // 长按时间,单位 毫秒
        private static final int LONG_CLICK_MODE = 0x00;
        private static final int NOMARL_CLICK_MODE = 0x01;

        /* 手指偏移量 */
        private static final int TOUCH_SLOP = 20;

        /* 标识是否从圆圈内触摸 */
        private boolean mIsTouchLiveCoverBtn = false;
        /* 记录上次触摸屏幕时的坐标值，用于判断滑动方向 */
        private float mLastMotionRawX = 0;
        private float mLastMotionRawY = 0;
        /* 触摸事件，按下松开记录，用以保证长按时触发 */
        private int mTouchDownCount = 0;
        /* 是否取消长按处理，默认为false,判断长按还是拖动的标识 */
        private boolean mIsCancelLongTouch = false;
        /*长按事件处理模式，1、确定当前触摸事件为长按事件 2、确定触摸事件为单击事件*/
        private int mLongClickMode = NOMARL_CLICK_MODE;
        /*移除流模式*/
        private static final int REMOVE_MODE = 0x03;
        /*剩余流模式*/
        private static final int REMAIN_MODE = 0x04;
        /*移除比例*/
        private static final int REMOVE_MODE_RATIO = 10;
        /*移除模式*/
        private int mRemoveMode = REMAIN_MODE;
        /*是否处于长按拖动中*/
        private boolean Moving = false;

        /**
         * 构造
         * @param gestureDetector
         */
        public layTouchListener(GestureDetector gestureDetector) {
            this.setGestureDetector(gestureDetector);
        }

        /**
         * OnTouch处理事件
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Ignored while PTZ is open, returning false. Otherwise runs the drag and add-button
            // handling and the shared gesture detector for taps, and consumes the event.
            boolean cancel = mPTZMark;
            if (cancel) {
                return false;
            }
            else {
                /* 解决在拖动某个窗口时的缩放多指事件，在云台控制处于显示时不处理该缩放事件 */
                CLog.d(TAG, "layTouchListener onTouch(), liver no do");
                // Runs first, so preViewSelectedIndex is set before the add-button hit test reads
                // it.
                upDownMoveScreen(event, v);  // 上下移动画面监听 -- 拖动每个Video窗口执行
                liveCoverButtonClick(event, v);// 监听每个Video的添加button--全局存在
                if (mGestureDetector != null) {
                    CLog.d(TAG, "layTouchListener onTouch() mGestureDetector.onTouchEvent(event)");
                    mGestureDetector.onTouchEvent(event); //缩放监听、单击、双击
                }
                return true;
            }

        }

        /**
         * 设置手势处理监听
         */
        public void setGestureDetector(GestureDetector gestureDetector) {
            // Writes the activity's field; setupPTZView overwrites it later in onCreate.
            LiveActivity.this.mGestureDetector = gestureDetector;
        }


        /**
         * 重新排版视频窗口view
         * @param view 要移动的view
         * @param height Y轴的移动距离
         * @param width X轴的移动距离
         */
        private void move(View view, int height, int width) {
            // Moves the view by the deltas through layout(), keeping its width and height.
            int left = view.getLeft() + width;
            int top = view.getTop() + height;
            int right = view.getRight() + width;
            int bottom = view.getTop() + height + view.getHeight();
            view.layout(left, top, right, bottom);
            view.buildDrawingCache();
            view.invalidate();
        }


        /**
         * 检测是否可以移动
         * @param e
         * @return
         */
        public boolean IsCanMove(MotionEvent e, View v) {
            // Outside long-click mode, a move is allowed only when the touch's raw Y lies between
            // the grid's top (title, status bar and MarginTop) and two item heights below it.
            // Long-click mode allows any move.
            if (mLongClickMode != LONG_CLICK_MODE) {
                int titleHeight = (int) getResources().getDimension(R.dimen.live_title_height);
                int systemTitleHeight = (int) getResources().getDimension(
                        R.dimen.system_state_title_height);
                if ((e.getRawY() > (titleHeight + systemTitleHeight + MarginTop))
                        && e.getRawY() < (((v.getHeight() * 2) + titleHeight + systemTitleHeight) + MarginTop)) {
                    return true; // 在提示栏下方才能移动
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * 长按处理Task
         */
        class ProcessLongClick implements Runnable {

            /**
             * Each press posts one of these, and the count means only the runnable of the last
             * outstanding press can decide. For two quick presses the count goes 2, 1, 0; only the
             * second runnable may enter long-click mode, and only if no move past the slop and no
             * release happened in between.
             */
            @Override
            public void run() {
                mTouchDownCount--;
                if (mTouchDownCount <= 0) {
                    //超过时间，并没有滑动和关闭显示时，是长按
                    if (!mIsCancelLongTouch) {
                        mLongClickMode = LONG_CLICK_MODE;
                    }
                }
            }

        }

        /**
         * 是否可以移动 
         */
        private boolean isCanMove(float deltaX, float deltaY) {
            // True when either delta exceeds 20 px.
            if (Math.abs(deltaX) > TOUCH_SLOP || Math.abs(deltaY) > TOUCH_SLOP) {
                return true;
            }
            return false;
        }

        /**
         * 拖动上下移动处理
         */
        private void upDownMoveScreen(MotionEvent event, View v) {
            // Raw screen coordinates, so moving the view does not skew the deltas.
            int action = event.getAction();
            float xPosition = event.getRawX();
            float yPosition = event.getRawY();
            //手指的X、Y坐标
            switch (action) {

            // A press raises the item, selects its window and arms the 200 ms long-press check.
            case MotionEvent.ACTION_DOWN:
                v.bringToFront();
                getCurrentIndex(v);
                mTouchDownCount++;
                mLastMotionRawX = xPosition;
                mLastMotionRawY = yPosition;
                mIsCancelLongTouch = false;
                v.postDelayed(new ProcessLongClick(), LONG_CLICK_TIME);
                break;

            // A move past the slop cancels the pending long press. In long-click mode the item
            // follows the finger.
            case MotionEvent.ACTION_MOVE:
                float deltaX = xPosition - mLastMotionRawX;
                float deltaY = yPosition - mLastMotionRawY;

                boolean isTouchMove = isCanMove(deltaX, deltaY);
                if (isTouchMove) {
                    //手指移动过
                    mIsCancelLongTouch = true;
                }
                /* 确定触摸事件为移动事件 */
                if (mLongClickMode == LONG_CLICK_MODE) {
                    View tempView = v;
                    Moving = true;
                    if (tempView != null) {
                        //只要移动了，控件就允许移动
                        if (Math.abs(deltaX) > 1 || Math.abs(deltaY) > 1) {
                            if (!IsMoved) {
                                IsMoved = true;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE ismove");
                                // The first real move shows the remove bar.
                                showRemoveBar(true);
                            }
                        }
                        move(tempView, (int) deltaY, (int) deltaX);
                        int minValue = 0;
                        if (!isLandscape()) {
                            minValue = (v.getWidth() / REMOVE_MODE_RATIO) * -1;
                        } else {
                            minValue = (v.getHeight() / REMOVE_MODE_RATIO) * -1;
                        }
                        // Crossing above minus one tenth of the width (portrait) or height
                        // (landscape) switches to remove mode; a 540 px wide item enters it once
                        // its top reaches -54. Moving back below the line leaves remove mode.
                        if (tempView.getTop() <= minValue) {
                            if (mRemoveMode == REMAIN_MODE) {
                                mRemoveMode = REMOVE_MODE;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE true");
                                onRemove(true);
                            }
                        } else {
                            if (mRemoveMode == REMOVE_MODE) {
                                mRemoveMode = REMAIN_MODE;
                                onRemove(false);
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE false");
                            }
                        }
                    }
                }
                // Deltas are measured from the previous event, not from the press.
                mLastMotionRawX = event.getRawX();
                mLastMotionRawY = event.getRawY();
                break;

            // Release ends long-click mode; onLongPressEnd then closes the window if it was in
            // remove mode.
            case MotionEvent.ACTION_UP:
                IsMoved = false;
                layView.invalidate();
                if (mLongClickMode == LONG_CLICK_MODE) {
                    mLongClickMode = NOMARL_CLICK_MODE;
                    onLongPressEnd();
                }
                mRemoveMode = REMAIN_MODE;
                mIsCancelLongTouch = true;
                break;
            }
        }

        /**
         * 获取选择的Video窗口index
         * @param v
         */
        public void getCurrentIndex(View v) {
            // Maps the item id to window 0-3 and selects it. The stream panel is kept in sync, or
            // closed when the new window cannot switch. An unknown id keeps the previous index.
            if (v != null) {
                switch (v.getId()) {
                case R.id.firstLay:
                    preViewSelectedIndex = 0;
                    selectViewIndex = 0;
                    break;
                case R.id.secondLay:
                    preViewSelectedIndex = 1;
                    selectViewIndex = 1;
                    break;
                case R.id.thirdLay:
                    preViewSelectedIndex = 2;
                    selectViewIndex = 2;
                    break;
                case R.id.fourthLay:
                    preViewSelectedIndex = 3;
                    selectViewIndex = 3;
                    break;
                }
                onViewChange(selectViewIndex);
                mLiveView.setInitScreenNo(selectViewIndex);
                setBackGroundById(v.getId());
                // With a switchable window and the panel open, the support check runs again for
                // the new window.
                boolean isCanSwitchStream = isCanSwitchStream();
                if (isCanSwitchStream) {
                    if (isDisplaySwitchStream) {
                        View vparent = mPortriatStreamSwitchBar;
                        if (isLandscape()) {
                            vparent = fullscreen_switchStreamTypebehind;
                        }
                        displayMAGBTVisible(vparent, null);
                        setQualityUI(selectViewIndex);
                    }
                } else {
                    isDisplaySwitchStream = false;
                    mSwitchStreamBtn.setButtonOff();
                    mPortriatStreamSwitchBar.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    mFullScreenControlBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 设置布局背景
         * @param id
         */
        void setBackGroundById(int id) {
            for (int i = 0; i < layView.getChildCount(); i++) {
                View v = layView.getChildAt(i);
                View surfaceSubLay = v.findViewById(R.id.live_view_item_frame);
                View liveCoverSubLay = v.findViewById(R.id.live_cove_layout);
                if (id == v.getId()) {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                } else {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                }
            }
        }

        /**
         * 直播添加按钮，点击事件处理
         */
        private void liveCoverButtonClick(MotionEvent event, View view) {
            
            // Hit test for the add button, active only while the cover and its button show and the
            // frame is hidden. A press inside arms it; a release inside adds a camera unless a
            // drag happened.
            int action = event.getAction();

            float xPt = event.getX();
            float yPt = event.getY();

            CLog.d(TAG, "liveCoverButtonClick(), livercover start");
            if (view.findViewById(R.id.live_cove_layout).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cove_layout invisible");
            } else if (view.findViewById(R.id.live_cover_add_btn).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cover_add_btn invisible");
            } else if (view.findViewById(R.id.live_view_item_frame).getVisibility() == View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_view_item_frame invisible");
            } else {
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    View v = view.findViewById(R.id.live_cover_add_btn);
                    int x = v.getLeft(); //偏移的
                    // Right-column items (odd windows) shift the hit box right by half the button
                    // width; for window 1 with a button from 100 to 180, the box becomes 140 to
                    // 220.
                    x += (preViewSelectedIndex % 2) * v.getWidth() / 2;
                    int x1 = v.getRight(); //偏移的
                    x1 += (preViewSelectedIndex % 2) * v.getWidth() / 2;
                    int y = v.getTop();
                    int y1 = v.getBottom();
                    if ((xPt > x) && ((xPt < x1) && (yPt > y) && (yPt < y1))) {
                        mIsTouchLiveCoverBtn = true;
                        CLog.d(TAG, "liveCoverButtonClick(), ACTION_DOWN livercoverclick do it");
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A release that ends a drag only clears the drag flag.
                    if (Moving) {
                        Moving = false;
                        break;
                    }
                    View v1 = view.findViewById(R.id.live_cover_add_btn);
                    int x2 = v1.getLeft(); //偏移的
                    x2 += (preViewSelectedIndex % 2) * v1.getWidth() / 2;
                    int x3 = v1.getRight(); //偏移的
                    x3 += (preViewSelectedIndex % 2) * v1.getWidth() / 2;
                    int y2 = v1.getTop();
                    int y3 = v1.getBottom();
                    if ((xPt > x2) && (xPt < x3) && (yPt > y2) && (yPt < y3)
                            && (mIsTouchLiveCoverBtn)) {
                        addCameraBtnClick(view);
                        CLog.e(TAG, " livercover com in ");
                        mIsTouchLiveCoverBtn = false;
                    }
                    layView.invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mIsTouchLiveCoverBtn = false;
                    layView.invalidate();
                    break;
                }
            }
        }

    }

    /**
     * Messages from the PTZ dialogs. obj "-1" means a dialog closed, and what 1-4 resets focus,
     * zoom, aperture or preset. Any other obj means a preset action: functionType Call passes
     * IsCall true, anything else false. No obj means a continuous function with its IsAdd flag.
     */
    static class PTZHandler extends Handler  {
        
        WeakReference<LiveActivity> mActivity;
        
        public PTZHandler(LiveActivity liveActivity) {
            if (liveActivity != null) {
                mActivity  = new WeakReference<LiveActivity>(liveActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if ((msg != null) && (mActivity != null)) {
                LiveActivity liveActivity =  mActivity.get();
                if (liveActivity != null) {
                    
                    Object obj = msg.obj;
                    Bundle bd = msg.getData();
                    if (obj != null) {
                        if (obj.toString().equals("-1")) {
        
                            switch (msg.what) {
                            case 1:
                                liveActivity.mFocuseMarks = false;
                                liveActivity.swtFocuse.setButtonOff();
                                liveActivity.fullscreen_swtFocuse.setButtonOff();
                                break;
                            case 2:
                                liveActivity.mFocalMarks = false;
                                liveActivity.swtFocalLength.setButtonOff();
                                liveActivity.fullscreen_swtFocalLength.setButtonOff();
                                break;
                            case 3:
                                liveActivity.mCaptureMarks = false;
                                liveActivity.swtCapture.setButtonOff();
                                liveActivity.fullscreen_swtCapture.setButtonOff();
                                break;
                            case 4:
                                liveActivity.mPresetPointMarks = false;
                                liveActivity.swtPresePoint.setButtonOff();
                                liveActivity.fullscreen_swtPresePoint.setButtonOff();
                                break;
                            default:
                                break;
        
                            }
                        } else {
                            String functionType = bd.getString("functionType"); 
                            String index = bd.getString("pointIndex");
                            if (functionType.equals(MsgType.Call.toString())) {
                                liveActivity.NewPTZControl_Function_PresetPoint(index, true);
                            } else {
                                liveActivity.NewPTZControl_Function_PresetPoint(index, false);
                            }
                        }
                    } else {
                        String functionType = bd.getString("functionType");
                        boolean IsAdd = bd.getBoolean("IsAdd");
                        liveActivity.NewPTZControl_Function(functionType , IsAdd);
                    }
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Runs on handlerTH but changes visibility by posting to each view, so the changes themselves
     * happen on the main thread. what 0-3 shows that large surface and hides grid surface what+8;
     * 8-11 shows that grid surface and hides large surface what-8.
     */
    class HandleVisible extends Handler {
        
        public HandleVisible(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int index = msg.what;
            if (index < 4) {
                CLog.e(TAG, "HandleVisible handlerMessage(), index" + index);
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                mPlayerViews.get(index + 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                });
            } else if (index > 7 && index < 12) {
                CLog.e(TAG, "HandleVisible handlerMessage() >" + index);
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                mPlayerViews.get(index - 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index - 8).setVisibility(View.INVISIBLE);
                    }
                });
            }
  
        }
        
    }

    /**
     * Hides the surfaces in [startIndex, endIndex) when run.
     */
    static class displaySurfaceHandler implements Runnable {
        
        int startIndex;
        
        int endIndex;
        
        List<SurfaceView> mPlayerViews; 
        
        public displaySurfaceHandler(int startIndex, int endIndex, List<SurfaceView> playerViews) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.mPlayerViews = playerViews;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides one view when run.
     */
    static class visibleT implements Runnable {

        View view;
        
        public visibleT(View v) {
            this.view = v;
        }
        
        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
        
    }

    /**
     * Hides the window's thumbnails and overlays on both the large page and the grid item.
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
            if ((mPreviewImageList != null) && (mPreviewImageWaterList != null)) {
                View smallViewThumbnailBg = mPreviewImageList.get(index);
                View bigViewThumbnailBg = mPreviewImageList.get(index + 4);
                View smallViewThumbnailCImg = mPreviewImageWaterList.get(index);
                View bigViewThumbnailCImg = mPreviewImageWaterList.get(index + 4);
                setViewInvisible(smallViewThumbnailBg);
                setViewInvisible(bigViewThumbnailBg);
                setViewInvisible(smallViewThumbnailCImg);
                setViewInvisible(bigViewThumbnailCImg);
            }
        }
    }

    /**
     * When free memory drops below 100 MiB (104,857,600 bytes), asks all four players to finish
     * their windows.
     */
    class CheckMemory implements Runnable {

        public void run() {

            if (getSystemAvaialbeMemorySize() < 100 * 1024 * 1024) {
                CLog.e("low memory", "low memory come in");
                mRealPlayList.get(0).finishCurrentWindow();
                mRealPlayList.get(1).finishCurrentWindow();
                mRealPlayList.get(2).finishCurrentWindow();
                mRealPlayList.get(3).finishCurrentWindow();
            }
            mCheckMemoryTimer.updataTime();

        }
    }

    /**
     * For each window whose player is running and not paused, posts 19 (no stream) if no data
     * blocks arrived since the last tick; otherwise clears the block count.
     */
    private class CheckStreamState implements Runnable {
        public void run() {
            int tempTime;
            boolean state;
            for (int i = 0; i < mLiveViewTimes.size(); i++) {
                tempTime = mLiveViewTimes.get(i);
                // The reset leaves tempTime at 1 on every pass, so each window is checked on each
                // tick.
                if (tempTime >= 1 || tempTime < 0) {
                    mLiveViewTimes.set(i, 0);
                    tempTime = 0;
                }
                tempTime++;
                mLiveViewTimes.set(i, tempTime);

                if (tempTime == 1) {
                    if (i < mRealPlayList.size()) {
                        state = mRealPlayList.get(i).getPlayerState();
                        if (state && !mRealPlayList.get(i).isPause) {
                            if (mRealPlayList.get(i).getStreamDataBlockNum() <= 0) {

                                sendMessage(19, i);
                            } else {
                                mRealPlayList.get(i).cleanStreamDataBlockNum();
                            }
                        }

                    }
                }
            }

            mCheckStreamTimer.updataTime();
        }

    }

    /**
     * Favorite toggle task. The background part decides add or remove from collectedFlag and calls
     * GlobalUtil.controlGisCamera. On success the main thread flips the flag, both buttons and any
     * matching windows; a failure with a code shows "(N<code>)".
     */
    public class Control_favoriteCamera
            extends
            AsyncTask<Boolean, Boolean, Boolean> {

        boolean IsAdd = false;
        StringBuffer errCode = new StringBuffer();
        CameraListItemData temp = null;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            if (!isFinishing()) {
                temp = getCurrentLiveCameraInfo(selectViewIndex);
                if (temp != null && isNetworkAvailable()) {
                    // 如果已被收藏，则为取消收藏，否则为添加收藏
                    if (temp.collectedFlag == 1) {
                        // collectedFlag 1 means already a favorite, so this press removes it.
                        IsAdd = false;
                    } else {
                        IsAdd = true;
                    }

                    if (GlobalUtil.controlGisCamera(temp, IsAdd, errCode,
                            LiveActivity.this)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isFinishing()) {
                if (result) {
                    if (!IsAdd) {// 移除收藏
                        GlobalUtil.showToast(LiveActivity.this,
                                R.string.cancel_favority_success, "");
                        temp.collectedFlag = 0;
                        if(swt_favorite != null) {
                            swt_favorite.setButtonOff();
                        }
                        if(swt_fullscreen_favorite != null) {
                            swt_fullscreen_favorite.setButtonOff();
                        }
                    } else {// 收藏成功
                        GlobalUtil.showToast(LiveActivity.this,
                                R.string.favority_success, "");
                        temp.collectedFlag = 1;
                        if(swt_favorite != null) {
                            swt_favorite.setButtonOn();
                        }
                        if(swt_fullscreen_favorite!= null) {
                            swt_fullscreen_favorite.setButtonOn();
                        }
                    }

                    // Other windows showing the same camera get the new flag.
                    reFreshCollectFlag(temp);

                } else if (!errCode.toString().trim().equals("")) {
                    if (!IsAdd) {
                        GlobalUtil
                                .showToast(
                                        LiveActivity.this,
                                        R.string.cancel_favority_faile,
                                        "(N" + errCode.toString()
                                                + ")");
                    } else {
                        GlobalUtil.showToast(LiveActivity.this,
                                R.string.favority_faile,
                                "(N" + errCode.toString()
                                        + ")");
                    }
                }

                super.onPostExecute(result);
            }
        }

    }
}
