/*
 * Shows a camera tree in a pull-to-refresh list and switches it between tree levels, search
 * results and a favorites view. Data is fetched through CameraListControl on worker threads. Each
 * worker stores its result in a field such as mNewDataList, mMoreDataList or mFavorityList, or
 * puts it in msg.obj, and then posts an integer code to MyHandler. MyHandler swaps or appends rows
 * in mDataList, the adapter's backing list, on the main thread and closes the loading dialog.
 * mTitleTipList holds the breadcrumb of titles used when drilling down and going back. onCreate
 * must run getApplicationData, setUpView and init in that order, because each step reads objects
 * or views set by the step before it.
 */
package com.velvimex.resourcelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.live.LiveActivity;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.playback.PlaybackActivity;
import com.velvimex.resourcelist.control.CameraListControl;
import com.velvimex.resourcelist.control.intf.CameraListControlCallback;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.resourcelist.ui.MyCameraListViewAdapter;
import com.velvimex.tab.TabHostActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Acts as the listener for its own buttons, list scrolling, row clicks and long presses, pull
 * gestures, adapter callbacks and control-layer callbacks, so all event routing comes back into
 * this one activity.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, MyCameraListViewAdapter.MyCameraListViewAdapterCallback,
		CameraListControlCallback, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * CameraActivity的tag标识
	 */
	private final String TAG = "CameraActivity";
	/**
	 * toast类
	 */
	private Toast mToast = null;
	/**
	 * PullToRefreshListView的高度
	 */
	private int mRefreshLayoutHeight = 0;
	/**
	 * 服务的地址
	 */
	private String mServerAddress = null;
	/**
	 * sessionID
	 */
	private String mSessionID = null;
	/**
	 * 子线程和UI线程之间通讯的Handler
	 */
	private Handler mMessageHandler = new MyHandler();
	/**
	 * 所有数据列表
	 */
	private List<CameraListItemData> mDataList = null;
	/**
	 * 请求到的最新数据
	 */
	private List<CameraListItemData> mNewDataList = null;
	/**
	 * 请求到的更多的数据
	 */
	private List<CameraListItemData> mMoreDataList = null;
	/**
	 * CameraListControl的对象
	 */
	private CameraListControl mCameraListControl = null;
	/**
	 * 摄像机列表返回按钮
	 */
	private ImageButton mBackImageButton = null;
	/**
	 * 视频播放画面按钮
	 */
	private ImageButton mVideoPlayerButton = null;
	/**
	 * 展示camera信息的ListView
	 */
	private ListView mCameraListView = null;
	/**
	 * PullToRefreshListView
	 */
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * CameraListViewAdapter适配器
	 */
	private MyCameraListViewAdapter mCameraListViewAdapter = null;
	/**
	 * Application的对象
	 */
	private GlobalApplication mGlobalApplication = null;
	/**
	 * 用户信息对象
	 */
	private UserInformation mUserInformation = null;
	/**
	 * ServiceInfo对象
	 */
	private ServiceInfo mServiceInfo = null;
	/**
	 * VMSNetSDK类对象
	 */
	private VMSNetSDK mVmsNetSDK = null;
	/**
	 * 从下到上滚动的动画
	 */
	private RotateAnimation mDownToUpRotateAnimation = null;
	/**
	 * 从上到下滚动的动画
	 */
	private RotateAnimation mUpToDownRotateAnimation = null;
	/**
	 * 显示加载对话的对话框
	 */
	private Dialog mLoadingDialog = null;
	/**
	 * 摄像机详细信息界面
	 */
	private RelativeLayout mCameraDetailRelativeLayout = null;

	/**
	 * 摄像机列表布局
	 */
	private RelativeLayout mCameraListLayout = null;
	/**
	 * 摄像机列表标题
	 */
	private TextView mCameraListTitleText = null;
	/**
	 * 标题提示列表
	 */
	private List<String> mTitleTipList = null;
	/**
	 * 直播状态
	 */
	private boolean mLiveState = false;
	/**
	 * 显示收藏夹摄像机数据对象
	 */
	private List<CameraListItemData> mFavorityList = null;
	/**
	 * 是否是收藏夹标识
	 */
	private boolean mIsFavority = false;
	/**
	 * 我的收藏按键
	 */
	private ImageButton mMyFavorityBtn = null;
	/**
	 * 关闭收藏夹按键
	 */
	private ImageButton mCloseFavorityBtn = null;
	/**
	 * 收藏夹摄像机数目显示
	 */
	private TextView mFavorityText = null;
	/**
	 * 收藏夹标题布局
	 */
	private RelativeLayout mFavorityLayout = null;
	/**
	 * 标题布局
	 */
	private RelativeLayout mTitleLayout = null;
	/**
	 * 收藏夹标题名
	 */
	private String mFavorityTitleName = "";
	/**
	 * 收藏夹摄像机数目
	 */
	private int mFavroityNum = 0;
	/**
	 * 取消收藏夹对话框
	 */
	private Dialog mCancleFavorityDialog = null;
	/**
	 * Set to true once a child screen is started and reset in onResume, so further taps made
	 * before this screen resumes start no second child screen.
	 */
	private boolean mIsAnimFinish = false;
	/**
	 * 头部搜索布局
	 */
	private RelativeLayout mSuspendSearchView;// 随着列表一起滚动的输入框

	/**
	 * Both views stay null unless init adds the search header, so code outside the header's own
	 * listeners checks them for null.
	 */
	private EditText mHeaderSearchContentEt;
	private ImageView mDeleteTextBtn;

	/**
	 * Holds the trimmed search text. When it is null or empty the tree view is active, and the
	 * pull handlers and the ENTER key branch on that.
	 */
	protected String mSearchText;
	/**
	 * Page number for the next search load-more. A fresh search asks for page 1, so case 10010
	 * resets this to 2, and each appended page (10011) adds one. Example: after a fresh search, a
	 * pull-up requests page 2, and once that page is appended the value becomes 3.
	 */
	private int currentpage =2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CLog.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_list);
		// 获取应用程序数据集
		getApplicationData();
		// The loading dialog is shown before the first load so it covers the worker-thread fetch;
		// it is closed by MyHandler or by the no-network path in loadCameraList.
		showLoadingDialog();
		// 创建视图
		setUpView();
		// 初始化变量
		init();
		// 加载列表
		loadCameraList();
	}

	@Override
	protected void onStart() {
		CLog.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	protected void onResume() {
		CLog.d(TAG, "onResume()");
		// Cleared on every return to this screen so the buttons that open child screens respond
		// again.
		mIsAnimFinish = false;
		super.onResume();
		// The live flag comes from the shared user information; when that is null, the last value
		// kept in mLiveState is used.
		if (mUserInformation != null) {
			mLiveState = mUserInformation.getLiveState();
		}

		if (mLiveState) {
			// 有视频播放显示视频按钮
			mVideoPlayerButton.setVisibility(View.VISIBLE);
		} else {
			mVideoPlayerButton.setVisibility(View.INVISIBLE);
		}
		// Favorites may have changed while this screen was hidden, so either the open favorites
		// list or the favorites count is reloaded.
		refreshFavority();
	}

	@Override
	protected void onPause() {
		CLog.d(TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onStop() {
		CLog.d(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		CLog.d(TAG, "onDestroy()");
		super.onDestroy();
		mCameraListControl.releaseData();
	}

	/**
	 * 获取应用程序数据集
	 */
	private void getApplicationData() {
		mGlobalApplication = (GlobalApplication) this.getApplication();
	}

	/**
	 * 显示加载对话的对话框
	 */
	private void showLoadingDialog() {
		// The dialog is created once and reused, so repeated calls show the same instance instead
		// of stacking new ones.
		if (mLoadingDialog == null) {
			mLoadingDialog = createDialog();
		}
		mLoadingDialog.show();
	}

	/**
	 * 获取Layout中的控件
	 */
	private void setUpView() {
		// 返回布局
		mBackImageButton = (ImageButton) findViewById(R.id.cameraBackbtn);
		mBackImageButton.setOnClickListener(this);
		// 视频播放画面布局
		mVideoPlayerButton = (ImageButton) findViewById(R.id.videoPlayerBtn);
		mVideoPlayerButton.setOnClickListener(this);

		// 我的收藏按键
		mMyFavorityBtn = (ImageButton) findViewById(R.id.favorityBtn);
		mMyFavorityBtn.setOnClickListener(this);
		// 关闭收藏夹按键
		mCloseFavorityBtn = (ImageButton) findViewById(R.id.closeFavorityBtn);
		mCloseFavorityBtn.setOnClickListener(this);
		// 收藏夹摄像机数量显示
		mFavorityText = (TextView) findViewById(R.id.favorityTitleText);
		// 收藏夹标题栏
		mFavorityLayout = (RelativeLayout) findViewById(R.id.FavorityTitleLayout);
		// 标题栏
		mTitleLayout = (RelativeLayout) findViewById(R.id.cameraTitleLayout);

		// The list view comes from this pull-to-refresh wrapper, which reports both pull-down and
		// pull-up gestures to this activity.
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
		pullToRefreshListView.setOnRefreshListener(this);

		// 标题布局
		mCameraListTitleText = (TextView) findViewById(R.id.cameraTitleText);
		// 摄像机列表实体布局
		mCameraListView = pullToRefreshListView.getRefreshableView();
		// 添加Scroll变化事件
		mCameraListView.setOnScrollListener(this);
		// 采用注册方式处理相机点击事件
		mCameraListView.setOnItemClickListener(this);
		// 注册长按事件,用于删除收藏夹里的摄像机
		mCameraListView.setOnItemLongClickListener(this);
		// 摄像机列表布局
		mCameraListLayout = (RelativeLayout) findViewById(R.id.CameraListLayout);

	}

	
	/**
	 * Inflates the search box and adds it as a list header so it scrolls with the rows. It is
	 * called from init only when the capability check passes.
	 */
	private void addSearchCameraLayout() {
		mSuspendSearchView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.camera_search, null, false);

		// 将搜索输入框作为列表头部
		if (mCameraListView == null)
		{
			CLog.d(TAG, "mCameraListView is null");
		}else {
			mCameraListView.addHeaderView(mSuspendSearchView);
		
			mDeleteTextBtn = (ImageView) mSuspendSearchView.findViewById(R.id.delete_text_btn);
			mDeleteTextBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clearing the box restores the control's current tree data instead of running
					// an empty search.
					mHeaderSearchContentEt.setText("");
					mSearchText = "";
					updateCameraListView(mSearchText, false);
				}
			});

			mHeaderSearchContentEt = (EditText) mSuspendSearchView.findViewById(R.id.search_content_et);
			mHeaderSearchContentEt.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Removes the punctuation matched by stringFilter from what was typed. Writing
					// the filtered text back fires this watcher again; that text no longer
					// changes, so the loop ends after one rewrite.
					String temp = s.toString().trim();
					String str_filter = null;
					if (!TextUtils.isEmpty(temp)) {
						try {
							str_filter = stringFilter(temp);
							if (!temp.equals(str_filter)) {
								mHeaderSearchContentEt.setText(str_filter);
							}
						} catch (PatternSyntaxException e) {
							e.printStackTrace();
						}

					}
					// Keeps the cursor at the end after a rewrite.
					mHeaderSearchContentEt.setSelection(mHeaderSearchContentEt.length());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// Non-empty text only shows the clear button. The search itself runs on ENTER
					// (see dispatchKeyEvent) or on a pull, while empty text restores the tree list
					// at once.
					mSearchText = s.toString().trim();
					if (TextUtils.isEmpty(mSearchText)) {
						updateCameraListView(mSearchText, false);
					}else
						mDeleteTextBtn.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Takes the search header off the list and empties the query so that pulls go back to tree
	 * refresh. Setting the text to "" fires afterTextChanged, which reloads the tree data; case
	 * 112 then replaces that data with the favorites.
	 */
	private void removeSearchCameraLayout()
	{
		if (mCameraListView != null) {
			mCameraListView.removeHeaderView(mSuspendSearchView);
			if (mHeaderSearchContentEt != null)
			{
				mHeaderSearchContentEt.setText("");
				mSearchText = "";
			}
		}
	}

	/**
	 * 过滤输入
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// Returns "" for null or empty input. Otherwise it deletes every character in the class of
		// ASCII and full-width punctuation. Example: "cam-01" becomes "cam01".
		String str_filter = "";
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		String regEx = "[`~!@#$%^&*()+=\\|{}':;',\\-\"\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(str);
		str_filter = matcher.replaceAll("");
		return str_filter;
	}

	/**
	 * 更新摄像机列表
	 */
	protected void updateCameraListView(String mSearchText, final boolean isRefresh) {
		// An empty query shows the control's current tree data at once. A non-empty query starts a
		// search for page 1 with isRefresh true, so the result replaces the list. The isRefresh
		// argument here only decides whether the loading dialog appears, since a pull already
		// shows its own indicator.
		if (TextUtils.isEmpty(mSearchText)) {
			if (mDeleteTextBtn != null)
				mDeleteTextBtn.setVisibility(View.INVISIBLE);
			if (mCameraListControl != null) {
				List<CameraListItemData> cameraList = mCameraListControl.getCurrentData();
				replaceData(cameraList);
			}
		} else {
			if (mDeleteTextBtn != null)
				mDeleteTextBtn.setVisibility(View.VISIBLE);
			if (!isRefresh)
				showLoadingDialog();

			getCamera(mSearchText, true, 1);
		}
	}

	/**
	 * Searches on a background thread and hands the result to the handler in the message. When
	 * isRefresh is true, the result replaces the list (10010), and a null result clears it.
	 * Otherwise the result is appended (10011), and only when it is non-null.
	 */
	private void getCamera(final String mSearchText, final boolean isRefresh, final int currentPage) {
		// A new single-thread executor is made for each call. shutdown right after submit still
		// lets the queued task finish, and then the thread is released.
		ExecutorService searchExecutor = Executors.newSingleThreadScheduledExecutor();
		searchExecutor.submit(new Runnable() {
			@Override
			public void run() {

				// The search runs off the main thread, and its list travels in msg.obj rather than
				// in a shared field.
				List<CameraListItemData> searchList = mCameraListControl.searchCamera(mSearchText, isRefresh, currentPage);

				if (isRefresh) {
					Message.obtain(mMessageHandler, 10010, searchList).sendToTarget();
				} else {
					if (searchList != null)
						Message.obtain(mMessageHandler, 10011, searchList).sendToTarget();
				}
			}
		});
		searchExecutor.shutdown();
	}

	/**
	 * Requests the given page of the current query with isRefresh false, so the result is
	 * appended. An empty query does nothing.
	 */
	protected void LoadMoreCameraList(String mSearchText, boolean isRefresh, int currentPage) {
		if (!TextUtils.isEmpty(mSearchText)) {
			if (mDeleteTextBtn != null)
				mDeleteTextBtn.setVisibility(View.VISIBLE);
			getCamera(mSearchText, isRefresh, currentPage);
		}
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		// 获取用户信息数据集
		mUserInformation = getUserInformation();
		// 获取ServiceInfo数据集
		mServiceInfo = getServiceInfo();
		// VMSNetSDK对象
		mVmsNetSDK = VMSNetSDK.getInstance();
		// 设置服务器地址
		if (mUserInformation != null) {
			mServerAddress = mUserInformation.getServerAddress();
			// Takes the user's session id only when no session id is set yet.
			if (mSessionID == null || mSessionID.equalsIgnoreCase("")) {
				mSessionID = mUserInformation.getSessionId();
			}
		}
		// A session id from the service info overrides the one from the user information.
		if (mServiceInfo != null) {
			mSessionID = mServiceInfo.getSessionID();
		}
		// 判断时候有权限搜索摄像机
		if (mServiceInfo != null) {
			ServInfo servInfo = mServiceInfo.getServiceInfo();
			
			
			if (servInfo != null) {
				List<Integer> mUserCapabilityList = servInfo.getUserCapability();
				List<Integer> mPlatformCapabilityList = servInfo.getPlatformCapability();
				// Either capability list is enough to show the search header; a null list counts
				// as not granted.
				if ((mUserCapabilityList != null && mUserCapabilityList.contains(8))
						|| mPlatformCapabilityList != null && mPlatformCapabilityList.contains(1)) {
					addSearchCameraLayout();
				}
			}
		}

		mCameraListControl = CameraListControl.getInstace(this);
		mCameraListControl.init(mServerAddress, mSessionID);
		// 初始化所有数据列表
		mDataList = new ArrayList<CameraListItemData>();
		mFavorityList = new ArrayList<CameraListItemData>();
		// 初始化标题提示列表
		mTitleTipList = new ArrayList<String>();
		// The callback is registered before onCreate calls loadCameraList, so error codes from the
		// first load reach cameraListControlCallbackMessage.
		mCameraListControl.setCameraListControlCallback(this);
		// 对CameraListViewAdapter进行初始化
		mCameraListViewAdapter = new MyCameraListViewAdapter(this, mDataList);
		// 为CameraListView设置适配器
		mCameraListView.setAdapter(mCameraListViewAdapter);
		mCameraListViewAdapter.setCallback(this);
		// The root title is the first breadcrumb entry. A size of 1 means the root level is shown,
		// and other code hides the back button in that case.
		mTitleTipList.add(getResources().getString(R.string.tabhost_video_text));
		mFavorityTitleName = getResources().getString(R.string.camera_favorite);
	}

	/**
	 * 加载摄像机列表
	 */
	private void loadCameraList() {
		// Uses the control's cached data when it has some and posts 100 straight from the main
		// thread. Otherwise it fetches the first page and the favorites on a worker thread. A null
		// first page posts no message from here.
		CLog.d(TAG, "enter loadCameraList.");
		boolean ret = SystemUtils.isNetworkAvailable(this);
		if (!ret) {
			myToast(R.string.network_is_unavailable, "");
			// 关闭加载对话框

			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			CLog.d(TAG, "leave loadCameraList.");

		} else {
			if (mCameraListControl.hasData()) {
				mNewDataList = mCameraListControl.getCurData();
				if (mNewDataList != null)
					sendMessageCase(100, 0);
			} else {
				new Thread(new Runnable() {
					public void run() {
						mNewDataList = mCameraListControl.firstLoad();
						// mFavorityList is set before message 100 is posted; case 100 reads it to
						// show or hide the favorites button.
						mFavorityList = mCameraListControl.getFavorityCameraList();

						if (mNewDataList != null) {
							sendMessageCase(100, 0);
						}

						if (mFavorityList != null) {
							mFavroityNum = mFavorityList.size();
						} else {
							mFavroityNum = 0;
						}
					}
				}).start();
			}
			CLog.d(TAG, "leave loadCameraList.");

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回按钮
		case (R.id.cameraDetailbackBtn):
			handleCameraDetailbackOnClick();
			break;
		// 视频播放画面按钮
		case (R.id.videoPlayerBtn):
			handleVideoPlayerBtnOnClick();
			break;
		// 摄像机列表返回按钮
		case (R.id.cameraBackbtn):
			handleCameraBackBtnOnClick();
			break;
		// 关闭收藏夹按钮
		case (R.id.closeFavorityBtn):
			handleCloseFavorityBtnOnClick();
			break;
		// 我的收藏按钮
		case (R.id.favorityBtn):
			handleFavorityBtnOnClick();
			break;

		default:
			break;
		}

	}

	/**
	 * 处理关闭收藏夹按钮点击事件
	 */
	private void handleCloseFavorityBtnOnClick() {
		// 处理收藏夹数量显示
		if (mFavorityList != null && mFavorityList.size() > 0) {
			mMyFavorityBtn.setVisibility(View.VISIBLE);
		} else
			mMyFavorityBtn.setVisibility(View.INVISIBLE);

		mFavorityLayout.setVisibility(View.GONE);
		mTitleLayout.setVisibility(View.VISIBLE);

		if (mTitleTipList.size() == 1) {
			mBackImageButton.setVisibility(View.GONE);
		} else
			mBackImageButton.setVisibility(View.VISIBLE);

		if (mCameraListView != null && mSuspendSearchView != null) {
			// Removing the header before adding it keeps a single copy when the header is still
			// attached.
			mCameraListView.removeHeaderView(mSuspendSearchView);
			mCameraListView.addHeaderView(mSuspendSearchView);
		}

		List<CameraListItemData> previousDataList = mCameraListControl.getCurrentData();
		if (previousDataList != null) {
			replaceData(previousDataList);
			// mIsFavority is cleared only when the tree data could be restored.
			mIsFavority = false;
			mBackImageButton.setEnabled(true);
		}
	}

	/**
	 * 处理我的收藏按钮点击事件
	 */
	private void handleFavorityBtnOnClick() {

		boolean ret = SystemUtils.isNetworkAvailable(this);
		if (!ret) {
			myToast(R.string.network_is_unavailable, "");
			return;
		} else {
			if (mVmsNetSDK != null) {
				showLoadingDialog();
				if (mFavorityList != null)
					mFavorityList.clear();
				// Loads favorites on a worker thread. A null result posts 111 with the SDK's last
				// error code, and a non-empty list posts 112 to open the favorites view.
				new Thread(new Runnable() {
					public void run() {
						mFavorityList = mCameraListControl.getFavorityCameraList();
						if (mFavorityList == null) {
							sendMessageCase(111, mVmsNetSDK.getLastErrorCode());
							mFavroityNum = 0;
							mIsFavority = false;
						} else {
							if (mFavorityList.size() > 0) {
								sendMessageCase(112, 0);
								mFavroityNum = mFavorityList.size();
							} else {
								// An empty reply closes the dialog and goes back to the list (117).
								mFavroityNum = 0;
								sendMessageCase(117, 0);
							}
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 处理视频播放画面按钮点击事件
	 */
	private void handleVideoPlayerBtnOnClick() {

		// Uses request code 26, the same one gotoLive uses, so onActivityResult reads the live
		// state the same way.
		if (!mIsAnimFinish) {
			Intent intent = new Intent(this, LiveActivity.class);
			startActivityForResult(intent, 26);
			mIsAnimFinish = true;
		}

	}

	/**
	 * 处理按键点击事件,监听按键的活动,并对各个键进行处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets shared playback state before finishing. It turns the live flag off, clears
		// the tab host's camera and callback, closes GPS and sets window index 0. It also resets
		// each window's audio, camera, talk flag and stream type. Any other key goes to the
		// default handling.
		boolean result = false;

		// 返回键并且按键状态为按下的情况下
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

			// 设置直播状态
			if (mUserInformation != null)
				mUserInformation.setLiveState(false);

			TabHostActivity.setCameraInfo(null);
			TabHostActivity.mTabCallback = null;

			// This LiveActivity instance is built only to call its two cleanup methods; it is not
			// started.
			LiveActivity tempLive = new LiveActivity();
			if (tempLive != null) {
				tempLive.cleanCameraInfos();
				// 设置正在直播的摄像机信息和直播状态默认值
				tempLive.clearLiveState();
			}

			// 关闭GPS
			SystemUtils.closeGps(this);
			GlobalApplication mApplication = GlobalApplication.getInstance();
			// 设置当前窗口序号默认值
			mApplication.setCurrentWindowIndex(0);
			// 摄像机信息索引初始化
			ArrayList<WindowInfo> windowInfos = mApplication.getWindowInfos();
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
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	/**
	 *退出程序提示窗口
	 */
	public void popExitDialog() {
		// Confirming starts the logout on a background thread and finishes at once without waiting
		// for it. Cancel only closes the dialog.
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(R.string.login_exit);
		exitDialog.setMessage(R.string.login_exit_dialog_message);
		exitDialog.setPositiveButton(R.string.login_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mVmsNetSDK != null && mServerAddress != null
								&& mSessionID != null) {
							new Thread() {
								public void run() {
									mVmsNetSDK.logout(mServerAddress,
											mSessionID,
											mUserInformation.getDeviceId());
								}
							}.start();
						}

						// 设置为非直播状态
						if (mUserInformation != null) {
							mUserInformation.setLiveState(false);
						}
						finish();
					}
				});
		exitDialog.setNegativeButton(R.string.login_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		exitDialog.show();

		return;
	}

	/**
	 * 处理摄像机详细返回按钮点击事件
	 */
	private void handleCameraDetailbackOnClick() {
		mCameraListLayout.setVisibility(View.VISIBLE);
		mCameraDetailRelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * 注册的ListView OnItemClickListener 事件,用于处理ListView中item的点击事件
	 */
	private int selectPosition;
	/**
	 * Stores the clicked position in selectPosition so that going back can scroll to it. The row
	 * itself is looked up in mDataList by id, which must be in range. dataType 1, 2 and 3 go to
	 * the control-unit, region and camera handlers.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectPosition = position;
		if (mDataList != null && id >= 0 && id < mDataList.size()
				&& mDataList.size() >= 0) {
			CameraListItemData tempData = mDataList.get((int) id);
			if (tempData != null) {
				switch (tempData.dataType) {
				case 1:
					handleControlUnitOnClick(tempData.id, tempData.name);
					break;
				case 2:
					handleRegionOnClick(tempData.id, tempData.name);
					break;
				case 3:
					handleCameraOnClick(tempData,(int)id);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 摄像机ListView自定义item点击事件
	 */
	public void onItemOnClcik(int id) {
		// Same dispatch as onItemClick, for clicks the adapter reports with callback code 4. It
		// leaves selectPosition unchanged.
		if (mDataList != null && id >= 0 && id < mDataList.size()
				&& mDataList.size() >= 0) {
			CameraListItemData tempData = mDataList.get(id);
			if (tempData != null) {
				switch (tempData.dataType) {
				case 1:
					handleControlUnitOnClick(tempData.id, tempData.name);
					break;
				case 2:
					handleRegionOnClick(tempData.id, tempData.name);
					break;
				case 3:
					handleCameraOnClick(tempData,id);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state hides the soft keyboard, clears focus and then calls the
		// adapter's clearTag.
		if (mCameraListViewAdapter != null) {
			// 收回软键盘
			View currentFocus = getCurrentFocus();
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (null != currentFocus) {
				im.hideSoftInputFromWindow(currentFocus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				currentFocus.clearFocus();
			}

			mCameraListViewAdapter.clearTag();

		}
	}

	/**
	 * 获取ServiceInfo对象
	 * 
	 * @return
	 */
	private ServiceInfo getServiceInfo() {
		return mGlobalApplication == null ? null : mGlobalApplication
				.getServiceInfo();
	}

	/**
	 * 获取UserInformation对象
	 * 
	 * @return
	 */
	private UserInformation getUserInformation() {
		return mGlobalApplication == null ? null : mGlobalApplication
				.getUserInformation();
	}

	/**
	 * 处理ListView返回按钮点击事件
	 */
	private void handleCameraBackBtnOnClick() {
		// 收回软键盘
		View currentFocus = getCurrentFocus();
		// Pops the last breadcrumb, shows the control's previous level and scrolls back to the row
		// clicked before drilling in. Nothing changes when the control returns no previous data.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (null != currentFocus) {
			im.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			currentFocus.clearFocus();
		}

		List<CameraListItemData> previousDataList = mCameraListControl
				.getPrevData();
		if (previousDataList != null && mTitleTipList != null) {
			// Example: titles [root, A, B] become [root, A]. The title then shows A, and the back
			// button hides only when just the root is left.
			mTitleTipList.remove(mTitleTipList.size() - 1);
			if (mTitleTipList.get(mTitleTipList.size() - 1) != null) {
				if (mTitleTipList.size() == 1) {
					mBackImageButton.setVisibility(View.GONE);
				}

				mCameraListTitleText
						.setText(mTitleTipList.get(mTitleTipList.size() - 1));
				replaceData(previousDataList);
				scollToPreviewPostion();
			}
		}
	}

	/**
	 * 列表返回回到上个列表，停留在刚点击进来的位置，而不回到顶部
	 */
	private void scollToPreviewPostion() {
		mCameraListView.setSelection(selectPosition);// 获取选中的位置
	}

	
	/**
	 * 处理点击home键时的响应函数
	 */
	private void handleCameraHomeBtnOnClick() {
		// 处理列表数据
		List<CameraListItemData> rootDataList = mCameraListControl.getRootData();
		if (rootDataList != null) {
			if (mCameraListTitleText != null) {
				mCameraListTitleText.setText(R.string.tabhost_video_text);
			}
			if (mTitleTipList != null) {
				mTitleTipList.clear();
				String TempCameraListTitle = getResources().getString(
						R.string.tabhost_video_text);
				mTitleTipList.add(TempCameraListTitle);
			}
			mBackImageButton.setEnabled(false);
			replaceData(rootDataList);
		}
	}

	/**
	 * 处理单元ControlUnit点击事件
	 * 
	 * @param id
	 * @param name
	 */
	private void handleControlUnitOnClick(final String id, final String name) {
		// Pushes the unit name onto the breadcrumb and fetches the unit's children on a worker
		// thread; a non-null result posts 102.
		boolean ret = SystemUtils.isNetworkAvailable(this);
		if (!ret) {
			myToast(R.string.network_is_unavailable, "");
			return;
		} else {
			mBackImageButton.setEnabled(true);
			mBackImageButton.setVisibility(View.VISIBLE);
			if (mTitleTipList != null) {
				mTitleTipList.add(name);
				if (mTitleTipList.get(mTitleTipList.size() - 1) != null) {
					mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList
							.size() - 1));
					// Empties the list right away so the old level is not shown while the new one
					// loads.
					replaceData(null);
					// 显示加载对话框
					showLoadingDialog();
					new Thread(new Runnable() {
						public void run() {
							mNewDataList = mCameraListControl
									.handleCtrlUnitItemClick(id, false);
							if (mNewDataList != null)
								sendMessageCase(102, 0);
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 处理Region点击事件
	 * 
	 * @param id
	 * @param name
	 */
	private void handleRegionOnClick(final String id, final String name) {
		// Same flow as handleControlUnitOnClick, using the region request and message 103.
		boolean ret = SystemUtils.isNetworkAvailable(this);
		if (!ret) {
			myToast(R.string.network_is_unavailable, "");
			return;
		} else {
			mBackImageButton.setEnabled(true);
			mBackImageButton.setVisibility(View.VISIBLE);
			if (mTitleTipList != null) {
				mTitleTipList.add(name);
				if (mTitleTipList.get(mTitleTipList.size() - 1) != null) {
					mCameraListTitleText.setText(mTitleTipList.get(mTitleTipList
							.size() - 1));
					replaceData(null);
					// 显示加载对话框
					showLoadingDialog();
					new Thread(new Runnable() {
						public void run() {
							mNewDataList = mCameraListControl
									.handleRegionItemClick(id, false);
							if (mNewDataList != null)
								sendMessageCase(103, 0);
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 处理摄像机点击的响应函数
	 * 
	 * @param data
	 * @param position
	 */
	private void handleCameraOnClick(CameraListItemData data, int position) {
		CLog.d(TAG, "handleCameraOnClick() ");

		// Camera rows are not opened here. The adapter expands or folds the row at this index, and
		// navigation to detail, live or playback arrives later through adapterMessageCallback.
		mCameraListViewAdapter.handleUnFold(position);

	
	}

	/**
	 * 向UI线程Handler发送事件
	 * 
	 * @param what
	 * @param error
	 */
	private void sendMessageCase(int what, int error) {
		// Sends only a code and an int in arg1; list results travel through fields such as
		// mNewDataList, which the handler reads when it runs. The handler is created with the
		// activity on the main thread, so messages posted from worker threads are handled there.
		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = error;
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * 针对摄像机列表的数据进行更换
	 * 
	 * @param newDataList
	 */
	private void replaceData(List<CameraListItemData> newDataList) {
		// Clears and refills the adapter's own list in place, and null simply empties it. It also
		// ends any pull-to-refresh animation, so each path that swaps data stops the spinner.
		if (mDataList != null) {
			mDataList.clear();
			if (newDataList != null && newDataList.size() >= 0) {
				mDataList.addAll(newDataList);
			}
		}

		if (mCameraListViewAdapter != null) {

			mCameraListViewAdapter.clearTag();
		}
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 添加数据到摄像机列表中
	 * 
	 * @param newDataList
	 */
	private void addNewDataToListView(List<CameraListItemData> newDataList) {

		// Appends only a non-empty list, but ends the refresh animation even when nothing is
		// added.
		if (mDataList != null && newDataList != null && newDataList.size() > 0) {
			mDataList.addAll(newDataList);
			mCameraListViewAdapter.clearTag();
		}
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 处理刷新
	 */
	private void handleRefresh(final boolean isRefresh, final boolean isCancelFavority) {
		// When isCancelFavority is true, favorites are reloaded: null posts 118, and anything else
		// posts 117, which redraws the favorites view. Otherwise the control refreshes the current
		// level, and 104 is posted only for a non-empty result. Back is disabled while the request
		// runs; case 104 enables it again.
		boolean ret = SystemUtils.isNetworkAvailable(this);
		if (!ret) {
			myToast(R.string.network_is_unavailable, "");
			// 关闭刷新动画
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
			}
			return;
		} else {
			if (mBackImageButton != null) {
				mBackImageButton.setEnabled(false);
			}

			if (isCancelFavority) {
				if (mFavorityList != null) {
					mFavorityList.clear();
				}
				new Thread(new Runnable() {
					public void run() {
						if (mCameraListControl != null) {
							mFavorityList = mCameraListControl.getFavorityCameraList();
						}
						if (mFavorityList == null) {
							sendMessageCase(118, 0);
							mFavroityNum = 0;
						} else {
							sendMessageCase(117, 0);
							mFavroityNum = mFavorityList.size();
						}
					}
				}).start();

			} else
				new Thread(new Runnable() {
					public void run() {
						if (mCameraListControl != null) {
							mNewDataList = mCameraListControl.handleRefresh(isRefresh);
						}
						if (mNewDataList != null && mNewDataList.size() > 0) {
							sendMessageCase(104, 0);
						}
					}
				}).start();

		}
	}

	/**
	 * 处理加载更多
	 */
	private void handleListViewScroll() {
		// Load-more applies only outside the favorites view. When the control reports that all
		// data is loaded, this just closes the dialog and the pull animation and enables back.
		if (mFavorityLayout.getVisibility() != View.VISIBLE) {
			boolean ret = mCameraListControl.isAllDataLoadFinish();
			if (!ret) {
				mBackImageButton.setEnabled(false);
				handleLoadMore();
			} else {
				// 关闭加载对话框
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mBackImageButton.setEnabled(true);

				pullToRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * 处理加载更多数据
	 */
	private void handleLoadMore() {
		// A null result posts 1003, which shows the no-more-data toast. A non-empty result posts
		// 105, and an empty list posts nothing.
		new Thread(new Runnable() {
			public void run() {
				mMoreDataList = mCameraListControl.handelLoadMore();
				if (mMoreDataList == null)
					sendMessageCase(1003, 0);
				else {
					if (mMoreDataList.size() > 0)
						sendMessageCase(105, 0);
				}
			}
		}).start();
	}

	/**
	 * Handler子类,用于处理子线程发送的消息
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Each case reads the field its worker filled, or msg.obj or
			// msg.arg1, then updates the rows, the buttons and the dialog.
			switch (msg.what) {
			// 获取数据成功
			case (100): {
				// 替换数据
				replaceData(mNewDataList);
				if (mFavorityList != null && mFavorityList.size() > 0) {
					mMyFavorityBtn.setVisibility(View.VISIBLE);

				} else
					mMyFavorityBtn.setVisibility(View.INVISIBLE);

				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			}
			// Posted by refreshFavority; it only updates the favorites button from mFavroityNum.
			case (99): {
				// 更新收藏夹按钮显示
				if (mFavroityNum > 0) {
					mMyFavorityBtn.setVisibility(View.VISIBLE);
				} else
					mMyFavorityBtn.setVisibility(View.INVISIBLE);
				break;
			}
			// 获取单元数据成功
			case (102): {
				// 替换数据
				replaceData(mNewDataList);
				mBackImageButton.setEnabled(true);
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			}
			// 获取区域数据成功
			case (103): {
				replaceData(mNewDataList);
				mBackImageButton.setEnabled(true);
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			}
			// 更新刷新数据
			case (104): {
				// 刷新完毕
				replaceData(mNewDataList);

				// replaceData has already ended the pull. The back button and the favorites button
				// are then set again from the breadcrumb depth and the favorites count.
				pullToRefreshListView.onRefreshComplete();
				if (mTitleTipList.size() == 1) {
					mBackImageButton.setVisibility(View.GONE);
				} else
					mBackImageButton.setVisibility(View.VISIBLE);

				if (mFavroityNum > 0) {
					mMyFavorityBtn.setVisibility(View.VISIBLE);

				} else
					mMyFavorityBtn.setVisibility(View.INVISIBLE);

				mBackImageButton.setEnabled(true);
				break;
			}
			// 加载更多数据成功
			case (105): {
				addNewDataToListView(mMoreDataList);

				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mBackImageButton.setEnabled(true);
				pullToRefreshListView.onRefreshComplete();
				break;
			}
			// 获取camera数据失败
			case (110): {
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

				// Example: arg1 57 gives the error-code text followed by "(N57)". Codes 162 and
				// 122 get their own messages instead.
				String temp = getString(R.string.endstr_errorCode) + "(N"
						+ (msg.arg1) + ")";

				if (msg.arg1 == 162) {
					myToast(R.string.session_id_error, "");
				} else {
					if (msg.arg1 == 122) {
						myToast(R.string.camera_get_data_fail,
								getString(R.string.request_err_timeout));
					} else
						myToast(R.string.camera_get_data_fail, temp);
				}

				break;
			}
			case (111): {
				int error = msg.arg1;
				if (error == 122) {
					myToast(R.string.camera_list_get_favority_data_fail,
							getString(R.string.request_err_timeout));
				} else
					myToast(R.string.camera_list_get_favority_data_fail,
							getString(R.string.endstr_errorCode) + "(N" + error
									+ ")");

				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

				pullToRefreshListView.onRefreshComplete();

				mIsFavority = false;

				break;
			}
			case (112): {

				// Removing the header clears the search text, and its watcher reloads the tree
				// data. The two replaceData calls that follow leave only the favorites in the
				// list.
				removeSearchCameraLayout();

				replaceData(null);
				replaceData(mFavorityList);
				// 收藏夹数据不为空
				if (mFavorityList != null) {
					// 显示收藏夹数量
					mFavorityText.setText(mFavorityTitleName + "("
							+ mFavorityList.size() + ")");
					// 标题栏设置为隐藏
					mFavorityLayout.setVisibility(View.VISIBLE);
					mTitleLayout.setVisibility(View.INVISIBLE);
					// 收藏夹按钮设置为隐藏
					mMyFavorityBtn.setVisibility(View.GONE);
				}
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				pullToRefreshListView.onRefreshComplete();
				mIsFavority = true;
				break;
			}
			// Redraws the favorites view after a reload. If the favorites list is empty, the view
			// is closed again and the favorites button is hidden.
			case (117): {
				if (mFavorityList != null && mFavorityList.size() > 0) {
					mMyFavorityBtn.setVisibility(View.VISIBLE);
				} else
					mMyFavorityBtn.setVisibility(View.INVISIBLE);
				replaceData(null);
				replaceData(mFavorityList);

				// 收藏夹数据不为空
				if (mFavorityList != null) {
					// 显示收藏夹数量
					mFavorityText.setText(mFavorityTitleName + "("
							+ mFavorityList.size() + ")");
					// 标题栏设置为隐藏
					mFavorityLayout.setVisibility(View.VISIBLE);
					mTitleLayout.setVisibility(View.INVISIBLE);
					// 收藏夹按钮设置为隐藏
					mMyFavorityBtn.setVisibility(View.GONE);
				}
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

				pullToRefreshListView.onRefreshComplete();

				mIsFavority = true;
				if (mFavorityList != null && mFavorityList.size() == 0) {
					handleCloseFavorityBtnOnClick();
					mMyFavorityBtn.setVisibility(View.INVISIBLE);
				}
				break;
			}

			case (108):// 获取camera详细信息失败
			{
				myToast(R.string.camera_get_detail_fail, "");
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			}
			// A failed favorites reload falls back to the tree. It closes the favorites view, and
			// with mIsFavority now false, handleRefresh(true, false) reloads the current tree
			// level.
			case (118): {
				if (mFavroityNum > 0) {
					mMyFavorityBtn.setVisibility(View.VISIBLE);
				} else
					mMyFavorityBtn.setVisibility(View.INVISIBLE);

				handleCloseFavorityBtnOnClick();
				mIsFavority = false;
				// 刷新收藏夹数量
				handleRefresh(true, mIsFavority);
				break;
			}
			// Reads the error from the SDK rather than msg.arg1. Error 160 shows no toast, but the
			// dialog, pull state and buttons are still reset.
			case (109): {
				if (mVmsNetSDK != null) {
					int errorCode = mVmsNetSDK.getLastErrorCode();
					if (errorCode == 162) {
						myToast(R.string.session_id_error, "");
					} else if (errorCode == 122) {
						myToast(R.string.camera_list_get_data_fail,
								getString(R.string.request_err_timeout));
					} else if (errorCode != 160)
						myToast(R.string.camera_list_get_data_fail,
								getString(R.string.endstr_errorCode) + "(N"
										+ errorCode + ")");
					// 关闭加载对话框

					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					// 刷新完毕
					pullToRefreshListView.onRefreshComplete();
					if (mTitleTipList.size() == 1) {
						mBackImageButton.setVisibility(View.GONE);
					} else
						mBackImageButton.setVisibility(View.VISIBLE);

					if (mFavroityNum > 0) {
						mMyFavorityBtn.setVisibility(View.VISIBLE);
					} else
						mMyFavorityBtn.setVisibility(View.INVISIBLE);

					mBackImageButton.setEnabled(true);

				}
				break;
			}
			case (119): {
				// 关闭加载对话框
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				pullToRefreshListView.onRefreshComplete();
				mBackImageButton.setEnabled(true);
				myToast(R.string.camera_list_no_data, "");
				break;
			}
			case (1005): {
				myToast(R.string.network_is_unavailable, "");
				break;
			}
			// A fresh search result replaces the list, and null clears it. currentpage goes back
			// to 2 for the next pull-up.
			case (10010): {
				currentpage = 2;
				pullToRefreshListView.onRefreshComplete();
				replaceData((List<CameraListItemData>) msg.obj);
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			}
			// Only non-null pages arrive here (see getCamera); currentpage advances so the next
			// pull-up asks for the following page.
			case (10011): {
				currentpage += 1;

				pullToRefreshListView.onRefreshComplete();
				addNewDataToListView((List<CameraListItemData>) msg.obj);
			
				// 关闭加载对话框
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

				break;
			}
			case (1003): {
				mBackImageButton.setEnabled(true);
				pullToRefreshListView.onRefreshComplete();
				myToast(R.string.no_more_data, "");
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 为AlertDialog创建对象
	 * 
	 * @return
	 */
	private Dialog createDialog() {
		// Builds a full-screen translucent dialog without a title bar that holds the loading
		// layout. It is reached only through showLoadingDialog, which keeps a single instance.
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		testDialog.setContentView(R.layout.dialog_loading);

		return testDialog;
	}

	/**
	 * Codes 4 and 5 carry a row index in the bundle under "item_id" or "item_long_id" and reuse
	 * the list's click and long-press handling. The navigation codes pass the bundle on to the
	 * target screen.
	 */
	@Override
	public void adapterMessageCallback(int msg, Bundle bundle,
			List<Integer> userCapability, boolean isOnLine) {
		switch (msg) {
		case (1000): {// 跳转到设备详情界面
			CLog.d(TAG, "adapterMessageCallback,msg:GO_TO_CAMERA_DETAIL");
			gotoCameraDetail(bundle);
			break;
		}
		case (1001): {// 跳转到实时播放界面
			gotoLive(bundle, userCapability);
			break;
		}
		case (1002): {// 跳转到录像回放界面
			gotoPlayback(bundle, userCapability);
			break;
		}
		case (1005): // 网络不可用
		{
			myToast(R.string.network_is_unavailable, "");
			break;
		}
		case (4): {
			if (bundle != null)
				onItemOnClcik(bundle.getInt("item_id"));
			break;
		}
		case (5): {
			if (bundle != null)
				longItemOnClick(bundle.getInt("item_long_id"));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 跳转到摄像机详情界面
	 */
	private void gotoCameraDetail(Bundle bundle) {
		// Without network, 1005 is posted so the toast shows through the handler. Request code 31
		// makes onActivityResult reload favorites when the detail screen closes.
		if (!SystemUtils.isNetworkAvailable(this)) {
			sendMessageCase(1005, 0);
		} else {
			if (bundle == null) {
				myToast(R.string.network_is_unavailable, "");
				CLog.e(TAG, "gotoCameraDetail,param error");
			} else {
				CLog.i(TAG, "gotoCameraDetail,start.mIsAnimFinish:"
						+ mIsAnimFinish);
				if (!mIsAnimFinish) {
					Intent intent = new Intent(this, CameraDetailsActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 31);
					mIsAnimFinish = true;
				}
			}
		}
	}

	/**
	 * 跳转到实时播放界面
	 */
	private void gotoLive(Bundle bundle, List<Integer> userCapability) {
		// Live playback needs the value 1 in the user capability list; a null list or a null
		// bundle counts as no permission.
		if (!SystemUtils.isNetworkAvailable(this)) {
			sendMessageCase(1005, 0);
		} else {
			if (userCapability == null || bundle == null) {
				myToast(R.string.camera_list_no_live_permission, "");
			} else {
				if (!userCapability.contains(1)) {
					myToast(R.string.camera_list_no_live_permission, "");
					return;
				} else {
					if (!mIsAnimFinish) {
						Intent intent = new Intent(this, LiveActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 26);
						mIsAnimFinish = true;
					}
				}
			}
		}
	}

	/**
	 * Playback needs the value 2 in the capabilities and a camera_data_info entry in the bundle.
	 * It starts without a request code, so onActivityResult does nothing when it returns.
	 */
	private void gotoPlayback(Bundle bundle, List<Integer> userCapability) {
		if (!SystemUtils.isNetworkAvailable(this)) {
			sendMessageCase(1005, 0);
		} else {
			if (userCapability == null || bundle == null) {
				myToast(R.string.camera_list_no_playback_permission, "");
				CLog.d(TAG, "fen no play back right.");
			} else {
				if (!userCapability.contains(2)) {
					myToast(R.string.camera_list_no_playback_permission, "");
					CLog.d(TAG, "fen no play back right.");
					return;
				} else {
					CameraListItemData tempCameraListItemData = (CameraListItemData) bundle
							.getSerializable("camera_data_info");
					if (tempCameraListItemData != null) {
						if (!mIsAnimFinish) {
							Intent intent = new Intent(this,
									PlaybackActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							mIsAnimFinish = true;
						}
					}
				}
			}
		}
	}

	/**
	 * 收藏夹中摄像机列表的长按事件
	 */
	private void longItemOnClick(final int pos) {

		// 列表状态为收藏夹列表
		if (mIsFavority) {
			// Acts only in the favorites view. Confirming removes the camera at pos from favorites
			// on a worker thread, and on success reloads favorites through handleRefresh with
			// mIsFavority true.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.camera_delete_favority);
			builder.setNegativeButton(R.string.images_view_delete_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			builder.setPositiveButton(R.string.images_view_delete_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (mVmsNetSDK != null) {
								mCancleFavorityDialog = createDialog(R.layout.dialog_cancel_favority);

								mCancleFavorityDialog.show();

								// The row is read when the user confirms, before the thread
								// starts, so the camera to remove is fixed at that moment.
								final CameraListItemData tempData = mDataList.get(pos);
								// The platform call blocks: it runs on a worker thread and the
								// result is shown on the UI thread.
								new Thread(new Runnable() {
									public void run() {
										final boolean rej = mVmsNetSDK.discollectCamera(
												mServerAddress, mSessionID,
												tempData.id, tempData.groupID);
										final int errorCode = mVmsNetSDK.getLastErrorCode();
										runOnUiThread(new Runnable() {
											public void run() {
												if (rej) {
													myToast(R.string.cancel_favority_success,
															"");
													handleRefresh(true, mIsFavority);
													mCancleFavorityDialog.dismiss();

												} else {
													if (errorCode == 122) {
														myToast(R.string.cancel_favority_faile,
																getString(R.string.request_err_timeout));
													} else
														myToast(R.string.cancel_favority_faile,
																getString(R.string.endstr_errorCode)
																		+ "(N" + errorCode + ")");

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
	 * 为AlertDialog创建对象
	 * 
	 * @return
	 */
	private Dialog createDialog(int layoutId) {
		// Same translucent style as the loading dialog, with a layout chosen by the caller; each
		// call builds a new dialog.
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		testDialog.setContentView(layoutId);

		return testDialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The live screen (request 26) reports LiveState in its extras, and that value sets both
		// the shared user state and the play button. Missing extras leave both unchanged. The
		// detail screen (request 31) only triggers a favorites reload.
		if (requestCode == 26) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle == null)
				return;
			// 设置直播状态
			if (mUserInformation != null)
				mUserInformation.setLiveState(bundle
						.getBoolean("LiveState"));

			// 设置直播状态
			if (bundle.getBoolean("LiveState")) {
				// 有视频播放显示视频按钮
				mVideoPlayerButton.setVisibility(View.VISIBLE);
			} else {
				mVideoPlayerButton.setVisibility(View.INVISIBLE);
			}
			refreshFavority();
		}
		if (requestCode == 31) {
			refreshFavority();
		}

	}

	/**
	 * 重新从数据源获取收藏夹摄像机信息
	 */
	private void refreshFavority() {
		// In the favorites view the whole list is reloaded. Otherwise only the count is fetched
		// again and case 99 updates the favorites button; case 99 does not read arg1.
		if (mIsFavority)
			handleRefresh(true, mIsFavority);
		else
			new Thread(new Runnable() {
				public void run() {
					if (mCameraListControl != null) {
						mFavorityList = mCameraListControl
								.getFavorityCameraList();
					}
					if (mFavorityList != null) {
						// 处理收藏夹数量显示
						mFavroityNum = mFavorityList.size();
						sendMessageCase(99, -1);
					} else {
						mFavroityNum = 0;
						sendMessageCase(99, -1);
					}
				}
			}).start();
	}

	/**
	 * 打印使用Toast打印消息
	 * 
	 * @param id
	 * @param text
	 */
	public void myToast(int id, String text) {
		// Reuses one Toast so quick messages replace its text instead of queuing up. The text
		// shown is the resource string followed by text, and a null text shows nothing.
		if (text != null) {
			CLog.d(TAG, "enter myToast");
			if (mToast == null) {
				mToast = Toast.makeText(this, getString(id) + text,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				CLog.d(TAG, "myToast set gravity");
			} else {
				mToast.setText(getString(id) + text);
			}
			mToast.show();
			CLog.d(TAG, "leave myToast");
		}
	}

	@Override
	public void cameraListControlCallbackMessage(int errorCode, int value) {
		// Turns control-layer callbacks into handler messages so the UI work runs on the main
		// thread. 0 becomes 111, 1 becomes 110, 109 and 119 pass through unchanged, and value goes
		// into arg1.
		switch (errorCode) {
		case (0): {
			sendMessageCase(111, value);
			break;
		}
		case (1): {
			sendMessageCase(110, value);
			break;
		}
		case (109): {
			sendMessageCase(109, value);
			break;
		}
		case (119): {
			sendMessageCase(119, value);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Consumes the long press only in the favorites view; otherwise it returns false so the
		// default handling continues.
		boolean result = false;
		// 列表状态为收藏夹列表
		if (mIsFavority) {
			longItemOnClick((int) id);
			result = true;
		}
		return result;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a query, this refreshes the tree level or reloads favorites, depending on
		// mIsFavority. With a query, it reruns the search from page 1 without the loading dialog.
		if (TextUtils.isEmpty(mSearchText)) {
			handleRefresh(true, mIsFavority);
		} else
        updateCameraListView(mSearchText, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// In the tree view this loads the next page, and in the favorites view it reloads the
		// whole list. In the search view it fetches page currentpage and appends it.
		if (TextUtils.isEmpty(mSearchText)) {
			if (!mIsFavority)
				handleLoadMore();
			else
				handleRefresh(true, mIsFavority);
		} else
			LoadMoreCameraList(mSearchText, false, currentpage);
	}
	
	
	/**
	 * ENTER on key down runs a search for the current text, but only outside the favorites view.
	 * The event still goes on to normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 判断是否是按下事件，防止重复调用
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        // 判断是否按下的是ENTER键
	        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !mIsFavority) {
	        	updateCameraListView(mSearchText, false);	        
	        }
	    }
	    return super.dispatchKeyEvent(event);
	}
}
