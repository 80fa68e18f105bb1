/*
 * Shows the detail of one alarm bulletin whose id arrives in the launching Intent. init reads
 * session data and the id, findViews wires the layout, and getData asks the server for the detail
 * on a background thread. Results come back through the net-control callbacks, which post messages
 * to LocalHandler so that the UI thread fills in the title, text, time, location and attached
 * picture. A toggle row loads the linked cameras on a worker thread into a list whose adapter
 * calls back to open live view, playback, camera details or a captured picture. A right swipe that
 * is far and fast enough closes the screen, and a tap on the thumbnail opens a full-width image
 * overlay that hides the action rows until it is dismissed.
 */
package com.velvimex.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.EventInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.Trigger;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.base.util.TimerUtil;
import com.velvimex.live.SingleLiveActivity;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.message.control.alarm.AlarmMsgDetailNetControl;
import com.velvimex.message.control.alarm.intf.AlarmMsgDetailNetControlCallBack;
import com.velvimex.message.control.manage.PushMsgManager;
import com.velvimex.message.module.AlarmPushMsgDetail;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.ui.BulletinLinkageAdapter;
import com.velvimex.message.ui.MyListView;
import com.velvimex.playback.PlaybackActivity;
import com.velvimex.resourcelist.CameraDetailsActivity;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.tab.TabHostActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the touch listener for the swipe areas and the thumbnail, and as the click listener
 * for every button. It also receives detail load results, handles callbacks from the linked camera
 * rows, and listens for item clicks on that list.
 */
