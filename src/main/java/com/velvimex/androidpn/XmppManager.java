/*
 * Keeps one push channel open for the notification service. It uses an XMPP session through Smack,
 * or a PushClient link to the MAG server when the platform is new and the server info is not
 * internet-facing. connect() queues a register task and a connect task, plus an XMPP login task on
 * the XMPP path. Each task either calls runTask() to hand the next queued task to the
 * TaskSubmitter, or starts the reconnection thread on failure. mTaskList and bRunning are shared
 * under the list's lock, while the static userLogouting flag marks a user logout in progress.
 */
package com.velvimex.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.hik.mcrsdk.push.PushClient;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.more.module.IXmppListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

public class XmppManager {

	private static final String TAG = "XmppManager";
	/**
	 * Resource part of the XMPP address passed to login() in LoginXappTask.
	 */
	private static final String XMPP_RESOURCE_NAME = "SYS";
	/**
	 * Static, so every XmppManager shares it; set by disconnect(true) and cleared when the logout
	 * teardown ends. While it is true, addTask never takes its direct-submit branch.
	 */
	private static boolean userLogouting = false;

	private NotificationService mNotificationService = null;
	private PushConnect mPushConnect = null;
	private TaskSubmitter mTaskSubmitter = null;
	private TaskTracker mTaskTracker = null;
	/**
	 * Pending tasks, handed to the submitter head first by runTask(); read and written only while
	 * holding this list's lock, together with bRunning.
	 */
	private List<Runnable> mTaskList = null;
	private ReconnectionThread mReconnectThread = null;
	private XMPPConnection mXMPPConnection = null;
	private PersistentConnectionListener mConnectionListener = null;
	private NotificationPacketListener mNotificationPacketListener = null;
	private Handler mHandler = null;
	/**
	 * True once a task has been handed to the submitter; runTask() resets it before taking the
	 * next entry.
	 */
	private boolean bRunning = false;
	/**
	 * XMPP host and port used by connectPush; loaded from preferences and replaced after a
	 * successful push registration.
	 */
	private XappAddr mXappAddr = null;
	private String mAddress = "";
	private String mUseName = "";
	private String mPassword = "";
	private String mPhoneMac = "";
	private String mVersionName = "";// 版本名称
	/**
	 * XMPP login name; taken from user info and overwritten by the device id that push
	 * registration returns.
	 */
	private String mDeviceID = null;
	private String mPushSeverIp = "";
	private int mPushSeverPort = 8443;

	private SharedPreferences mSharedPrefs = null;
	private VMSNetSDK mVMSNetSDK = null;
	private int mLineId = -1;
	/**
	 * Decides which path every task takes, MAG or XMPP; refreshed from the service on each
	 * connect().
	 */
	private ServInfo mServInfo;
	/**
	 * Told of one disconnect and then cleared, so it must be set again for a later connection to
	 * report.
	 */
	private IXmppListener xmppListener;

	public XmppManager(NotificationService notificationService) {
		mNotificationService = notificationService;
		mTaskSubmitter = notificationService.getTaskSubmitter();
		mTaskTracker = notificationService.getTaskTracker();
		mXappAddr = new XappAddr();
		mServInfo = notificationService.getServInfo();
		String name = "sharePreferencesName";
		String port = "XMPP_PORT";
		String host = "XMPP_HOST";
		mSharedPrefs = mNotificationService.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		UserInformation user = GlobalApplication.getInstance()
				.getUserInformation();
		// Without user info the credentials stay empty, mDeviceID stays null, the push port stays
		// 8443 and mLineId stays -1.
		if (user != null) {
			mPhoneMac = user.getMacAddress();
			mAddress = user.getServerAddress();
			mUseName = user.getUserName();
			mPassword = user.getPassword();
			mDeviceID = user.getDeviceId();
			String pushServerIp = "push_server_ip";
			mPushSeverIp = mSharedPrefs.getString(pushServerIp, "");
			String pushServerPort = "push_server_port";
			mPushSeverPort = mSharedPrefs.getInt(pushServerPort, 8443);
			mXappAddr.xappIP = mSharedPrefs.getString(host, "");
			// 5222 is the standard XMPP client port, used when none was saved.
			mXappAddr.xappPort = mSharedPrefs.getInt(port, 5222);
			String lineId = "lineId";
			mLineId = mSharedPrefs.getInt(lineId, -1);
		}
		//获取版本名称
		mVersionName = SystemUtils.getAppVersionName(notificationService);
		mConnectionListener = new PersistentConnectionListener(this);
		mNotificationPacketListener = new NotificationPacketListener(this);
		// new Handler() binds to the Looper of the thread running this constructor.
		mHandler = new Handler();
		mTaskList = new ArrayList<Runnable>();
		// Created but not started; startReconnectionThread() starts it on demand.
		mReconnectThread = new ReconnectionThread(this);
		mPushConnect = PushConnect.getInstance(notificationService
				.getApplicationContext());
		mVMSNetSDK = VMSNetSDK.getInstance();
	}

