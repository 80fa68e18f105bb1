/*
 * Drives one live-video window: it resolves a camera's stream address through the VMS net SDK,
 * opens a port on the player library, and starts an RTSP client engine whose data callbacks feed
 * that port. Start and stop each run on their own thread and coordinate through the shared integer
 * mPlayerStatus (2 after initialize, 4 while starting, 5 playing, 8 stopping, 9 stopped) plus the
 * mIsProcessStop flag, and both report results to a MessageListener. Callers are expected to call
 * initialize before startLive, newThreadPool before any PTZ call, and release or stopLive to tear
 * down. Snapshot capture and recording write JPEG thumbnails and data into date-named folders,
 * with recording bytes pushed by the player's pre-record callback. Decode callbacks measure the
 * frame size once and post to a Handler that limits how many large-resolution windows keep playing
 * across all instances.
 */
package com.velvimex.live.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hik.mcrsdk.rtsp.LiveInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.velvimex.R;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.base.util.AudioPlayUtil;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.FilePathUtil;
import com.velvimex.base.util.SDCardUtil;
import com.velvimex.live.module.CameraInfo;
import com.velvimex.live.module.Gesture;
import com.velvimex.live.module.MessageListener;
import com.velvimex.live.module.PTZFunction;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.mobile.exception.MediaPlayerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Implements four callback interfaces: the RTSP client calls onDataCallBack and onMessageCallBack,
 * and the player library calls onDecode, onDisplay and onPreRecord once this object is registered
 * on a port in startPlayer or startRecord.
 */