public class AlarmBulletinDetailActivity extends BaseActivity implements
		OnTouchListener, OnClickListener, AlarmMsgDetailNetControlCallBack,
		BulletinLinkageAdapter.BulletinLinkAdapterCallback,OnItemClickListener {
	/**
	 * Log tag passed to every CLog call here.
	 */
	private static final String TAG = "AlarmBulletinDetailActivity";

	/**The marks the camera need to intent*/
	public static final String CAMERAID = "camera_id";

	/**
	 * Bundle key that handleClickPlaybackRyt sets to true, alongside KEY_CREATTIME carrying the
	 * alarm's creation time.
	 */
	public static final String KEY_ALARM = "key_alarm";
	public static final String KEY_CREATTIME = "AlarmMagCreatTime";

	/**The minimum distance to start a swipe back action*/
	private static final int XDISTANCE_MIN = 100;
	/**The minimum speed to start a swipe back action*/
	private static final int XSPEED_MIN = 200;

	/**Indicate the message, when load alarm detail successfully*/
	protected static final int MSG_GET_ALARM_BLTN_DETAIL_SUCCESS = 1;

	/**Indicate the message, when load alarm detail unsuccessfully*/
	protected static final int MSG_GET_ALARM_BLTN_DETAIL_FAIL = 2;

	/**Indicate the message, when click the big area to hide the big image*/
	private static final int MSG_HIDE_BIG_IMAG = 3;

	/**The service information*/
	private ServInfo mServInfo = null;

	/**The netControl class which is responsible for the requests to the server */
	private AlarmMsgDetailNetControl mNetControl;

	/**The string of location name*/
	private String mLocation = "";

	/**The AlarmMsgInfo instance received from the server */
	private AlarmPushMsgDetail mAlarmMsgDetail;

	/**The PushMsg of bulletin*/
	private PushMsg mBulletin = null;

	/**Local handler handle the messages from the sub thread and the inner thread */
	private LocalHandler mLocalHandler = null;

	/**RelativeLayout container control the click of realplay*/
	private RelativeLayout mRealPlayRyt = null;

	/**RelativeLayout container control the click of playback*/
	private RelativeLayout mPlaybackRyt = null;

	/**RelativeLayout container control the click of cameraDetail*/
	private RelativeLayout mCameraDetailRyt = null;

	/**
	 * Icon and label of the live-view action; handleAlarmBulletinDetailSuccess dims both when the
	 * alarm's camera has no id.
	 */
	private TextView mRealPlayTv = null;
	private ImageView mRealPlayIv = null;

	/**
	 * Icon and label of the playback action, dimmed under the same rule as live view.
	 */
	private TextView mPlaybackTv = null;
	private ImageView mPlaybackIv = null;

	/**
	 * Icon and label of the camera-detail action, dimmed under the same rule as live view.
	 */
	private TextView mCameraDetailTv = null;
	private ImageView mCameraDetailIv = null;

	/**The bulletinId of the bulletin to load its detail*/
	private String mBulletinId = null;

	/**The item data of the bulletin to load its detail*/
	private CameraListItemData mCameraListItemData = null;

	/**RelativeLayout contains all the control on the bulletin*/
	private RelativeLayout mAreaRyt = null;

	/**RelativeLayout contains the location name and the location be localize*/
	private RelativeLayout mLocationAreaRyt = null;

	/**
	 * Underlined, clickable address text; hidden while LocationDecoderTask runs, then filled with
	 * the address or a failure string.
	 */
	private TextView mLocationContentTv = null;

	/**ImageView of imageview to display the attached image*/
	private ImageView mBulletinImageIv = null;

	/**The ProgressBar for load the attached image, to show the load status*/
	private ProgressBar mImageLoadingPb = null;

	/**The toast to show the information */
	private Toast mToast = null;

	/**The TextView for user to reload the bulletin*/
	private TextView mReloadTv = null;

	/**The ProgressBar for load data*/
	private ProgressBar mLoadingPb = null;

	/**The TextView description the loading progress*/
	private TextView mLoadingtv = null;

	/**The ImageButton to back to the parent activity*/
	private ImageButton mBackBtn = null;

	/**
	 * Filled from the detail in handleAlarmBulletinDetailSuccess; the time view gets a header
	 * string in front of the formatted creation time.
	 */
	private TextView mTitleTv = null;
	private TextView mContentTv = null;
	private TextView mContentTimeTv = null;
	/**ProgressBar to show the load location*/
	private ProgressBar mLocationContentpb = null;

	/**Denote whether the attached image is load successfully*/
	private boolean isLoadImageSuc=false;

 
	/**
	 * Full-width overlay image and its container. findViews sets the image height to three
	 * quarters of the screen width, and the container's visibility decides whether a back press
	 * closes the overlay or the screen.
	 */
	private ImageView mBigImageIv=null;
	private RelativeLayout mBigImageRyt=null;

	/**ImageView to show where the bulletin is new message*/
	private ImageView mNewBulletinIv=null;

	/**RelativeLayout that show the whole bullete info*/
	private RelativeLayout mItemBulletinRyt=null;


	/**
	 * Raw screen x where the current gesture started; ACTION_MOVE measures the swipe distance from
	 * here.
	 */
	private float xDown = 0;
	/**The x position of the move event*/
	private float xMove = 0;
	/**Tracks the velocity of the touch events*/
	private VelocityTracker mVelocityTracker = null;
	/**Marks whether the event is scrolling*/
	private boolean bXMove = false;

	/**The http request utility to make load image more easy*/
	private BitmapUtils mBitmapUtils;
	/**The callback of loading image*/
	private BitmapLoadCallBack<ImageView> mImageCallback= new BitmapLoadCallBack<ImageView>() {
		// Both outcomes hide the spinner and re-enable the thumbnail, so it can be tapped again. A
		// non-null bitmap goes to the thumbnail and also to the overlay image.
		@Override
		public void onLoadCompleted(ImageView imgView, String arg1,
				Bitmap imageBitmap, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
			mImageLoadingPb.setVisibility(View.GONE);
			mBulletinImageIv.setEnabled(true);
			if (imageBitmap != null) {
				mBigImageIv.setImageBitmap(imageBitmap);
				if(imgView!=null)
				{
					imgView.setImageBitmap(imageBitmap);
					imgView.setVisibility(View.VISIBLE);
				}
				// handleTouchUpImageIv reads this flag to decide whether a tap opens the overlay
				// or reloads the thumbnail.
				isLoadImageSuc=true;
			}else{
				isLoadImageSuc=false;
				if(imgView!=null)
					imgView.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
			}
		}

		// Leaves the flag false so the next tap on the thumbnail starts another load.
		@Override
		public void onLoadFailed(ImageView imgView, String arg1, Drawable arg2) {
			isLoadImageSuc=false;
			mImageLoadingPb.setVisibility(View.GONE);
			mBulletinImageIv.setEnabled(true);
			if(imgView!=null)
				imgView.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
		}
	};
	/**
	 * Toggle row for the linked camera list; stays gone until the loaded detail lists at least one
	 * trigger.
	 */
	private LinearLayout mLinkageCameraLayout;
	private SwitchButton mCameraOpen;
	/**
	 * List view backed by linkageCameraList through linkageCameraAdapter.
	 */
	private MyListView mPulltoRefreshListview;

	/**
	 * Session id and server address read from the user information in init; every server request
	 * here passes both.
	 */
	private String mSessionId;
	private String mServAddr;
	/**
	 * Cache of linked cameras built by getCameraDetailList; later opens of the list reuse it while
	 * it is non-empty.
	 */
	private ArrayList<CameraListItemData> mCameraListItemDatas;

	/**
	 * Linkage event taken from the detail in handleAlarmBulletinDetailSuccess; its trigger list
	 * decides the toggle's visibility and feeds getCameraDetailList.
	 */
	private EventInfo eventInfo;
	private List<Trigger> listTrigger;
	/**
	 * Backing list of linkageCameraAdapter; after a load it is cleared and refilled on the UI
	 * thread.
	 */
	private List<CameraListItemData> linkageCameraList;
	private BulletinLinkageAdapter linkageCameraAdapter;
	/**
	 * Created lazily once by showLoadingDialog and dismissed by LocalHandler when the linked
	 * camera load ends.
	 */
	private Dialog mLoadingDialog;//the loading dialog.


	/**
	 * The order matters. init must create mNetControl and the handler and look up mBulletin before
	 * findViews reads mBulletin for the new badge, and getData needs both the views and the
	 * controller.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_bullentin_detail);
		init();
		findViews();
		getData();
	}

	/**
	 * Clears the bitmap cache of this screen's BitmapUtils and cancels any toast still on screen.
	 * Because mToast becomes null, showToast(int, int) does nothing afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBitmapUtils.clearCache();
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Initialize local variables
	 */
	private void init() {
		// The controller reports detail results back to this activity through
		// handleGetDetailSuccess and handleGetDetailFail.
		mNetControl = new AlarmMsgDetailNetControl();
		mNetControl.setAlarmMsgDetailNetControlCallBack(this);

		// Each lookup is null-checked. When the service info is missing, mServInfo stays null and
		// getUrl passes picture paths through unchanged; when the user info is missing, the
		// session fields stay null.
		GlobalApplication appObj = (GlobalApplication) getApplication();
		if (appObj != null) {
			ServiceInfo serInfo = appObj.getServiceInfo();
			if (serInfo != null)
				mServInfo = serInfo.getServiceInfo();

			UserInformation userInfoObj = appObj.getUserInformation();
			if (userInfoObj != null) {
				mSessionId = userInfoObj.getSessionId();
				mServAddr = userInfoObj.getServerAddress();
			}
		}

		// Created on the UI thread inside onCreate, so its messages are handled there; it holds
		// the activity only weakly.
		mLocalHandler = new LocalHandler(this);

		// The bulletin id comes from the "bulletinId" extra, and the cached PushMsg for that id is
		// used only for the new badge. Without extras both stay null.
		Intent mIntent = getIntent();
		Bundle bundle = null;
		if (mIntent != null) {
			bundle = mIntent.getExtras();
		}
		if (bundle != null) {
			mBulletinId = bundle.getString("bulletinId");
			PushMsgManager mPushMsgManager = PushMsgManager.getInstance();
			if (mPushMsgManager != null) {
				mBulletin = mPushMsgManager.getBulletinById(mBulletinId);
			}
		}

		// A single toast object is kept and reused by both showToast methods, which only change
		// its text and show it again.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		
		// The default loading image is the failure background, so a thumbnail looks the same while
		// loading and after failing; the spinner is what tells the two apart.
		mBitmapUtils=new BitmapUtils(this);   /*if need more custom setting of load iamge*/
		mBitmapUtils.configMemoryCacheEnabled(true)  /*use the memory cache*/
		.configDefaultLoadingImage(R.drawable.info_loading_image_fail_bg)
		.configDiskCacheEnabled(true)  /*use the disk cache*/
		.configDefaultReadTimeout(60000) /*set the read timeout*/
		.configDefaultConnectTimeout(60000) /*set the connect timeout*/
		.configThreadPoolSize(3) /*set the thread which can execute*/
		.configDefaultBitmapConfig(Config.RGB_565);  /*the default configuration:the save way of the image*/
	}

	/**
	 * Initialize or register views
	 */
	@SuppressWarnings("deprecation")
	private void findViews() {
		// Both the outer item area and the content area forward touches to onTouch, so a swipe
		// anywhere on the bulletin can close the screen.
		mItemBulletinRyt=(RelativeLayout) findViewById(R.id.item_bulletin_ryt);
		mItemBulletinRyt.setOnTouchListener(this);
		mAreaRyt = (RelativeLayout) findViewById(R.id.area_ryt);
		mAreaRyt.setOnTouchListener(this);
		mBigImageRyt=(RelativeLayout)findViewById(R.id.big_image_ryt);
		mBigImagePb=(ProgressBar)findViewById(R.id.load_big_image_pb);
		mBigImageIv=(ImageView)findViewById(R.id.big_image_iv);
		// Width falls back to 0 when no window manager or display is available, which gives the
		// big image a height of 0. For example, a 1080-pixel-wide display gives 1080 * 0.75 = 810
		// pixels.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width=0;
		if(wm!=null){
			Display display = wm.getDefaultDisplay();
			if(display!=null)
				width = display.getWidth();
		}
		int height=(int)(width*0.75);
		ViewGroup.LayoutParams params=mBigImageIv.getLayoutParams();
		params.height=height;
		mBigImageIv.setLayoutParams(params);
		mBigImageIv.setOnClickListener(this);

		mTitleTv = (TextView) findViewById(R.id.bulletin_title_tv);
		mContentTv = (TextView) findViewById(R.id.bulletin_content_tv);
		mContentTimeTv = (TextView) findViewById(R.id.time_content_tv);
		mLocationAreaRyt = (RelativeLayout) findViewById(R.id.location_text_ryt);
		mLocationContentpb = (ProgressBar) findViewById(R.id.location_content_pb);
		mLocationContentTv = (TextView) findViewById(R.id.location_content_tv);
		mLocationContentTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); /*Set text underline*/
		mLocationContentTv.setOnClickListener(this);

		// Registered for both touch and click. Because onTouch returns true, thumbnail taps are
		// handled on ACTION_UP in handleGesture, not through onClick.
		mBulletinImageIv = (ImageView) findViewById(R.id.bullentin_image_iv);
		mBulletinImageIv.setOnTouchListener(this);
		mBulletinImageIv.setOnClickListener(this);
		mImageLoadingPb = (ProgressBar) findViewById(R.id.load_image_pb);

		// Each action row routes to onClick, which first sets the current camera back to the
		// alarm's own camera.
		mRealPlayRyt = (RelativeLayout) findViewById(R.id.real_play_ryt);
		mRealPlayRyt.setOnClickListener(this);
		mRealPlayIv= (ImageView) findViewById(R.id.real_play_iv);
		mRealPlayTv = (TextView) findViewById(R.id.real_play_tv);

		mPlaybackRyt = (RelativeLayout) findViewById(R.id.play_back_ryt);
		mPlaybackRyt.setOnClickListener(this);
		mPlaybackIv= (ImageView) findViewById(R.id.play_back_iv);
		mPlaybackTv = (TextView) findViewById(R.id.play_back_tv);

		mCameraDetailRyt = (RelativeLayout) findViewById(R.id.camera_detail_ryt);
		mCameraDetailRyt.setOnClickListener(this);
		mCameraDetailIv = (ImageView) findViewById(R.id.camera_detail_iv);
		mCameraDetailTv = (TextView) findViewById(R.id.camera_detail_tv);

		mReloadTv = (TextView) findViewById(R.id.reload_tv);
		mReloadTv.setOnClickListener(this);
		mLoadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		mLoadingtv = (TextView) findViewById(R.id.loading_tv);
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		//check the bulletin whether is new
		mNewBulletinIv = (ImageView) findViewById(R.id.new_bulletin_iv);

		// The badge shows unless the cached PushMsg exists and is already checked, so a bulletin
		// missing from the cache also shows as new.
		if(mBulletin!=null&&mBulletin.isChecked()){
			mNewBulletinIv.setVisibility(View.GONE);
		}else{
			mNewBulletinIv.setVisibility(View.VISIBLE);
		}

		/*
		 * control the camera list
		 */
		mBullentAreaRyt=(RelativeLayout)findViewById(R.id.bullent_area_ryt);
		// Starts hidden; handleAlarmBulletinDetailSuccess shows it only when the alarm has
		// triggers.
		mLinkageCameraLayout=(LinearLayout)findViewById(R.id.open_close_tv);	
		mLinkageCameraLayout.setVisibility(View.GONE);
		mCameraOpen=(SwitchButton)findViewById(R.id.cameralist_open_iv);
		mPulltoRefreshListview = (MyListView) findViewById(R.id.pull_refresh_scrollview);
		mPulltoRefreshListview.setOnItemClickListener(this);
		/*Init linkage camera ListView*/
		linkageCameraList=new ArrayList<CameraListItemData>();
		linkageCameraAdapter = new BulletinLinkageAdapter(this,linkageCameraList);
		mPulltoRefreshListview.setAdapter(linkageCameraAdapter);
		linkageCameraAdapter.setCallback(this);
		// Closing only hides the list. Opening shows the loading dialog and builds the camera list
		// on a single-use executor, because getCameraDetailList can make one server call per
		// trigger. The result is then swapped into the adapter's list on the UI thread.
		mLinkageCameraLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//linkage camera close or open
				if (linkageOpen) {
					mCameraOpen.setButtonOff();
					mBullentAreaRyt.setVisibility(View.GONE);
					linkageOpen = false;
				} else {
					showLoadingDialog();
					// The task shuts its own executor down first; shutdown lets the running task
					// finish and then releases the thread.
					final ExecutorService executor = Executors.newSingleThreadExecutor();
					executor.submit(new Runnable() {
						
						@Override
						public void run() {
							executor.shutdown();
							//获取摄像机详细信息
							if (linkageCameraList != null) {
								// The result may be the cached list itself, so its elements are
								// copied into the adapter's list with clear and addAll.
								final List<CameraListItemData> cameraList = getCameraDetailList();
								// Mend: the adapter's list is changed on the UI thread (it was changed
								// here, and clearTag's notifyDataSetChanged threw off the UI thread).
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										linkageCameraList.clear();
										if (cameraList != null && cameraList.size() > 0) {
											linkageCameraList.addAll(cameraList);
											if(linkageCameraAdapter!=null){
												// Message 1006 tells LocalHandler to switch the
												// toggle on, show the list and dismiss the dialog.
												// Message -888 switches the toggle off, hides the
												// list, dismisses the dialog and shows a failure
												// toast.
												linkageCameraAdapter.clearTag();
											}
											sendMessage(1006, 0);
											linkageOpen = true;
										}else {
											sendMessage(-888, 0);
											linkageOpen = false;
										}
									}
								});
							}
						}
					});
					
					
				}

			}
		});

	}
	
	/*将EventInfo中的list数据转换成具体报警联动的Camera列表*/
	protected List<CameraListItemData> getCameraDetailList() {
		// Returns the cached list when it has entries. Otherwise it asks the server for each
		// trigger's camera, one call per trigger, and caches the results. An empty build leaves an
		// empty cache, so the next open asks the server again.
		List<CameraListItemData> cameraList;
		//已有缓存时直接返回缓存，否则从服务器获取
		if(mCameraListItemDatas!=null&&mCameraListItemDatas.size()>0){
			cameraList = mCameraListItemDatas;
		}else{
			if(mNetControl!=null&&eventInfo!=null){
				List<Trigger> triggers = eventInfo.getTriggerList();
				mCameraListItemDatas = new ArrayList<CameraListItemData>();
				if(triggers!=null){
					for(Trigger trigger : triggers){
						
						// A camera the server cannot describe comes back null and is skipped, so
						// the list can be shorter than the trigger list.
						CameraListItemData mCameraListItemData=mNetControl.getCameraDetailInfo(mServAddr,mSessionId,trigger.getIndex());
						if(mCameraListItemData != null)
						{
							
							/*将联动动作权限位传入集合中*/
							int userCapability = trigger.getType();   //a & b == a
							List<Integer> userCapabilitys = new ArrayList<Integer>();
							if((userCapability&0x01)==0x01)
								userCapabilitys.add(Integer.valueOf(1));
							if((userCapability&0x02)==0x02)
								userCapabilitys.add(Integer.valueOf(2));
							if((userCapability&0x04)==0x04){
								mCameraListItemData.pictureUrl=trigger.getPictureUrl();
							}
							
							mCameraListItemData.userCapability = userCapabilitys;
							// The picture URL is copied from the trigger only when the
							// capture-picture bit is set.
							CLog.d(TAG, "mLinkageCameraLayout pictureUrl :" + mCameraListItemData.pictureUrl);
							mCameraListItemDatas.add(mCameraListItemData);
						}
					}
				}
			}
			if(mCameraListItemDatas!=null){
				CLog.d(TAG, "getCameraDetailList() mCameraListItemDatas.size:" + mCameraListItemDatas.size());
			}
			cameraList = mCameraListItemDatas;
		}
		
		
		
		return cameraList;
	}

	/**
	 * Begin to send a request to server to get the bulletin detail
	 */
	private void getData() {
		// Also bound to the reload text, so it runs again after a failure. Without network it
		// shows the reload text and a toast instead of loading.
		if (mNetControl == null) {
			CLog.e(TAG, "getData,param error.netControl is null");
			return;
		}
		if (!mNetControl.isNetworkAvailable(this)) {
			hideAlarmBulletinDetailUI();
			showToast(R.string.network_exception);
		} else {
			showLoadingUI();
			// The token request runs before the detail request on the same background thread. The
			// detail result arrives through handleGetDetailSuccess or handleGetDetailFail.
			new Thread(){
				public void run() {
					mNetControl.getKmsToken();
					mNetControl.getAlarmMsgDetail(mServAddr, mSessionId, mBulletinId);
				}
			}.start();
		}
	}

	/**
	 * to create a VelocityTracker
	 */
	private void createVelocityTracker(MotionEvent event) {
		// Obtains a tracker on the first event of a gesture and adds every event to it;
		// recycleVelocityTracker releases it on ACTION_UP.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * to recycle VelocityTracker
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * return the scroll rate
	 */
	private int getScrollVelocity() {
		int velocity = 0;
		if (mVelocityTracker != null) {
			// computeCurrentVelocity(1000) gives pixels per second. Only the absolute value is
			// returned, so direction comes from distanceX in handleGesture; for example, -350 px/s
			// returns 350.
			mVelocityTracker.computeCurrentVelocity(1000);
			velocity = (int) mVelocityTracker.getXVelocity();
			velocity = Math.abs(velocity);
		}
		return velocity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns true for every view, consuming the whole gesture, so the thumbnail's click
		// listener is never reached through touch.
		switch (view.getId()) {
		case R.id.item_bulletin_ryt:
		case R.id.area_ryt:
			handleGesture(view,event);
			break;

		case R.id.bullentin_image_iv:
			handleGesture(view,event);
			break;

		default:
			break;
		}

		return true;
	}

	private void handleGesture(View view,MotionEvent event){
		// A move event closes the screen once it is more than 100 px right of the down point and
		// the horizontal speed exceeds 200 px/s. For example, a move from x=50 to x=180 at 320
		// px/s gives distanceX 130 and closes; the same move leftward gives -130 and does nothing.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cleared at the start of every gesture so that an earlier swipe cannot block this
			// tap.
			bXMove = false;
			xDown = event.getRawX();
			CLog.d(TAG, "ACTION_DOWN" + " xDown:" + xDown);
			break;

		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			CLog.d(TAG, "ACTION_MOVE" + " xMove:" + xMove);
			int distanceX = (int) (xMove - xDown);
			CLog.d(TAG, "ACTION_MOVE" + " distanceX:" + distanceX);

			int xSpeed = getScrollVelocity();
			CLog.d(TAG, "ACTION_MOVE" + " xSpeed:" + xSpeed);

			if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
				// Stays set until ACTION_UP so the tap handling there can tell that a swipe
				// happened.
				bXMove = true;
				finish();
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			}
			break;

		case MotionEvent.ACTION_UP:
			//点击附图时弹出大图
			if(view.getId()==R.id.bullentin_image_iv){
				// Runs before bXMove is cleared, so a swipe that ends on the thumbnail does not
				// open the overlay.
				handleTouchUpImageIv();
			}

			bXMove = false;
			CLog.d(TAG, "ACTION_UP");
			// Releasing the tracker here makes the next ACTION_DOWN start a fresh velocity
			// measurement.
			recycleVelocityTracker();
			break;
		default:
			break;
		}
	}

	/**
	 * handle event if the pic is clicked
	 */
	private void handleTouchUpImageIv(){
		// With a loaded thumbnail, a tap opens the overlay and hides the back button, action rows
		// and location text. The linked camera toggle and list are set to INVISIBLE rather than
		// GONE, so handleTouchDownBigImageIv can tell they were showing, and the full image is
		// reloaded. Without a loaded thumbnail, a tap retries the load when the alarm has a
		// picture URL.
		mBigImagePb.setVisibility(View.GONE);
		if(isLoadImageSuc){
			if(mBigImageRyt.getVisibility()==View.GONE&&!bXMove){
				mBigImageRyt.setVisibility(View.VISIBLE);
				mBackBtn.setVisibility(View.GONE);
				mRealPlayRyt.setVisibility(View.GONE);
				mPlaybackRyt.setVisibility(View.GONE);
				mCameraDetailRyt.setVisibility(View.GONE);
				mLocationContentTv.setVisibility(View.GONE);
				if(mLinkageCameraLayout.getVisibility()==View.VISIBLE){
					mLinkageCameraLayout.setVisibility(View.INVISIBLE);
					mPulltoRefreshListview.setVisibility(View.INVISIBLE);
				}
				if(mBitmapUtils!=null&&mAlarmMsgDetail!=null){
					String downloadUrl=getUrl(mAlarmMsgDetail.getPictureUrl());
					mBitmapUtils.display(mBigImageIv, downloadUrl);
				}
			}
		}else{
			//加载图片失败时显示进度圈
			if(mAlarmMsgDetail!=null&&mAlarmMsgDetail.getPictureUrl()!=null&&!mAlarmMsgDetail.getPictureUrl().equals("")&&mBitmapUtils!=null){
				mImageLoadingPb.setVisibility(View.VISIBLE);
				mBulletinImageIv.setEnabled(false);
				String downloadUrl=getUrl(mAlarmMsgDetail.getPictureUrl());
				mBitmapUtils.display(mBulletinImageIv, downloadUrl,mImageCallback);
				// The spinner is hidden after two seconds whether or not the retry has finished,
				// which lets the thumbnail be tapped again.
				dismissProgress();
			}
		}
	
 
		
	}

	/**
	 * Waits 2000 ms on a single-use executor, then on the UI thread hides whichever of the
	 * thumbnail and overlay spinners is still visible and re-enables its image. If the sleep is
	 * interrupted, the stack trace is printed and the spinners stay as they are.
	 */
	private void dismissProgress(){
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(new Runnable() {
			
			@Override
			public void run() {
				executor.shutdown();
				try {
					Thread.sleep(2000);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(mImageLoadingPb.getVisibility()==View.VISIBLE){
								mImageLoadingPb.setVisibility(View.GONE);	
								mBulletinImageIv.setEnabled(true);
							}
							if(mBigImagePb.getVisibility()==View.VISIBLE){
								mBigImagePb.setVisibility(View.GONE);	
								mBigImageIv.setEnabled(true);
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Reverses the overlay by restoring the back button, action rows and location text. The linked
	 * camera toggle and list come back only if they were INVISIBLE, so a toggle that was GONE
	 * stays gone. Does nothing when the overlay is not visible.
	 */
	private void handleTouchDownBigImageIv(){
		if(mBigImageRyt.getVisibility()==View.VISIBLE){
			mBigImageRyt.setVisibility(View.GONE);
			mBackBtn.setVisibility(View.VISIBLE);
			mRealPlayRyt.setVisibility(View.VISIBLE);
			mPlaybackRyt.setVisibility(View.VISIBLE);
			mCameraDetailRyt.setVisibility(View.VISIBLE);
			mLocationContentTv.setVisibility(View.VISIBLE);
			if(mLinkageCameraLayout.getVisibility()==View.INVISIBLE){
				mLinkageCameraLayout.setVisibility(View.VISIBLE);
				mPulltoRefreshListview.setVisibility(View.VISIBLE);
			}
		}
	}

 
  
	@Override
	public void onClick(View v) {
		// adapterMessageCallback may have pointed mCameraListItemData at a linked camera, so every
		// click here starts again from the alarm's own camera.
		mCameraListItemData = mDetailCameraListItemData;/* use cameralItemData get item information */
		switch (v.getId()) {
		case R.id.back_btn:
			handleClickBackBtn();
			break;
		case R.id.reload_tv:
			getData();
			break;
		case R.id.location_content_tv:
			handleClickLocationTv();
			break;
		case R.id.real_play_ryt:
			handleClickRealplayRyt();
			break;
		case R.id.play_back_ryt:
			handleClickPlaybackRyt();
			break;
		case R.id.camera_detail_ryt:
			handleClickCameraDetailRyt();
			break;
		// Once handlerClickCatchPicRyt has installed its own listener on the big image, taps on it
		// no longer reach this case.
		case R.id.big_image_iv:
			sendMessage(MSG_HIDE_BIG_IMAG, 0);//hide the big image view
			break;
		default:
			break;
		}
	}

	/**
	 * Reports RESULT_OK to the caller and slides out to the right, the same exit the back key uses
	 * when no overlay is open.
	 */
	private void handleClickBackBtn() {
 
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	/**
	 * Acts on mCameraListItemData, which is either the alarm's camera or a linked camera. Without
	 * network it posts 1005 for a toast. Live view opens only when the capabilities contain 1;
	 * otherwise a refusal toast is shown.
	 */
	private void handleClickRealplayRyt() {
		if (mNetControl != null && !mNetControl.isNetworkAvailable(this)) {
			sendMessage(1005, 0);
		} else {
			if (mCameraListItemData != null && mCameraListItemData.userCapability != null && mCameraListItemData.userCapability.contains(1)) {
				Intent intent = new Intent(this, SingleLiveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera_data_info",
						mCameraListItemData);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.login_anim_in_from_right,
						R.anim.login_anim_out_to_left);
			} else {
				showToast(R.string.alarm_bulletin_no_limit_real_play);
			}
		}
	}

	/**
	 * Uses the same checks with capability 2. It also reads the creation time from mAlarmMsgDetail
	 * and puts it in the bundle with KEY_ALARM set to true.
	 */
	private void handleClickPlaybackRyt() {
		if (mNetControl != null && !mNetControl.isNetworkAvailable(this)) {
			sendMessage(1005, 0);
		} else {
			if (mCameraListItemData != null && mCameraListItemData.userCapability != null && mCameraListItemData.userCapability.contains(2)) {
				Intent intent = new Intent(this, PlaybackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera_data_info",
						mCameraListItemData);
				bundle.putLong(KEY_CREATTIME,
						mAlarmMsgDetail.getCreateTime());
				bundle.putBoolean(KEY_ALARM, true);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.login_anim_in_from_right,
						R.anim.login_anim_out_to_left);
			} else {
				showToast(R.string.alarm_bulletin_no_limit_play_back);
				CLog.d(TAG, "feng no play back right");
			}
		}
	}

	/**
	 * Unlike live view and playback, this opens details with no capability check. The alarm's own
	 * detail row is disabled by handleAlarmBulletinDetailSuccess when its camera has no id.
	 */
	private void handleClickCameraDetailRyt() {
		if (mNetControl != null && !mNetControl.isNetworkAvailable(this)) {
			sendMessage(1005, 0);
		} else {

			Intent intent = new Intent(this, CameraDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("camera_data_info", mCameraListItemData);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.login_anim_in_from_right,
					R.anim.login_anim_out_to_left);
		}
	}
	
	/**
	 * Shows a linked camera's captured picture in the overlay, but only when the camera has a
	 * picture URL, which getCameraDetailList copies for triggers with bit 0x04. The first call
	 * opens the overlay, hides the surrounding controls and disables the big image until the load
	 * ends. Later calls while the overlay is open only reload the picture.
	 */
	private void handlerClickCatchPicRyt(){
		if (mNetControl != null && !mNetControl.isNetworkAvailable(this)) {
			sendMessage(1005, 0);
		} else {
			if(mCameraListItemData!=null&&!TextUtils.isEmpty(mCameraListItemData.pictureUrl)){
				CLog.d(TAG, "handlerClickCatchPicRyt() pictureUrl:" + mCameraListItemData.pictureUrl);

				if(mBitmapUtils!=null){
					if(mBigImageRyt.getVisibility()==View.GONE){
						mBigImageRyt.setVisibility(View.VISIBLE);
						// Replaces the big image's click listener so that a tap closes the overlay
						// directly.
						mBigImageIv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								handleTouchDownBigImageIv();
								
							}
						});
						mBackBtn.setVisibility(View.GONE);
						mRealPlayRyt.setVisibility(View.GONE);
						mPlaybackRyt.setVisibility(View.GONE);
						mCameraDetailRyt.setVisibility(View.GONE);
						mLocationContentTv.setVisibility(View.GONE);
						if(mLinkageCameraLayout.getVisibility()==View.VISIBLE){
							mPulltoRefreshListview.setVisibility(View.INVISIBLE);
							mLinkageCameraLayout.setVisibility(View.INVISIBLE);
						}
						mBigImageIv.setVisibility(View.VISIBLE);
						mBigImageIv.setEnabled(false);
					}

					mBigImagePb.setVisibility(View.VISIBLE);
					String downloadUrl=getUrl(mCameraListItemData.pictureUrl);
					// Both outcomes hide the overlay spinner and re-enable the image; a null
					// bitmap or a failure sets the failure background. isLoadImageSuc is not
					// touched here.
					mBitmapUtils.display(mBigImageIv, downloadUrl, new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView imgView, String arg1,
								Bitmap imageBitmap, BitmapDisplayConfig arg3,
								BitmapLoadFrom arg4) {
							mBigImagePb.setVisibility(View.GONE);		
							mBigImageIv.setEnabled(true);
							if (imageBitmap != null) {
								imgView.setImageBitmap(imageBitmap);	
							}else{
								imgView.setBackgroundResource(R.drawable.info_loading_image_fail_bg);

							}
						}

						@Override
						public void onLoadFailed(ImageView imgView, String arg1, Drawable arg2) {									
							mBigImagePb.setVisibility(View.GONE);	
							mBigImageIv.setEnabled(true);
							imgView.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
						}
					});
					// Hides the overlay spinner after two seconds even if the load is still
					// running.
					dismissProgress();
				}
			
			}
	
		}
	}

	/**
	 * Hands the current camera and the alarm coordinates to the tab host through a static setter.
	 * It then broadcasts the notification action with notification_location_gis set to true and
	 * closes this screen.
	 */
	private void handleClickLocationTv() {
		MGisCameraInfo gisCameraInfo = new MGisCameraInfo();
		convertCameraInfo(gisCameraInfo,mCameraListItemData);

		TabHostActivity.setCameraInfo(gisCameraInfo);
		Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
		intent.putExtra("notification_location_gis", true);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Copies identity and state from the camera but takes the coordinates from the alarm detail,
	 * narrowed from double to float. Nothing happens when either argument is null.
	 */
	private void convertCameraInfo(MGisCameraInfo gisCameraInfo,CameraListItemData cameraListItemData){
		if(gisCameraInfo!=null&&cameraListItemData!=null){
			gisCameraInfo.cameraID=cameraListItemData.id;
			gisCameraInfo.cameraName=cameraListItemData.name;
			gisCameraInfo.deviceID=cameraListItemData.deviceID;
			gisCameraInfo.latitude=(float) mAlarmMsgDetail.getLatitude();
			gisCameraInfo.lontitude=(float)mAlarmMsgDetail.getLongitude();
			gisCameraInfo.cameraType=cameraListItemData.cameraType;
			gisCameraInfo.isOnline=cameraListItemData.isOnLine;
			if(cameraListItemData.userCapability!=null){
				//1为实时，2为录像回放
				if(cameraListItemData.userCapability.contains(1))
					gisCameraInfo.isCanLive=true;
				else
					gisCameraInfo.isCanLive=false;
				// When the capability list is null, neither flag is assigned and both keep the
				// values set when the object was created.
				if(cameraListItemData.userCapability.contains(2))
					gisCameraInfo.isCanPlayback=true;
				else
					gisCameraInfo.isCanPlayback=false;
			}
		}
	}

	/**
	 * Back first closes the overlay if it is open; otherwise it finishes the screen like the back
	 * button. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(mBigImageRyt.getVisibility()==View.VISIBLE){
				handleTouchDownBigImageIv();
 
			}else {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			}
		}
		return false;
	}

	/**
	 * show toast for the string id which specified
	 * 
	 * @param id
	 *            the String id specified
	 */
	private void showToast(int id) {
		// Skips empty strings, and recreates the toast when onDestroy has already cleared it.
		CLog.d(TAG, "enter showToast.");
		String txt = getString(id);
		if (txt != null && !txt.equalsIgnoreCase("")) {
			if (mToast == null) {
				mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else
				mToast.setText(txt);

			mToast.show();
		}
		CLog.d(TAG, "leave showToast.");
	}

	/**
	 * show toast, error code is retrieved from the server if errorCode is not
	 * 200 show this error number at the end
	 * 
	 * @param id
	 *            the String id specified
	 * @param errorCode
	 *            the error code retrieved from server
	 */
	private void showToast(int id, int errorCode) {
		// Unlike the one-argument form, this does nothing once mToast is null. Code 162 replaces
		// the text with the session error string, and any code other than 0 and 200 is appended.
		// For example, text T with code 404 shows "T(404)".
		if (mToast == null)
			return;

		String txt = getString(id);

		if (errorCode == 162) {
			txt = getString(R.string.session_id_error);
		} else if (errorCode != 0
				&& errorCode != 200) {
			txt += "(" + errorCode + ")";
		}

		if (txt == null || txt.equalsIgnoreCase(""))
			return;

		if (mToast != null) {
			mToast.cancel();
			mToast.setText(txt);
			mToast.show();
		}
	}

	/**
	 * send local message to local process
	 * 
	 * @param what
	 *            the message specified
	 * @param param1
	 *            the param to send
	 */
	private void sendMessage(int what, int param1) {
		// Messages are dropped while the handler is null. param1 carries the server error code for
		// MSG_GET_ALARM_BLTN_DETAIL_FAIL.
		if (mLocalHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = param1;
			mLocalHandler.sendMessage(msg);
		}
	}

	/**
	 * Called when handle get alarm msg success
	 */
	private void handleAlarmBulletinDetailSuccess() {
		// Runs on the UI thread through LocalHandler. The detail area is shown even when the
		// detail is null, and in that case the texts keep their layout values.
		showAlarmBulletinDetailUI();

		if (mAlarmMsgDetail!=null) {
			// The toggle appears only when the event has at least one trigger.
			eventInfo = mAlarmMsgDetail.getLinkageCameraList();
			if(eventInfo!=null){
				listTrigger = eventInfo.getTriggerList();
				if(listTrigger!=null&&listTrigger.size()>0){
					mLinkageCameraLayout.setVisibility(View.VISIBLE);
				}
			}
			
            
			mTitleTv.setText(mAlarmMsgDetail.getTitle());
			mContentTv.setText(mAlarmMsgDetail.getContent());
			String time = TimerUtil.getTime_nnnnyydd(mAlarmMsgDetail
					.getCreateTime());
			time = getString(R.string.time_happans_header) + time;
			mContentTimeTv.setText(time);

			// The location is resolved only when latitude lies within [-90, 90] and longitude
			// within [-180, 180]. For example, 31.2, 121.5 starts the lookup, while latitude 91.0
			// hides the location area.
			if (!((mAlarmMsgDetail.getLatitude() > 90)
					|| (mAlarmMsgDetail.getLatitude() < -90)
					|| (mAlarmMsgDetail.getLongitude() > 180) || (mAlarmMsgDetail
					.getLongitude() < -180))) {
				mLocationAreaRyt.setVisibility(View.VISIBLE);
				mLocationContentpb.setVisibility(View.VISIBLE);
				mLocationContentTv.setVisibility(View.GONE);
				// The spinner stays up until the task's onPostExecute swaps in the address text.
				new LocationDecoderTask().execute();
			} else {
				mLocationAreaRyt.setVisibility(View.GONE);
			}

			CLog.d(TAG, "pictureUrl:" + mAlarmMsgDetail.getPictureUrl());
			if (mAlarmMsgDetail.getPictureUrl() != null
					&& !mAlarmMsgDetail.getPictureUrl().equals("")) {
				CLog.d(TAG, "pictureUrl:" + mAlarmMsgDetail.getPictureUrl());
				if(mBitmapUtils!=null){
					mImageLoadingPb.setVisibility(View.VISIBLE);
					mBulletinImageIv.setEnabled(false);
					String downloadUrl=getUrl(mAlarmMsgDetail.getPictureUrl());
					mBitmapUtils.display(mBulletinImageIv, downloadUrl,mImageCallback);
				}
			}
			// mCameraListItemData was set from the alarm's camera in handleGetDetailSuccess. With
			// no usable id, the three action rows are dimmed to alpha 125 of 255, greyed out and
			// disabled.
			if (mCameraListItemData == null || mCameraListItemData.id == null
					|| mCameraListItemData.id.equals("")) {
				mRealPlayIv.setAlpha(125);
				mRealPlayTv.setTextColor(getResources().getColor(
						R.color.gray_text));
				mRealPlayRyt.setEnabled(false);
				
				mPlaybackIv.setAlpha(125);
				mPlaybackTv.setTextColor(getResources().getColor(
						R.color.gray_text));
				mPlaybackRyt.setEnabled(false);
				
				mCameraDetailIv.setAlpha(125);
				mCameraDetailTv.setTextColor(getResources().getColor(
						R.color.gray_text));
				mCameraDetailRyt.setEnabled(false);
			}
		}
	}
	/**
	 * Builds the download URL from the picture path and the file server address and port in the
	 * service info; without that info, the path is returned unchanged.
	 */
	private String getUrl(String url){
		String downloadUrl=url;
		if(mNetControl!=null&&mServInfo!=null&&mServInfo.getMagServer()!=null){
			downloadUrl=mNetControl.getDownloadUrl(url,
					mServInfo.getMagServer().getMagFileSerAddr(),
					mServInfo.getMagServer().getMagFileSerPort());
		}
		return downloadUrl;
	}

	/**
	 * Called when handle get alarm msg fail
	 * @param arg1 the error code returned from the server
	 */
	private void handleGetAlarmBulletinDetailFail(int arg1) {
		// Shows the reload text so the user can call getData again, together with a toast that
		// includes the error code.
		hideAlarmBulletinDetailUI();
		showToast(R.string.alarm_bulletin_list_load_fail_toast, arg1);
	}

	/**
	 * show all the ui on alarm bulletin
	 */
	private void showAlarmBulletinDetailUI() {
		// Used after a successful load; hides the loading indicator and the reload text.
		mAreaRyt.setVisibility(View.VISIBLE);
		mLoadingPb.setVisibility(View.GONE);
		mLoadingtv.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
	}

	/**
	 * hide all the ui on alarm bulletin
	 */
	private void hideAlarmBulletinDetailUI() {
		// Used when there is no network or the load fails, leaving only the reload text.
		mReloadTv.setVisibility(View.VISIBLE);
		mAreaRyt.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mLoadingtv.setVisibility(View.GONE);
	}

	/**
	 * show the loading tips for load the detail
	 */
	private void showLoadingUI() {
		// Returns early if any view is still null, leaving the screen unchanged.
		if (mLoadingPb == null || mLoadingtv == null || mAreaRyt == null
				|| mReloadTv == null) {
			CLog.e(TAG, "showLoadingUI,param error");
			return;
		}

		mLoadingPb.setVisibility(View.VISIBLE);
		mLoadingtv.setVisibility(View.VISIBLE);
		mAreaRyt.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
	}
	/**
	 * Holds the alarm's own camera as fetched in handleGetDetailSuccess; onClick copies it into
	 * mCameraListItemData before each click.
	 */
	private CameraListItemData mDetailCameraListItemData;
	/**
	 * Whether the linked camera list is open; read and written only by the toggle's click listener
	 * and the UI-thread runnable it posts.
	 */
	protected boolean linkageOpen = false;
	/**
	 * Container of the linked camera list, shown and hidden by the toggle and by LocalHandler.
	 */
	private RelativeLayout mBullentAreaRyt;
	/**
	 * Spinner over the overlay image, shown while a captured picture loads.
	 */
	private ProgressBar mBigImagePb;
	
	/**
	 * a class which response the message sent to the handler
	 */
	public class LocalHandler extends Handler {
		/**
		 * A weak reference, so a queued message does not keep a finished activity alive; messages
		 * that arrive after the activity is collected are ignored.
		 */
		private WeakReference<AlarmBulletinDetailActivity> mActivity;

		public LocalHandler(AlarmBulletinDetailActivity activity) {
			if (activity != null)
				mActivity = new WeakReference<AlarmBulletinDetailActivity>(
						activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity == null)
				return;
			AlarmBulletinDetailActivity alarmBulletinDetailActivity = mActivity
					.get();
			if (alarmBulletinDetailActivity == null)
				return;

			switch (msg.what) {
			// Cases -888 and 1006 end the linked camera load started by the toggle, and use the
			// outer activity's fields directly.
			case -888:
				if (mLoadingDialog!=null) {
					mLoadingDialog.dismiss();
				}
				mCameraOpen.setButtonOff();
				mBullentAreaRyt.setVisibility(View.GONE);
				showToast(R.string.camera_get_data_fail);
				break;
			case 1006:
				mCameraOpen.setButtonOn();
				mBullentAreaRyt.setVisibility(View.VISIBLE);
				if (mLoadingDialog!=null) {
					mLoadingDialog.dismiss();
				}
				break;
			case MSG_GET_ALARM_BLTN_DETAIL_SUCCESS:
				alarmBulletinDetailActivity.handleAlarmBulletinDetailSuccess();
				break;

			case MSG_GET_ALARM_BLTN_DETAIL_FAIL:
				alarmBulletinDetailActivity.handleGetAlarmBulletinDetailFail(msg.arg1);
				break;

			case MSG_HIDE_BIG_IMAG:
				alarmBulletinDetailActivity.handleTouchDownBigImageIv();
				break;
			// Posted by the action handlers when the network is down; error code 0 keeps the text
			// without a suffix.
			case 1005:
				alarmBulletinDetailActivity.showToast(
						R.string.network_is_unavailable,
						0);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Makes its own server calls, the alarm camera lookup and the mark-read request, before
	 * posting to LocalHandler for the UI work. Without a server address or session id, neither
	 * call runs, the camera stays null and the action rows are dimmed.
	 */
	@Override
	public void handleGetDetailSuccess(AlarmPushMsgDetail alarmBltnDetail) {
		mAlarmMsgDetail = alarmBltnDetail;//给数据赋值
		//将该通知标记为已读
		if (mAlarmMsgDetail != null&&mNetControl!=null&&!TextUtils.isEmpty(mServAddr)&&!TextUtils.isEmpty(mSessionId)) {
			mDetailCameraListItemData=mNetControl.getCameraDetailInfo(mServAddr,mSessionId,mAlarmMsgDetail.getCameraID());
			mCameraListItemData=mDetailCameraListItemData;
			// Mend: the badge goes down only when an unread alarm is marked read (it went down on
			// every open, also for alarms already read).
			if(!mAlarmMsgDetail.isChecked()
					&& mNetControl.checkMsgById(mServAddr,mSessionId,mBulletinId)){
				Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
				intent.putExtra("notification_new_bltn_num", -1);
				sendBroadcast(intent);
			}

			// The local PushMsg cache is marked checked whether or not the server call succeeded.
			PushMsgManager.getInstance().checkBulletinById(mBulletinId);
		}
		sendMessage(MSG_GET_ALARM_BLTN_DETAIL_SUCCESS, 0);
	}

	/**
	 * The server error code travels in arg1 to handleGetAlarmBulletinDetailFail; errorDesc is not
	 * used.
	 */
	@Override
	public void handleGetDetailFail(int errorCode,String errorDesc) {
		sendMessage(MSG_GET_ALARM_BLTN_DETAIL_FAIL, errorCode);
	}

	/**
	 * Points mCameraListItemData at the tapped linked camera, then dispatches by type: 1000 opens
	 * details, 1001 live view, 1002 playback and 1003 the captured picture. The next onClick
	 * resets it to the alarm's own camera.
	 */
	@Override
	public void adapterMessageCallback(int type, CameraListItemData cameraListItemData) {
		mCameraListItemData=cameraListItemData;
		switch (type) {
		case 1000:
			handleClickCameraDetailRyt();
			break;
		case 1001:
			handleClickRealplayRyt();
			break;
		case 1002:
			handleClickPlaybackRyt();
			break;
		case 1003:
			handlerClickCatchPicRyt();
			break;
		default:
			break;
		}
	}

	/**
	 * Tries the geocoder helper first and falls back to the second lookup when that returns an
	 * empty string. The address is kept in mLocation, and the String[] result is always null.
	 */
	private class LocationDecoderTask extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			mLocation = SystemUtils.geocodeFromLocation(
					AlarmBulletinDetailActivity.this,
					mAlarmMsgDetail.getLatitude(),
					mAlarmMsgDetail.getLongitude());
			if (mLocation.equals("")) {
				mLocation = SystemUtils
						.getLocationFromGaoDe(
								AlarmBulletinDetailActivity.this,
								mAlarmMsgDetail.getLatitude(),
								mAlarmMsgDetail.getLongitude());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// An empty address shows the failure text instead.
			mLocationAreaRyt.setVisibility(View.VISIBLE);
			mLocationContentpb.setVisibility(View.GONE);
			mLocationContentTv.setVisibility(View.VISIBLE);
			if (mLocation.equals("")) {
				mLocationContentTv.setText(R.string.get_location_fail);
			} else {
				mLocationContentTv.setText(mLocation);
			}
			super.onPostExecute(result);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int position, long paramLong) {
		// Expands or collapses the tapped row through the adapter; clicks are ignored while the
		// list is empty.
		if(linkageCameraList!=null && linkageCameraList.size()>0 && linkageCameraAdapter != null){
			linkageCameraAdapter.handleUnFold(paramView,position);
		}

	}
	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog() {
		// Created once and reused each time the linked camera list is opened.
		if (mLoadingDialog == null) {
			mLoadingDialog = createDialog();
		}
		mLoadingDialog.show();
	}
	/**
	 * 创建加载对话框
	 * @return
	 */
	private Dialog createDialog()
	{
		// A translucent, title-less dialog that shows the loading layout.
		Dialog testDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		testDialog.setContentView(R.layout.dialog_loading);
		return testDialog;
	}
}
