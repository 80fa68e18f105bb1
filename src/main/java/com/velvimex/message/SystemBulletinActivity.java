/*
 * Shows one bulletin folder's messages, marks that folder read, and pages through older messages.
 * Every load goes through the shared PushMsgDetailManager cache. loadData replaces the cache with
 * the newest page and optionally adds the tapped bulletin, then marks the type read and broadcasts
 * a badge change. A pull up appends older messages found from the cache's lowest id. Both paths
 * end on the main thread in showList, which hands the cache list to the adapter. Subclasses change
 * only the type code, layout and network control through the three protected hooks.
 */
package com.velvimex.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.message.control.base.BaseMsgDetailNetControl;
import com.velvimex.message.control.manage.PushMsgDetailManager;
import com.velvimex.message.control.manage.PushMsgManager;
import com.velvimex.message.control.system.SystemMsgDetailNetControl;
import com.velvimex.message.module.PushMsgDetail;
import com.velvimex.message.module.PushMsgUnreadCount;
import com.velvimex.message.ui.BulletinAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * System bulletins ("SM"): the list row stands for the folder, so this screen shows the folder's
 * bulletins (title, time, text), newest first, scrolled to the one tapped (extra "bulletinId"),
 * and marks the folder read. Pull down reloads, pull up loads older ones.
 */