public class SingleLiveControl implements RtspClientCallback, PlayerCallBack.PlayerDecodeCB, PlayerCallBack.PlayerDisplayCB,
		PlayerCallBack.PlayerPreRecordCB {
	/**
	 * Fixed worker count for PTZ commands; core and maximum sizes are equal and the queue is
	 * unbounded, so extra tasks wait in line instead of being rejected.
	 */
	private static final int POOL_SIZE = 4;
	/** 入流次数 */
	private static final int INPUT_STREAM_TIME = 10;
	/**
	 * Private codes that onDecode posts to mMessageHandler; they stay inside this class and are
	 * not sent to the MessageListener.
	 */
	private static final int UN_SUPPORT = 101;
	private static final int LARGE_RESOLUTION = 100;
	private static final int CANCEL_DECODE = 102;
	/**
	 * Name of the subfolder, inside each dated folder, that holds capture and recording
	 * thumbnails.
	 */
	private static final String THUMBNAILDIR = "thumbnails";
	/**
	 * Static, so the number of windows running a large-resolution stream is shared by every
	 * instance; MyHandler raises it and lowers it again when it ends a surplus window.
	 */
	private static int mBigResolutionNum = 0;
	private final String TAG = getClass().getSimpleName();
	private ThreadPoolExecutor mThreadPool;
	/**
	 * Filled by getCameraDetailInfo on the start thread; startLive reads its cascadeFlag and
	 * deviceID to decide whether to fetch device login data.
	 */
	private CameraListItemData mCameraListItemData;
	/**
	 * Raw stream setting used until the user's value is applied; getStreamType(int) maps 2 to
	 * request type 1, and only a value of 1 makes startLive prefer url2.
	 */
	private int mStreamType = 2;
	/** rtsp连接地址 */
	private String mRTSPUrl = "";
	/** 海康播放库操作句柄 */
	private Player mPlayerHandle = null;
	/** 播放库端口号 */
	private int mPlayerPort = -1;
	/** 网络库操作句柄 */
	private VMSNetSDK mVMSNetSDK = null;
	/** rtsp操作句柄 */
	private RtspClient mRtspHandle = null;
	/** rtsp引擎实例，由Rtsp creat 后返回 */
	private int mRtspEngineIndex = -1;
	/** 播放Surface */
	private SurfaceHolder mMainSurfaceHolder = null;
	/** 播放器当前状态 */
	private int mPlayerStatus = -1;
	/** rtsp退出等待线程 */
	private Thread mLiveStopThread = null;
	/** 入流次数 */
	private int mStreamInputTimes = INPUT_STREAM_TIME;
	/** 抓图文件 */
	private File mPicFile = null;
	/** 截屏缩略图地址 */
	private File mPicThumbnailFile = null;
	/** 录像文件地址 */
	private File mRecordFile = null;
	/** 录像缩略图地址 */
	private File mRecordThumbnailFile = null;
	/** PTZ交互服务器地址 */
	private String mPTZServerAddress = "";
	/** PTZ交互服务器端口 */
	private int mPTZPort = 0;
	/** 会话ID */
	private String mSessionID = "";
	/** 监控点ID编号 */
	private String mCameraID = "";
	/** 监控点名称 */
	private String mCameraName = "";
	/** 录像标志 */
	private boolean mRecordMark = false;
	/** 是否正在截图 */
	private boolean mCaptureMark = false;
	/** 头数据缓存 */
	private ByteBuffer mStreamHeadDataBuffer = null;
	/** 录像文件IO流*/
	private FileOutputStream mRecordFileOutputStream = null;
	/** 消息对象 */
	private MessageListener mMessageObserver = null;
	/** 当前播放窗口索引 */
	private int mPlayViewIndex = -1;
	/** 抓拍图片数据缓存 */
	private byte[] mPicBuffer = null;
	/** 是否正在播放 */
	private boolean mIsOnPlay = false;
	/** 上下文 */
	private Context mContext = null;
	/** 数据流块数 */
	private long mStreamDataBlock = 0;
	/** 播放暂停 */
	private boolean mPausePlayer = false;
	/** 设备信息 */
	protected DeviceInfo mDeviceInfo = null;
	/** 是否停止会话 */
	private boolean mIsProcessStop = false;
	/** 错误描述 */
	private String mErrorCodeDes = "";
	/**
	 * Built by the no-argument Handler constructor during construction, so it binds to the looper
	 * of the constructing thread and MyHandler runs there rather than on the player's decode
	 * thread.
	 */
	private Handler mMessageHandler = new MyHandler();

	/**
	 * Becomes true once MyHandler has handled a decode result, so the large-resolution branch runs
	 * at most once per playback; stopLive resets it.
	 */
	private boolean mIsDecodeCallBack = false;

	/** 当前操作窗口索引，随消息一起发送 */
	private int operateFrameIndex = 0;
	/** 是不是点击加载图标后的第一帧 */
	private boolean isFirstDisplay = false;

	/** 是否暂停取流 */
	public boolean isPause = false;
	/** 流量统计 */
	private long mFlowLength = 0;
	/** 取流相关信息 */
	private RealPlayURL mRealPlayUrl = null;
	/** 播放鉴权 */
	private String mToken = "";
	/** 监控点信息 */
	private CameraInfo mCameraInfo = null;

	/**
	 * Server data read once in the constructor; it decides token checks, where the URL comes from,
	 * and the values put into generated live URLs.
	 */
	private ServInfo mServInfo;
	private UserInformation userInfo;

	/**
	 * The context has to be an Activity because it is cast to reach the GlobalApplication; with a
	 * null context the server and user data stay null and the stream type keeps its default.
	 */
	public SingleLiveControl(Context context) {
		mContext = context;
		if (context != null) {
			GlobalApplication mGlobalApp = (GlobalApplication) ((Activity) context).getApplication();
			if (mGlobalApp != null) {
				mServInfo = mGlobalApp.getServiceInfo().getServiceInfo();
				userInfo = mGlobalApp.getUserInformation();
				if (userInfo != null) {
					mStreamType = userInfo.getStreamType();
				}
			}
		}
	}

	/**
	 * 新建一个线程池. {@link ThreadPoolExecutor}
	 */
	public void newThreadPool() {
		// Creates the pool only once; calling again while a pool exists keeps the existing one.
		if (mThreadPool == null)
			mThreadPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
	}

	/**
	 * 提交任务到线程池中 . {@link ThreadPoolExecutor#execute}
	 * 
	 * @param task
	 */
	public void submitTask(Runnable task) {
		// Without a pool, or after destoryThreadPool, the task is dropped with no error, so the
		// PTZ methods still return true without sending anything.
		if (mThreadPool != null && task != null)
			mThreadPool.execute(task);
	}

	/**
	 * 销毁线程池. {@link ThreadPoolExecutor#shutdown}
	 */
	public void destoryThreadPool() {
		if (mThreadPool != null) {
			// 当线程池调用该方法时,线程池的状态则立刻变成SHUTDOWN状态。此时，则不能再往线程池中添加任何任务，否则将会抛出RejectedExecutionException异常。
			// 但是，此时线程池不会立刻退出，直到添加到线程池中的任务都已经处理完成，才会退出
			mThreadPool.shutdown();
			// Clearing the field lets newThreadPool build a fresh pool later and turns submitTask
			// into a no-op until then.
			mThreadPool = null;
		}
	}

	/**
	 * 开始部分
	 */

	/**
	 * 初始化播放控件数据
	 * 
	 * @param mainSurfaceView
	 *            主Surface
	 * @param subSurView
	 *            子Surface，二级放大显示，如果不要，可以传NULL
	 * @param index
	 *            当前播放窗口索引
	 * @return 初始化是否成功
	 */
	public boolean initialize(SurfaceView mainSurfaceView, SurfaceView subSurView, int index) {
		boolean result = false;
		// Only window indexes 0 through 7 are accepted; the index travels with the messages so the
		// listener can tell windows apart.
		if (index >= 0 && index < 8) {
			mPlayViewIndex = index;
		} else {
			CLog.e(TAG, "initialize:RealPlay viewIndex error: " + index);
			return false;
		}

		// init vplayer handle
		mPlayerHandle = Player.getInstance();
		if (mPlayerHandle == null) {
			CLog.e(TAG, "initialize:RealPlay mPlayerHandle is null!");
			return false;
		}

		mVMSNetSDK = VMSNetSDK.getInstance();
		if (null == mVMSNetSDK) {
			CLog.e(TAG, "initialize:RealPlay mNetSDKHandle is null!");
			return false;
		}

		mRtspHandle = RtspClient.getInstance();

		if (mRtspHandle == null) {
			CLog.e(TAG, "initialize:RealPlay mRtspHandle is null!");
			return false;
		}

		// State 2 marks the object as ready; release treats it as nothing to stop, and the start
		// thread accepts it as a state it may move to 4.
		mPlayerStatus = 2;
		result = true;
		return result;
	}

	/**
	 * 释放各类操作句柄和资源
	 */
	public void release() {
		// Returns at once when nothing was started (states -1 and 2) or the stop already finished
		// (9); otherwise it stops and waits for the stop thread, so the caller resumes only after
		// RTSP and the player port are released.
		CLog.d(TAG, "release");
		// 未开始播放或已停止时直接返回
		if (mPlayerStatus == 2 || mPlayerStatus == -1) {
			CLog.e(TAG, "release mPlayerStatus == Constant.PLAYER_INITIALIZE_FINISH");
			return;
		} else if (mPlayerStatus == 9) {
			CLog.e(TAG, "release mPlayerStatus == Constant.PLAYER_STOP_FINISH");
			return;
		}

		stopLive();
		if (mLiveStopThread != null) {
			// 等待释放完成
			try {
				// Blocks the calling thread until stopRtspEngine and stopPlayer have run on the
				// stop thread.
				mLiveStopThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		CLog.d(TAG, "release complete");
	}

	/**
	 * On the new platform the PTZ session id comes from the running RTSP engine, so PTZ depends on
	 * an engine created by startRtspEngine; on the old platform the passed id comes back
	 * unchanged, and with no SDK the result is null.
	 */
	private String getSessionId(String sessionID) {
		if (mVMSNetSDK == null) {
			sessionID = null;
		} else if (mVMSNetSDK.isPlatformNew() == true) {
			sessionID = mRtspHandle.getRtspSession(mRtspEngineIndex);
		}
		return sessionID;
	}

	/**
	 * <p>
	 * 摘 要:start live play<br>
	 * 功 能:step 1 get play url using vsm sdk,the rtsp url can be got from RealPlayURL class.<br>
	 * 注意事项：<br>
	 * 1.step 2 use player sdk to start stream play control<br>
	 * 2.step 3 use rtsp sdk to start rtsp connection for listening stream receive <br>
	 * 
	 * @param serverAddress
	 *            VSM IP地址
	 * @param serverSessionID
	 *            会话ID
	 * @param cameraInfo
	 *            监控点数据，里面封装相关信息
	 * @param currentMemory
	 *            当前内存可用值(异常判断)
	 * @return 是否成功
	 */
	public boolean startLive(final String serverAddress, final String serverSessionID, final CameraInfo cameraInfo, long currentMemory) {
		// Validates input on the caller's thread and returns true as soon as the start thread is
		// launched; the real outcome arrives later as listener code 5 on success or codes such as
		// 7, 29 or 170 on failure.
		boolean result = false;
		CLog.d(TAG, "startLive");
		isPause = false;
		// init player handle
		if (mPlayerHandle == null) {
			mPlayerHandle = Player.getInstance();
		}

		// Refuses to start when the caller reports less than 100 × 1024 × 1024 = 104,857,600 bytes
		// free, sending code 28.
		if (currentMemory < 100 * 1024 * 1024) {
			CLog.e(TAG, "startLive currentMemory < 90*1024*1024");
			sendMessage(28);
			return result;
		}

		if (null == cameraInfo || null == mVMSNetSDK) {
			CLog.e(TAG, "startLive() null == cameraInfo || null == mVMSNetSDK");
			return result;
		}

		// These fields are read later by the start thread and by the PTZ methods, which insist on
		// non-empty session and camera ids.
		mSessionID = serverSessionID;
		mCameraID = cameraInfo.getmCameraId();
		mCameraName = cameraInfo.getmCameraName();
		cameraInfo.getDeviceId();
		mPTZServerAddress = cameraInfo.getPTZServer();
		mPTZPort = cameraInfo.getPTZPort();
		mCameraInfo = cameraInfo;

		// Restores the retry budget that processRealPlayData spends when inputData fails.
		mStreamInputTimes = INPUT_STREAM_TIME;

		// Cleared so a stop requested before this call does not abort the new start in the wait
		// loop below.
		mIsProcessStop = false;

		// Lets onDisplay send its first-frame message again for this session.
		isFirstDisplay = false;
		Thread mLiveStartThread = new Thread(null, new Runnable() {
			private String deviceType;

			@Override
			public void run() {
				// Camera details come first; if that fetch fails the thread ends without a message
				// unless the error is 160, which getCameraDetailInfo reports itself.
				if (getCameraDetailInfo(mCameraID, mPlayViewIndex)) {

					if (mRealPlayUrl == null) {
						mRealPlayUrl = new RealPlayURL();
					}

					// Converts the stored setting into the value the URL calls expect: 3 becomes
					// 0, and 2 or any other value becomes 1.
					int streamtype = SingleLiveControl.this.getStreamType(mStreamType);

					// Servers that verify tokens need a play token before a URL can be built; a
					// null or empty token ends the start with state 2 and a message chosen by the
					// SDK's last error code.
					if (mServInfo != null && mServInfo.isTokenVerify()) {
						mToken = mVMSNetSDK.getPlayToken(mSessionID);
						if (mToken == null || mToken.equalsIgnoreCase("")) {
							CLog.e(TAG, "startLive() getPlayToken failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
							mIsOnPlay = false;
							mPlayerStatus = 2;
							if (mVMSNetSDK.getLastErrorCode() == 162) {
								CLog.e(TAG, "startLive() mVMSNetSDK.getLastErrorCode() == 162");

								sendMessage(29);
							} else if (mVMSNetSDK.getLastErrorCode() == 170) {
								CLog.e(TAG, "startLive() mVMSNetSDK.getLastErrorCode() == 170");
								sendMessage(170);
							} else {
								createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
								sendMessage(7);
								CLog.e(TAG, "startLive() PLAYER_START_FAILED");
							}

							return;
						}
					}
					mDeviceInfo = new DeviceInfo();
					// Device login data is fetched only for cameras whose cascadeFlag is 0; when
					// the device id is empty or the fetch fails, fixed fallback login values are
					// filled in instead.
					if (mCameraListItemData != null && mCameraListItemData.cascadeFlag == 0) {
						String deviceid = mCameraListItemData.deviceID;
						if (!TextUtils.isEmpty(deviceid)) {
							boolean iRet = mVMSNetSDK.getDeviceInfo(serverAddress, mSessionID, deviceid, mDeviceInfo);
							if (iRet == false) {
								if (mDeviceInfo == null) {
									mDeviceInfo = new DeviceInfo();
								}
								mDeviceInfo.setLoginName("admin");
								mDeviceInfo.setLoginPsw("12345");
								CLog.e(TAG, "startLive() getDeviceInfo failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
								mIsOnPlay = false;
								mPlayerStatus = 2;
								if (mVMSNetSDK.getLastErrorCode() == 162) {
									sendMessage(29);
								} else {
									createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
									sendMessage(7);
								}

								return;
							}
						} else {
							// 兼容
							if (mDeviceInfo == null) {
								mDeviceInfo = new DeviceInfo();
							}
							mDeviceInfo.setLoginName("admin");
							mDeviceInfo.setLoginPsw("12345");
						}
					}

					// Old-platform servers hand out the URL through getRealPlayURL; otherwise
					// generateLiveUrl composes url1 and url2 locally from server and camera data.
					if (null != mServInfo && !mServInfo.isNewPlatform()) {
						boolean iRet = mVMSNetSDK.getRealPlayURL(serverAddress, mSessionID, mCameraID, streamtype, mRealPlayUrl);
						if (false == iRet) {
							mIsOnPlay = false;
							mPlayerStatus = 2;
							if (mVMSNetSDK.getLastErrorCode() == 162) {
								sendMessage(29);
								CLog.e(TAG, "startLive() getRealPlayURL failed, and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
							} else if (mVMSNetSDK.getLastErrorCode() == 170) {
								sendMessage(170);
								CLog.e(TAG, "startLive() getRealPlayURL failed, and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
							} else {
								createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
								sendMessage(7);
								CLog.e(TAG, "startLive() getRealPlayURL failed, and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
							}
							return;
						}
					} else {
						boolean bRet = SingleLiveControl.this.generateLiveUrl(mRealPlayUrl, streamtype);
						if (!bRet) {
							CLog.e(TAG, "startLive generateLiveUrl fail");
							mIsOnPlay = false;
							mPlayerStatus = 2;
							sendMessage(7);
						}
					}

					CLog.d(TAG, "startLive RealPlayUrl url1:" + mRealPlayUrl.getUrl1());
					CLog.d(TAG, "startLive RealPlayUrl url2:" + mRealPlayUrl.getUrl2());

					// url1 is the default; url2 replaces it only for stream type 1 and only when
					// url2 is non-empty.
					mRTSPUrl = mRealPlayUrl.getUrl1();

					if (mStreamType == 1 && mRealPlayUrl.getUrl2() != null && mRealPlayUrl.getUrl2().length() > 0) { // 子码流
						mRTSPUrl = mRealPlayUrl.getUrl2();
					}

					CLog.d(TAG, "startLive mRTSPUrl" + mRTSPUrl);

					// 安全保护
					if (!TextUtils.isEmpty(mRTSPUrl)) {
						// Code 150 tells the listener which window is about to load, with the
						// window index in the index slot.
						sendMessage(150, mPlayViewIndex);
					} else {
						sendMessage(7);
						return;
					}

					// Waits in 50 ms steps while an earlier stop is in state 8; if stopInputData
					// or stopLive sets mIsProcessStop meanwhile, this start gives up and marks the
					// state as stopped.
					while (mPlayerStatus == 8) {
						try {
							if (mIsProcessStop) {
								mPlayerStatus = 9;
								CLog.e(TAG, "startLive() mIsProcessStop:" + mIsProcessStop);
								return;
							}
							CLog.e(TAG, "startLive() PLAYER_STOP_BEGINING ");
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// An initialized (2) or stopped (9) session moves to state 4. The stop
					// thread in stopLive spins while the state is 4, so a stop issued now waits
					// until this start reaches 5 or falls back to 2.
					if (mPlayerStatus == 9 || mPlayerStatus == 2) {
						mPlayerStatus = 4;
					} else if (mPlayerStatus == 5) {
						// A session already in state 5 is left playing and this start does nothing
						// more.
						CLog.e(TAG, "startLive mPlayerStatus == Constant.PLAYER_START_FINISH");
						return;
					}

					// The player port has to exist before the RTSP engine starts, because the
					// first RTSP data callback opens the stream on mPlayerPort; if either step
					// fails, stopPlayer frees any port already taken.
					boolean iRet = startPlayer();
					if (!iRet) {
						CLog.e(TAG, "startLive startPlayer fail");
						mIsOnPlay = false;
						mPlayerStatus = 2;
						stopPlayer();
						return;
					}
					iRet = startRtspEngine();
					if (false == iRet) { // 异常判断
						mIsOnPlay = false;
						mPlayerStatus = 2;
						stopPlayer();
						CLog.e(TAG, "startLive startRtspEngine fail");
						return;
					}

					// 工作到这里说明播放库和Rtsp库都创建OK了
					mIsOnPlay = true;
					// Reaching 5 releases a stop thread waiting on state 4 and unlocks audio and
					// PTZ, both of which require state 5.
					mPlayerStatus = 5;

					sendMessage(5);
					CLog.e(TAG, "startLive() finish! ");
				}
			}
		}, "Thread RealPlayStartThread");
		if (mLiveStartThread != null) {
			mLiveStartThread.start();
		}
		CLog.e(TAG, "startLive success");
		// True only means the start thread was launched, not that playback began.
		result = true;
		return result;
	}

	/**
	 * 拼接rtsp取流地址
	 * 
	 * @param realUrl
	 *            存放生成的取流地址
	 * @param streamType
	 *            码流类型
	 * @return
	 */
	private boolean generateLiveUrl(RealPlayURL realUrl, int streamType) {
		// Returns false only when server data, camera data or the target is null; the two URLs
		// differ just in the transcode and internet flags handed to the RTSP client.
		boolean result = false;
		CLog.d(TAG, "generateLiveUrl");

		if (mServInfo == null) {
			CLog.e(TAG, "generateLiveUrl mServInfo == null");
		} else if (mCameraInfo == null) {
			CLog.e(TAG, "generateLiveUrl mCameraInfo == null");
		} else if (realUrl == null) {
			CLog.e(TAG, "generateLiveUrl realPlayUrl == null");
		} else {
			LiveInfo liveInfo = new LiveInfo();
			liveInfo.setMagIp(mServInfo.getMagServer().getMagStreamSerAddr());
			liveInfo.setMagPort(mServInfo.getMagServer().getMagStreamSerPort());
			liveInfo.setCameraIndexCode(mCameraInfo.getmCameraId());
			liveInfo.setToken(mToken);
			liveInfo.setStreamType(streamType);
			liveInfo.setMcuNetID(mServInfo.getAppNetId());
			liveInfo.setDeviceNetID(mCameraInfo.getDeviceNetID());
			liveInfo.setiPriority(mServInfo.getUserAuthority());
			liveInfo.setCascadeFlag(mCameraInfo.getCascadeFlag());
			// Cascaded cameras (flag 1) get the fixed fallback login values, which startRtspEngine
			// later passes to startRtspProc.
			if (mDeviceInfo != null && mCameraInfo.getCascadeFlag() == 1) {
				mDeviceInfo.setLoginName("admin");
				mDeviceInfo.setLoginPsw("12345");
			}

			// On an internet connection both URLs use the internet route, url1 without and url2
			// with transcoding; on an intranet url1 stays local and untranscoded while url2 is
			// transcoded over the internet route.
			if (mServInfo.isInternet()) {
				liveInfo.setIsInternet(1);
				liveInfo.setbTranscode(false);
				realUrl.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));
				liveInfo.setbTranscode(true);
				realUrl.setUrl2(mRtspHandle.generateLiveUrl(liveInfo));
			} else {
				liveInfo.setIsInternet(0);
				liveInfo.setbTranscode(false);
				realUrl.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));
				// url2 为转码的外网地址
				liveInfo.setbTranscode(true);
				liveInfo.setIsInternet(1);
				realUrl.setUrl2(mRtspHandle.generateLiveUrl(liveInfo));
			}

			CLog.e(TAG, "generateLiveUrl success");
			result = true;
		}

		return result;
	}

	/**
	 * 调用播放控制类播放
	 * 
	 * @return
	 */
	private boolean startPlayer() {
		// Takes a player port and registers this object for decode and display callbacks; each
		// failure after getPort frees the port and resets mPlayerPort to -1, so a failed call
		// leaves nothing held.
		boolean result = false;

		CLog.d(TAG, "startPlayer");

		// 取播放库端口号,是关键的一步，因为所有的取流打开，播放会用到
		if (null != mPlayerHandle) {
			// A port already held counts as success, so repeated calls do not take a second port.
			if (-1 != mPlayerPort) {
				CLog.d(TAG, "startPlayer mPlayerPort != -1");
				result = true;
				return result;
			}
			// -1 means no port was available; only this failure and the stream-mode failure send
			// code 7 to the listener.
			mPlayerPort = mPlayerHandle.getPort();
			if (-1 == mPlayerPort) {
				CLog.e(TAG, "startPlayer getPort fail");
				sendMessage(7);
				return result;
			} else {

				// 设置取流配置
				boolean iRet = mPlayerHandle.setStreamOpenMode(mPlayerPort, 0);

				if (!iRet) { // 异常判断
					CLog.e(TAG, "startPlayer setStreamOpenMode STREAM_REALTIME fail");

					createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
					sendMessage(7);

					mPlayerHandle.freePort(mPlayerPort);
					mPlayerPort = -1;
					return result;
				} else {
					// 设置解码回调和显示回调
					iRet = mPlayerHandle.setDecodeCB(mPlayerPort, this);
					if (!iRet) { // 异常判断
						CLog.e(TAG, "startPlayer setDecodeCB fail");
						mPlayerHandle.freePort(mPlayerPort);
						mPlayerPort = -1;
						return result;
					} else {

						iRet = mPlayerHandle.setDisplayCB(mPlayerPort, this);
						if (iRet == false) {
							CLog.e(TAG, "startPlayer setDisplayCB() fail");
							mPlayerHandle.freePort(mPlayerPort);
							mPlayerPort = -1;
							return result;
						} else {
							CLog.d(TAG, "startPlayer success");
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 启动一个Rtsp引擎
	 * 
	 * @return
	 */
	private boolean startRtspEngine() {
		// Needs mDeviceInfo for the login values; with no handle or no device info it reports
		// failure without sending a message.
		boolean result = true;

		CLog.d(TAG, "startRtspEngine");

		if (null != mRtspHandle && null != mDeviceInfo) {
			// An existing engine counts as success, so a second start does not create another.
			if (-1 != mRtspEngineIndex) {
				CLog.e(TAG, "startRtspEngine mRtspEngineIndex != -1");
				return result;
			}

			// Registers this object as the callback target, so stream data arrives in
			// onDataCallBack and status codes in onMessageCallBack.
			mRtspEngineIndex = mRtspHandle.createRtspClientEngine(this, 3);

			if (-1 == mRtspEngineIndex) {
				CLog.e(TAG, "startRtspEngine create rtsp engine fail");
				createErrorCodeDes("R" + mRtspHandle.getLastError());

				sendMessage(7);
				result = false;
				return result;
			}

			CLog.d(TAG, "startRtspEngine url:" + mRTSPUrl);
			CLog.d(TAG, "startRtspEngine device login name:" + mDeviceInfo.getLoginName());
			// When startRtspProc fails the engine is released and the index reset, so
			// checkRtspHandle reports false afterwards and stopLive will not try to stop it.
			boolean iRet = mRtspHandle.startRtspProc(mRtspEngineIndex, mRTSPUrl, mDeviceInfo.getLoginName(), mDeviceInfo.getLoginPsw());

			if (false == iRet) {
				CLog.e(TAG, "startRtspEngine startRtspProc fail");
				createErrorCodeDes("R" + mRtspHandle.getLastError());

				sendMessage(7);
				mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
				mRtspEngineIndex = -1;
				result = false;
				return result;
			}

			CLog.d(TAG, "startRtspEngine success");
			return result;
		} else {
			// 操作数据为空，不成功
			result = false;
		}

		return result;
	}

	/**
	 * 停止部分
	 */
	public void stopInputData() {
		// Only sets the flag that the start thread polls while waiting for an earlier stop; it
		// does not touch the RTSP engine or the player.
		mIsProcessStop = true;
	}

	/**
	 * 停止预览播放(全停)
	 * 
	 * @return
	 */
	public boolean stopLive() {
		// Does nothing and returns false unless both a player port and an RTSP engine are held;
		// otherwise it returns true at once while the real stop runs on its own thread, which
		// release can join.
		boolean result = false;

		CLog.d(TAG, "stopLive");

		// 检查播放库句柄
		boolean iRet = checkPlayerHandle();
		if (iRet == false) {
			CLog.d(TAG, "stopLive checkPlayerHandle fail");
			return result;
		}

		// 检查Rtsp句柄
		iRet = checkRtspHandle();
		if (iRet == false) {
			CLog.d(TAG, "stopLive checkRtspHandle fail");
			return result;
		}

		// 独立创建一个线程来做停止操作
		mIsProcessStop = true;
		// The stop thread waits out state 4 so it never tears down a player or engine the start
		// thread is still creating, then stops RTSP before the player, the source before the sink.
		mLiveStopThread = new Thread(null, new Runnable() {

			@Override
			public void run() {

				// 检查状态
				while (mPlayerStatus == 4) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 设置状态改变
				if (mPlayerStatus == 5) {
					// Only a playing session moves to 8; from any other state the teardown still
					// runs and ends in 9.
					mPlayerStatus = 8;
				}

				// 停止Rtsp引擎
				boolean iRet = stopRtspEngine();
				if (iRet == false) {
					CLog.e(TAG, "stopLive stopRtspEngine fail");
				} else {
					CLog.e(TAG, "stopLive stopRtspEngine success");
				}

				// 停止播放库
				iRet = stopPlayer();
				if (iRet == false) {
					CLog.e(TAG, "stopLive stopPlayer fail");
				} else {
					CLog.e(TAG, "stopLive stopPlayer success");
				}

				// 设置状态改变
				mPlayerStatus = 9;

				mIsOnPlay = false;

				// Clears the per-session byte counter; the flow counter read by getFlowLength is
				// left for clearFlowLength.
				cleanStreamDataBlockNum();

			}
		}, "Thread RealPlayStopThread");
		if (null != mLiveStopThread) {
			mLiveStopThread.start();
		}
		// Lets MyHandler treat the next session's first decode result as new, including the
		// large-resolution count.
		mIsDecodeCallBack = false;

		CLog.d(TAG, "stopLive complete");
		result = true;
		return result;
	}

	/**
	 * 停止播放库
	 * 
	 * @return
	 */
	private boolean stopPlayer() {
		// Closes any recording, detaches the main surface, stops, closes the stream and frees the
		// port; each failure is logged and the next step still runs, and mPlayerPort ends at -1
		// either way.
		boolean result = false;

		CLog.d(TAG, "stopPlayer");

		// 检查播放库句柄
		boolean iRet = checkPlayerHandle();
		if (iRet == false) {
			CLog.e(TAG, "stopPlayer checkPlayerHandle fail");
			return result;
		}

		// Runs while the port is still held, since stopRecord clears the player's pre-record flag
		// on mPlayerPort.
		stopRecord();

		// 重置主播放窗口
		if (null != mMainSurfaceHolder) {
			// Sets window type 0 back to the saved main holder before the stop calls.
			mPlayerHandle.setVideoWindow(mPlayerPort, 0, mMainSurfaceHolder);
		}

		// 停止播放
		iRet = mPlayerHandle.stop(mPlayerPort);

		if (!iRet) {
			CLog.e(TAG, "stopPlayer stop fail, ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
		}

		// 停止码流
		iRet = mPlayerHandle.closeStream(mPlayerPort);

		if (!iRet) {
			CLog.e(TAG, "stopPlayer closeStream fail, ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
		}

		// 释放播放端口号
		iRet = mPlayerHandle.freePort(mPlayerPort);
		if (!iRet) {
			CLog.e(TAG, "stopPlayer freePort fail, ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
		}
		mPlayerPort = -1;

		CLog.d(TAG, "stopPlayer complete");
		result = true;
		return result;
	}

	/**
	 * 停止一个Rtsp引擎
	 */
	private boolean stopRtspEngine() {
		// Fails only when no engine is held; otherwise it stops and releases the engine and resets
		// the index to -1 so checkRtspHandle sees none.
		CLog.e(TAG, "stopRtspEngine ");
		boolean result = true;
		boolean bRet = checkRtspHandle();
		if (!bRet) {
			CLog.e(TAG, "stopRtspEngine checkRtspHandle fail");
			result = false;
			return result;
		}

		mRtspHandle.stopRtspProc(mRtspEngineIndex);

		mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
		mRtspEngineIndex = -1;
		CLog.e(TAG, "stopRtspEngine complete" + ", rtspEngineIndex:" + mRtspEngineIndex);
		return result;
	}

	/**
	 * 控制部分
	 */

	/**
	 * 继续实况播放
	 */
	public void resumePlayer() {
		CLog.e(TAG, "resumePlayer");
		boolean bValue = checkPlayerHandle();
		if (!bValue) {
			CLog.e(TAG, "resumePlayer checkPlayerHandle() fail");
			return;
		}
		// A pause flag of 0 resumes the player; the RTSP engine is resumed only after that
		// succeeds, and mPausePlayer clears only when both succeed.
		bValue = mPlayerHandle.pause(mPlayerPort, 0);
		if (!bValue) {
			CLog.e(TAG, "resumePlayer pause failed!");
			return;
		}

		bValue = checkRtspHandle();
		if (!bValue) {
			CLog.e(TAG, "resumePlayer checkRtspHandle() failed!");
			return;
		}

		bValue = mRtspHandle.resume(mRtspEngineIndex);
		if (!bValue) {
			CLog.e(TAG, "resumePlayer Rtsp resume failed!");
			return;
		}
		CLog.e(TAG, "resumePlayer complete");
		mPausePlayer = false;
	}

	/**
	 * 
	 * 功 能: check playerhandle validate <br>
	 * 
	 * @return
	 */
	private boolean checkPlayerHandle() {
		// False before startPlayer succeeds and after stopPlayer, because both leave mPlayerPort
		// at -1; most player calls in this class are gated by it.
		boolean result = false;
		if ((null == mPlayerHandle) || (-1 == mPlayerPort)) {
			CLog.e(TAG, "checkPlayerHandle() null == mPlayerHandle");
			return result;
		}
		result = true;
		return result;
	}

	/**
	 * 
	 * 功 能: check rtsp handle validate<br>
	 * 
	 * @return
	 */
	private boolean checkRtspHandle() {
		// True only between a successful createRtspClientEngine and the next stopRtspEngine or
		// failed startRtspProc.
		boolean result = false;

		if (mRtspHandle == null || mRtspEngineIndex == -1) {
			CLog.e(TAG, "checkRtspHandle() mRtspHandle  is null or mRtspEngineIndex == -1");
			return result;
		}
		result = true;
		return result;
	}

	private boolean checkIsOnPlay() {
		boolean result = mIsOnPlay;
		return result;
	}

	/**
	 * start audio
	 */
	public boolean startAudio() {
		// Needs an active session, a held port and state 5; a playSound failure sends code 16 and
		// returns false.
		boolean ret = false;
		if (checkIsOnPlay() == false) {
			return ret;
		}

		if (checkPlayerHandle() == false) {
			return ret;
		}

		if (mPlayerStatus != 5) {
			CLog.e(TAG, "startAudio() RealPlay mPlayerStatus error.");
			return ret;
		}

		ret = mPlayerHandle.playSound(mPlayerPort);
		if (!ret) {
			sendMessage(16);
			CLog.e(TAG, "startAudio() playSound failed, Error code: " + mPlayerHandle.getLastError(mPlayerPort));
			return ret;
		}
		ret = true;

		return ret;
	}

	/**
	 * stop audio
	 */
	public boolean stopAudio() {
		// Reports true when nothing is playing, so teardown code can call it unconditionally.
		boolean ret = true;

		if (!checkIsOnPlay()) {
			return ret;
		}

		if (!checkPlayerHandle()) {
			ret = false;
			return ret;
		}

		mPlayerHandle.stopSound();
		ret = true;
		return ret;
	}

	/**
	 * PTZ control
	 */
	public boolean ptzControl(final Gesture ptzCommand, final int speed, int cascadeFlag) {
		// Checks state on the caller's thread, then sends the command from the pool so the network
		// call does not block the caller; the returned true only means the task was queued.
		boolean ret = checkPTZParams();

		if (ret == false) {
			return ret;
		}
		final int cascade = cascadeFlag;
		submitTask(new Runnable() {

			@Override
			public void run() {
				// Negative speeds become 1 and speeds above 7 become 7, e.g. -3 gives 1 and 9
				// gives 7.
				int tempSpeed = correctPTZSpeed(speed);// 校正云台速度
				switch (ptzCommand) {
				case GESTURE_UP:
					// Each gesture maps to its own command code, all sent with the clamped speed,
					// 600 as the next parameter and the cascade flag as text; GESTURE_STOP sends a
					// stop command instead.
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 1, tempSpeed, 600, "" + cascade);
					CLog.e(TAG, "GESTURE_UP!" + "PTZServer: " + mPTZServerAddress + "port: " + mPTZPort);
					break;
				case GESTURE_DOWN:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 2, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_LEFT:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 3, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_RIGHT:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 4, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_UPLEFT:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 11, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_DOWNLEFT:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 13, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_UPRIGHT:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 12, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_DOWNRIGHT:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 14, tempSpeed, 600,
							"" + cascade);
					break;

				case GESTURE_ZOOMIN:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 7, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_ZOOMOUT:
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 8, tempSpeed, 600,
							"" + cascade);
					break;
				case GESTURE_STOP:
					mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, "" + cascade);
					break;
				default:
					break;
				}

			}
		});

		ret = true;
		return ret;
	}

	/**
	 * PTZ control
	 */
	public boolean ptzControl(final String functionName, final boolean IsAdd, int cascadeFlag) {
		boolean ret = checkPTZParams();
		if (ret == false) {
			return ret;
		}
		final int cascade = cascadeFlag;
		submitTask(new Runnable() {

			@Override
			public void run() {
				// Speed is fixed at 1 and the second parameter at 0; IsAdd picks between the two
				// codes of each function pair, and Stop sends a stop command instead of a start.
				int PTZCmd = -1;
				int tempSpeed = 1;
				int param2 = 0;

				if (functionName.equals(PTZFunction.Focuse.toString())) {
					if (IsAdd) {
						PTZCmd = 10;
					} else {
						PTZCmd = 9;
					}
				} else if (functionName.equals(PTZFunction.ChangeTargetDistance.toString())) {
					if (IsAdd) {
						PTZCmd = 7;
					} else {
						PTZCmd = 8;
					}

				} else if (functionName.equals(PTZFunction.Capture.toString())) {

					if (IsAdd) {
						PTZCmd = 5;
					} else {
						PTZCmd = 6;
					}
				} else if (functionName.equals(PTZFunction.Stop.toString())) {
					PTZCmd = 15;
				}

				if (!functionName.equals(PTZFunction.Stop.toString())) {
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, PTZCmd, tempSpeed, param2, "" + cascade);
				} else {
					mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, "" + cascade);
				}

				CLog.e(TAG, functionName + "----------" + "PTZServer: " + mPTZServerAddress + "---port: " + mPTZPort + "---sessionID:" + mSessionID
						+ "---PTZCmd:" + PTZCmd + "--param1:" + tempSpeed + "---param2:" + param2);
			}
		});

		ret = true;
		return ret;
	}

	/**
	 * PTZ control
	 */
	public boolean ptzControl_Auto(boolean IsStop, int cascadeFlag) {
		boolean ret = checkPTZParams();
		if (ret == false) {
			return ret;
		}
		final int cascade = cascadeFlag;
		final boolean isStop = IsStop;
		submitTask(new Runnable() {

			@Override
			public void run() {
				// Starting uses command 16 with speed 1 and parameter 600; IsStop sends a stop
				// command for the same session and camera.
				int PTZCmd = 16;
				int tempSpeed = 1;
				int param2 = 600;
				if (isStop) {
					mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, "" + cascade);
				} else {
					mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, PTZCmd, tempSpeed, param2, "" + cascade);
				}

			}
		});

		ret = true;
		return ret;
	}

	public boolean ptzControl_PresetPoint(final String pointIndex, final boolean IsCall, int cascadeFlag) {
		boolean ret = checkPTZParams();
		if (ret == false) {
			return ret;
		}
		final int cascade = cascadeFlag;
		submitTask(new Runnable() {

			@Override
			public void run() {
				// Command 18 calls a preset and 17 sets one; the preset number goes into the slot
				// other commands use for speed.
				int PTZCmd = 18;
				// A non-numeric index throws inside the pool worker, after this method has already
				// returned true.
				int pointNum = Integer.parseInt(pointIndex);
				int param2 = 0;

				if (!IsCall) {
					PTZCmd = 17;
				}

				boolean ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, PTZCmd, pointNum, param2,
						"" + cascade);
				CLog.e("LiveActivity", "PTZCMD:" + ret + "-----pointnum:" + pointNum + "\r\n" + "server:" + mPTZServerAddress + "\r\n port:" + mPTZPort
						+ "\r\n  serssionID" + mSessionID + "\r\n CameraID:" + mCameraID);
			}
		});

		ret = true;
		return ret;

	}

	/**
	 * 3D Zoom control
	 */
	public synchronized boolean ptzControl_Zoom3D(final String userID, final int downX, final int downY, final int upX, final int upY, int cascadeFlag) {
		// downX, downY, upX and upY are sent as parameters 1 to 4 with command 99 through the
		// extended call that also carries userID.
		boolean ret = checkPTZParams();
		if (ret == false)
			return ret;

		final int cascade = cascadeFlag;
		submitTask(new Runnable() {

			@Override
			public void run() {

				int PTZCmd = 99;
				int param1 = downX;
				int param2 = downY;
				int param3 = upX;
				int param4 = upY;

				boolean result = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), userID, mCameraID, PTZCmd, param1, param2,
						param3, param4, "" + cascade);

				CLog.e("send3D", "result:" + result + "-----" + "downX:" + param1 + "----" + "downY:" + param2 + "---- " + "upx:" + param3 + "----  "
						+ "upY" + param4 + "---- " + "CameraID:" + mCameraID + "----" + "userid:" + userID);
			}
		});
		ret = true;
		return ret;
	}

	/**
	 * 
	 * 功 能: check PTZ parameters<br>
	 * 
	 * @return
	 */
	private boolean checkPTZParams() {
		// PTZ is allowed only while playing (state 5) and with both the session id and camera id
		// that startLive stored.
		boolean result = false;

		if (null == mVMSNetSDK) {
			CLog.i(TAG, "checkPTZParams() mNetSDKHandle is null.");
			return result;
		}

		if (mSessionID.equals("") || mCameraID.equals("")) {
			CLog.i(TAG, "checkPTZParams() RealPlay mSessionID or mCameraID error.");
			return result;
		}

		if (mPlayerStatus != 5) {
			CLog.i(TAG, "checkPTZParams() mPlayerStatus error.");
			return result;
		}

		result = true;
		return result;
	}

	/**
	 * 用于矫正PTZ速度参数,小于0取1,大于7取7<br>
	 * 
	 * @param speed
	 * @return
	 */
	private int correctPTZSpeed(int speed) {
		int tempSpeed = speed;
		if (tempSpeed < 0) {
			tempSpeed = 1;
		}
		if (tempSpeed > 7) {
			tempSpeed = 7;
		}

		return tempSpeed;
	}

	/**
	 * <p>
	 * 功 能:截图功能<br>
	 */
	public boolean capture() {
		// mCaptureMark blocks a second capture while one runs, returning true for the overlapping
		// call; every exit path below clears it again.
		boolean result = false;

		if (mCaptureMark) {
			result = true;
			return result;
		}

		mCaptureMark = true;

		// 检查是否在播
		boolean ret = checkIsOnPlay();
		if (ret == false) {
			mCaptureMark = false;
			return result;
		}

		// 检查SD卡是否可用
		ret = checkSDCardUsable();
		if (!ret) {
			mCaptureMark = false;
			return result;
		}

		try {
			// 获取画面抓屏数据
			int picSize = getPicSizeOnJPEG();
			// -1 means no JPEG could be taken; the player's last error goes into the error text
			// before code 12 is sent.
			if (-1 == picSize) {
				createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
				sendMessage(12);
				result = false;
				mCaptureMark = false;
				return result;
			}

			File picDir = FilePathUtil.getPictureDirPath();

			// 创建存放文件
			if (picDir != null) {
				result = createPicFile(picDir.getAbsolutePath());
			}
			if (!result) {
				removePicFiles();
				sendMessage(12);
				mCaptureMark = false;
				return result;
			}

			// Code 32 carries the thumbnail path and is sent before either file has been written.
			sendMessage(32, mPicThumbnailFile.getAbsolutePath());

			// 存图片
			result = writePicToFile(mPicBuffer, picSize);
			if (!result) {
				mPicBuffer = null;
				removePicFiles();
				sendMessage(12);
				mCaptureMark = false;
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(12);
			mPicBuffer = null;
			mCaptureMark = false;
			result = false;
			return result;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			sendMessage(12);
			mPicBuffer = null;
			mCaptureMark = false;
			result = false;
			return result;
		}

		// The shutter sound plays only after both the picture and its thumbnail are on disk.
		AudioPlayUtil.playAudioFile(mContext, R.raw.paizhao);

		result = true;
		mCaptureMark = false;
		return result;
	}

	/**
	 * Sends 13 when storage is unusable and 14 when the reported remaining size is below
	 * 268,435,456 (256 × 1024 × 1024).
	 */
	private boolean checkSDCardUsable() {
		boolean result = false;
		boolean ret = SDCardUtil.isSDCardUsable();
		if (!ret) {
			sendMessage(13);
			return result;
		} else {
			if (SDCardUtil.getSDCardRemainSize() < 268435456L) {
				sendMessage(14);
				return result;
			}
		}

		result = true;
		return result;
	}

	/**
	 * 获取画面抓拍数据
	 */
	private int getPicSizeOnJPEG() {
		// Asks the player for the current frame size and sizes the buffer at width × height × 3,
		// e.g. 1280 × 720 gives 2,764,800 bytes; the JPEG length the player reports is what this
		// returns.
		int result = -1;// 解码失败

		boolean ret = checkPlayerHandle();
		if (ret == false) {
			return result;
		}

		Player.MPInteger imageWidth = new Player.MPInteger();
		Player.MPInteger imageHeight = new Player.MPInteger();

		mPlayerHandle.getPictureSize(mPlayerPort, imageWidth, imageHeight);

		int picSize = imageWidth.value * imageHeight.value * 3;// 图片像素大小
		if (picSize > 0) {
			// The buffer is reused when already large enough and reallocated only for a bigger
			// frame.
			if (mPicBuffer == null || mPicBuffer.length < picSize) {
				mPicBuffer = null;
				mPicBuffer = new byte[picSize];
			}
			Player.MPInteger pictureSize = new Player.MPInteger();
			mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, pictureSize);

			// A zero or negative JPEG length drops the buffer and leaves the result at -1.
			if (pictureSize.value <= 0) {
				mPicBuffer = null;
			} else {
				result = pictureSize.value;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * 功 能:创建存放抓拍图片<br>
	 * 注意事项:图片文件存放在日期目录下，缩略图存放在日期目录下的thumbnails目录<br>
	 * 
	 * @param path
	 *            图片文件存放目录(主根目录)
	 * @return true 创建文件成功<br>
	 *         false 创建文件失败<br>
	 */
	private boolean createPicFile(String path) {
		// Files land in a dated folder under path: the picture directly inside, the thumbnail in
		// its thumbnails subfolder, both with the same name and a .jpg extension.
		boolean result = false;
		if (path == null || path.equals("")) {
			return result;
		}

		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		if (calendar == null) {
			return result;
		}

		// 创建图片文件存放目录
		String dirPath = createFileDir(path, calendar);
		if (dirPath == null || dirPath.equals("")) {
			return result;
		}

		// 创建图片文件名
		String fileNameString = getFileName(calendar);
		if (fileNameString == null || fileNameString.equals("")) {
			return result;
		}

		try {
			// 创建存放图片文件的缩略图目录
			File tempFile = new File(dirPath + File.separator + THUMBNAILDIR);

			// An existing folder is accepted; mkdir creates only the last level, so the dated
			// parent has to exist already.
			if ((tempFile != null) && ((!tempFile.exists()) && (!tempFile.mkdir()))) {
				return result;
			}

			// 创建缩略图文件
			mPicThumbnailFile = new File(tempFile.getAbsolutePath() + File.separator + fileNameString + ".jpg");

			// An existing thumbnail file is reused; only a failed creation of a missing one stops
			// the capture.
			if ((mPicThumbnailFile != null) && ((!mPicThumbnailFile.exists()) && (!mPicThumbnailFile.createNewFile()))) {
				return result;
			}
			// 创建抓拍图片文件
			CLog.e("onDraw", "picfile:" + dirPath + File.separator + fileNameString + ".jpg");
			mPicFile = new File(dirPath + File.separator + fileNameString + ".jpg");
			// An existing picture file also counts as success, and opening it for writing later
			// truncates it.
			if ((mPicFile != null) && ((mPicFile.exists()) || (mPicFile.createNewFile()))) {

				result = true;
				return result;
			} else {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mPicThumbnailFile = null;
			mPicFile = null;
			result = false;
			return result;
		}
	}

	/**
	 * <p>
	 * 功 能:创建指定抓拍图片存放的目录(或缩略图存放的目录)<br>
	 * 注意事项: 无<br>
	 * 
	 * @param path
	 *            主根目录<br>
	 * @param Time
	 *            根据当前时间创建目录由年月日组成(xxxx(年月日)),在path根目录下创建<br>
	 * @return "" 参数错误或发生异常<br>
	 *         目录路径 成功<br>
	 *         null 目录创建失败<br>
	 */
	private String createFileDir(String path, Calendar Time) {
		// Returns the dated folder's absolute path, null if it could not be created, and an empty
		// string for an empty path or an exception, so callers check for both.
		String result = "";
		if (path == null || path.equals("")) {
			return result;
		}
		int year = Time.get(Calendar.YEAR);
		int month = Time.get(Calendar.MONTH) + 1;
		int day = Time.get(Calendar.DAY_OF_MONTH);

		// 目录名称为年月日
		StringBuffer folderName = new StringBuffer();
		// Month and day are padded to two digits, month 3 becoming 03 and 11 staying 11, so the
		// folder name is the year followed by four digits.
		folderName.append(year).append(month > 9 ? month : "0" + month).append(day > 9 ? day : "0" + day);
		CLog.e("onDraw", "folderpath:" + path + File.separator + folderName);
		// 创建目录
		File tempFile;

		try {
			tempFile = new File(path + File.separator + folderName);
			if ((tempFile != null) && ((!tempFile.exists()) && (!tempFile.mkdir()))) {
				return null;
			}

			result = tempFile.getAbsolutePath();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
			return result;
		}
	}

	/**
	 * <p>
	 * 功 能:获取抓拍图片文件的文件名称(xxxx(年月日小时分钟秒毫秒)_监控点名称)<br>
	 * 注意事项:无<br>
	 * 
	 * @param calendar
	 * @return 文件名称<br>
	 */
	private String getFileName(Calendar calendar) {
		// Seventeen digits of year, month, day, hour, minute, second and millisecond, then an
		// underscore and the camera name; pictures and recordings share this scheme and differ by
		// folder and extension.
		String fileName =

		String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),

		calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND))

				+ "_" + mCameraName;

		return fileName;
	}

	/**
	 * <p>
	 * 功 能:将抓拍图片写入文件并生成缩略图<br>
	 * 注意事项: 无<br>
	 * 
	 * @param picData
	 *            所有数据
	 * @param length
	 *            数据大小
	 * @return true 成功 <br>
	 *         false 不成功
	 */
	private boolean writePicToFile(byte[] picData, int length) {
		// Writes the full JPEG first, then turns it into a thumbnail saved at JPEG quality 100;
		// after a failed write both files are deleted and each field is cleared only if its delete
		// succeeded.
		boolean result = false;
		if (picData == null || length <= 0 || mPicFile == null || mPicThumbnailFile == null) {
			return result;
		}

		// 将数据写入文件
		result = writeDataToFile(mPicFile, picData, length);
		if (!result) {
			if (mPicFile.delete()) {
				mPicFile = null;
			}
			if (mPicThumbnailFile.delete()) {
				mPicThumbnailFile = null;
			}
			return result;
		}
		// picData.length is the buffer size, not the JPEG length, and only steers the decode
		// sample size.
		Bitmap bitmap = getPicWatermorkBitmap(picData, length, picData.length);
		if (bitmap == null) {
			return false;
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(mPicThumbnailFile);
			// The finally block recycles the thumbnail bitmap on every path from here on.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (mPicFile.delete()) {
				mPicFile = null;
			}
			if (mPicThumbnailFile.delete()) {
				mPicThumbnailFile = null;
			}
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (mPicFile.delete()) {
				mPicFile = null;
			}
			if (mPicThumbnailFile.delete()) {
				mPicThumbnailFile = null;
			}
			result = false;
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * 摘 要:将JPEG数据写入到文件<br>
	 * 注意事项: 无<br>
	 * 
	 * @param dstfile
	 * @param picData
	 * @param length
	 * @return true 成功 <br>
	 *         false 不成功
	 */
	private boolean writeDataToFile(File dstfile, byte[] picData, int length) {
		// Creates the file if missing and overwrites it from the start; only the first length
		// bytes of picData are written, then it pauses 50 ms before reporting success.
		boolean result = false;
		if (picData == null || length <= 0 || dstfile == null) {
			return result;
		}

		FileOutputStream fOut = null;
		try {
			// 将图片从内存写入到指定文件
			if ((dstfile != null) && ((dstfile.exists()) || (dstfile.createNewFile()))) {
				fOut = new FileOutputStream(dstfile);
			} else {
				return result;
			}
			fOut.write(picData, 0, length);
			fOut.flush();
			fOut.close();
			fOut = null;
			Thread.sleep(50);
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (fOut != null) {
				try {
					fOut.close();
					fOut = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 生成指定大小的抓拍缩略图
	 * 
	 * @param bitmapByteArray
	 *            Bitmap 数据
	 * @param bitmapDataLength
	 *            Bitmap 数据大小
	 * @param bitmapSize
	 *            Bitmap 内存大小
	 * @return 缩略图
	 */
	private Bitmap getPicWatermorkBitmap(byte[] bitmapByteArray, int bitmapDataLength, int bitmapSize) {
		// Decodes the JPEG with a sample size, scales it to the watermark dimensions from
		// resources, and draws it onto a new ARGB_4444 bitmap that the caller recycles.
		Bitmap newbmp = null;

		if (bitmapByteArray == null || bitmapByteArray.length <= 0) {
			return newbmp;
		}

		int wbHeight = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_height);
		int wbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_width);

		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		// The sample size is roughly the square root of how many thumbnails' worth of 3-byte
		// pixels fit in the buffer, minus 0.5 and truncated; for a 2,764,800-byte buffer and a 160
		// × 90 thumbnail, 2,764,800 / 43,200 = 64, √64 − 0.5 = 7.5, giving 7.
		tempOptions.inSampleSize = (int) Math.abs(Math.sqrt((double) bitmapSize / (wbHeight * wbWidth * 3.0)) - 0.5);

		Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapDataLength, tempOptions), wbWidth, wbHeight, true);

		if (bmp == null) {
			return newbmp;
		}
		// The scaled intermediate is recycled on every return after this point, so only the
		// returned bitmap stays alive.
		newbmp = Bitmap.createBitmap(wbWidth, wbHeight, Bitmap.Config.ARGB_4444);
		if (newbmp == null) {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
				bmp = null;
			}
			return newbmp;
		}
		Canvas canvas = new Canvas(newbmp);
		// 画位图
		canvas.drawBitmap(bmp, 0, 0, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		return newbmp;
	}

	/**
	 * Ignores null or missing files; a failed delete is not reported.
	 */
	private void removeFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		try {
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功 能:获取播放状态
	 * 
	 * @return
	 */
	public boolean getPlayerState() {
		boolean result = mIsOnPlay;
		return result;
	}

	/**
	 * 功 能:判断播放是否被暂停
	 * 
	 * @return
	 */
	public boolean isPlayerPause() {
		boolean result = mPausePlayer;
		return result;
	}

	/**
	 * 功 能: 设置或者重设显示视图<br>
	 * 
	 * @param surfaceHolder
	 * @param type
	 *            0主窗口，1子窗口
	 */
	public void reSetPlayerView(SurfaceHolder surfaceHolder, int type) {

		// Type 0 is also remembered as the main holder, which processRealPlayData passes to play
		// and stopPlayer rebinds; the change reaches the player at once only while a port is held.
		CLog.d(TAG, "reSetPlayerView type:" + type);
		if (type < 0) {
			CLog.e(TAG, "reSetPlayerView type < 0 type:");
			return;
		}
		if (type == 0) {
			mMainSurfaceHolder = surfaceHolder;
		}

		if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
			mPlayerHandle.setVideoWindow(mPlayerPort, type, surfaceHolder);
			boolean bRet = mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, surfaceHolder, 1);
			if (bRet)
				CLog.d(TAG, "reSetPlayerView");
		}

		CLog.e(TAG, "reSetPlayerView complete");
	}

	/**
	 * 当前调用的类设置这个监听对象，方便收消息.<br>
	 * 
	 * @param messageObserver
	 */
	public void setMessageListener(MessageListener messageObserver) {
		mMessageObserver = messageObserver;
	}

	/**
	 * Forwards RTSP status codes as the message code together with the window index; lastError,
	 * holdtime and ErrorCode are not passed on.
	 */
	@Override
	public void onMessageCallBack(int index, int OperCode, int lastError, int holdtime, int ErrorCode) {
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(index, OperCode, mPlayViewIndex);
		}
	}

	/**
	 * The single-argument form tags each message with this control's window index.
	 */
	private void sendMessage(int code) {

		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(code, 0, mPlayViewIndex);
		}
	}

	/**
	 * 用此方法用来发送代传递信息
	 * 
	 * @param code
	 *            消息类型
	 * @param msgContent
	 *            传递信息
	 */
	private void sendMessage(int code, String msgContent) {

		// Uses operateFrameIndex from setCaptureOrVideoIndex as the index, not mPlayViewIndex.
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(code, 0, operateFrameIndex, msgContent);
		}

	}

	/**
	 * 用此方法用来发送代传递信息
	 * 
	 * @param code
	 *            消息类型
	 * @param msgContent
	 *            传递信息
	 */
	private void sendMessage(int code, int msgContent) {

		if (null != mMessageObserver) {
			// msgContent is the window index: it goes in the index slot that the activity reads
			// as "PlayerIndex" (through the 4-argument form it reached window 0 only)
			mMessageObserver.onReceiveMessage(code, 0, msgContent);
		}

	}

	/**
	 * Requires active playback (code 18 otherwise) and usable storage, creates the video and
	 * thumbnail files, writes the thumbnail, then turns on pre-recording so the player delivers
	 * data to onPreRecord; failures after the storage check send code 15.
	 */
	public boolean startRecord() {
		boolean result = false;
		CLog.d(TAG, "startRecord");
		boolean iRet = checkIsOnPlay();
		if (iRet == false) {
			CLog.e(TAG, "startRecord checkIsOnPlay fail");

			sendMessage(18);
			return result;
		}

		// 检查SD卡是否可用
		iRet = checkSDCardUsable();
		if (iRet == false) {
			CLog.e(TAG, "startRecord checkSDCardUsable fail");
			return result;
		}

		File videoDir = FilePathUtil.getVideoDirPath();

		// 创建文件
		if (videoDir != null && !createRecordFile(videoDir.getAbsolutePath())) {
			CLog.e(TAG, "startRecord createRecordFile fail");

			sendMessage(15);
			return result;
		}

		// The thumbnail comes from the current frame before any stream data is written; an
		// OutOfMemoryError here is caught and handled like a write failure.
		try {
			if (!writeRecordPicToFile()) {

				sendMessage(15);
				removeRecordFiles();
				CLog.e(TAG, "startRecord writeRecordPicToFile fail");
				return result;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			sendMessage(15);
			removeRecordFiles();
			return result;
		}

		// 设置预录
		iRet = mPlayerHandle.setPreRecordFlag(mPlayerPort, true);

		// 设置预录回调
		mPlayerHandle.setPreRecordCallBack(mPlayerPort, this);

		// The callback is registered before the flag result is checked; when the flag fails both
		// new files are removed.
		if (!iRet) {
			sendMessage(15);
			removeRecordFiles();
			CLog.e(TAG, "startRecord writeStreamHead fail");
			return result;
		}

		// mRecordMark is what makes stopRecord, including the call inside stopPlayer, close this
		// recording later.
		mRecordMark = true;
		CLog.e(TAG, "startRecord success");
		result = true;
		return result;
	}

	/**
	 * Creates an .mp4 file in the dated folder and a .jpeg thumbnail in its thumbnails subfolder,
	 * both named by getFileName; failing to create either file is only logged, and the result
	 * turns on the folders and on no exception being thrown.
	 */
	private boolean createRecordFile(String dirPath) {
		boolean result = false;
		if (dirPath == null || dirPath.equals("")) {
			return result;
		}

		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		if (calendar == null) {
			return result;
		}

		// 创建录像文件存放目录
		String fileDirPath = createFileDir(dirPath, calendar);
		if (fileDirPath == null || fileDirPath.equals("")) {
			return result;
		}

		// 创建录像文件名
		String fileNameString = getFileName(calendar);
		if (fileNameString == null || fileNameString.equals("")) {
			return result;
		}

		try {
			// 创建录像文件
			String path = fileDirPath + File.separator + fileNameString + ".mp4";
			mRecordFile = new File(path);
			if ((mRecordFile != null) && ((!mRecordFile.exists()) && (!mRecordFile.createNewFile()))) {

				CLog.e(TAG, "createRecordFile,failed");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

		try {
			// 创建存放录像缩略图的目录
			File tempFile = new File(fileDirPath + File.separator + THUMBNAILDIR);

			if ((tempFile != null) && ((!tempFile.exists()) && (!tempFile.mkdir()))) {
				return result;
			}

			// 创建缩略图文件
			String path = tempFile.getAbsolutePath() + File.separator + fileNameString + ".jpeg";

			mRecordThumbnailFile = new File(path);

			if ((mRecordThumbnailFile != null) && ((!mRecordThumbnailFile.exists()) && (!mRecordThumbnailFile.createNewFile()))) {
				CLog.e(TAG, "createRecordFile,mRecordThumbnailFile.createNewFile failed");
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Needs a held port and a thumbnail file already on disk, which createRecordFile provides.
	 */
	private boolean writeRecordPicToFile() {
		boolean result = false;
		boolean ret = checkPlayerHandle();
		if (ret == false || mRecordThumbnailFile == null || mRecordThumbnailFile.exists() == false) {
			return result;
		}

		Player.MPInteger imageWidth = new Player.MPInteger();
		Player.MPInteger imageHeight = new Player.MPInteger();

		mPlayerHandle.getPictureSize(mPlayerPort, imageWidth, imageHeight);

		// Same width × height × 3 sizing as getPicSizeOnJPEG, and it shares mPicBuffer with
		// capture.
		int picSize = imageWidth.value * imageHeight.value * 3;
		if (picSize > 0) {
			if (mPicBuffer == null || mPicBuffer.length < picSize) {
				mPicBuffer = null;
				mPicBuffer = new byte[picSize];
			}

			Player.MPInteger pictureSize = new Player.MPInteger();
			mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, pictureSize);

			if (pictureSize.value <= 0) {
				mPicBuffer = null;
			} else {
				Bitmap bitmap = getRecordWatermarkBitmap(mPicBuffer, pictureSize.value, picSize);

				if (bitmap == null) {
					mPicBuffer = null;
					return result;
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(mRecordThumbnailFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
					fOut = null;
					result = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (fOut != null) {
						try {
							fOut.close();
							fOut = null;
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					result = false;
				} catch (IOException e) {
					e.printStackTrace();
					if (fOut != null) {
						try {
							fOut.close();
							fOut = null;
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					result = false;
				} finally {
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
					// The shared buffer is dropped after every attempt, so the next capture or
					// recording allocates a new one.
					mPicBuffer = null;
				}
			}
		}

		return result;
	}

	/**
	 * <p>
	 * 摘 要:生成指定大小的录像缩略图<br>
	 * 功 能: 无<br>
	 * 注意事项: 无<br>
	 * 
	 * @param bitmapByteArray
	 *            Bitmap数据
	 * @param bitmapDataLength
	 *            Bitmap 数据大小
	 * @param bitmapSize
	 *            Bitmap 内存大小
	 * @return Bitmap
	 */
	private Bitmap getRecordWatermarkBitmap(byte[] bitmapByteArray, int bitmapDataLength, int bitmapSize) {
		// Decodes the JPEG with a sample size and scales it to the watermark dimensions from
		// resources; the decoded intermediate is recycled before returning.
		Bitmap newbmp = null;

		if (bitmapByteArray == null || bitmapByteArray.length <= 0) {
			return newbmp;
		}

		int wbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_height);
		int wbHeight = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_width);

		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		// Same sample-size formula as getPicWatermorkBitmap: the square root of buffer size over
		// thumbnail pixel bytes, minus 0.5, truncated.
		tempOptions.inSampleSize = (int) Math.abs(Math.sqrt((double) bitmapSize / (wbWidth * wbHeight * 3.0)) - 0.5);

		Bitmap bmp = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapDataLength, tempOptions);

		// 改变成指定图片大小
		newbmp = Bitmap.createScaledBitmap(bmp, wbHeight, wbWidth, true);

		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}

		if (newbmp == null) {
			return newbmp;
		}
		return newbmp;
	}

	/**
	 * Writes the whole backing array of the header buffer, which ByteBuffer.array() returns
	 * regardless of position or limit, opening the record stream first if none is open.
	 */
	private boolean writeStreamHead(File file) {
		boolean result = false;
		if (file == null || mStreamHeadDataBuffer == null) {
			return result;
		}

		byte[] tempByte = mStreamHeadDataBuffer.array();
		if (tempByte == null) {
			return result;
		}

		try {
			if (mRecordFileOutputStream == null) {
				mRecordFileOutputStream = new FileOutputStream(file);
			}

			mRecordFileOutputStream.write(tempByte, 0, tempByte.length);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (mRecordFileOutputStream != null) {
				try {
					mRecordFileOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			mRecordFileOutputStream = null;
		}

		return result;
	}

	/**
	 * Deletes the thumbnail before the picture; missing files are skipped.
	 */
	private void removePicFiles() {
		removeFile(mPicThumbnailFile);
		removeFile(mPicFile);
	}

	private void removeRecordFiles() {
		removeFile(mRecordThumbnailFile);
		removeFile(mRecordFile);
	}

	/**
	 * 停止录像
	 */
	public boolean stopRecord() {

		// Returns true when no recording is active; otherwise it clears the mark first so a
		// repeated call returns at once, then closes the file, turns off pre-recording and sends
		// code 33 with the thumbnail path.
		CLog.d(TAG, "stopRecord");
		boolean result = false;
		if (!mRecordMark) {
			result = true;
			CLog.d(TAG, "stopRecord be recorded");
			return result;
		}

		mRecordMark = false;

		boolean iRet = checkIsOnPlay();
		if (iRet == false) {
			result = true;
			CLog.d(TAG, "stopRecord not playing");
			return result;
		}

		// 停止记录流数据文件
		stopWriteStreamData();

		// 关闭预录标识
		result = mPlayerHandle.setPreRecordFlag(mPlayerPort, false);

		// Code 33 gives the listener the recording's thumbnail path.
		sendMessage(33, mRecordThumbnailFile.getAbsolutePath());
		CLog.d(TAG, "stopRecord success");
		return result;
	}

	/**
	 * 停止记录流数据文件
	 */
	private synchronized void stopWriteStreamData() {
		// Holds the same monitor as onPreRecord, so the stream cannot be closed in the middle of
		// writing a chunk; afterwards both the stream and mRecordFile are null.
		CLog.d(TAG, "stopWriteStreamData");

		if (mRecordFileOutputStream == null) {
			CLog.e(TAG, "stopWriteStreamData null == mRecordFileOutputStream");
			return;
		}

		try {
			mRecordFileOutputStream.flush();
			mRecordFileOutputStream.close();
			mRecordFileOutputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mRecordFileOutputStream != null) {
				try {
					mRecordFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared even if close threw, so the next recording opens a fresh stream.
			mRecordFileOutputStream = null;
			mRecordFile = null;
		}
		CLog.d(TAG, "stopWriteStreamData complete");
	}

	/**
	 * 将视频流数据写入指定录像文件中
	 * 
	 * @param recordData
	 *            视频数据
	 * @param length
	 *            数据大小
	 * @return true 成功<br>
	 */
	private boolean writeStreamData(byte[] recordData, int length) {
		// Appends a chunk to the record stream, opening it on first use; on an error the stream is
		// closed and dropped and false is returned.
		boolean result = false;

		if (recordData == null || length <= 0 || mRecordFile == null) {
			return result;
		}
		try {
			if (mRecordFileOutputStream == null) {
				mRecordFileOutputStream = new FileOutputStream(mRecordFile);
			}
			mRecordFileOutputStream.write(recordData, 0, length);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (mRecordFileOutputStream != null) {
				try {
					mRecordFileOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			mRecordFileOutputStream = null;
		}
		return result;
	}

	/**
	 * Called by the RTSP engine for each block; both byte counters grow before the block is
	 * handled.
	 */
	@Override
	public void onDataCallBack(int iPlayPort, int dataType, byte[] pDataBuf, int iDataSize, int spanrtpTimestamp, int spanNTPTimestamp, int m_iHWDecFlag) {
		mStreamDataBlock += iDataSize;
		mFlowLength += iDataSize;
		processRealPlayData(dataType, pDataBuf, iDataSize);
	}

	/**
	 * Type 1 is the stream header, which opens the stream with a 2 × 1024 × 1024 = 2,097,152-byte
	 * buffer and starts display; type 2 is stream data; other types are ignored.
	 */
	private void processRealPlayData(int dataType, byte[] pDataBuf, int iDataSize) {

		switch (dataType) {
		case 1:
			// 实况头
			boolean iRet = mPlayerHandle.openStream(mPlayerPort, pDataBuf, iDataSize, 2 * 1024 * 1024);
			if (false == iRet) { // 异常判断
				CLog.d(TAG, "processRealPlayData openStream fail");
				createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));

				sendMessage(7);
				break;
			}
			// play draws to the holder last set through reSetPlayerView with type 0.
			iRet = mPlayerHandle.play(mPlayerPort, mMainSurfaceHolder);
			if (false == iRet) { // 异常判断
				CLog.d(TAG, "processRealPlayData play fail");
				createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));

				sendMessage(7);

				break;
			}
			mIsOnPlay = true;
			CLog.e(TAG, "processRealPlayData Play success!");
			break;

		case 2:
			// 实况码流数据，送入失败时重试
			try {
				// Tries inputData up to ten times, sleeping 50 ms after each failure, so one block
				// can hold the callback thread for about half a second; it quits at once if the
				// port has been freed.
				do {
					if (iDataSize < 0 || mPlayerPort == -1) {
						CLog.e(TAG, "processRealPlayData dataLength < 0 || mPlayerPort == -1");
						return;
					}

					boolean bRet = mPlayerHandle.inputData(mPlayerPort, pDataBuf, iDataSize);
					if (bRet) {
						break;
					}
					mStreamInputTimes--;
					sleep(50);
				} while (mStreamInputTimes > 0);
			} catch (Exception ex) {
				CLog.e(TAG, "processRealPlayData proreplay error:" + ex.getMessage());
			}
			// The budget is restored for the next block whether input succeeded, ran out of
			// retries or threw.
			mStreamInputTimes = INPUT_STREAM_TIME;
			break;

		default:
			break;
		}

	}

	/**
	 * Sleeps on the calling thread, logging and swallowing an interrupt.
	 */
	private void sleep(int mseconds) {
		try {
			Thread.sleep(mseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于获取错误码展示
	 * 
	 * @return
	 */
	public String getErrorCode() {
		// Read-and-clear: a second call returns an empty string until a new error is recorded.
		String str = mErrorCodeDes;
		mErrorCodeDes = "";
		return str;
	}

	private void createErrorCodeDes(String iErrorCode) {
		// The prefix marks the source, N for the net SDK, P for the player and R for the RTSP
		// client; a player error 12 gives ",<text>(P12)" with the text taken from resources.
		mErrorCodeDes = String.format(",%s(%s)", mContext.getString(R.string.live_tip_error_description), iErrorCode);
		return;
	}

	/**
	 * 获取数据流块数
	 * 
	 * @return
	 */
	public long getStreamDataBlockNum() {
		// Counts bytes rather than blocks: onDataCallBack adds each block's size, and the stop
		// thread resets it.
		return mStreamDataBlock;
	}

	public long getFlowLength() {
		return mFlowLength;
	}

	public void clearFlowLength() {
		mFlowLength = 0;
	}

	/**
	 * 清除块数
	 */
	public void cleanStreamDataBlockNum() {
		mStreamDataBlock = 0;
	}

	/**
	 * Posts to mMessageHandler so the decode result is handled on the handler's thread, not on the
	 * player's callback thread.
	 */
	private void sendDecodeMessage(int msgCode) {

		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			mMessageHandler.sendMessage(msg);
		}

	}

	/**
	 * 设置当前的操作窗口下标
	 */
	public void setCaptureOrVideoIndex(int index) {
		// Sets the index that the string form of sendMessage attaches to capture and record
		// messages.
		operateFrameIndex = index;
	}

	/**
	 * 通知结束当前窗口的播放
	 */
	public void finishCurrentWindow() {
		sendMessage(27);
	}

	@Override
	public void onDisplay(int arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {

		// Sends code 21 once per session, on the first displayed frame after startLive cleared
		// isFirstDisplay.
		CLog.d(TAG, "onDisplay port:" + arg0);
		if (isFirstDisplay == false) {
			sendMessage(21);
			isFirstDisplay = true;
		}

	}

	@Override
	public void onDecode(int arg0, byte[] arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
		CLog.d(TAG, "onDecode port:" + arg0);
		// arg3 and arg4 are multiplied as longs so the product cannot overflow; 3840 × 2160 =
		// 8,294,400 is unsupported, 1920 × 1080 = 2,073,600 counts as large, and 1280 × 720 =
		// 921,600 is not above the limit, so it only cancels further decode callbacks.
		long resolution = (long) arg3 * (long) arg4;

		if (resolution >= 6000000) {
			sendDecodeMessage(UN_SUPPORT);
		} else if (resolution > 1280 * 720) {
			sendDecodeMessage(LARGE_RESOLUTION);
		} else {
			sendDecodeMessage(CANCEL_DECODE);
		}

	}

	/**
	 * Static accessors let other code read or reset the count shared by all windows.
	 */
	public static int getmBigResolutionNum() {
		return mBigResolutionNum;
	}

	public static void setmBigResolutionNum(int mBigResolutionNum) {
		SingleLiveControl.mBigResolutionNum = mBigResolutionNum;
	}

	/**
	 * Runs on the constructing thread's looper; each branch that acts removes the decode callback,
	 * so the resolution check happens once per playback.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UN_SUPPORT:
				CLog.e("RtspEngine", "UN_SUPPORT:");
				// Unsupported streams end their window through code 27.
				mPlayerHandle.setDecodeCB(mPlayerPort, null);
				mIsDecodeCallBack = true;
				finishCurrentWindow();
				break;
			case LARGE_RESOLUTION:
				CLog.e("RtspEngine", "LARGE_RESOLUTION:");
				// With one large window the count goes from 0 to 1 and it keeps playing; a second
				// large window raises it to 2, is ended with code 27 and puts the count back to 1.
				if (!mIsDecodeCallBack) {
					/** 记录大分辨率的个数 */
					mBigResolutionNum++;
					/** 是否做过高码率解码回调的设置 */
					mPlayerHandle.setDisplayBuf(mPlayerPort, 1);// 配置窗口缓存个数
					mPlayerHandle.setDecodeCB(mPlayerPort, null);// 大码率只设置一次
					/** 已有其他大分辨率窗口时结束当前窗口 **/
					if (mBigResolutionNum > 1) {
						finishCurrentWindow();
						mBigResolutionNum = mBigResolutionNum - 1;
					}
					mIsDecodeCallBack = true;

				}
				break;

			// Ordinary resolutions need no further decode callbacks.
			case CANCEL_DECODE:
				mPlayerHandle.setDecodeCB(mPlayerPort, null);
				mIsDecodeCallBack = true;
				break;
			default:
				break;
			}
		}
	}

	public void setStreamType(int mStreamType) {
		this.mStreamType = mStreamType;
	}

	public int getStreamType() {
		return this.mStreamType;
	}

	/**
	 * True when the last fetched URL pair has a non-blank url2.
	 */
	public boolean isSurrportMAG() {
		boolean result = false;

		if (mRealPlayUrl != null && mRealPlayUrl.getUrl2() != null && !mRealPlayUrl.getUrl2().trim().equals("")) {
			result = true;
		}

		return result;
	}

	/**
	 * 3 maps to 0 and 2 maps to 1; any other value also gives 1.
	 */
	private int getStreamType(int streamType) {
		int type = 1;
		if (streamType == 3) {
			type = 0; // 主
		} else if (streamType == 2) {
			type = 1; // 附
		}

		return type;
	}

	public boolean isShowTalkBackBtn() {

		// Needs initialize or getCameraDetailInfo to have set the SDK; before that it returns
		// false.
		return mVMSNetSDK != null && mVMSNetSDK.isPlatformNew();
	}

	/**
	 * 获取监控点信息
	 * 
	 * @return
	 */
	public boolean getCameraDetailInfo(String cameraID, final int index) {
		// Runs on the start thread; it prefers the server's session id and falls back to the
		// user's, creates the SDK instance if initialize has not, and on success stores the
		// converted data in mCameraListItemData and sends it with code 1006.
		CLog.d(TAG, "getCameraDetailInfo");

		boolean bRet = false;
		CameraInfoEx outRes = new CameraInfoEx();
		outRes.setId(cameraID);

		// userInfo is set by the constructor only when it received a non-null context.
		String mServerAddress = userInfo.getServerAddress();
		String mSessionID = "";

		if (mServInfo != null) {
			mSessionID = mServInfo.getSessionID();
		}

		if (mSessionID == null || mSessionID.equalsIgnoreCase("")) {
			// 服务信息中没有会话ID时使用登录用户信息中的会话ID
			mSessionID = userInfo.getSessionId();
		}

		if (mVMSNetSDK == null) {
			mVMSNetSDK = VMSNetSDK.getInstance();
		}

		boolean temp = mVMSNetSDK.getCameraInfoEx(mServerAddress, mSessionID, cameraID, outRes);

		if (temp == false) {
			int iErrorCode = mVMSNetSDK.getLastErrorCode();
			// Only error 160 reaches the listener, through onMessageShow with code -888 and the
			// error code as payload; other failures end the start without a message.
			if (iErrorCode == 160) {
				sendMessage(-888, index, iErrorCode);
			}

			bRet = false;
		} else {

			mCameraListItemData = Convert2CameraListItemData(outRes);
			sendMessage(1006, index, mCameraListItemData);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * 发送带对象的显示消息
	 * 
	 * @param msgId
	 *            消息类型
	 * @param index
	 *            窗口索引
	 * @param obj
	 *            传递对象
	 */
	private void sendMessage(int msgId, int index, Object obj) {
		// Unlike the other forms, this one calls onMessageShow and carries an object payload.
		if (null != mMessageObserver) {
			mMessageObserver.onMessageShow(msgId, index, obj);
		}
	}

	/**
	 * 转换监控点数据
	 * 
	 * @param cameraInfo
	 * @return
	 */
	private CameraListItemData Convert2CameraListItemData(CameraInfoEx cameraInfo) {
		// Returns null for null input; otherwise logs each field and copies them into a new item
		// marked with dataType 3.
		CLog.d(TAG, "Convert2CameraListItemData");
		CameraListItemData data = null;
		if (cameraInfo == null) {
			return data;
		}

		CLog.d(TAG, "Id:" + cameraInfo.getId());
		CLog.d(TAG, "DeviceId:" + cameraInfo.getDeviceId());
		CLog.d(TAG, "Name:" + cameraInfo.getName());
		CLog.d(TAG, "Type:" + cameraInfo.getType());
		CLog.d(TAG, "PTZControl:" + cameraInfo.isPTZControl());
		CLog.d(TAG, "isOnline:" + cameraInfo.isOnline());
		CLog.d(TAG, "RecordPos:" + cameraInfo.getRecordPos());
		CLog.d(TAG, "UserCapability:" + cameraInfo.getUserCapability());
		CLog.d(TAG, "AcsIP:" + cameraInfo.getAcsIP());
		CLog.d(TAG, "AcsPort:" + cameraInfo.getAcsPort());
		CLog.d(TAG, "ChannelNo:" + cameraInfo.getChannelNo());
		CLog.d(TAG, "CollectedFlag:" + cameraInfo.getGroupId());
		CLog.d(TAG, ":" + cameraInfo.getCollectedFlag());
		CLog.d(TAG, "DeviceNetId:" + cameraInfo.getDeviceNetId());
		CLog.d(TAG, "Latitude:" + cameraInfo.getLongitude());
		CLog.d(TAG, "Latitude:" + cameraInfo.getLatitude());
		CLog.d(TAG, "CascadeFlag:" + cameraInfo.getCascadeFlag());

		data = new CameraListItemData();

		data.dataType = 3;
		CLog.d(TAG, "Convert2CameraListItemData() data.dataType:" + data.dataType);

		data.cameraType = cameraInfo.getType();
		data.id = cameraInfo.getId() + "";
		data.deviceID = cameraInfo.getDeviceId();
		data.name = cameraInfo.getName();
		data.isPTZControl = cameraInfo.isPTZControl();
		data.isOnLine = cameraInfo.isOnline();
		data.recordPos = cameraInfo.getRecordPos();
		data.userCapability = cameraInfo.getUserCapability();
		data.acsIP = cameraInfo.getAcsIP();
		data.acsPort = cameraInfo.getAcsPort();
		data.channelNo = cameraInfo.getChannelNo();
		data.groupID = cameraInfo.getGroupId();
		data.collectedFlag = cameraInfo.getCollectedFlag();
		data.deviceNetId = cameraInfo.getDeviceNetId();
		data.longitude = cameraInfo.getLongitude();
		data.latitude = cameraInfo.getLatitude();
		data.cascadeFlag = cameraInfo.getCascadeFlag();

		return data;
	}

	private String addHttpToAddress(String address) {
		boolean isHasHttpString = false;
		String result = address;
		String httpStr = "http://";
		if (((result.length() >= 7) && (result.subSequence(0, 7).equals(httpStr))) || result.startsWith("https://")) {
			isHasHttpString = true;
		}

		if (!isHasHttpString) {
			result = (httpStr + result.trim()).trim();
		}

		return result;
	}

	/**
	 * Keeps a reference to mRecordFile before stopWriteStreamData clears it, so the partly written
	 * file can still be deleted; then removes the thumbnail and sends code 15.
	 */
	private void abortRecordOnWriteError() {
		File recordFile = mRecordFile;
		mRecordMark = false;
		stopWriteStreamData();
		mRecordFile = null;
		removeFile(recordFile);
		removeFile(mRecordThumbnailFile);
		sendMessage(15);
	}

	/**
	 * Receives recording data from the player once startRecord has set the pre-record flag; the
	 * file stream opens on the first chunk and later chunks append to it.
	 */
	@Override
	public synchronized void onPreRecord(int arg0, byte[] arg1, int arg2) {
		try {
			// Without a target file the chunk is dropped: the exception is caught below and only
			// logged.
			if (mRecordFile == null) {
				throw new MediaPlayerException("startRecord() VodPlayer start record failed!, ", 8);
			}
			if (mRecordFileOutputStream == null) {
				mRecordFileOutputStream = new FileOutputStream(mRecordFile);
			}

			mRecordFileOutputStream.write(arg1, 0, arg2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A write failure ends the whole recording, so later chunks find no file and are
			// dropped.
			abortRecordOnWriteError();
		} catch (IOException e) {
			e.printStackTrace();
			abortRecordOnWriteError();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

}