	public Context getContext() {
		return mNotificationService;
	}

	public void connect() {
		CLog.d(TAG, "connect()...");
		
		if (mNotificationService!=null) {
			// Refreshed here because the register, connect and login tasks all branch on it.
			mServInfo = mNotificationService.getServInfo();
		}
		submitLoginTask();
	}
	/**
	 * 设置push连接监听者
	 * @param listener
	 */
	public void setXmppListener(IXmppListener listener){
		this.xmppListener=listener;
	}

	public void disconnect(boolean userlogout) {
		CLog.d(TAG, "disconnect()...");

		if(userlogout){
			// Set before the teardown is queued, so tasks added meanwhile skip the direct-submit
			// branch in addTask.
			userLogouting=true;
		}
		
		terminatePersistentConnection(userlogout);
	}

	public void terminatePersistentConnection(final boolean userlogout) {
		CLog.d(TAG, "terminatePersistentConnection()...");
		
		// Teardown work; it runs inside the queue for an ordinary disconnect and on its own thread
		// for a logout.
		Runnable runnable = new Runnable() {
			final XmppManager xmppManager = XmppManager.this;
			@Override
			public void run() {

				if (mVMSNetSDK != null && xmppManager != null) {
					if (mVMSNetSDK.isPlatformNew()) {
						// Without server info there is no session to log out, but the listener is
						// still told, and either the logout flag is cleared or the queue moves on.
						if (mServInfo == null) {
							CLog.e(TAG,
									"terminatePersistentConnection,param error,mServInfo is null");
							
							if (xmppListener != null) {
								xmppListener.onXmppDisConnected();
								xmppListener = null;
							}

							if(userlogout){
								userLogouting=false;
							} else {
								xmppManager.runTask();
							}

							return;
						}

						// Non-internet means the MAG path: the PushClient is disconnected and its
						// library finalized while holding the PushClient instance's monitor.
						if (!mServInfo.isInternet()) {
							mVMSNetSDK.reLogoutMag(mServInfo.getSessionID());
							synchronized (PushClient.getInstance()) {
								PushClient.getInstance().disConnect();
								PushClient.finiLib();
							}

						} else {
							mVMSNetSDK.reLogoutMag(mServInfo.getSessionID());
							// The notification listener is removed and the reconnection thread
							// interrupted before the connection is closed.
							if (xmppManager.isConnected()) {
								CLog.d(TAG, "terminatePersistentConnection()... run()");
								xmppManager.getConnection().removePacketListener(
										xmppManager.getNotificationPacketListener());
								xmppManager.stopReconnectionThread();
								xmppManager.getConnection().disconnect();
							}
						}
					} else {
						if (xmppManager.isConnected()) {
							CLog.d(TAG, "terminatePersistentConnection()... run()");
							xmppManager.getConnection().removePacketListener(
									xmppManager.getNotificationPacketListener());
							xmppManager.stopReconnectionThread();
							xmppManager.getConnection().disconnect();
						}
					}
					
					// Cleared after notifying, so each registered listener hears of only one
					// disconnect.
					if (xmppListener != null) {
						xmppListener.onXmppDisConnected();
						xmppListener = null;
					}
					
					if(userlogout){
						userLogouting=false;
						CLog.d(TAG, "terminatePersistentConnection,userlogout,run end");
					}

					// An ordinary disconnect runs as a queued task and must call runTask() to
					// release the next one; a logout runs outside the queue and only clears the
					// flag.
					if(!userlogout){
						xmppManager.runTask();
					}

				} else {
					CLog.e(TAG, "terminatePersistentConnection,param error");
					
					if (xmppListener != null) {
						xmppListener.onXmppDisConnected();
						xmppListener = null;
					}
					
					if(userlogout){
						userLogouting=false;
						CLog.d(TAG, "terminatePersistentConnection,userlogout,run end");
					}					
					
				}
			}
		};

		addTask(runnable, userlogout);
	}

