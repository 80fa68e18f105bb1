/*
 * Shows a navigable camera list (control units, regions and cameras) and returns the chosen
 * camera's map position to the screen that started this activity. Data comes from
 * GisGuideCameraListControl and the VMS SDK on worker threads. Each thread stores its result in a
 * shared field (mNewDataList, mMoreDataList, mFavorityList) and posts a code through
 * sendMessageCase to MyHandler, which updates mDataList and the views on the UI thread.
 * dispatchTouchEvent drives a pull-to-refresh header through the mRefreshLayouState states, and
 * reaching the last row loads the next page behind a footer. mTitleTipList is a stack of titles
 * that follows navigation depth, and favourites mode (mIsFavority) swaps in the favourites list
 * and allows removal by long click.
 */
package com.velvimex.map.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.map.business.control.GisGuideCameraListControl;
import com.velvimex.map.business.module.GisGuideListAdapter;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.control.GeometryUtils;
import com.velvimex.map.modules.GisUtils;
import com.velvimex.map.net.bean.pointlist.PointListInfo;
import com.velvimex.resourcelist.module.CameraListItemData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for clicks, scrolling, item clicks and long clicks, and the
 * callback target of the list control, so every list event ends up in this class.
 */
public class GisGuideListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		GisGuideCameraListControl.GisGuideCameraListControlCallback,AdapterView.OnItemLongClickListener {
	