public class SystemBulletinActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private static final String TAG = "SystemBulletinActivity";

	/**
	 * Comes from the createNetControl hook, so a subclass talks to its own endpoints with the same
	 * calls.
	 */
	private BaseMsgDetailNetControl mNetControl;
	/**
	 * Process-wide singleton. Its bulletin list is the single source the adapter and indexOf read
	 * from.
	 */
	private PushMsgDetailManager mDetailManager;
	private BulletinAdapter mAdapter;
	private PullToRefreshListView mPullRefreshView;
	private ListView mListView;
	private ProgressBar mLoadingPb;
	private TextView mReloadTv;
	private Toast mToast;
	private String mServAddr;
	private String mSessionId;
	/**
	 * Id of the bulletin tapped in the list screen; it is null when the extra is absent, and then
	 * no scrolling happens.
	 */
	private String mBulletinId;

	/** The bulletin type this screen shows. */
	protected String getBulletinType() {
		return "SM";
	}

	/**
	 * Subclasses override these two hooks together with getBulletinType to reuse this screen for
	 * another folder.
	 */
	protected int getLayoutId() {
		return R.layout.activity_system_bullentin;
	}

	protected BaseMsgDetailNetControl createNetControl() {
		return new SystemMsgDetailNetControl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		mNetControl = createNetControl();
		mDetailManager = PushMsgDetailManager.getInstance();
		// The detail cache is shared by both folders: start from the server each time.
		mDetailManager.clearBulletinDetailList();
		mAdapter = new BulletinAdapter(this);
		// Without a user, address and session stay null and are passed to the network calls as
		// they are.
		GlobalApplication app = (GlobalApplication) getApplication();
		if (app != null) {
			UserInformation user = app.getUserInformation();
			if (user != null) {
				mServAddr = user.getServerAddress();
				mSessionId = user.getSessionId();
			}
		}
		Intent intent = getIntent();
		if (intent != null) {
			mBulletinId = intent.getStringExtra("bulletinId");
		}
		// One toast is reused for every message, so a new text replaces the shown one instead of
		// queueing.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		mReloadTv = (TextView) findViewById(R.id.reload_tv);
		mReloadTv.setOnClickListener(this);
		mLoadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshView.setOnRefreshListener(this);
		mListView = mPullRefreshView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		// A first load shows the full-screen spinner rather than the pull header.
		loadData(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a pending message from showing after the screen is gone.
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.reload_tv:
			loadData(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through back() too, so the list screen always gets RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The list screen refreshes its rows from the cache on RESULT_OK. */
	private void back() {
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the page older than the oldest cached bulletin and appends it to the cache.
		new AsyncTask<Void, Void, Boolean>() {
			int errorCode;
			boolean noMore;

			@Override
			protected Boolean doInBackground(Void... params) {
				String lowId = mDetailManager.getLowBulletinId();
				// An empty cache has no lowest id to page from, so this counts as having reached
				// the end without any request.
				if (TextUtils.isEmpty(lowId)) {
					noMore = true;
					return true;
				}
				List<PushMsgDetail> older = new ArrayList<PushMsgDetail>();
				if (!mNetControl.getMsgDetailHistoryList(mServAddr, mSessionId, lowId,
						getBulletinType(), older)) {
					errorCode = mNetControl.getErrorCode();
					return false;
				}
				// An empty page means the server has nothing older; the list is still redrawn and
				// the user is told.
				noMore = older.isEmpty();
				mDetailManager.addBulletinDetailList(older);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// The pull footer has to be closed on every outcome, or it stays spinning.
				mPullRefreshView.onRefreshComplete();
				if (ok) {
					showList();
					if (noMore) {
						showToast(getString(R.string.more_bullentin_no_more));
					}
				} else if (errorCode == 160) {
					showToast(getString(R.string.more_bullentin_no_more));
				} else {
					showToast(R.string.more_bullentin_fail_text, errorCode);
				}
			}
		}.execute();
	}

	/**
	 * Loads the newest bulletins of the type (and the tapped one if older), then marks the type
	 * read on the server and in the caches; the tab's badge goes down by the type's unread count.
	 */
	private void loadData(final boolean refresh) {
		// With no network nothing is requested; a pull is closed so its header does not stay open.
		if (!SystemUtils.detectorNetwork(this)) {
			if (refresh) {
				mPullRefreshView.onRefreshComplete();
			}
			showToast(getString(R.string.network_exception));
			return;
		}
		// Only a first load or a reload shows the spinner and hides the reload text; a pull uses
		// its own header.
		if (!refresh) {
			mLoadingPb.setVisibility(View.VISIBLE);
			mReloadTv.setVisibility(View.GONE);
		}
		new AsyncTask<Void, Void, Boolean>() {
			int errorCode;

			@Override
			protected Boolean doInBackground(Void... params) {
				String type = getBulletinType();
				PushMsgUnreadCount unread = new PushMsgUnreadCount();
				// The count is taken before the type is marked read below, so it still holds the
				// folder's unread number.
				boolean counted = mNetControl.getUnreadMsgCount(mServAddr, mSessionId, unread);
				List<PushMsgDetail> details = new ArrayList<PushMsgDetail>();
				if (!mNetControl.getMsgDetailList(mServAddr, mSessionId, type, details)) {
					errorCode = mNetControl.getErrorCode();
					// This code is read as an empty folder: the cache is cleared and the load
					// counts as a success, which shows an empty list.
					if (errorCode == 160) {
						mDetailManager.clearBulletinDetailList();
						return true;
					}
					return false;
				}
				mDetailManager.clearBulletinDetailList();
				mDetailManager.setBulletinDetailList(details);
				// If the tapped bulletin is older than the newest page, it is fetched alone and
				// added so the screen can still scroll to it. A failed fetch is skipped silently.
				if (!TextUtils.isEmpty(mBulletinId) && indexOf(mBulletinId) < 0) {
					PushMsgDetail tapped = new PushMsgDetail();
					if (mNetControl.getMsgDetail(mServAddr, mSessionId, mBulletinId, tapped)) {
						mDetailManager.addBulletinDetail(tapped);
					}
				}
				// The read mark is applied to the server first and then to both caches. A failure
				// is only logged, and the list is still shown.
				if (mNetControl.checkMsgByType(mServAddr, mSessionId, type)) {
					PushMsgManager.getInstance().checkBulletinByType(type);
					mDetailManager.checkedByType(type);
					// For example, a PM folder with 3 unread sends -3, and the tab badge drops by
					// 3. If the count request failed, no broadcast is sent.
					int wasUnread = !counted ? 0
							: ("PM".equals(type) ? unread.getPmCount() : unread.getSmCount());
					if (wasUnread > 0) {
						Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW");
						intent.putExtra("notification_new_bltn_num", -wasUnread);
						sendBroadcast(intent);
					}
				} else {
					CLog.e(TAG, "checkMsgByType fail:" + mNetControl.getErrorCode());
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				mLoadingPb.setVisibility(View.GONE);
				if (refresh) {
					mPullRefreshView.onRefreshComplete();
				}
				if (ok) {
					mReloadTv.setVisibility(View.GONE);
					showList();
					// A pull-down refresh keeps the user's position; only a first load or reload
					// jumps to the tapped bulletin.
					int at = indexOf(mBulletinId);
					if (!refresh && at >= 0) {
						// setSelection counts header rows, so the data index is shifted by the
						// list's header count.
						mListView.setSelection(at + mListView.getHeaderViewsCount());
					}
				} else {
					showToast(R.string.get_bullentin_list_detail_toast, errorCode);
					// On a failed pull the old list stays, so the reload text is shown only when
					// there is no list to keep.
					if (!refresh) {
						mReloadTv.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}

	/**
	 * Returns -1 for a null id, a null cache list or an id not in the cache.
	 */
	private int indexOf(String bulletinId) {
		List<PushMsgDetail> details = mDetailManager.getBulletinDetailList();
		for (int i = 0; details != null && bulletinId != null && i < details.size(); i++) {
			if (bulletinId.equals(details.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	private void showList() {
		mAdapter.setBullentinList(mDetailManager.getBulletinDetailList());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Some error codes replace the text and other non-zero codes are appended to it. For example,
	 * code 57 gives "text(57)", while 0 and 200 leave the text as it is.
	 */
	private void showToast(int id, int errorCode) {
		String txt = getString(id);
		if (errorCode == 162) {
			txt = getString(R.string.session_id_error);
		} else if (errorCode == 126) {
			txt = getString(R.string.network_exception);
		} else if (errorCode != 0 && errorCode != 200) {
			txt = txt + "(" + errorCode + ")";
		}
		showToast(txt);
	}

	private void showToast(String txt) {
		// Empty text is not shown, so a missing string never flashes an empty toast.
		if (mToast != null && !TextUtils.isEmpty(txt)) {
			mToast.setText(txt);
			mToast.show();
		}
	}
}
