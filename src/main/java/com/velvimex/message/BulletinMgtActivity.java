/*
 * Shows the signed-in user's bulletin messages as a filterable pull-to-refresh list, backed by the
 * shared PushMsgManager cache and loaded through MsgMgNetControl. Every server call (first load,
 * pull-down reload, pull-up paging, delete) runs in an AsyncTask. Each task updates the cache in
 * the background, then picks one of four screen states (loading, load failed, list, no data) on
 * the UI thread. All list redraws filter the cache by mSearchText, which the search header's
 * TextWatcher keeps current. A broadcast receiver and the detail screens' results both trigger
 * UpdateListview, which only redraws from the cache without a network call.
 */
package com.velvimex.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.CSleep;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.message.control.manage.MsgMgNetControl;
import com.velvimex.message.control.manage.PushMsgManager;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.module.PushMsgUnreadCount;
import com.velvimex.message.ui.BulletinMgtAdapter;
import com.velvimex.tab.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, TextWatcher for the search header and click listener
 * for the reload text.
 */
public class BulletinMgtActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher, View.OnClickListener {
	private ListView mBullentinLv = null;
	private PushMsgManager mBullentinManager = null;
	private BulletinMgtAdapter mBullentinAdapter = null;
	private ImageView mNoBullentinIv = null;
	/**
	 * Read once in init from the application's UserInformation and passed to every MsgMgNetControl
	 * call; both stay null if no user information is available.
	 */
	private String mServAddr;
	private String mSessionId;
	private MsgMgNetControl mNetControl;
	private Toast mToast = null;
	private RelativeLayout mSuspendSearchView;
	private EditText mHeaderSearchContentEt = null;
	private BroadcastReceiver mReceiver = null;
	private PullToRefreshListView mPullRefreshScrollView = null;
	private static final String TAG = "BullentinMgtActivity";
	public static final int BLTNATY_REQUEST_CODE = 200;
	/**
	 * Item under the last long-press, set in onCreateContextMenu and used by onContextItemSelected
	 * for delete or open.
	 */
	private PushMsg mBullentin = null;
	/**
	 * Debounce guard: a click is acted on only while it is not running, and each accepted click
	 * restarts it with 500, so a quick double tap opens or deletes once.
	 */
	private CSleep mCSleep = null;
	private ProgressBar mLoadingPb = null;
	private TextView mLoadingtv = null;
	private TextView mReloadTv = null;
	private ImageView mDeleteTextBtn = null;
	/**
	 * Current trimmed search filter, written by onTextChanged and the clear button, read by every
	 * list refresh and server task.
	 */
	private String mSearchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CLog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bullentin_mgt);
		// Order matters: findView attaches the adapter that init creates, and getData needs the
		// views from findView to switch screen states.
		init();
		findView();
		getData();
		registerMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		CLog.d(TAG, "onDestroy");
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate; the receiver must be registered exactly
		// once for this call to succeed.
		unregisterMessageReceiver();
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = null;
	}

	@Override
	protected void onStart() {
		CLog.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		CLog.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		CLog.d(TAG, "onResume");
		// Redraws from the cache with the current filter, so edits made while this screen was
		// hidden show up on return.
		updateBulletinListView(mSearchText);
		super.onResume();
	}

	@Override
	protected void onPause() {
		CLog.d(TAG, "onPause");
		super.onPause();
	}

	private void init() {
		mNetControl = new MsgMgNetControl();
		mBullentinAdapter = new BulletinMgtAdapter(this);
		mBullentinManager = PushMsgManager.getInstance();
		// PushMsgManager is a shared singleton, so it is emptied here; otherwise a previous
		// screen's data would count as loaded in the isEmpty checks.
		mBullentinManager.clearBulletinList();
		mCSleep = new CSleep();
		GlobalApplication appObj = (GlobalApplication) getApplication();
		if (appObj != null) {
			UserInformation userInfoObj = appObj.getUserInformation();
			if (userInfoObj != null) {
				mServAddr = userInfoObj.getServerAddress();
				mSessionId = userInfoObj.getSessionId();
			}
		}
		// One toast is reused for all messages so a new text replaces the shown one instead of
		// queuing.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}

	private void findView() {
		mPullRefreshScrollView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(this);
		mReloadTv = (TextView) findViewById(R.id.reload_tv);
		mReloadTv.setOnClickListener(this);
		mNoBullentinIv = (ImageView) findViewById(R.id.no_bullentin_iv);
		mBullentinLv = mPullRefreshScrollView.getRefreshableView();
		mBullentinLv.setAdapter(mBullentinAdapter);
		mBullentinLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// Starting a finger scroll hides the keyboard and drops focus from the search
				// field.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View view = getCurrentFocus();
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (view != null) {
						im.hideSoftInputFromWindow(view.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						view.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mBullentinLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include header rows, so adapter index = position - 2; positions 0 and
				// 1 give negative ids and are ignored, and position 5 opens adapter item 3.
				int itemId = position - 2;
				CLog.d(TAG, "onItemClick,position:" + position + ",itemId:"
						+ itemId);
				if (mBullentinAdapter != null && itemId >=0) {
					PushMsg pushMsg = (PushMsg) mBullentinAdapter
							.getItem(itemId);
					CLog.d(TAG, "onItemClick,pushMsg:" + pushMsg);
					if (pushMsg != null && mCSleep != null
							&& !mCSleep.isRuning()) {
						handleClickItemEvent(pushMsg);
						mCSleep.runWithTime(500);
					}
				}
			}
		});
		registerForContextMenu(mBullentinLv);
		mLoadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		mLoadingtv = (TextView) findViewById(R.id.loading_tv);
		mSuspendSearchView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.suspend_search, null);
		// The inflated search bar scrolls as a list header, which is one of the rows offset by the
		// - 2 above.
		mBullentinLv.addHeaderView(mSuspendSearchView);
		mHeaderSearchContentEt = (EditText) mSuspendSearchView
				.findViewById(R.id.search_content_et);
		mHeaderSearchContentEt.addTextChangedListener(this);
		mDeleteTextBtn = (ImageView) mSuspendSearchView.findViewById(R.id.delete_text_btn);
		mDeleteTextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves focus to the header container so the search field loses it before being
				// cleared.
				mSuspendSearchView.requestFocus();
				// setText also fires the TextWatcher, which sets mSearchText and redraws; the two
				// lines after make the reset explicit.
				mHeaderSearchContentEt.setText("");
				mSearchText = "";
				updateBulletinListView(mSearchText);
			}
		});
	}

	private void showLoadingUI() {
		mLoadingtv.setVisibility(View.VISIBLE);
		mLoadingPb.setVisibility(View.VISIBLE);
		mReloadTv.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.GONE);
		mBullentinLv.setVisibility(View.GONE);
	}

	private void showLoadFailUI() {
		mReloadTv.setVisibility(View.VISIBLE);
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.GONE);
		mNoBullentinIv.setVisibility(View.GONE);
		mBullentinLv.setVisibility(View.GONE);
	}

	private void showBullentinListUI() {
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		mBullentinLv.setVisibility(View.VISIBLE);
		mNoBullentinIv.setVisibility(View.GONE);
	}

	private void showNoDataUI() {
		mLoadingtv.setVisibility(View.GONE);
		mLoadingPb.setVisibility(View.GONE);
		mReloadTv.setVisibility(View.GONE);
		mPullRefreshScrollView.setVisibility(View.VISIBLE);
		// A null list empties the adapter so no stale rows show behind the no-data image.
		mBullentinAdapter.setBullentinList(null);
		mBullentinLv.setVisibility(View.VISIBLE);
		mNoBullentinIv.setVisibility(View.VISIBLE);
	}

	private void showToast(int id, int errorCode) {
		String txt = getString(id);
		// Codes 0 and 200 show the plain text, 162 and 126 swap in fixed strings, and any other
		// code is appended, so code 7 shows "text(7)".
		if (errorCode != 0 && errorCode != 200) {
			if (errorCode == 162) {
				txt = getString(R.string.session_id_error);
			} else if (errorCode == 126) {
				txt = getString(R.string.network_exception);
			} else {
				txt = txt + "(" + errorCode + ")";
			}
		}
		if (!TextUtils.isEmpty(txt) && mToast != null) {
			mToast.setText(txt);
			mToast.show();
		}
	}

	private void showToast(int id) {
		String txt = getString(id);
		if (!TextUtils.isEmpty(txt) && mToast != null) {
			mToast.setText(txt);
			mToast.show();
		}
	}

	private void deleteBullentin(final PushMsg bullentin) {
		if (bullentin != null) {
			mBullentinLv.setEnabled(false);
			new AsyncTask<Void, Void, String[]>() {
				boolean bRet = false;
				List<PushMsg> bullentinList = null;
				int errorCode = 0;

				@Override
				protected String[] doInBackground(Void... params) {
					if (mNetControl != null) {
						bRet = mNetControl.deleteMsgById(mServAddr, mSessionId,
								bullentin.getId());
						if (bRet) {
							// Deleting an unread item sends -1 as the new-bulletin delta; this
							// activity's own receiver also hears it and redraws the list.
							if (!bullentin.isChecked()) {
								Intent intent = new Intent(
										"com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
								intent.putExtra("notification_new_bltn_num", -1);
								sendBroadcast(intent);
							}
							// The server delete has already succeeded; the cache is updated and
							// re-filtered here only when it holds data.
							if (mBullentinManager != null
									&& !mBullentinManager.isEmpty()) {
								mBullentinManager.deleteBulletinByID(bullentin.getId());
								bullentinList = mBullentinManager
										.getBulletinList(mSearchText);
							}
						} else {
							errorCode = mNetControl.getErrorCode();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(String[] result) {
					mBullentinLv.setEnabled(true);
					if (bRet) {
						// If the delete emptied the cache, the list is reloaded from the server
						// instead of showing an empty adapter.
						if (mBullentinManager != null
								&& mBullentinManager.isEmpty()) {
							getData();
						} else {
							mBullentinAdapter.setBullentinList(bullentinList);
							mBullentinAdapter.notifyDataSetChanged();
							showBullentinListUI();
						}
					} else {
						// Error 160 is not reported to the user on delete; any other failure shows
						// a toast with the code.
						if (errorCode != 160) {
							showToast(R.string.delete_bullent_fail_text_toast,
									errorCode);
						}
					}
				}
			}.execute();
		}

	}

	private void registerMessageReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CLog.d(TAG, "onReceive:" + intent.getAction());
				// The same action is sent by getData, the pull-down reload and deleteBullentin, so
				// each of those also causes a local redraw here.
				if (intent.getAction().equals(
						"com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW")) {
					new UpdateListview().execute();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
		registerReceiver(mReceiver, intentFilter);
	}

	private void unregisterMessageReceiver() {
		unregisterReceiver(mReceiver);
	}

	private void getData() {
		if (!SystemUtils.detectorNetwork(this)) {
			showLoadFailUI();
			showToast(R.string.network_exception);
		} else {
			showLoadingUI();
			new AsyncTask<Void, Void, Boolean>() {
				List<PushMsg> bllentinList = null;

				@Override
				protected Boolean doInBackground(Void... params) {
					return getBullentList();
				}

				private boolean getBullentList() {
					boolean ret = false;
					if (mNetControl == null) {
						return false;
					}
					PushMsgUnreadCount bullentinCount = new PushMsgUnreadCount();
					// The unread count is fetched first, and the message list is requested only if
					// that call succeeds; either failure makes the task return false.
					ret = mNetControl.getUnreadMsgCount(mServAddr,
							mSessionId, bullentinCount);
					if (ret) {
						List<PushMsg> bullentins = new ArrayList<PushMsg>();
						ret = mNetControl.getMsgList(mServAddr,
								mSessionId, bullentins);
						if (ret) {
							// An empty server list leaves the cache untouched and sends no
							// broadcast, so onPostExecute decides from what the cache already
							// holds.
							if (!bullentins.isEmpty()) {
								mBullentinManager.setBulletinList(bullentins);
								bllentinList = mBullentinManager.getBulletinList();
								TabHostActivity.setUnMessageCount(bullentinCount.getTotalCount());
								Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
								sendBroadcast(intent);
							}							
						}
					}
					return ret;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						// Success with an empty cache shows the no-data state rather than an empty
						// list.
						if (mBullentinManager != null
								&& mBullentinManager.isEmpty()) {
							showNoDataUI();
						} else {
							showBullentinListUI();
							mBullentinAdapter.setBullentinList(bllentinList);
						}
					} else {
						int errorCode = mNetControl.getErrorCode();
						// A failure with error 160 is shown as no data; every other code shows a
						// toast and the reload screen.
						if (errorCode == 160) {
							showNoDataUI();
						} else {
							showToast(R.string.get_bullentin_list_detail_toast,
									errorCode);
							showLoadFailUI();
						}
					}
				}
			}.execute();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The same two header rows as in onItemClick come before the adapter's items.
		int itemId = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - 2;
		if (itemId >= 0) {
			mBullentin = (PushMsg) mBullentinAdapter.getItem(itemId);
			menu.add(0, BulletinMgtAdapter.MENU_DEL_ID, 0, R.string.bulletin_menu_delete);
			menu.add(0, BulletinMgtAdapter.MENU_SCAN_ID, 0, R.string.bulletin_menu_open);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Case 1 deletes and case 2 opens mBullentin, each passing through the same debounce guard
		// as item clicks.
		case 1:
			if (!mCSleep.isRuning()) {
				deleteBullentin(mBullentin);
				mCSleep.runWithTime(500);
			}
			break;
		case 2:
			if (!mCSleep.isRuning()) {
				handleClickItemEvent(mBullentin);
				mCSleep.runWithTime(500);
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void handleClickItemEvent(PushMsg bullentin) {
		if (bullentin != null) {
			Intent intent = null;
			// The type code picks the detail screen; "TM" opens nothing, and any unlisted type
			// leaves intent null, so nothing opens.
			if (bullentin.getType().equalsIgnoreCase("SM")) {
				intent = new Intent(this, SystemBulletinActivity.class);
			} else if (bullentin.getType().equalsIgnoreCase("PM")) {
				intent = new Intent(this, PlatformBulletinActivity.class);
			} else if (bullentin.getType().equalsIgnoreCase("AM")) {
				intent = new Intent(this, AlarmBulletinDetailActivity.class);
			} else if (bullentin.getType().equalsIgnoreCase("TM")) {
				return;
			}
			if (intent != null) {
				intent.putExtra("bulletinId",
						bullentin.getId());
				startActivityForResult(intent, BLTNATY_REQUEST_CODE);
				// The slide animation is applied through getParent(), so this screen expects to
				// run inside a parent activity.
				getParent().overridePendingTransition(R.anim.login_anim_in_from_right,
						R.anim.login_anim_out_to_left);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen returning RESULT_OK to request 200 triggers a redraw from the cache,
		// since it may have changed an item.
		if (resultCode == RESULT_OK) {
			if (requestCode == BLTNATY_REQUEST_CODE) {
				new UpdateListview().execute();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, shared live-view state is reset: tab callback, live flag, camera, GPS, and each
		// window's audio, camera, talk and stream settings.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			if (TabHostActivity.mTabCallback != null) {
				TabHostActivity.mTabCallback = null;
			}
			if (GlobalApplication.getInstance() != null
					&& GlobalApplication.getInstance()
							.getUserInformation() != null) {
				GlobalApplication.getInstance().getUserInformation()
						.setLiveState(false);
			}
			TabHostActivity.setCameraInfo(null);
			SystemUtils.closeGps(BulletinMgtActivity.this);
			GlobalApplication mApplication = GlobalApplication
					.getInstance();
			if (mApplication != null) {
				mApplication.setCurrentWindowIndex(0);
				ArrayList<WindowInfo> windowInfos = mApplication
						.getWindowInfos();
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
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void afterTextChanged(Editable view) {
		CLog.d(TAG, "afterTextChanged text:" + mSearchText);
		// Relies on onTextChanged, which the widget calls first, having already stored the trimmed
		// text in mSearchText.
		updateBulletinListView(mSearchText);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int arg1, int arg2,
			int arg3) {
		CLog.d(TAG, "beforeTextChanged text:" + text);
	}

	@Override
	public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
		CLog.d(TAG, "onTextChanged text:" + text);
		// Trimming means a query of only spaces counts as empty and shows the full list.
		mSearchText = text.toString().trim();
	}

	private void updateBulletinListView(String searchText) {
		if (mBullentinManager != null) {
			// A non-empty filter shows the clear button and the no-data image whenever nothing
			// matches; an empty filter shows the whole cache.
			if (searchText != null && !searchText.equals("")) {
				mDeleteTextBtn.setVisibility(View.VISIBLE);
				List<PushMsg> bullentinList = mBullentinManager
						.getBulletinList(searchText);
				mBullentinAdapter.setBullentinList(bullentinList);
				mBullentinAdapter.notifyDataSetChanged();
				if (bullentinList == null || bullentinList.isEmpty()) {
					mNoBullentinIv.setVisibility(View.VISIBLE);
				} else {
					mNoBullentinIv.setVisibility(View.GONE);
				}
			} else{
				mDeleteTextBtn.setVisibility(View.INVISIBLE);
				List<PushMsg> bullentinList = mBullentinManager
						.getBulletinList();
				mBullentinAdapter.setBullentinList(bullentinList);
				mBullentinAdapter.notifyDataSetChanged();
				// This branch only hides the no-data image; when the full cache is empty the image
				// keeps its current visibility.
				if (bullentinList != null && !bullentinList.isEmpty()) {
					mNoBullentinIv.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_tv:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new AsyncTask<Void, Void, String[]>() {
			int errorCode;
			boolean bRet = true;
			List<PushMsg> bullentinList = null;
			private boolean noMoreData;

			@Override
			protected String[] doInBackground(Void... params) {
				if (mNetControl != null) {
					// The lowest cached id is the paging cursor: the request asks for "AM" history
					// entries after that id.
					String bullentinLowId = mBullentinManager
							.getLowBulletinId();
					if (bullentinLowId == null
							|| bullentinLowId.equalsIgnoreCase("")) {
						// With no cached id the task returns with bRet still true and
						// bullentinList null, so onPostExecute changes nothing and shows no
						// message.
						return null;
					}
					List<PushMsg> bullentins = new ArrayList<PushMsg>();
					bRet = mNetControl.getMsgHistoryList(mServAddr,
							mSessionId, bullentinLowId, "AM",
							bullentins);
					if (bRet) {
						// An empty page sets noMoreData, which onPostExecute reports with a toast
						// and then clears.
						if (bullentins == null || bullentins.size() <= 0) {
							noMoreData = true;
						}
						mBullentinManager
								.addBulletinList(bullentins);
						bullentinList = mBullentinManager
								.getBulletinList(mSearchText);
					} else {
						errorCode = mNetControl.getErrorCode();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				// The pull spinner is stopped first, on every outcome, success or failure.
				mPullRefreshScrollView.onRefreshComplete();
				if (bRet) {
					if (bullentinList != null && !bullentinList.isEmpty()) {
						mBullentinAdapter.setBullentinList(bullentinList);
						mBullentinAdapter.notifyDataSetChanged();
					}
					if (noMoreData) {
						handleNoMoreData();
						noMoreData = false;
					}
				} else {
					if (errorCode == 160) {
						handleNoMoreData();
					} else {
						showToast(R.string.more_bullentin_fail_text, errorCode);
					}
				}
				super.onPostExecute(result);
			}

			private void handleNoMoreData() {
				if (mToast != null) {
					mToast.cancel();
				}
				// A new toast replaces the shared one, so later showToast calls use this instance.
				mToast = Toast.makeText(BulletinMgtActivity.this,
						getString(R.string.more_bullentin_no_more),
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		}.execute();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		new AsyncTask<Void, Void, Boolean>() {
			List<PushMsg> bullentinList = null;

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean ret = false;
				if (mNetControl == null) {
					return false;
				}
				PushMsgUnreadCount bullentinCount = new PushMsgUnreadCount();
				ret = mNetControl.getUnreadMsgCount(mServAddr,
						mSessionId, bullentinCount);
				if (ret) {
					List<PushMsg> bullentins = new ArrayList<PushMsg>();
					ret = mNetControl.getMsgList(mServAddr,
							mSessionId, bullentins);
					if (ret) {
						if (!bullentins.isEmpty()) {
							// Unlike getData, the filtered list is read from the cache even when
							// the server returned nothing, so existing rows stay shown.
							mBullentinManager.setBulletinList(bullentins);								
							TabHostActivity.setUnMessageCount(bullentinCount.getTotalCount());
							Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
							sendBroadcast(intent);
						}
						bullentinList = mBullentinManager
								.getBulletinList(mSearchText);
					}
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mPullRefreshScrollView.onRefreshComplete();
				if (result) {
					if (mBullentinManager != null
							&& mBullentinManager.isEmpty()) {
						showNoDataUI();
					} else {
						showBullentinListUI();
						mBullentinAdapter.setBullentinList(bullentinList);
						mBullentinAdapter.notifyDataSetChanged();
					}
				} else {
					int errorCode = mNetControl.getErrorCode();
					if (errorCode == 160) {
						showNoDataUI();
						// After a 160 failure the cache is cleared too, so later redraws and
						// isEmpty checks see no data.
						mBullentinManager.clearBulletinList();
					} else {
						showToast(R.string.get_bullentin_list_detail_toast,
								errorCode);
					}
				}
			}
		}.execute();
	}

	/**
	 * Redraws only from the cache under the current filter, showing the no-data state when nothing
	 * matches.
	 */
	public class UpdateListview extends AsyncTask<Void, Void, String[]> {
		List<PushMsg> bullentinList = null;

		@Override
		protected String[] doInBackground(Void... params) {
			if (mBullentinManager != null) {
				bullentinList = mBullentinManager.getBulletinList(mSearchText);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (bullentinList == null || bullentinList.isEmpty()) {
				showNoDataUI();
			} else {
				mBullentinAdapter.setBullentinList(bullentinList);
				mBullentinAdapter.notifyDataSetChanged();
				showBullentinListUI();
			}
		}
	}
}