	/**
	 * Display language recorded when state is saved; onRestoreInstanceState compares it with the
	 * current locale to detect a language change.
	 */
	private String mLanguage = "";
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String tempLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
		// When the display language differs from the saved one, the control's index is reset and
		// the activity closes instead of restoring titles in the old language.
		if(savedInstanceState != null && !savedInstanceState.getString("language").equals(tempLanguage)){
			 resetIndex();
			 finish();
		 }
	}

	 /**
	  * Stores the current display language under "language", the key onRestoreInstanceState reads
	  * back.
	  */
	 @Override
	  protected void onSaveInstanceState(Bundle outState) {
		     super.onSaveInstanceState(outState);
		     mLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
		     outState.putString("language", mLanguage);
	 }
	 
	 /** 标志类名  */
	private final String TAG = "GisGuideListActivity";
	/**
	 * Scheme prefix that addHttpToAddress adds to a server address lacking one; it is exactly 7
	 * characters, which matches the prefix length that method compares.
	 */
	private final String HTTP = "http://";
	/** 第一次加载数据 */
	protected static final int FIRST_LOAD_DATA = 100;
	/** 获取收藏夹信息成功 */
	private static final int GET_FAVORITY_SUCCESS = 112;
	/** 获取收藏夹信息失败 */
	private static final int GET_FAVORITY_FAIL = 111;
	/** 取消收藏后获取收藏夹成功 */
	private static final int GET_CANCELED_FAVORITY = 117;
	/** 取消收藏后获取收藏夹失败 */
	private static final int GET_CANCELED_FAVORITY_FAIL = 118;
	/** 获取相机详情失败 */
	private static final int GET_DETAIL_FAIL = 108;
	/** 获取列表数据失败 */
	public static final int GET_DATA_FAIL = 109;
	/** 没有数据 */
	public static final int NO_DATA = 119;
	/** 清楚控件列表数据*/
	protected static final int MSG_CLEAR_DATA = 101;
	/** 取得控件列表成功 */
	protected static final int MSG_GET_CONTROL_UNIT_DATA = 102;
	/** 获取区域列表数据成功 */
	protected static final int MSG_GET_REGION_DATA = 103;
	/** 刷新数据*/
	protected static final int REFRESH_DATA = 104;
	/** 加载更多数据 */
	protected static final int LOAD_MORE_DATA = 105;
	/** 加载更多数据结束 */
	protected static final int LOAD_MORE_DATA_FINISH = 106;
	/** 弹出Toast*/
	private Toast mToast = null;
	
	// 当前状态
    private static final int RELEASE_TO_REFRESH = 0;
    /**
     * Header states kept in mRefreshLayouState: dispatchTouchEvent moves between them and
     * changeHeaderViewByState draws each one.
     */
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;
    // 实际的padding的距离与界面上偏移距离的比例
    private static final int RATIO = 5;
    // 旋转动画时间
    private final int ANIMATION_TIME = 250;
    // 箭头翻转180度
    private final int ANIMATION_FORWARD_TURN_RADIAN = 180;
    /**
     * Negative angle for the down-to-up arrow turn, so it rotates the opposite way to the
     * up-to-down turn that starts at +180.
     */
    private final int ANIMATION_REVERSE_TURN_RADIAN = -180;
    /** 刷新标题布局高度 */
    private int mRefreshLayoutHeight = 0;
	/**
	 * Footer row shown while a page is being fetched; added once in setUpAddMoreLayout and
	 * otherwise kept INVISIBLE.
	 */
	private LinearLayout mLoadMoreLayout = null;
	/** 标题布局第一个可见item */
	private int mFirstItem = 0;
	/** 标题记录 */
	private boolean mIsRecored;
	/** 动画相关*/
	private boolean mIsBack;
	/** 手指按下的坐标 */
	private int mLastY = 0;
	/** 当前该显示刷新还是加载更多布局  */
	private int mRefreshLayouState = DONE;
	/** 服务器地址 */
	private String mServerAddress = null;
	/**
	 * Session passed to every control and SDK call; taken from ServiceInfo first, and from
	 * UserInformation only when that one is null or empty.
	 */
	private String mSessionID = null;
	/** 获取视图消息处理器 */
	private Handler mMessageHandler = new MyHandler();
	/** 显示列表数据集合 */
	private List<CameraListItemData> mDataList = null;
	/** 新获取的列表数据 */
	private List<CameraListItemData> mNewDataList = null;
	/**
	 * Last page fetched by handleLoadMore on a worker thread; MyHandler appends it on
	 * LOAD_MORE_DATA.
	 */
	private List<CameraListItemData> mMoreDataList = null;
	/** Whether a load-more page is being fetched. */
	private boolean mIsLoadingMore = false;
	/** 相机列表 页面控制管理*/
	private GisGuideCameraListControl mCameraListControl = null;
	/** 返回onClick按钮 */
	private ImageButton mBackImageButton = null;
	/** 设备列表 */
	private ListView mCameraListView = null;
	/** 适配类 */
	private GisGuideListAdapter mGisGuideListAdapter = null;
	/** 下拉刷新标题布局 */
	private LinearLayout mRefreshLayout= null;
	/** 下拉按钮*/
	private ImageView mRefreshArrow = null;
	/** 刷新进度条 */
	private ProgressBar mRefreshProgressBar = null;
	/** 下拉刷新提示文字 */
	private TextView mRefreshTextViewTip = null;
	/** 刷新时间文字布局*/
	private TextView mLastRefreshTip = null;
	/** 全局Application */
	private GlobalApplication mGlobalApplication = null;
	/** 用户信息 */
	private UserInformation mUserInformation = null;
	/** 服务器信息 */
	private ServiceInfo mServiceInfo = null;
	/**
	 * SDK instance used for favourites, camera details and error codes; the null checks on it gate
	 * those features.
	 */
	private VMSNetSDK mVmsNetSDK = null;
	/** 向下箭头转向向上箭头动画 */
	private RotateAnimation mDownToUpRotateAnimation = null;
	/** 向上箭头转向向下箭头动画 */
	private RotateAnimation mUpToDownRotateAnimation = null;
	/** 加载对话框 */
	private Dialog mLoadingDialog = null;
	/** 相机详情页面 */
	private RelativeLayout mCameraDetailRelativeLayout = null,mCameraListLayout = null;
	/** 抬头布局 section*/
	private TextView mCameraListTitleText = null;
	/** 用于记录一级云台 二级 区域中Item标题的容器*/
	private List<String> mTitleTipList = null;
	/** 收藏夹按钮 */
	private ImageButton mMyFavorityBtn = null,mCloseFavorityBtn;
	/**
	 * Favourites title bar; while favourites are shown it takes the place of mTitleLayout and
	 * displays the count.
	 */
	private TextView mFavorityText;
	private RelativeLayout mFavorityLayout = null,mTitleLayout;
	
	/** 收藏夹key */
	private String mFavorityTitleName = "";
	/** 收藏夹集合 */
	private List<CameraListItemData> mFavorityList = null;
	/** 是否收藏 */
	private boolean mIsFavority = false;
	/**
	 * Favourites count from the last fetch, written by worker threads and read by MyHandler to
	 * decide whether the favourites button is visible.
	 */
	private int mFavroityNum = 0;
	/** 取消收藏Dialog*/
	private Dialog mCancleFavorityDialog = null;
	/**
	 * Order matters: getApplicationData must run before init, which reads mGlobalApplication, and
	 * setUpView must run before init, which binds the adapter to mCameraListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gis_guide_camera_list);
		getApplicationData();
		showLoadingDialog();
		setUpView();
		init();
		loadCameraList();

	}
	/**
	 * 方法描述：获取Application数据
	 */
	private void getApplicationData() {
		// Kept so getServiceInfo and getUserInformation can read the shared session and server
		// data.
		mGlobalApplication = (GlobalApplication) getApplication();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 方法描述：显示loading dialog
	 */
	private void showLoadingDialog() {
		// Each call creates a new dialog and stores it in mLoadingDialog, so later dismiss calls
		// act on the most recent one.
		mLoadingDialog = createDialog();
		mLoadingDialog.show();
	}
	
	/**
	 * 方法描述：初始化View
	 */
	private void setUpView() {
		// 返回按钮
		
		mBackImageButton = (ImageButton) findViewById(R.id.cameraBackbtn);
		mBackImageButton.setOnClickListener(this);
		mMyFavorityBtn = (ImageButton) findViewById(R.id.favorityBtn);
		mMyFavorityBtn.setOnClickListener(this);
		mCloseFavorityBtn = (ImageButton) findViewById(R.id.closeFavorityBtn);
		mCloseFavorityBtn.setOnClickListener(this);
		mFavorityText = (TextView) findViewById(R.id.favorityTitleText);
		mFavorityLayout = (RelativeLayout) findViewById(R.id.FavorityTitleLayout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.cameraTitleLayout);
		mCameraListTitleText = (TextView) findViewById(R.id.cameraTitleText);
		mCameraListTitleText.setText(R.string.gis_guide);
		
		// The header and footer are added in setUpRefreshLayout and setUpAddMoreLayout before init
		// calls setAdapter, which older Android versions require for ListView.
		mCameraListView = (ListView) findViewById(R.id.camera_listView);
		mCameraListView.setOnScrollListener(this);
		mCameraListView.setOnItemClickListener(this);
		mCameraListView.setOnItemLongClickListener(this);
		// 设置下拉刷新的预览
		setUpRefreshLayout();
		setUpAddMoreLayout();
		mCameraListLayout = (RelativeLayout) findViewById(R.id.CameraListLayout);
	}
	/**
	 * 方法描述：初始化类
	 */
	private void init(){
		// Collects the session and server address, then prepares the control, the list containers
		// and the adapter.
		mUserInformation = this. getUserInformation();
		mServiceInfo = this. getServiceInfo();
		mVmsNetSDK = VMSNetSDK.getInstance();
		if(mServiceInfo != null){
			mSessionID = mServiceInfo.getSessionID();
		}
		if(mUserInformation != null){
			// Falls back to the user's session only when ServiceInfo gave none or an empty one.
			if(mSessionID == null || mSessionID.equalsIgnoreCase("")){
				mSessionID = mUserInformation.getSessionId();
			}
			mServerAddress = mUserInformation.getServerAddress();
		}
		// The control receives this activity's context here and the address and session just
		// below; all list loading goes through it.
		mCameraListControl = GisGuideCameraListControl.getInstace(this);
		
		// Only a non-empty address gets the scheme check and prefix.
		if(!TextUtils.isEmpty(mServerAddress)){ 
			mServerAddress = addHttpToAddress(mServerAddress);
		}
		mCameraListControl.init(mServerAddress,mSessionID);
		mDataList = new ArrayList<CameraListItemData>();
		mFavorityList= new ArrayList<CameraListItemData>();
		mTitleTipList = new ArrayList<String>();
		mCameraListControl.setGisGuideCameraListControlCallback(this);
		// The adapter wraps mDataList itself, so replaceData and addNewDataToListView change what
		// is shown by editing this list in place.
		mGisGuideListAdapter = new GisGuideListAdapter(this,mDataList);
		mCameraListView.setAdapter(mGisGuideListAdapter);
		// The root title is the first entry of the title stack; a stack of size 1 means the user
		// is at the top level.
		mTitleTipList.add(this.getResources().getString(R.string.gis_guide));
		mFavorityTitleName = this.getResources().getString(R.string.camera_favorite);
		
	}
	/**
	 * 方法描述：加载设备列表
	 */
	private void loadCameraList(){
		//检测是否有网络连接
		boolean ret = isNetworkAvailable();
		// If the control already holds data, it is shown at once through FIRST_LOAD_DATA;
		// otherwise the first page and the favourites are fetched on a worker thread.
		if(ret){
			boolean hasData= mCameraListControl.hasData();
			if(hasData){
				mNewDataList = mCameraListControl.getCurData();
				if(mNewDataList != null){
					sendMessageCase(FIRST_LOAD_DATA , 0, null);
				}
			}else{
			// The first level and the favourites are fetched together so the favourites button can
			// be shown or hidden when the list arrives.
			new Thread(new Runnable() {
				@Override
				public void run() {
				mNewDataList = mCameraListControl.firstLoad(); 
				mFavorityList = mCameraListControl.getFavorityCameraList();
				if(mNewDataList != null){
					sendMessageCase(FIRST_LOAD_DATA , 0, null);
				}
				if(mFavorityList != null){
					mFavroityNum = mFavorityList.size();
				}else{
					mFavroityNum = 0;
				}
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				}
			}).start();
		}
		}else{
			myToast(R.string.network_is_unavailable, "");
			if(mLoadingDialog != null){
				mLoadingDialog.dismiss();
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches the header buttons by view id to their handlers.
		switch (v.getId()) {
		case R.id.cameraDetailbackBtn:
			handleCameraDetailbackOnClick();
			break;

		case R.id.cameraBackbtn:
			handleCameraBackBtnOnClick();
			break;
		case R.id.closeFavorityBtn:
			handleCloseFavorityBtnOnClick();
			break;
		case R.id.favorityBtn:
			handleFavorityBtnOnClick();
			break;
		}
	}

	
	/**
	 * Leaves favourites mode: restores the normal title bar, shows the favourites button only when
	 * favourites exist, and puts back the control's current list.
	 */
	private void handleCloseFavorityBtnOnClick(){
		if(mFavorityList != null && mFavorityList.size() > 0){
			mMyFavorityBtn.setVisibility(View.VISIBLE);
		}else{
			mMyFavorityBtn.setVisibility(View.INVISIBLE);
		}
		mFavorityLayout.setVisibility(View.GONE);
		mTitleLayout.setVisibility(View.VISIBLE);
		mBackImageButton.setEnabled(true);
		List<CameraListItemData> previousDataList = mCameraListControl.getCurrentData();
		if(previousDataList != null){
			replaceData(previousDataList);
			mIsFavority = false;
		}
		
	}
	/**
	 * Fetches favourites on a worker thread; the result arrives in MyHandler as
	 * GET_FAVORITY_SUCCESS or GET_FAVORITY_FAIL.
	 */
	private void handleFavorityBtnOnClick() {

		boolean ret = isNetworkAvailable();
		if(!ret){
			myToast(R.string.network_is_unavailable, "");
		}else{
			if(mVmsNetSDK != null){
				showLoadingDialog();
				if(mFavorityList != null){
					// The old list is emptied first; the worker thread then replaces the field
					// with the fetched list.
					mFavorityList.clear();
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mFavorityList = mCameraListControl.getFavorityCameraList();
						// A null result reports the SDK's last error code. An empty non-null list
						// is shown as an empty favourites view.
						if(mFavorityList == null){
							sendMessageCase(GET_FAVORITY_FAIL,  mVmsNetSDK.getLastErrorCode(), null);
							mFavroityNum = 0;
							mIsFavority = false;
						}else{
							sendMessageCase(GET_FAVORITY_SUCCESS, 0, null);
							mFavroityNum = mFavorityList.size();
						}
					}
				}).start();
			}

		}
		
	}
	/**
	 * Back closes the whole screen rather than stepping up a level, and resets the control's index
	 * first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			 resetIndex();
			 finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 方法描述：相机详情返回视图点击事件
	 */
	private void handleCameraDetailbackOnClick(){
			// Brings the list back in front of the camera detail layout.
			mCameraListLayout.setVisibility(View.VISIBLE);
			mCameraDetailRelativeLayout.setVisibility(View.GONE);
	}
	/**
	 * A tap on the header row reports id -1 through ListView's header wrapper, so the id >= 0
	 * check skips it; for data rows the id is used as the index into mDataList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//检测是否有网络连接
		boolean ret = isNetworkAvailable();
		if(ret){
			if(mDataList != null&&id>=0&&id<mDataList.size()&&mDataList.size()>=0){
				CameraListItemData tempData = mDataList.get((int)id);
				if(tempData != null){
					// Data types 1, 2 and 3 open a control unit, a region or a camera; any other
					// type is ignored.
					switch(tempData.dataType){
					// 控制单元
					case 1:
						handleControlUnitOnClick(tempData.id,tempData.name);
						break;
					// 区域
					case 2:
						handleRegionOnClick(tempData.id,tempData.name);
						break;
					// 相机
					case 3:
						handleCameraOnClick(tempData,(int)id);
						break;
					}
				}
			}
		}else{
			myToast(R.string.network_is_unavailable, "");
		}		
	}
	
	// ListView 滚动监听 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// 记录当前第一个可视的ITEM
		mFirstItem = firstVisibleItem;
	}

	/**
	 * When scrolling stops with the last row visible, the next page is requested. getCount
	 * includes the header and footer, so this fires once the footer row is visible.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mGisGuideListAdapter != null){
			switch (scrollState) {
	         case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	             break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	             if (view.getLastVisiblePosition() == view.getCount() - 1) {
	                 handleListViewScroll();
	             }
	             break;
			}
			// Runs on every scroll state change; the footer is hidden unless a page load is in
			// progress.
			mGisGuideListAdapter.clearTag();
			if(!mIsLoadingMore){
				mLoadMoreLayout.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	/**
	 * 方法描述：设置下拉刷新布局
	 */
	private void setUpRefreshLayout(){
		// Builds the pull-to-refresh header. The view is not laid out yet, so it is measured by
		// hand to learn its height, and a top padding of minus that height hides it: a height of
		// 120 gives a padding of -120.
		LayoutInflater mInflater =LayoutInflater.from(this);
		// 初始化下拉刷新布局
		mRefreshLayout = (LinearLayout) mInflater.inflate(R.layout.camera_list_refresh, null);
        //箭头
        mRefreshArrow = (ImageView) mRefreshLayout.findViewById(R.id.camera_list_refresh_arrow);
        //进度条
        mRefreshProgressBar = (ProgressBar) mRefreshLayout.findViewById(R.id.camera_list_refresh_pb);
        //文字
        mRefreshTextViewTip = (TextView) mRefreshLayout.findViewById(R.id.camera_list_tips_tv);
        //时间
        mLastRefreshTip = (TextView) mRefreshLayout.findViewById(R.id.camera_list_last_updated_tv);
        //获取头部刷新布局高度
        measureView(mRefreshLayout);
        mRefreshLayoutHeight = mRefreshLayout.getMeasuredHeight();
        //设置内补丁 负值表示隐藏刷新布局
        mRefreshLayout.setPadding(0,-1 * mRefreshLayoutHeight, 0, 0);
        mRefreshLayout.invalidate();
        // 将 刷新布局添加到listView顶部
        mCameraListView.addHeaderView(mRefreshLayout);
        // 设置向上翻转动画
		mDownToUpRotateAnimation = new RotateAnimation(0,ANIMATION_REVERSE_TURN_RADIAN,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		// Both arrow turns pivot on the arrow's centre, run linearly for ANIMATION_TIME ms and
		// keep their end angle through setFillAfter.
		mDownToUpRotateAnimation.setInterpolator(new LinearInterpolator());
		mDownToUpRotateAnimation.setDuration(ANIMATION_TIME);
		mDownToUpRotateAnimation.setFillAfter(true);
		
		// 设置向下翻转动画
		mUpToDownRotateAnimation = new RotateAnimation(ANIMATION_FORWARD_TURN_RADIAN, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		mUpToDownRotateAnimation.setInterpolator(new LinearInterpolator());
		mUpToDownRotateAnimation.setDuration(ANIMATION_TIME);
		mUpToDownRotateAnimation.setFillAfter(true);
	}
	/**
	 * Builds the footer; its touch listener consumes every touch on it, so taps on the loading row
	 * are not passed on to the list.
	 */
	private void setUpAddMoreLayout(){
		LayoutInflater mInflater =LayoutInflater.from(this);
		// 初始化加载更多布局
		mLoadMoreLayout = (LinearLayout) mInflater.inflate(R.layout.camera_list_load_more, null);
		mLoadMoreLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 拦截加载布局上的touch事件
				return true;
			}
		});
		mCameraListView.addFooterView(mLoadMoreLayout);
		mLoadMoreLayout.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Measures a view that has no parent yet. A positive layout height is used exactly; otherwise
     * the height is UNSPECIFIED, so the view reports its natural height, which setUpRefreshLayout
     * reads.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams childs = child.getLayoutParams();
        if (childs == null) {
        	childs = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        } 
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0, childs.width);
        int lpHeights = childs.height;
        int childHeightSpec;
        if (lpHeights > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeights, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
	
	/**
	 * 方法描述：获取service信息缓存类
	 * @return ServiceInfo
	 */
	private ServiceInfo getServiceInfo(){
		// Returns null when the application object is not set.
		return mGlobalApplication == null ? null :mGlobalApplication.getServiceInfo();
	}
	/**
	 * 方法描述：获取用户信息
	 * @return UserInformation
	 */
	private UserInformation getUserInformation() {
		return mGlobalApplication == null ? null : mGlobalApplication.getUserInformation();
	}
	
	/** 
	 * 方法描述：给服务器地址添加http 
	 * @param address 原始服务器地址 
	 * @return String 处理后的地址 
	 */ 
	private String addHttpToAddress(String address){
		boolean hasHttpString = false;
		String tempString = address;
		if(tempString.length() >= 7){
			CharSequence tempStr = tempString.subSequence(0, 7);
			hasHttpString = tempStr.equals(HTTP) || tempString.startsWith("https://");
		}
		if(!hasHttpString){
			tempString = HTTP + tempString.trim();
			tempString = tempString.trim();
		}
		return tempString;
	}
	/**
	 * 方法描述：返回list视图点击事件
	 */
	private void handleCameraBackBtnOnClick(){
		if(mTitleTipList != null){
			if(mTitleTipList.size() == 1){
				 resetIndex();
				this.finish();
			}
			// The pop happens only when the control returns a previous list, which keeps the title
			// stack and the shown level in step.
			List<CameraListItemData> previousDataList = mCameraListControl.getPrevData();
			if((previousDataList != null) && (mTitleTipList.get(mTitleTipList.size()-1) != null)){
				mTitleTipList.remove(mTitleTipList.size()-1);
				mBackImageButton.setEnabled(true);
				mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList.size()-1));
				replaceData(previousDataList);
			}
		}
	}

	/**
	 * Goes straight to the root: the title stack is reset to the single root title and back is
	 * disabled.
	 */
	private void handleCameraHomeBtnOnClick(){
		List<CameraListItemData> rootDataList = mCameraListControl.getRootData();
		if(rootDataList != null){
			if(mCameraListTitleText!= null)
				mCameraListTitleText.setText(R.string.gis_guide);
			if(mTitleTipList!= null){
				mTitleTipList.clear();
				String TempCameraListTitle = this.getResources().getString(R.string.gis_guide);
				mTitleTipList.add(TempCameraListTitle);
			}
			mBackImageButton.setEnabled(false);
			replaceData(rootDataList);
		}
	}
	/**
	 * 方法描述：控制单元点击事件
	 */
	private void handleControlUnitOnClick(final String id,String name) {
		mBackImageButton.setEnabled(true);
		mBackImageButton.setVisibility(View.VISIBLE);
		if(mTitleTipList != null){
			mTitleTipList.add(name);
			if(mTitleTipList.get(mTitleTipList.size()-1) != null){
				mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList.size()-1));
				replaceData(null);
				showLoadingDialog();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mNewDataList = mCameraListControl.handleCtrlUnitItemClick(id,false);
						if(mNewDataList != null){
							sendMessageCase(MSG_GET_CONTROL_UNIT_DATA , 0, null);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * 方法描述：区域点击事件
	 */
	private void handleRegionOnClick(final String id,String name) {
		mBackImageButton.setEnabled(true);
		mBackImageButton.setVisibility(View.VISIBLE);
		if(mTitleTipList != null){
			mTitleTipList.add(name);
			
			if(mTitleTipList.get(mTitleTipList.size()-1) != null){
				mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList.size()-1));
				replaceData(null);
				showLoadingDialog();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mNewDataList = mCameraListControl.handleRegionItemClick(id,false);
						if(mNewDataList != null){
							sendMessageCase(MSG_GET_REGION_DATA , 0, null);
						}
					}
				}).start();
				
			}
		}
	}
	
	/**
	 * 方法描述：相机点击事件
	 */
	private void handleCameraOnClick(final CameraListItemData data,final int position){
		new Thread() {
			@Override
			public void run() {
				super.run();
				String tempCameraId = data.id;
				MGisCameraInfo temGisCameraInfo = getCameraLocation(tempCameraId);
				sendMessageCase(11112, 0, temGisCameraInfo);
			}
		}.start();
	}
	
	/**
	 * Searches the GIS point list for an entry whose cameraID equals indexCode; returns null when
	 * the list cannot be built or no entry matches.
	 */
	private MGisCameraInfo getCameraLocationNew(String indexCode) {
		MGisCameraInfo temGisCameraInfo = null;
		
		PointListInfo pointListInfo = mCameraListControl.getPointListInfoFromGis();
		List<MGisCameraInfo> tempList = GisUtils.changeInfoList(pointListInfo);
		if(tempList != null) {
			for(MGisCameraInfo info : tempList) {
				if(info != null && info.cameraID != null && info.cameraID.equals(indexCode)) {
					temGisCameraInfo = info;
					break;
				}
			}
		} else {
			return null;
		}
		
		
		return temGisCameraInfo;
	}
	
	/**
	 * 根据相机ID获取经纬度
	 * @param tempCameraId 相机ID
	 * @return MGisCameraInfo 查询到的相机信息，如果失败返回null
	 */
	private MGisCameraInfo getCameraLocation(String tempCameraId){
		MGisCameraInfo temGisCameraInfo = new MGisCameraInfo();
		if(tempCameraId != null && !tempCameraId.equals("")){
			if(mVmsNetSDK != null){
				CameraInfoEx tempInfo = new CameraInfoEx();
				// The SDK fills tempInfo and returns whether the query succeeded.
				boolean rej = mVmsNetSDK.getCameraInfoEx(mServerAddress, mSessionID, tempCameraId, tempInfo);
				if(rej){
					try {
						temGisCameraInfo.cameraID = tempInfo.getId();
						// A platform camera is a camera point of the map (its marker and popup).
						temGisCameraInfo.cameraType = 10000;
						temGisCameraInfo.deviceType = tempInfo.getType();
						temGisCameraInfo.cameraName = tempInfo.getName();
						temGisCameraInfo.deviceID = tempInfo.getDeviceId();
						temGisCameraInfo.isOnline = tempInfo.isOnline();
						// 将文本数据转换为坐标
						temGisCameraInfo.positionStr = tempInfo.getCPosition();
						// The position text is parsed as WKT and cast to Point; x becomes the
						// longitude and y the latitude, both narrowed to float.
						Point tempPoint = (Point)GeometryUtils.WKTToGeometry(temGisCameraInfo.positionStr);
						temGisCameraInfo.lontitude = (float) tempPoint.getX();
						temGisCameraInfo.latitude  = (float) tempPoint.getY();
						// Capability code 1 sets isCanLive and code 2 sets isCanPlayback; other
						// codes are ignored.
						List<Integer> tempList = tempInfo.getUserCapability();
						if(tempList != null&&tempList.size()>0){
							for(Integer enumInt:tempList){
								if(enumInt == 1){
									temGisCameraInfo.isCanLive = true;
								}else if(enumInt == 2){
									temGisCameraInfo.isCanPlayback = true;
								}
							}
							
						}
					}
					catch (NumberFormatException e) {
						CLog.e(TAG,"getCameraLocation():: e is "+e);
						temGisCameraInfo = null;
					} catch(NullPointerException e){
						CLog.e(TAG,"getCameraLocation():: e is "+e);
						temGisCameraInfo = null;
					}
				}
				else{
					temGisCameraInfo = null;
				}
			}
			else{
				temGisCameraInfo = null;
			}
		}else{
			temGisCameraInfo = null;
		}
		return temGisCameraInfo;
	}
	
	/**
	 * Projects the point (x, y) from spatial reference 4326 to 102113 with GeometryEngine.project.
	 */
	private Point changeWGSToFlat(float x, float y) {
		Point wgsPoint = new Point(x, y); 
        Point flatePoint = (Point) GeometryEngine.project(wgsPoint, SpatialReference.create(4326), SpatialReference.create(102113)); 
        return flatePoint;
	}
	
	/**
	 * 方法描述：重置列表控制的索引
	 */
	public void resetIndex(){
		if(mCameraListControl != null){
			mCameraListControl.resetIndex();
		}
	}
	
	/**
	 * 方法描述：发送消息到主线程
	 * @param messageCase 消息类型
	 * @param arg1 参数类型
	 * @param msgObject 消息对象
	 */
	private void sendMessageCase(int messageCase,int arg1,Object msgObject){
		// The handler was created with the activity on the main thread, so worker threads use this
		// to get their results handled on the UI thread.
		if (mMessageHandler != null) {
			Message mMessage = Message.obtain();
			mMessage.what	= messageCase;
			mMessage.arg1   = arg1;
			mMessage.obj 	= msgObject;
			mMessageHandler.sendMessage(mMessage);
		}
	}
	
	/**
	 * 方法描述：替换data数据
	 */
	private void replaceData(List<CameraListItemData> newDataList){
		if(mDataList != null){
			mDataList.clear();
			if(newDataList != null && newDataList.size()>=0){
				mDataList.addAll(newDataList);
			}
		}
		if(mGisGuideListAdapter != null){
			
			mGisGuideListAdapter.clearTag();
		}
		if(mLoadMoreLayout != null){
			mLoadMoreLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 方法描述：将新获取得的设备数据
	 */
	private void addNewDataToListView(List<CameraListItemData> newDataList){
		if(mDataList != null){
			if(newDataList != null&&newDataList.size()>0){
				mDataList.addAll(newDataList);
				mGisGuideListAdapter.clearTag();
			}
		}
		if(mLoadMoreLayout != null){
			mLoadMoreLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 方法描述：开始刷新
	 */
	private void handleRefresh(final boolean isRefresh,boolean isCancelFavority){
		boolean ret = isNetworkAvailable();
		if(!ret){
			// With no network the header snaps back to DONE at once, because no worker thread will
			// report back.
			myToast(R.string.network_is_unavailable, "");
			mRefreshLayouState = DONE;
			changeHeaderViewByState();
		}else{
			// The label shows the time the refresh started, not the time it finished.
			String tempTime = (new Date()).toLocaleString();
			mLastRefreshTip.setText(this.getResources().getString(R.string.camera_last_undate)+tempTime);
			mBackImageButton.setEnabled(false);
			if(isCancelFavority){
				mFavorityList.clear();
				new Thread(new Runnable() {
					@Override
					public void run() {
						mFavorityList = mCameraListControl.getFavorityCameraList();
						if(mFavorityList == null){
							sendMessageCase(GET_CANCELED_FAVORITY_FAIL, 0, null);
							mFavroityNum = 0;
						}else{
							CLog.e(TAG, "mFavorityList is " + mFavorityList.size());
							sendMessageCase(GET_CANCELED_FAVORITY, 0, null);
							mFavroityNum = mFavorityList.size();
						}
					}
				}).start();
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						mNewDataList = mCameraListControl.handleRefresh(isRefresh);
						if((mNewDataList != null)&& (mNewDataList.size()>0)){
							sendMessageCase(REFRESH_DATA, 0, null);
						}else if((mNewDataList != null)&& (mNewDataList.size()== 0)){
						}
					}
				}).start();
			}
			
		}
	}
	/**
	 * 方法描述：获取网络连接
	 */
	public boolean isNetworkAvailable() {
		boolean ret = false;
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (null != connMan) {
			NetworkInfo info = connMan.getActiveNetworkInfo();
			if (info != null) {
				ret = info.isAvailable();
			}
		}
    	return ret;
	}
	
	/**
	 * 方法描述：根据下来状态改变刷新视图状态
	 */
	private void changeHeaderViewByState() {
        switch (mRefreshLayouState) {
            case RELEASE_TO_REFRESH:
                mRefreshProgressBar.setVisibility(View.GONE);
                mRefreshTextViewTip.setVisibility(View.VISIBLE);
                mLastRefreshTip.setVisibility(View.VISIBLE);
                mRefreshArrow.setVisibility(View.VISIBLE);
                mRefreshArrow.clearAnimation();
                mRefreshArrow.startAnimation(mDownToUpRotateAnimation);
                //提示文字
                mLastRefreshTip.setText(R.string.camera_release_refresh);
                break;
            case PULL_TO_REFRESH:
                mRefreshProgressBar.setVisibility(View.GONE);
                mRefreshTextViewTip.setVisibility(View.VISIBLE);
                mLastRefreshTip.setVisibility(View.VISIBLE);
                mRefreshArrow.clearAnimation();
                mRefreshArrow.setVisibility(View.VISIBLE);
                // mIsBack is set only on the move into RELEASE_TO_REFRESH, so the up-to-down turn
                // plays only when the user drags back from that state.
                if (mIsBack) {
                    mIsBack = false;
                    mRefreshArrow.clearAnimation();
                    mRefreshArrow.startAnimation(mUpToDownRotateAnimation);
                }
                mRefreshTextViewTip.setText(R.string.camera_down_refresh);
                break;
            case REFRESHING:
            	mRefreshLayout.setPadding(0, 0, 0, 0);
                mRefreshProgressBar.setVisibility(View.VISIBLE);
                mRefreshArrow.clearAnimation();
                mRefreshArrow.setVisibility(View.GONE);
                mRefreshTextViewTip.setText(R.string.camera_refreshing);
                mLastRefreshTip.setVisibility(View.VISIBLE);
                break;
            case DONE:
            	mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight, 0, 0);
                mRefreshProgressBar.setVisibility(View.GONE);
                mRefreshProgressBar.clearAnimation();
                mRefreshTextViewTip.setText(R.string.camera_down_refresh);
                mLastRefreshTip.setVisibility(View.VISIBLE);
                break;         
        }
    }
	/**
	 * 方法描述：加载更多
	 */
	private void handleListViewScroll() {
		if(mLoadMoreLayout == null){
			if(mLoadingDialog != null&&mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
		}else{
			boolean ret = mCameraListControl.isAllDataLoadFinish(); // 是否加载更多完毕
			if(!ret){
				
				if(!mIsLoadingMore){
					mIsLoadingMore = true;
					mLoadMoreLayout.setVisibility(View.VISIBLE);
					handleLoadMore();
				}
			}
			else{
				if(mLoadingDialog != null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
		}
	}
	/**
	 * 方法描述：获取下页数据
	 */
	private void handleLoadMore(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mMoreDataList = mCameraListControl.handelLoadMore();
				if((mMoreDataList != null)&&(mMoreDataList.size()>0)){
					sendMessageCase(LOAD_MORE_DATA, 0, null);
				}else{
					sendMessageCase(LOAD_MORE_DATA_FINISH, 0, null);
				}
			}
		}).start();
	}
	/**
	 * 方法描述：TouchEven
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN:
                if ((mFirstItem == 0) && (!mIsRecored)) {
                    mIsRecored = true;
                    mLastY = y;
                }
                break;
               
           case MotionEvent.ACTION_UP:
           	   // On release: from RELEASE_TO_REFRESH a refresh starts in the current mode, so in
           	   // favourites mode the favourites are reloaded; from PULL_TO_REFRESH the header just
           	   // hides.
           	   if (mRefreshLayouState != REFRESHING && mRefreshLayouState != LOADING) {
                    if (mRefreshLayouState == DONE) {
                    }
                    if (mRefreshLayouState == PULL_TO_REFRESH) {
                    	mRefreshLayouState = DONE;
                        changeHeaderViewByState();
                    }
                    if (mRefreshLayouState == RELEASE_TO_REFRESH) {
                    	mRefreshLayouState = REFRESHING;
                        changeHeaderViewByState();
                        handleRefresh(true,mIsFavority);
                    }
                }
                // The recording flags are cleared so the next gesture records a new start point.
                mIsRecored = false;
                mIsBack = false;
                break;
                
           case MotionEvent.ACTION_MOVE:
           	if ((mFirstItem == 0) && (!mIsRecored)) {
        		mIsRecored = true;
        		mLastY = y;
        	}
           	int deltaY = y - mLastY;
        	if ((mRefreshLayouState != REFRESHING  && mRefreshLayouState != LOADING )&& mIsRecored) {
                 if (mRefreshLayouState == RELEASE_TO_REFRESH) {
                	 // Keeps the list pinned to its top row while the header is being pulled.
                	 mCameraListView.setSelection(0);
                     if (((deltaY / RATIO) < mRefreshLayoutHeight)&& (deltaY > 0)) {
                    	 mRefreshLayouState = PULL_TO_REFRESH;
                         changeHeaderViewByState();
                     }
                     else if ((y - mLastY) <= 0) {
                    	 mRefreshLayouState = DONE;
                         changeHeaderViewByState();
                     }
                 }
                 if (mRefreshLayouState == PULL_TO_REFRESH) {
                	 mCameraListView.setSelection(0);
                     if ((deltaY / RATIO) >= mRefreshLayoutHeight) {
                    	 mRefreshLayouState = RELEASE_TO_REFRESH;
                         mIsBack = true;
                         changeHeaderViewByState();
                     }
                     else if (deltaY <= 0) {
                    	 mRefreshLayouState = DONE;
                         changeHeaderViewByState();
                     }
                 }
                 
                 if (mRefreshLayouState == DONE) {
                     if (deltaY > 0) {
                    	 mRefreshLayouState = PULL_TO_REFRESH;
                         changeHeaderViewByState();
                     }
                 }

                 if (mRefreshLayouState == PULL_TO_REFRESH) {
                	 // The header is revealed by deltaY / RATIO pixels: a 200 px drag with a
                	 // height of 100 gives a padding of -100 + 40 = -60.
                	 mRefreshLayout.setPadding(0, -1 * mRefreshLayoutHeight+ deltaY / RATIO, 0, 0);      
                 }

                 if (mRefreshLayouState == RELEASE_TO_REFRESH) {
                	 mRefreshLayout.setPadding(0, deltaY/ RATIO - mRefreshLayoutHeight, 0, 0);         
                 }
             }
             
             break;
		}
		return super.dispatchTouchEvent(event);
	}
	/**
	 * 方法描述：创建加载Dialog
	 * @return Dialog
	 */
	private Dialog createDialog(){
		// Full-window translucent dialog without a title, showing the loading layout.
		Dialog testDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar );
		testDialog.setContentView(R.layout.dialog_loading);
		return testDialog;
	}
	
	/**
	 * 方法描述：接受播放页面返回值的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is handled; its result carries a "LiveState" flag that is copied
		// into the user information.
		if(requestCode == 26 && data != null){
			Bundle bundle = data.getExtras();
			if(bundle != null&&mUserInformation != null){
				mUserInformation.setLiveState(bundle.getBoolean("LiveState"));
			}
		}
	}
	/**
	 * 方法描述：显示Toast
	 * @param id Toast文字id
	 * @param str Toast文字内容
	 */
	public void myToast(int id,String str) {
		// A null str shows nothing; otherwise the resource text plus the suffix is shown, reusing
		// one Toast so rapid messages replace each other.
		if(str != null){
			if (mToast == null) {
				mToast = Toast.makeText(this, getString(id)+str,Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(getString(id)+str);
			}
			mToast.show();
		}

	}
	
	/**
	 * Converts the control's message types into handler codes: 0 becomes a favourites failure, 1
	 * the generic failure case, and GET_DATA_FAIL and NO_DATA pass through; the error code travels
	 * in arg1. Posting through the handler keeps the UI work on the main thread.
	 */
	@Override
	public void gisGuideCameraListControlCallbackMessage(int messageType,
			int messageErrCode) {

		switch(messageType)
		{
		     case 0:
		    	 sendMessageCase(GET_FAVORITY_FAIL, messageErrCode, null);
		    	 break;
		     case 1:
		    	 sendMessageCase(1, messageErrCode, null);
		    	 break;
		     case GET_DATA_FAIL:		//刷新获取列表数据
		    	 sendMessageCase(GET_DATA_FAIL, messageErrCode, null);
		    	 break;
		     case NO_DATA:
		    	 sendMessageCase(NO_DATA, messageErrCode, null);
		    	 break;
		    default:
		    	 break;

		}
		
	
	}
	
	
	
	/**
	 * Runs on the main thread and reads the result fields that worker threads filled in before
	 * posting.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取数据失败
			case 1: {
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				int errorCode = msg.arg1;
				String temp = "(N"+errorCode+")";
				// Error 162 shows the session error text, 122 adds the timeout text, and any other
				// code is shown as "(N<code>)".
				if(errorCode == 162){
					myToast(R.string.session_id_error,"");
				}else if(errorCode == 122){
					myToast(R.string.camera_get_data_fail,getString(R.string.request_err_timeout));
				}else{
					myToast(R.string.camera_get_data_fail,temp);
				}
				break;
			}
			// 获取一级页面成功
			case FIRST_LOAD_DATA:
				replaceData(mNewDataList);
				// The favourites button appears only when the first load also brought a non-empty
				// favourites list.
				if(mFavorityList != null && mFavorityList.size() > 0){
					mMyFavorityBtn.setVisibility(View.VISIBLE);
				}else{
					mMyFavorityBtn.setVisibility(View.INVISIBLE);
				}
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			// 获取控制单元列表数据成功
			case MSG_GET_CONTROL_UNIT_DATA:
				replaceData(mNewDataList);
				mBackImageButton.setVisibility(View.VISIBLE);
				mBackImageButton.setEnabled(true);
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				break;
			// 获取区域列表数据成功
			case MSG_GET_REGION_DATA:
				replaceData(mNewDataList);
				mBackImageButton.setVisibility(View.VISIBLE);
				mBackImageButton.setEnabled(true);
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				break;
			// 刷新列表数据成功
			case REFRESH_DATA:
				// The state is set to DONE before changeHeaderViewByState so that call hides the
				// header.
				mRefreshLayouState = DONE;
				replaceData(mNewDataList);
				changeHeaderViewByState();
				mBackImageButton.setVisibility(View.VISIBLE);
				mBackImageButton.setEnabled(true);
				if(mFavroityNum >0){
					mMyFavorityBtn.setVisibility(View.VISIBLE);	
				}else{
					mMyFavorityBtn.setVisibility(View.INVISIBLE);	
				}
				
				break;
			case LOAD_MORE_DATA_FINISH:
				// Clearing the guard lets the next scroll to the bottom request another page.
				mIsLoadingMore = false;
				mLoadMoreLayout.setVisibility(View.INVISIBLE);
				break;
			// 获取下一页数据成功
			case LOAD_MORE_DATA:
				mIsLoadingMore = false;
				addNewDataToListView(mMoreDataList);
				if(mLoadingDialog != null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				mLoadMoreLayout.setVisibility(View.INVISIBLE);
				break;
			// 获取相机信息失败
			case GET_DETAIL_FAIL:
				myToast(R.string.camera_get_detail_fail,"");
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				break;
			// 获取列表数据失败
			case GET_DATA_FAIL:
				// The message, header reset and button changes happen only when the SDK instance
				// exists.
				if(mVmsNetSDK != null){
					int errCode = msg.arg1;
					String tempstr="(N"+errCode+")";
					if(errCode == 162){
						myToast(R.string.session_id_error,"");
					}else if(errCode == 122){
						myToast(R.string.camera_list_get_data_fail,getString(R.string.request_err_timeout));
					}else{
						myToast(R.string.camera_list_get_data_fail,tempstr);
					}
					mRefreshLayouState = DONE;
					changeHeaderViewByState();
					mBackImageButton.setVisibility(View.VISIBLE);
					mBackImageButton.setEnabled(true);
					if(mFavroityNum > 0){
						mMyFavorityBtn.setVisibility(View.VISIBLE);
					}else{
						mMyFavorityBtn.setVisibility(View.INVISIBLE);	
					}
				}
				break;
			case NO_DATA:
				// Shows the empty-data toast and shows mNewDataList as it stands, then resets the
				// header.
				myToast(R.string.camera_list_no_data,"");
				mRefreshLayouState = DONE;
				replaceData(mNewDataList);
				changeHeaderViewByState();
				mBackImageButton.setEnabled(true);
				break;
			// 获取收藏夹数据失败
			case GET_FAVORITY_FAIL: {
				int error = msg.arg1;
				myToast(R.string.camera_list_get_favority_data_fail,"(N"+error+")");
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				mRefreshLayouState = DONE;
				changeHeaderViewByState();
				mIsFavority = false;
				break;
			}
			case GET_FAVORITY_SUCCESS:
				replaceData(null);
				replaceData(mFavorityList);
				if(mFavorityList != null){
					// The favourites title shows the count after the title text, for example the
					// title followed by "(3)" for three cameras.
					mFavorityText.setText(mFavorityTitleName+"("+mFavorityList.size()+")");
					mFavorityLayout.setVisibility(View.VISIBLE);
					mTitleLayout.setVisibility(View.INVISIBLE);
					mMyFavorityBtn.setVisibility(View.GONE);
				}
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				mRefreshLayouState = DONE;
				changeHeaderViewByState();
				// From here on, pull-to-refresh and long click act on the favourites list.
				mIsFavority = true;
				break;
			case GET_CANCELED_FAVORITY:
				// After a removal the view is rebuilt as in GET_FAVORITY_SUCCESS; the visibility
				// set here is replaced by GONE whenever the fetched list is non-null.
				if(mFavorityList != null && mFavorityList.size() > 0){
					mMyFavorityBtn.setVisibility(View.VISIBLE);
				}else{
					mMyFavorityBtn.setVisibility(View.INVISIBLE);
				}
				
				replaceData(null);
				replaceData(mFavorityList);
				if(mFavorityList != null){
					mFavorityText.setText(mFavorityTitleName+"("+mFavorityList.size()+")");
					mFavorityLayout.setVisibility(View.VISIBLE);
					mTitleLayout.setVisibility(View.INVISIBLE);
					mMyFavorityBtn.setVisibility(View.GONE);
				}
				if(mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
				mRefreshLayouState = DONE;
				changeHeaderViewByState();
				mIsFavority = true;
				break;
			case GET_CANCELED_FAVORITY_FAIL:
				// When the favourites cannot be fetched again, favourites mode is left and the
				// normal list is refreshed instead.
				if(mFavroityNum > 0){
					mMyFavorityBtn.setVisibility(View.VISIBLE);
				}else{
					mMyFavorityBtn.setVisibility(View.INVISIBLE);
				}
				handleCloseFavorityBtnOnClick();
				mIsFavority = false;
				handleRefresh(true, mIsFavority);

				break;
			// 获取相机位置信息完成
			case 11112:
					// A found camera is returned to the caller under "gis_guide_info" with result
					// code 567 and the screen closes; a null result only shows the no-location
					// toast.
					MGisCameraInfo temGisCameraInfo = (MGisCameraInfo)msg.obj; 
						
					if(temGisCameraInfo != null){
						Intent intent = new Intent();
						Bundle tempBundle = new Bundle();
						tempBundle.putSerializable("gis_guide_info", temGisCameraInfo);
						intent.putExtras(tempBundle);
						setResult(567, intent);
						resetIndex();
						finish();
					} else {
						myToast(R.string.gis_camera_no_geo,"");
					}
					
				break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Long click is consumed only in favourites mode; otherwise false lets the list handle the
	 * gesture normally.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		if(mIsFavority){
			longItemOnClick((int)id);
			return true;
		}
		return false;
	}
	
	/**
	 * Asks for confirmation before removing a favourite; the negative button only closes the
	 * dialog.
	 */
	private void longItemOnClick(final int pos){
		if(mIsFavority){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.camera_delete_favority);
            builder.setNegativeButton(R.string.images_view_delete_cancel,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int whichButton) {
                }
            });
            builder.setPositiveButton(R.string.images_view_delete_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int whichButton) {
                	if(mVmsNetSDK != null){
                		// A separate dialog layout is shown while the removal request runs.
                		mCancleFavorityDialog = createDialog(R.layout.dialog_cancel_favority);
        				mCancleFavorityDialog.show();
        				// pos is the adapter id from the long click, used as the index into
        				// mDataList. discollectCamera runs on a worker thread and its result is
        				// handled on the UI thread. On success, handleRefresh runs with
        				// mIsFavority still true, so the favourites list is fetched again.
        				final CameraListItemData tempData = mDataList.get(pos);
        				new Thread(new Runnable() {
        					@Override
        					public void run() {
        						final boolean rej = mVmsNetSDK.discollectCamera(mServerAddress, mSessionID, tempData.id,tempData.groupID);
        						final String errText = rej ? "" : "(N"+mVmsNetSDK.getLastErrorCode()+")";
        						mMessageHandler.post(new Runnable() {
        							@Override
        							public void run() {
        								if(rej){
        									myToast(R.string.cancel_favority_success,"");
        									handleRefresh(true,mIsFavority);
        									mCancleFavorityDialog.dismiss();
        								}else{
        									myToast(R.string.cancel_favority_faile,errText);
        									mCancleFavorityDialog.dismiss();
        								}
        							}
        						});
        					}
        				}).start();
                	}
                	
                }
            });
            builder.show();
			
		}
	}
	
	/**
	 * Same translucent full-window dialog as createDialog(), with a caller-chosen layout.
	 */
	private Dialog createDialog(int layoutId){
		Dialog testDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar );
		testDialog.setContentView(layoutId);
		return testDialog;
		 
	}
}
