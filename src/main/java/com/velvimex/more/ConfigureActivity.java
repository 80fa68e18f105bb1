/*
 * Shows a menu of account, storage, traffic, scan, settings, update, about, help and logout rows,
 * where each row either opens another screen or starts a flow handled here. The update flow runs
 * through checkAndUpdate: it installs an APK that is already downloaded, reopens a cached update
 * offer, or asks MoreControl to check. Results come back through callback(what, data), which
 * routes a successful check to UpdateAppUtil and reports download progress to a progress dialog.
 * The logout flow runs from a confirm dialog through MoreControl.logout into MsgHandler, which
 * opens the login screen. Update state (new-version flag, update URL and info) lives on
 * GlobalApplication, so it survives this activity.
 */
package com.velvimex.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.AppPluginInfo;
import com.hikvision.vmsnetsdk.CNetSDKLog;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.RequestResult;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.VersionInfoCallback;
import com.velvimex.R;
import com.velvimex.about.AboutActivity;
import com.velvimex.account.AccountActivity;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.ui.CustomerDialog;
import com.velvimex.base.ui.DownLoadProgressDialog;
import com.velvimex.base.ui.MyDialog;
import com.velvimex.base.util.AppUtils;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.base.util.ToastUtil;
import com.velvimex.base.util.UpdateAppUtil;
import com.velvimex.flow.FlowActivity;
import com.velvimex.guide.GuideActivity;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.live.module.WindowInfo;
import com.velvimex.login.LoginActivity;
import com.velvimex.more.control.MoreControl;
import com.velvimex.scan.CaptureActivity;
import com.velvimex.setting.SettingActivity;
import com.velvimex.tab.TabHostActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConfigureActivity extends BaseActivity implements View.OnClickListener,
        VersionInfoCallback {
	private static final String TAG = "ConfigureActivity";

	/**
	 * Clickable menu rows; all share this activity as their click listener and are told apart by
	 * view id in onClick.
	 */
	private RelativeLayout mImageManagerLayout, mTrafficLayout, mScanLayout,
	        mAccountManagerLayout, mSettingLayout, mAboutRelateLayout,
	        mHelpRelativeLayout, mUpdateLayout;
	private Button mLogOutBtn;
	/**
	 * Loading dialog shown while an update check runs; dismissed in callback for both check
	 * outcomes.
	 */
	private Dialog mDialog;
	private GlobalApplication globalApplication;
	private ImageButton update_btn;
	/**
	 * Snapshot of the application's new-version flag taken once in init; only used to show the
	 * update badge on creation.
	 */
	private boolean isHaveNewVersion;
	private DownLoadProgressDialog downLoadDialog;
	/**
	 * Set when a download completes, so the next tap on the update row installs the file instead
	 * of checking again; reset on download failure.
	 */
	private boolean downLoadFinish;
	/**
	 * Filled from MoreControl in init; false hides the account row in setUpView.
	 */
	public boolean supportChangePassword;
	private UserInformation mUserInformation;
	private MsgHandler msgHandler;
	/**
	 * Set in onDestroy and read by MsgHandler, so a late message does not touch dialogs of a
	 * destroyed screen.
	 */
	private boolean isActivityFinish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configure);

		init();
		setUpView();
	}

	/**
	 * If the application object is missing, the method returns early, so supportChangePassword
	 * stays false and the account row is hidden later.
	 */
	private void init() {
		isActivityFinish = false;
		globalApplication = (GlobalApplication) getApplication();
		if (globalApplication == null) {
			CLog.e(TAG, "init,globalApplication is null.");
			return;
		}

		isHaveNewVersion = globalApplication.isHaveNewVersion();
		mUserInformation = globalApplication.getUserInformation();

		MoreControl moreControl = new MoreControl(this, globalApplication);
		supportChangePassword = moreControl.supportChangePassword();
		msgHandler = new MsgHandler(this);
	}

	private void setUpView() {
		mImageManagerLayout = (RelativeLayout) findViewById(R.id.Config_ImageManager_layout);
		mTrafficLayout = (RelativeLayout) findViewById(R.id.TrafficStatisticsLayout);
		mScanLayout = (RelativeLayout) findViewById(R.id.scan_layout);
		mAccountManagerLayout = (RelativeLayout) findViewById(R.id.account_layout);
		/** 根据平台类型展示或隐藏账号管理 (supportChangePassword below; AccountActivity picks the screen) */
		mAccountManagerLayout.setVisibility(View.VISIBLE);
		mSettingLayout = (RelativeLayout) findViewById(R.id.set_layout);
		mUpdateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		update_btn = (ImageButton) findViewById(R.id.update_btn);
		// The badge is only switched on here; the layout's default visibility applies otherwise,
		// and callback or the update dialogs change it later.
		if (isHaveNewVersion) {
			update_btn.setVisibility(View.VISIBLE);
		}
		mAboutRelateLayout = (RelativeLayout) findViewById(R.id.aboutRelativeLayout);
		mHelpRelativeLayout = (RelativeLayout) findViewById(R.id.helpRelativeLayout);
		mLogOutBtn = (Button) findViewById(R.id.logOut);

		mImageManagerLayout.setOnClickListener(this);
		mTrafficLayout.setOnClickListener(this);
		mScanLayout.setOnClickListener(this);
		mAccountManagerLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
		mAboutRelateLayout.setOnClickListener(this);
		mHelpRelativeLayout.setOnClickListener(this);
		mLogOutBtn.setOnClickListener(this);

		// The account row was made visible above; hiding it here runs after the listener is
		// attached, so visibility depends only on supportChangePassword.
		if (!supportChangePassword) {
			mAccountManagerLayout.setVisibility(View.GONE);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.account_layout:
				goToAccountActivity();
				break;
			case R.id.Config_ImageManager_layout:
				goToImageManager();
				break;
			case R.id.TrafficStatisticsLayout:
				goToTraffic();
				break;
			case R.id.scan_layout:
				goToCaptureActivity();
				break;
			case R.id.set_layout:
				goToSettingActivity();
				break;
			case R.id.update_layout:
				checkAndUpdate();
				break;
			case R.id.aboutRelativeLayout:
				enterAboutActivity();
				break;
			case R.id.helpRelativeLayout:
				enterGuideActivity();
				break;
			case R.id.logOut:
				logOut();
				break;

			default:
				break;
		}

	}

	private void goToCaptureActivity() {

		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
	}

	private void goToSettingActivity() {

		Intent intent = new Intent(this, SettingActivity.class);
		// Request code 2 is passed, but onActivityResult ignores it and reacts only to the result
		// code.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result equal to RESULT_FIRST_USER closes this screen too, whatever request produced
		// it.
		if (Activity.RESULT_FIRST_USER == resultCode)
		{
			CLog.d(TAG, "onActivityResult,requestCode:" + requestCode);
			finish();
		}
	}

	private void goToAccountActivity() {

		Intent intent = new Intent(this, AccountActivity.class);
		startActivity(intent);
	}

	private void goToTraffic() {

		Intent intent = new Intent(this, FlowActivity.class);
		startActivity(intent);
	}

	private void goToImageManager() {

		Intent intent = new Intent(this, ImagesManagerActivity.class);
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Only a back key-down takes this branch; it clears live-view state held outside this
		// activity before closing, and returns true so the default back handling does not also
		// run.
		if (event.getAction() == KeyEvent.ACTION_DOWN
		        && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mUserInformation != null) {
				mUserInformation.setLiveState(false);
			}
			TabHostActivity.setCameraInfo(null);
			TabHostActivity.mTabCallback = null;
			SystemUtils.closeGps(this);

			GlobalApplication mApplication = GlobalApplication.getInstance();
			if (mApplication != null) {
				// Every window is reset to the same values: audio off, no camera, not talking,
				// stream type 2, and the first window becomes current.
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

			this.finish();
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	private void enterAboutActivity() {

		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void enterGuideActivity() {

		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
	}

	private void logOut() {
		popLogOutDialog();
	}

	/**
	 * Only the positive button acts; the negative button's listener is empty, so cancelling just
	 * closes the dialog.
	 */
	public void popLogOutDialog() {
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(R.string.config_cancel_login);
		exitDialog.setMessage(R.string.config_cancel_dialog_message);

		exitDialog.setPositiveButton(R.string.config_ok,
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	// The loading dialog is shown before logout so the user sees it while
			        	// MoreControl.logout runs on this thread.
			        	msgHandler.showLoadingDialog(ConfigureActivity.this);

				        MoreControl moreControl = new MoreControl(
				                ConfigureActivity.this,
				                (GlobalApplication) getApplication());
				        moreControl.logout(false);

				        Message msg = Message.obtain();
				        msg.what = MsgHandler.LOGIN_OUT;
				        // handleMessage is called directly rather than posted, so the login screen
				        // is started right after logout returns, still inside this click handler.
				        msgHandler.handleMessage(msg);
				        // 停止androidPn推送服务
				        Intent intent = new Intent(ConfigureActivity.this,NotificationService.class);
				        intent.putExtra("key", "logout");
				        // The intent carries key "logout" and is used to stop NotificationService
				        // after logout.
				        getApplicationContext().stopService(intent);
			        }
		        });

		exitDialog.setNegativeButton(R.string.config_cancel,
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {

			        }
		        });
		exitDialog.show();
	}

	/**
	 * Static handler holding the activity only through a WeakReference, so a pending message does
	 * not keep a closed activity alive.
	 */
	static class MsgHandler extends Handler {

		WeakReference<ConfigureActivity> mActivity;
		static final int LOGIN_OUT = 444;
		static final int DISMISS_DIALOG = 555;
		Dialog waittingDialog;

		/**
		 * With a null activity, mActivity stays null and handleMessage ignores every message.
		 */
		MsgHandler(ConfigureActivity activity) {
			if (activity != null) {
				mActivity = new WeakReference<ConfigureActivity>(activity);
			}
		}

		public void handleMessage(Message msg) {
			if (mActivity == null) {
				return;
			}

			ConfigureActivity configureAc = mActivity.get();
			if (configureAc == null) {
				return;
			}

			// A message whose activity has already been collected is dropped by the checks above
			// before reaching this switch.
			switch (msg.what) {
				case DISMISS_DIALOG:
					if (waittingDialog != null && !configureAc.isActivityFinish) {
						waittingDialog.dismiss();
					}
					break;
				case LOGIN_OUT: {
					// If the activity is already destroyed, only finish is called; no dialog is
					// touched and no new screen is started.
					if (configureAc.isActivityFinish) {
						configureAc.finish();
						break;
					}

					if (waittingDialog != null) {
						waittingDialog.dismiss();
					}

					// The login screen is told via mCancelIsClick that the user chose to log out;
					// CLEAR_TOP with NEW_TASK puts it above the screens below it, and this
					// activity then finishes after the slide animation.
					Intent intent = new Intent(configureAc, LoginActivity.class);
					Bundle tempBundle = new Bundle();
					tempBundle.putBoolean("mCancelIsClick", true);
					intent.putExtras(tempBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					        | Intent.FLAG_ACTIVITY_NEW_TASK);
					configureAc.startActivity(intent);
					configureAc.overridePendingTransition(R.anim.in_from_right,
					        R.anim.out_to_left);
					configureAc.finish();
				}
					break;
				default:
					break;
			}

		}

		/**
		 * The dialog is built once and reused, so repeated logouts only call show; it is not
		 * cancelable, so the back key cannot dismiss it while logging out. A null context does
		 * nothing.
		 */
		private void showLoadingDialog(Context context) {
			if (context != null) {
				if (waittingDialog == null) {
					waittingDialog = new Dialog(context,
					        android.R.style.Theme_Translucent_NoTitleBar);
					waittingDialog.setContentView(R.layout.dialog_loading);

					TextView text = (TextView) waittingDialog
					        .findViewById(R.id.textTip);
					if (text != null) {
						text.setText(context.getString(R.string.config_exiting));
					}
					waittingDialog.setCancelable(false);
				}
				waittingDialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityFinish = true;
	}

	/**
	 * Three paths: install the finished download; with a cached offer (flag set and non-empty URL)
	 * reopen the update dialog without a network request; otherwise start a fresh check. A network
	 * type of -1 only shows a failure toast.
	 */
	private void checkAndUpdate() {
		String apkPath = globalApplication.getAPKPath();
		if (downLoadFinish) {
			SystemUtils.installAPP(apkPath, globalApplication, this);
		} else {
			int netWorkType = SystemUtils.getNetWorkType(this);
			if (-1 == netWorkType) {
				ToastUtil.showToast(this, getResources().getString(
				        R.string.about_check_fail));
			} else {
				String mUpdateUrl = globalApplication.getUpdateUrl();
				if (globalApplication.isHaveNewVersion()
				        && !TextUtils.isEmpty(mUpdateUrl)) {
					popUpdateDialog(globalApplication.getUpdateInfo(),
					        mUpdateUrl);
				}

				else {
					MoreControl moreControl = new MoreControl(this,
					        (GlobalApplication) getApplication());
					// Registering this activity as callback is what routes the check result into
					// callback below.
					moreControl.setControlCallback(this);

					mDialog = CustomerDialog
					        .createLoadingDialog(
					                this,
					                getResources().getString(
					                        R.string.config_update_loading));
					mDialog.show();
					moreControl.checkAndUpdate();
				}
			}
		}
	}

	@Override
	public void callback(int what, Object data) {
		switch (what) {
			// Download finished: data is cast to String and used as the file to install; the
			// progress bar is set to 100 before the dialog closes.
			case 1012:
				downLoadFinish = true;
				if (downLoadDialog != null) {
					downLoadDialog.setProgress(100);
					downLoadDialog.dismiss();
				}

				String filePath = (String) data;
				SystemUtils.installAPP(filePath, globalApplication, this);
				break;
			case 1011:
				CLog.i(TAG, "DOWNLOAD_APP_LOADING::" + data.toString());

				if (downLoadDialog != null) {
					// Progress data is cast to Integer and passed straight to the progress dialog.
					downLoadDialog.setProgress((Integer) data);
				}
				break;
			case 1010:
				ToastUtil.showToast(this,
				        getResources().getString(R.string.download_fail));
				CLog.e(TAG, "下载失败：" + data);
				downLoadFinish = false;
				if (downLoadDialog != null) {
					downLoadDialog.dismiss();
				}
				break;
			// Check succeeded: the loading dialog closes and the raw result goes to UpdateAppUtil
			// to decide whether an update is offered.
			case 1303:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				handleCheckUpdateSuccess(data);
				break;
			case 1302:
				// The check-fail text is the default; it changes only when data is a RequestResult
				// whose code is neither 1304 nor 1305, in which case the up-to-date text is shown
				// instead.
				String description = getResources().getString(
				        R.string.about_check_fail);
				if (data instanceof RequestResult) {
					RequestResult requestResult = (RequestResult) data;
					int resultCode = requestResult.getResultCode();
					if (resultCode == 1304
					        || resultCode == 1305)
					{
						description = getResources().getString(
						        R.string.about_check_fail);
					} else {
						description = getResources().getString(
								R.string.about_is_new_version);
					}
				}
				ToastUtil.showToast(this, description);

				if (mDialog != null) {
					mDialog.dismiss();
				}
				// Either way the badge is hidden after a failed check.
				update_btn.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * UpdateAppUtil compares the result with the installed version code and calls exactly one of
	 * the two methods below.
	 */
	private void handleCheckUpdateSuccess(Object obj) {
		UpdateAppUtil.UpdateAppCallBack callBack = new UpdateAppUtil.UpdateAppCallBack() {

			@Override
			public void showUpdateView(AppPluginInfo apkInfo, String apkURL) {
				deleteOldFile(apkURL);
				// Caching the update info and URL on the application lets a later checkAndUpdate
				// reopen this dialog without another request.
				globalApplication.setHaveNewVersion(true);
				popUpdateDialog(apkInfo.getUpdateInfo(), apkURL);
				globalApplication.setUpdateInfo(apkInfo.getUpdateInfo());
				globalApplication.setUpdateUrl(apkURL);
			}

			@Override
			public void cancleUpdate() {
				// No newer version: the badge and the app-wide flag are cleared so later taps run
				// a fresh check.
				update_btn.setVisibility(View.INVISIBLE);
				globalApplication.setHaveNewVersion(false);
				ToastUtil.showToast(ConfigureActivity.this,
				        getResources().getString(R.string.about_is_new_version));
			}
		};

		String curVersionCode = AppUtils.getVersionCode(this);
		UpdateAppUtil.handleCheckUpdateSuccess(obj, curVersionCode, callBack);
	}

	/**
	 * The file name is the text after the last '/', e.g. "a/b/pkg.apk" gives "pkg.apk"; with no
	 * '/', lastIndexOf returns -1 and the whole string is used. The result of delete is only
	 * logged.
	 */
	protected void deleteOldFile(String downAPP) {

		String fileName = downAPP.substring(downAPP.lastIndexOf("/") + 1);
		String mStorage = Environment.getExternalStorageDirectory()
		        .getAbsolutePath();
		String target = mStorage + File.separator + fileName;
		CNetSDKLog.i(TAG, "downLoadApp() target ::" + target);
		File f = new File(target);
		if (f.exists()) {
			boolean result = f.delete();
			if (result) {
				CNetSDKLog.d(TAG, "删除已存在文件成功");
			} else {
				CNetSDKLog.d(TAG, "删除已存在文件失败");
			}
		}

	}

	public void popUpdateDialog(String description, final String mUpdateUrl) {

		MyDialog.showUpdateDialog(this, 0, getResources()
		        .getString(R.string.more_update), description,
		        new MyDialog.OnAlertViewClickListener() {

			        @Override
			        public void confirm() {
				        // Network type 0 leads to a second dialog with the not-wifi warning before
				        // downloading; any other value downloads at once.
				        int netWorkType = SystemUtils
				                .getNetWorkType(ConfigureActivity.this);
				        if (0 == netWorkType) {
					        popNetTypeDialog(getResources().getString(
					                R.string.not_wifi), mUpdateUrl);
				        } else {
					        confirmUpdate(mUpdateUrl);
				        }
			        }

			        @Override
			        public void cancel() {
				        // Cancel shows the badge again so the user can reopen the offer from the
				        // update row.
				        if (globalApplication != null) {
					        update_btn.setVisibility(View.VISIBLE);
				        }
			        }
		        });
	}

	/**
	 * A new MoreControl is created with this activity as callback, so download progress,
	 * completion and failure arrive in callback; the progress dialog is shown after the download
	 * is started.
	 */
	private void confirmUpdate(String mUpdateUrl) {
		MoreControl moreControl = new MoreControl(this,
		        (GlobalApplication) getApplication());
		moreControl.setControlCallback(this);
		CLog.d(TAG, "开始下载...");
		moreControl.downLoadApp(mUpdateUrl, true);
		showDownloadDialog();
	}

	/**
	 * Second confirmation used by popUpdateDialog; confirming downloads without checking the
	 * network again.
	 */
	protected void popNetTypeDialog(String description, final String mUpdateUrl) {
		MyDialog.showUpdateDialog(this, 0, getResources()
		        .getString(R.string.more_update), description,
		        new MyDialog.OnAlertViewClickListener() {

			        @Override
			        public void confirm() {
				        confirmUpdate(mUpdateUrl);
			        }

			        @Override
			        public void cancel() {
				        if (globalApplication != null) {
					        update_btn.setVisibility(View.VISIBLE);
				        }
			        }
		        });
	}

	protected void showDownloadDialog() {
		// The dialog is created once and reused, but its listener is set again on every call.
		if (downLoadDialog == null) {
			downLoadDialog = new DownLoadProgressDialog(this,
			        R.style.alertView);
		}
		downLoadDialog
		        .setOnDownLoadListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {
				        // The dialog's button closes it and cancels the running download through
				        // resumeDown.
				        downLoadDialog.dismiss();
				        resumeDown();
			        }
		        });
		downLoadDialog.show();
	}

	/**
	 * Uses a fresh MoreControl with this activity as callback and calls cancleDownload, so any
	 * cancel result also reaches callback.
	 */
	private void resumeDown() {
		MoreControl moreControl = new MoreControl(this,
				(GlobalApplication) getApplication());
		moreControl.setControlCallback(this);
		CLog.d(TAG, "暂停下载");
		moreControl.cancleDownload();
	}
}