	public XMPPConnection getConnection() {
		return mXMPPConnection;
	}

	public void setConnection(XMPPConnection connection) {
		mXMPPConnection = connection;
	}

	public PersistentConnectionListener getConnectionListener() {
		return mConnectionListener;
	}

	public NotificationPacketListener getNotificationPacketListener() {
		return mNotificationPacketListener;
	}

	/**
	 * A Thread can be started only once, so a terminated one is replaced by a new
	 * ReconnectionThread, while one still in state NEW is started as is. Nothing happens while
	 * isStoped() is false or the thread is alive.
	 */
	public void startReconnectionThread() {
		synchronized (mReconnectThread) {
			if (mReconnectThread.isStoped()) {
				if (!mReconnectThread.isAlive()) {
					if (mReconnectThread.getState() == Thread.State.TERMINATED) {
						mReconnectThread = new ReconnectionThread(this);
					}
					mReconnectThread.setName("Xmpp Reconnection Thread");
					mReconnectThread.start();
				}
			}
		}
	}

	/**
	 * Only interrupts; a thread that reports stopped or is no longer alive is left alone.
	 */
	public void stopReconnectionThread() {
		synchronized (mReconnectThread) {
			if (!mReconnectThread.isStoped()) {
				if (mReconnectThread.isAlive()) {
					mReconnectThread.interrupt();
				}
			}
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	private void addTask(final Runnable runnable, boolean userlogout) {

		// Logout drops all queued work: pending tasks are cancelled, the list emptied, bRunning
		// reset and the tracker count brought to zero, then the teardown runs on a plain new
		// thread outside the submitter.
		if (userlogout) {
			mTaskSubmitter.cancelAllTask();
			synchronized (mTaskList) {
				mTaskList.clear();
				bRunning = false;
			}

			while (mTaskTracker.getCount() > 0) {
				mTaskTracker.decrease();
			}

			new Thread(){
				@Override
				public void run() {
					if(runnable!=null){
						runnable.run();
					}
				};
			}.start();
			
			CLog.d(TAG, "addTask,userlogout,run start");

		} else {
			// Raised for the duration of the hand-off and lowered again below if still positive.
			mTaskTracker.increase();

			synchronized (mTaskList) {
				// Direct submission only when the list is idle; otherwise the task is appended and
				// runTask() is called at once, which resets bRunning and submits the list's head.
				if (mTaskList.isEmpty() && !bRunning && !userLogouting) {
					bRunning = true;

					// A null Future is only logged; bRunning stays true, so later tasks go through
					// the list.
					Future<?> futureTask = mTaskSubmitter.submit(runnable);
					if (futureTask == null) {
						CLog.d(TAG, "addTask submit task fail");
					}
				} else {
					mTaskList.add(runnable);
					runTask();
				}
			}

			if (mTaskTracker.getCount() > 0) {
				mTaskTracker.decrease();
			}
			
			CLog.d(TAG, "addTask(runnable)... done");
		}
	}
	
	/**
	 * Clears bRunning, then removes the first entry and submits it, setting bRunning again. Tasks
	 * call this when they finish; with an empty list it leaves bRunning false, so the next addTask
	 * submits directly.
	 */
	public void runTask() {
		synchronized (mTaskList) {
			bRunning = false;

			if (!mTaskList.isEmpty()) {
				Runnable runnable = mTaskList.get(0);
				mTaskList.remove(0);
				bRunning = true;

				Future<?> futureTask = mTaskSubmitter.submit(runnable);
				if (futureTask == null) {
					CLog.d(TAG, "runTask() futureTask == null");
				}
				if (mTaskTracker.getCount() > 0) {
					mTaskTracker.decrease();
				}
			}
		}
		
		CLog.d(TAG, "runTask()...done");
	}

	private boolean isConnected() {
		return mXMPPConnection != null && mXMPPConnection.isConnected();
	}

	/**
	 * Forgets the saved device id and XMPP address, queues the register, connect and login
	 * sequence again and kicks the queue.
	 */
	public void reregisterAccount() {
		removeRegisterInfo();
		submitLoginTask();
		runTask();
	}

	private void submitConnectTask() {
		CLog.d(TAG, "submitConnectTask()...");
		addTask(new ConnectTask(), false);
	}

	/**
	 * Register is queued before connect because connectPush reads mXappAddr, which registration
	 * replaces.
	 */
	private void submitRegisterTask() {
		CLog.d(TAG, "submitRegisterTask()...");
		addTask(new RegisterTask(), false);
		submitConnectTask();
	}

	/**
	 * Uses the same test as RegisterTask and ConnectTask: new platform with non-internet server
	 * info takes the MAG path with no XMPP login. Anything else, including null server info, adds
	 * the login after register and connect.
	 */
	private void submitLoginTask() {
		CLog.d(TAG, "submitLoginTask()...");
		
		if (mServInfo!=null && mVMSNetSDK.isPlatformNew()
				&& !mServInfo.isInternet()) {
			submitRegisterTask();
		} else {
			submitRegisterTask();
			addTask(new LoginXappTask(), false);
		}
	}

	/**
	 * Push server address and lineId are kept; only the registration keys and LEADER_HOST are
	 * dropped, and commit() writes synchronously.
	 */
	private void removeRegisterInfo() {
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.remove("LEADER_HOST");
		editor.remove("deviceid");
		editor.remove("XMPP_HOST");
		editor.remove("XMPP_PORT");
		editor.commit();
	}

	private boolean isAuthenticated() {
		return mXMPPConnection != null && mXMPPConnection.isConnected()
				&& mXMPPConnection.isAuthenticated();
	}

	private class LoginXappTask implements Runnable {
		final XmppManager xmppManager = XmppManager.this;

		public void run() {
			CLog.d(TAG, "LoginTask.run()...");

			if (!xmppManager.isAuthenticated()) {
				try {

					// Logs in with the device id as user name, no password and resource SYS. With
					// no connection created, getConnection() returns null and the exception lands
					// in the generic catch below.
					xmppManager.getConnection().login(XmppManager.this.mDeviceID, null, XMPP_RESOURCE_NAME);
					CLog.d(TAG, "LoginTask Logg in XAPP successfully");					

					if (xmppManager.getConnectionListener() != null) {
						xmppManager.getConnection().addConnectionListener(
								xmppManager.getConnectionListener());
					}

					// Only NotificationIQ packets reach the notification listener.
					PacketFilter packetFilter = new PacketTypeFilter(
							NotificationIQ.class);
					PacketListener packetListener = xmppManager
							.getNotificationPacketListener();
					XmppManager.this.mXMPPConnection.addPacketListener(packetListener,
							packetFilter);

					xmppManager.runTask();
				} catch (XMPPException e) {
					CLog.e(TAG, "LoginTask.run()... xmpp error");
					CLog.e(TAG, "Failed to login to xmpp server. Caused by: "
							+ e.getMessage());

					final String INVALID_CREDENTIALS_ERROR_CODE = "401";
					String errorMessage = e.getMessage();

					// A message containing 401 is taken as rejected credentials: saved
					// registration is wiped and the sequence queued again instead of starting the
					// reconnection thread. Other failures start that thread and do not call
					// runTask().
					if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
						xmppManager.reregisterAccount();
						return;
					}
					xmppManager.startReconnectionThread();
				} catch (Exception e) {
					CLog.e(TAG, "LoginTask.run()... other error");
					CLog.e(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
					xmppManager.startReconnectionThread();
				}

			} else {
				CLog.d(TAG, "Logged in already");
				xmppManager.runTask();
			}

		}

	}

	private class RegisterTask implements Runnable {
		private String leaderHost;
		boolean bRet = false;
		final XmppManager xmppManager = XmppManager.this;

		public void run() {
			CLog.i(TAG,"ppppp,mServInfo:"+mServInfo + " mVMSNetSDK.isPlatformNew():"+mVMSNetSDK.isPlatformNew()+"mServInfo.isInternet():"+(mServInfo != null && mServInfo.isInternet()));;
			if (mServInfo!=null && mVMSNetSDK.isPlatformNew()
					&& !mServInfo.isInternet()) {
				registerMag();
			} else {
				registerPush();
			}			
		}

		/**
		 * Registers with the MAG by session id only, passing no device id, user name or port.
		 */
		private void registerMag() {
			bRet = mVMSNetSDK.registerMag(mServInfo.isInternet(), mServInfo.getSessionID(), null, null, null);
			if (!bRet) {
				CLog.e(TAG, "VMSNetSDK registerMag fail");
				xmppManager.startReconnectionThread();
			}else {
				xmppManager.runTask();
			}
		}

		private void registerPush() {
			boolean register = false;
			// Leader address is the saved push host and port joined by a colon.
			leaderHost = mPushSeverIp + ":" + mPushSeverPort;
			// This fixed MAC replaces the one read from user info and is what register() receives.
			mPhoneMac = "02:00:00:00:00:01";
			//调用注册接口，注册到首领服务器
			String deviceId = mPushConnect.register(leaderHost, mUseName, mPhoneMac, mVersionName);
			// A null or empty reply counts as failed registration.
			if ((deviceId != null) && (!deviceId.equals(""))) {
				mDeviceID = deviceId;
				register = true;
			}

			if (register) {
				// Internet-facing server info gets the new device id through registerMag with port
				// 5060; failure is only logged with the SDK's last error code and text, and the
				// task carries on.
				if (mServInfo != null && mServInfo.isInternet()) {
					bRet = mVMSNetSDK.registerMag(mServInfo.isInternet(), mServInfo.getSessionID(), deviceId, mUseName, "5060");
					if (!bRet) {
						CLog.e(TAG, "VMSNetSDK registerMag fail");
						int ret = mVMSNetSDK.getLastErrorCode();
						String retstr = mVMSNetSDK.getLastErrorDesc();
						CLog.e(TAG, "VMSNetSDK registerMag fail" + ret);
						CLog.e(TAG, "VMSNetSDK registerMag fail" + retstr);
					}
				} else if (mServInfo != null) {
					bRet = mVMSNetSDK.sendDeviceId(mAddress, mServInfo.getSessionID(), deviceId, "5060");
					if (!bRet) {
						CLog.e(TAG, "mVMSNetSDK sendDeviceId fail");
					}
				}
			} else {
				// Push registration failed, so a MAG registration without device id is tried; null
				// server info counts as failure and starts the reconnection thread.
				bRet = mServInfo != null && mVMSNetSDK.registerMag(false, mServInfo.getSessionID(), null, null, null);
				if (!bRet) {
					CLog.e(TAG, "VMSNetSDK registerMag fail");
					xmppManager.startReconnectionThread();
				}else {
					xmppManager.runTask();
				}
			}

			if (register) {
				// Filled into a fresh object so a failed lookup leaves mXappAddr unchanged; on
				// success the address is adopted, saved and the queue advanced.
				XappAddr xappAddr = new XappAddr();
				bRet = mPushConnect.getXappAddress(xappAddr);
				if (bRet) {
					mXappAddr = xappAddr;
					saveRegisterInfo();
					xmppManager.runTask();
				} else {
					xmppManager.startReconnectionThread();
				}
			}
		}

		private void saveLoginMspInfo(ServInfo servInfo) {
			if(servInfo==null||mNotificationService==null){
				CLog.e(TAG, "saveLoginMspInfo,param error.");
				return;
			}
			GlobalApplication globalApplication = (GlobalApplication)mNotificationService.getApplication();
			if(globalApplication==null){
				CLog.e(TAG, "saveLoginMspInfo,globalApplication is null.");
				return;
			}
			ServiceInfo serviceInfo = globalApplication.getServiceInfo();
			if(serviceInfo==null){
				CLog.e(TAG, "saveLoginMspInfo,serviceInfo is null.");
			}else{
				serviceInfo.setServiceInfo(servInfo);
			}
		}

		/**
		 * Writes the keys the constructor reads for the XMPP address and removeRegisterInfo()
		 * deletes.
		 */
		private void saveRegisterInfo() {
			if (mSharedPrefs == null) {
				return;
			}

			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putString("deviceid", mDeviceID);
			editor.putString("XMPP_HOST", mXappAddr.xappIP);
			editor.putInt("XMPP_PORT", mXappAddr.xappPort);
			editor.commit();
		}
	}
	
	private class ConnectTask implements Runnable {
		final XmppManager xmppManager = XmppManager.this;

		public void run() {
			CLog.d(TAG, "ConnectTask.run()...");
			if (mServInfo != null && mVMSNetSDK.isPlatformNew() && !mServInfo.isInternet()) {
				connectMag();
			} else {
				connectPush();
			}
		}

		private void connectMag() {
			CLog.d(TAG, "connectMag,start");
			// Library is initialized here and finalized in the non-internet teardown.
			PushClient.initLib();
			PushClient pushClient = PushClient.getInstance();
			// Both listeners are attached only when the connection listener exists.
			if (xmppManager.getConnectionListener() != null){
				pushClient.addNotifyPacketLister(xmppManager.getNotificationPacketListener());
				pushClient.addConnectionListener(xmppManager.getConnectionListener());
				CLog.d(TAG, "connectMag,addConnectionListener");
			}
			
			String ip = mServInfo.getMagServer().getMagNotifyAddr();
			int port = mServInfo.getMagServer().getMagNotifyPort();
			String sessionID = mServInfo.getSessionID();
			// An empty address or session id ends the task without connecting, but the queue
			// still moves on.
			if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(sessionID)) {
				CLog.d(TAG, "connectMag fail , param is error");
				xmppManager.runTask();
				return;
			}
			
			// Only a result of -1 starts the reconnection thread; runTask() follows whatever the
			// result.
			int iRet = pushClient.connect(ip, port, sessionID);
			
			if (iRet == -1) {
				xmppManager.startReconnectionThread();
			}
			CLog.d(TAG, "connectMag,connect iRet:" + iRet);
			
			xmppManager.runTask();
			
		}

		private void connectPush() {
			CLog.d(TAG, "connectPush,start");
			
			// A live connection is reused; a new one is built from mXappAddr only when none is
			// connected.
			if (!xmppManager.isConnected()) {
				// Create the configuration for this new connection
				ConnectionConfiguration connConfig = new ConnectionConfiguration(XmppManager.this.mXappAddr.xappIP,
						XmppManager.this.mXappAddr.xappPort);
				// TLS is required, while SASL authentication and stream compression are off.
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);

				XMPPConnection xmppConnection = new XMPPConnection(connConfig);
				// Stored before connect() so later tasks and the teardown see this connection even
				// when connecting fails.
				xmppManager.setConnection(xmppConnection);

				try {
					xmppConnection.connect();

					CLog.d(TAG, "XMPP connected successfully");
					// Maps IQs with element notification in namespace androidpn:iq:notification to
					// NotificationIQProvider; registered only after a successful connect.
					ProviderManager.getInstance().addIQProvider("notification",
										"androidpn:iq:notification", new NotificationIQProvider());
				} catch (XMPPException e) {
					// A failure is only logged; the queue moves on regardless.
					CLog.e(TAG, "XMPP connection failed", e);
				}

				xmppManager.runTask();
			} else {
				CLog.d(TAG, "XMPP connected already");
				xmppManager.runTask();
			}
		}
	}
}
