/*
 * Drives one live camera view from connection to teardown: startLive resolves camera details, a
 * play token, device login data and a stream URL on a background thread, then opens a Player port
 * and an RtspClient engine whose data callbacks feed the player. onDataCallBack passes the stream
 * header to openStream/play and later packets to inputData. Meanwhile onDecode classifies the
 * frame size and posts to MyHandler, which removes the decode callback on the handler's thread.
 * mPlayerStatus, mPlayerPort and mRtspEngineIndex are shared between the caller, the start and
 * stop threads and the SDK callback threads; stopLive's thread waits for a start in progress
 * before tearing down the RTSP engine and then the player. Capture, recording, PTZ commands and
 * audio act only while a stream is up, PTZ calls run on a pool created by newTheadPool, and
 * results reach the caller mainly as numeric codes through the MessageListener.
 */
package com.velvimex.live.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 预览业务
 * 
 * 用于控制预览的停止和开始
 * 
 */
public class LiveControl implements RtspClientCallback, PlayerCallBack.PlayerDecodeCB, PlayerCallBack.PlayerDisplayCB,
        PlayerCallBack.PlayerPreRecordCB
{
    protected String deviceType;

    private static final String TAG = "LiveControl";

    /**
     * Name of the subfolder, inside each dated folder, that holds the thumbnails of captures and
     * recordings.
     */
    private static final String THUMBNAILDIR = "thumbnails";

    // 线程池的线程数目
    private static final int POOL_SIZE = 5;
    
    //////////////////////码流来源类型//////////////////////////
    private int mStreamType = 2;
    
    /**
     * Filled by getCameraDetailInfo on the start thread; its cascadeFlag and deviceID decide
     * whether startLive fetches device login data.
     */
    private CameraListItemData mCameraListItemData;
    
    /**
     * URL chosen in startLive from mRealPlayUrl and passed to startRtspProc; an empty value makes
     * the start thread report message 7 and stop.
     */
    private String mRTSPUrl = "";

    private Player mPlayerHandle = null;

    /**
     * -1 means no player port is held. startPlayer obtains one, while stopPlayer and the failed
     * setup steps free it and reset it to -1; the data callback checks it before each inputData.
     */
    private int mPlayerPort = -1;

    private VMSNetSDK mVMSNetSDK = null;

    private RtspClient mRtspHandle = null;

    /**
     * -1 means no RTSP engine; checkRtspHandle, and therefore stopLive and resumePlayer, refuse to
     * act while it is -1.
     */
    private int mRtspEngineIndex = -1;

    /**
     * Main, sub and third display surfaces for player windows 0, 1 and 2; reSetPlayerView records
     * them and processRealPlayData binds them when the stream header arrives.
     */
    private SurfaceHolder mMainSurfaceHolder = null;

    private SurfaceHolder mSubSurfaceHolder = null;

    private SurfaceHolder mThirdSurfaceHolder = null;

    /**
     * Shared by the start and stop threads. initialize sets 2; the start thread sets 4 while it
     * brings up player and engine, then 5 on success or 2 on failure. The stop thread moves 5 to 8
     * during teardown and sets 9 when done. startAudio and checkPTZParams require 5, and startLive
     * polls while it is 8.
     */
    private int mPlayerStatus = -1;

    /**
     * Thread running the teardown of the latest stopLive call; stopLive returns before this thread
     * finishes.
     */
    private Thread mLiveStopThread = null;
    
    // 输入数据失败重试次数
    private static final int INPUT_STREAM_TIME = 10;

    // 播放控件输入数据失败重试次数
    private int mStreamInputTimes = INPUT_STREAM_TIME;

    /**
     * Full-size JPEG and its thumbnail for the latest capture, created by createPicFile and
     * deleted again by removePicFiles when a later step fails.
     */
    private File mPicFile = null;

    private File mPicThumbnailFile = null;

    /**
     * Recording target .mp4 and its thumbnail. onPreRecord writes into mRecordFile, and
     * stopWriteStreamData sets it to null, after which further pre-record data is discarded.
     */
    private File mRecordFile = null;

    private File mRecordThumbnailFile = null;

    /**
     * PTZ server address and port copied from the CameraInfo in startLive (parsePTZUrl can also
     * set them); every PTZ command is sent to this pair.
     */
    private String mPTZServerAddress = "";

    private int mPTZPort = 0;

    /**
     * Copied in startLive; checkPTZParams refuses PTZ commands while either this or mCameraID is
     * empty.
     */
    private String mSessionID = "";

    private String mCameraID = "";

    private String mCameraName = "";

    /**
     * True between a successful startRecord and stopRecord; stopRecord clears it first, so a
     * second call returns at once.
     */
    private boolean mRecordMark = false;

    /**
     * Set for the duration of capture so a capture requested while one is running returns true
     * without taking a second picture; each exit path of capture clears it.
     */
    private boolean mCaptureMark = false;

    private ByteBuffer mStreamHeadDataBuffer = null;

    /**
     * Opened lazily by onPreRecord on the first recorded chunk and closed by stopWriteStreamData;
     * both methods synchronize on this instance, so a close and a write do not run at the same
     * time.
     */
    private FileOutputStream mRecordFileOutputStream = null;

    private MessageListener mMessageObserver = null;

    /**
     * Index 0..7 of the view this controller serves, checked in initialize and attached to most
     * listener messages.
     */
    private int mPlayViewIndex = -1;

    /**
     * JPEG output buffer, kept between captures while it is large enough; writeRecordPicToFile and
     * the failure paths drop it.
     */
    private byte[] mPicBuffer = null;

    /**
     * True while a stream is up: set when the header is opened and when the start thread finishes,
     * cleared on start failure and at the end of teardown. capture, startRecord, stopRecord and
     * the audio methods check it.
     */
    private boolean mIsOnPlay = false;
    
    private Context mContext = null;
    
    /**
     * Bytes received from RTSP since the last cleanStreamDataBlockNum; the stop thread resets it
     * at the end of each teardown.
     */
    private long mStreamDataBlock = 0L;
    
    /**
     * Cleared by resumePlayer only once both player and RTSP have resumed; isPlayerPause reports
     * it.
     */
    private boolean mPausePlayer = false;
    
    /**
     * Supplies the login name and password to startRtspProc; startLive replaces it with a new
     * instance at every start before fetching it from the server.
     */
    protected DeviceInfo mDeviceInfo = null;
    
    /**
     * Set by stopLive and stopInputData and cleared by startLive; a start thread that finds it set
     * while waiting on a previous stop gives up.
     */
    private boolean mIsProcessStop = false;
    
    /**
     * Last error description built by createErrorCodeDes; getErrorCode returns it once and clears
     * it.
     */
    private String mErrorCodeDes = "";
	
    /**
     * Fixed pool of POOL_SIZE threads with an unbounded queue, used for PTZ commands; null until
     * newTheadPool and again after destoryThreadPool.
     */
    private ThreadPoolExecutor mThreadPool;
    
    /**
     * MyHandler bound to the constructing thread; onDecode posts its resolution decisions here.
     */
    private Handler mMessageHandler = null;
    
    /**
     * Count of views decoding large-resolution streams. onDecode increments it once per session,
     * MyHandler closes this window when it exceeds 2, and setmBigResolutionNum lets callers
     * overwrite it.
     */
    private int mBigResolutionNum = 0;

    /**
     * Becomes true once MyHandler has removed the decode callback for this session, so
     * LARGE_RESOLUTION messages already queued do nothing; stopLive clears it.
     */
    private boolean mIsDecodeCallBack = false;

    /**
     * Keeps the large-view count from rising more than once per session; stopLive clears it.
     */
    private boolean mBigResolutionCounted = false;

    // 大分辨率
    private static final int LARGE_RESOLUTION = 100;
    
    // 不支持分辨率
    private static final int UN_SUPPORT = 101;
    
    // 取消注册解码回调
    private static final int CANCEL_DECODE = 102;

    // 输出流号
    private int operateFrameIndex = 0;

    /**
     * Cleared by startLive; onDisplay sends message 21 for the first displayed frame only.
     */
    private boolean isFirstDisplay = false;

    // 暂停状态
    public boolean isPause = false;
	
	// 流量统计
    private long mFlowDataLength = 0L;

    /**
     * Holds the two URLs of the current camera; reused across starts and read by getIsSupportMAG.
     */
    private RealPlayURL mRealPlayUrl = null;

    /**
     * Play token fetched only when the server requires token checks; generateLiveUrl puts it into
     * the LiveInfo.
     */
    private String mToken = null;

    /**
     * Camera being played. generateLiveUrl reads its id, device net id and cascade flag, and
     * getCameraDetailInfo updates its device net id.
     */
    private CameraInfo mCameraInfo= null;

    // 是否需要刷新显示界面
    boolean IsReset = false;
    
    private GlobalApplication mGlobalApplication;

    /**
     * Server information read in the constructor. When it is null, or reports the new platform,
     * startLive builds URLs locally with generateLiveUrl instead of asking the server.
     */
    private ServInfo mServInfo;

    /**
     * Source of the server address and fallback session id in getCameraDetailInfo, which therefore
     * needs it to be non-null.
     */
    private UserInformation userInfo;
    
    /**
     * The context must be the GlobalApplication instance because it is cast directly; stream type,
     * server info and user info are read once here. MyHandler uses the no-argument Handler
     * constructor, so it binds to the Looper of the constructing thread, and decode messages
     * posted from onDecode are handled on that thread.
     */
    public LiveControl(Context context)
    {
        mContext = context;

        mGlobalApplication = ((GlobalApplication) context);
        // The check only catches a null context; any other non-GlobalApplication context already
        // fails in the cast above.
        if (mGlobalApplication != null)
        {
            mServInfo = mGlobalApplication.getServiceInfo().getServiceInfo();
            userInfo = mGlobalApplication.getUserInformation();
            if (userInfo != null)
            {
                // The user's preferred stream type replaces the default 2. getStreamType maps it
                // to the request value later, and a value of 1 makes startLive prefer the second
                // URL.
                mStreamType = userInfo.getStreamType();
            }
        }

        mMessageHandler = new MyHandler(this);
    }
    
    /**
     * 初始化操作
     * 
     * 申请播放控件
     * 
     * 获得VMSNETSDK实例
     * 
     * 获取RTSP实例
     * 
     */
    public boolean initialize(SurfaceView mainView, SurfaceView subView, int viewIndex)
    {
        // Rejects a view index outside 0..7, e.g. 8, before touching any SDK, and fails if any of
        // the three SDK singletons is missing. Success leaves mPlayerStatus at 2, a value the
        // start thread accepts before moving to 4, so initialize must precede startLive.
        boolean result = false;
        if ((viewIndex < 0) || (viewIndex >= 8))
        {
            CLog.e(TAG, "initialize:RealPlay viewIndex error: " + viewIndex);
            return false;
        }
        mPlayViewIndex = viewIndex;

        mPlayerHandle = Player.getInstance();
        if (null == mPlayerHandle)
        {
            CLog.e(TAG, "initialize:RealPlay mPlayerHandle is null!");
            return false;
        }

        mVMSNetSDK = VMSNetSDK.getInstance();
        if (null == mVMSNetSDK)
        {
            CLog.e(TAG, "initialize:RealPlay mNetSDKHandle is null!");
            return false;
        }

        mRtspHandle = RtspClient.getInstance();
        if (null == mRtspHandle)
        {
            CLog.e(TAG, "initialize:RealPlay mRtspHandle is null!");
            return false;
        }

        mPlayerStatus = 2;
        result = true;

        return result;
    }

    /**
     * 创建线程池（预览成功启动）
     */
    public void newTheadPool(){
    	// Creates the pool only once; repeated calls keep the existing pool and its queued tasks.
    	if(mThreadPool == null)
    		mThreadPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
    }
   
    /**
     * 线程池任务提交
     * @param r
     */
    public void submitTask(Runnable r){
    	// Tasks submitted before newTheadPool or after destoryThreadPool are dropped without
    	// notice, while the PTZ methods still return true.
    	if(mThreadPool != null && r != null){
    		mThreadPool.execute(r);
    	}
    }
    
    /**
     * 释放线程池（预览停止）
     */
    public void destoryThreadPool(){
    	if(mThreadPool != null){
    		// shutdown lets queued PTZ tasks finish but accepts no new ones; the field is cleared
    		// so the next newTheadPool builds a fresh pool.
    		mThreadPool.shutdown();
    		mThreadPool = null;
    	}
    }
    
    /**
     * 启动实时预览
     * 
     * 开启NETSDK的实时预览接口
     * 
     * 启动播放控件
     * 
     * 启动RTSP客户端
     * 
     * @param serverAddress
     *            服务器地址
     * @param serverSessionId
     *            安全会话ID
     * @param cameraInfo
     *            摄像机信息
     * @param currentMemory
     *            当前可用内存
     * @return 是否成功启动预览
     */
    public boolean startLive(final String serverAddress, String serverSessionId, final CameraInfo cameraInfo, long currentMemory)
    {
        // Returns true as soon as the background thread is started. Only the low-memory and null
        // checks below return false on the caller's thread; every later outcome arrives as a
        // message, 5 on success or 7, 29, 170 and others on failure.
        boolean result = false;
        isPause = false;
        if (null == mPlayerHandle)
        {
            mPlayerHandle = Player.getInstance();
        }
        CLog.e("LiveControl", "startLive mCurrentMemory is " + currentMemory);
        // 104857600 bytes is 100 MiB; with, say, 80 MiB free, message 28 is sent and nothing
        // starts.
        if (currentMemory < 104857600L)
        {
            sendMessage(28);
            return result;
        }

        // mVMSNetSDK stays null until initialize has run, so a start before initialize returns
        // false here.
        if (null == cameraInfo || null == mVMSNetSDK)
        {
            CLog.e(TAG, "startLive() RealPlay cameraInfo or mNetSDKHandle is null!");
            return false;
        }

        // Session, camera id and name go into fields because PTZ commands, file names and the
        // start thread read them later.
        mSessionID = serverSessionId;
        mCameraID = cameraInfo.getmCameraId();
        mCameraName = cameraInfo.getmCameraName();

        //摄像头连接设备ID
        String mCameraDeviceID;
        mCameraDeviceID = cameraInfo.getDeviceId();
        CLog.d(TAG, "startLive ："+ "mCameraDeviceID"+mCameraDeviceID);
        mPTZServerAddress = cameraInfo.getPTZServer();

        CLog.d(TAG, "云台地址：" + mPTZServerAddress);
        mPTZPort = cameraInfo.getPTZPort();

        mCameraInfo = cameraInfo;


        // RTSP 输入数据失败重试次数
        mStreamInputTimes = INPUT_STREAM_TIME;
        // Clears the stop request and the first-display flag so a stop requested in the previous
        // session does not cancel this start.
        mIsProcessStop = false;

        isFirstDisplay = false;

        // Network calls run on this thread so the caller is not blocked. The order is fixed:
        // camera details, token, device login data, URL, wait for a previous stop, player, then
        // RTSP engine.
        Thread mLiveStartThread = new Thread(null, new Runnable()
        {
            @Override
            public void run()
            {
                // 获取摄像机详细信息
                boolean getRTSPUrlResult = getCameraDetailInfo(mCameraID, mPlayViewIndex);

                // getCameraDetailInfo has already reported the failure (only error 160 produces a
                // message), so the thread just ends.
                if (!getRTSPUrlResult)
                {
                    return;
                }

                //根据所获得的流类型进行RTSP流请求
                if (null == mRealPlayUrl)
                {
                    mRealPlayUrl = new RealPlayURL();
                }

                CLog.d(TAG, "startLive(), mStreamType:" + mStreamType);
                // The default stream type 2 requests 1, type 3 requests 0, and any other value
                // also requests 1.
                int requestStreamType = getStreamType(mStreamType);

                // A token is fetched only when the server asks for token verification; a null or
                // empty token ends the start with a code-specific message.
                if (mServInfo != null && mServInfo.isTokenVerify())
                {
                    mToken = mVMSNetSDK.getPlayToken(mSessionID);
                    if (null == mToken || mToken.equalsIgnoreCase(""))
                    {
                        CLog.e(TAG, "startLive() getPlayToken failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
                        mIsOnPlay = false;
                        mPlayerStatus = 2;
                        // Error codes 162 and 170 get their own messages; any other code is stored
                        // as an N-prefixed description and reported with message 7.
                        if (mVMSNetSDK.getLastErrorCode() == 162)
                        {
                            sendMessage(29);
                            return;
                        }
                        else if (mVMSNetSDK.getLastErrorCode() == 170)
                        {
                            sendMessage(170);
                            return;
                        }

                        createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());

                        //获取所获得的流地址等参数的请求失败
                        sendMessage(7);
                        return;
                    }
                }

                // A new DeviceInfo at every start, so login data from a previous camera is not
                // reused.
                mDeviceInfo = new DeviceInfo();
                // Login data is fetched from the server only for a non-cascaded camera
                // (cascadeFlag 0) whose details were loaded; for cascaded cameras, or when no
                // details were loaded, the new DeviceInfo is passed on unchanged.
                if (mCameraListItemData != null && mCameraListItemData.cascadeFlag == 0)
                {
                    String cameraDeviceID = mCameraListItemData.deviceID;
                    if (!TextUtils.isEmpty(cameraDeviceID))
                    {
                        boolean bRet = mVMSNetSDK.getDeviceInfo(serverAddress, mSessionID, cameraDeviceID, mDeviceInfo);
                        if (!bRet)
                        {
                            if (mDeviceInfo == null)
                            {
                                mDeviceInfo = new DeviceInfo();
                            }

                           mDeviceInfo.setLoginName("admin");
                           mDeviceInfo.setLoginPsw("12345");

                            CLog.e(TAG, "startLive() getDeviceInfo failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
                            mIsOnPlay = false;
                            mPlayerStatus = 2;
                            if (mVMSNetSDK.getLastErrorCode() == 162)
                            {
                                sendMessage(29);
                                return;
                            }

                            createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
                            //获取所获得的流地址等参数的请求失败
                            sendMessage(7);
                            return;
                        }
                    }
                    else
                    {
                        if (mDeviceInfo == null)
                        {
                            mDeviceInfo = new DeviceInfo();
                        }
                        mDeviceInfo.setLoginName("admin");
                       mDeviceInfo.setLoginPsw("12345");
                    }
                }

                // With no server info or a new-platform server the URLs are built locally from the
                // MAG stream server settings; otherwise the server returns them through
                // getRealPlayURL with the mapped stream type.
                if ((null == mServInfo) || (mServInfo.isNewPlatform()))
                {
                    boolean ret = generateLiveUrl(mRealPlayUrl, requestStreamType);

                    if (!ret)
                    {
                        mIsOnPlay = false;
                        mPlayerStatus = 2;
                        //获取所获得的流地址等参数的请求失败
                        sendMessage(7);
                        return;
                    }
                }
                else
                {
                    boolean ret = mVMSNetSDK.getRealPlayURL(serverAddress, mSessionID, mCameraID, requestStreamType, mRealPlayUrl);
                    if (!ret)
                    {
                        CLog.e(TAG, "startLive() getRealPlayURL failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
                        mIsOnPlay = false;
                        mPlayerStatus = 2;
                        if (mVMSNetSDK.getLastErrorCode() == 162)
                        {
                            sendMessage(29);
                            return;
                        }
                        else if (mVMSNetSDK.getLastErrorCode() == 170)
                        {
                            sendMessage(170);
                            return;
                        }
                        createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
                        //获取所获得的流地址等参数的请求失败
                        sendMessage(7);
                        return;
                    }
                }

                
                CLog.d(TAG, "url1:" + mRealPlayUrl.getUrl1());
                CLog.d(TAG, "url2:" + mRealPlayUrl.getUrl2());
                mRTSPUrl= mRealPlayUrl.getUrl1();

                // Only stream type 1 switches to the second URL, and only when it is non-empty;
                // type 2 keeps url1.
                if(mStreamType == 1 && mRealPlayUrl.getUrl2() != null && mRealPlayUrl.getUrl2().length() > 0)
                {
                    mRTSPUrl = mRealPlayUrl.getUrl2();
                }
                CLog.e(TAG, "mRTSPUrl"+mRTSPUrl);

                if (TextUtils.isEmpty(mRTSPUrl))
                {
                    //获取所获得的流地址等参数的请求失败
                    sendMessage(7);
                    return;
                }
                else
                {
                    // Message 150 carries the view index in the index argument and is sent before
                    // the wait for any previous stop.
                    sendMessage(150, mPlayViewIndex);
                    // 等待上一次停止预览完成
                    while (mPlayerStatus == 8)
                    {
                        try
                        {
                            // Status 8 is set by the stop thread during teardown, so this polls
                            // every 50 ms. If stopLive or stopInputData raises the stop flag
                            // meanwhile, this start is dropped and the status set to 9.
                            if (mIsProcessStop)
                            {
                                mPlayerStatus = 9;
                                return;
                            }
                            CLog.e("LiveControl", "startLive() PLAYER_STOP_BEGINING ");
                            Thread.sleep(50);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Only 9 or 2 become 4. Status 5 means a stream is already playing, so this
                    // start ends here; other values fall through unchanged.
                    if (mPlayerStatus == 9 || mPlayerStatus == 2)
                    {
                        mPlayerStatus = 4;
                    }
                    else if (mPlayerStatus == 5)
                    {
                        return;
                    }

                    // The player port must exist before the RTSP engine starts, because the
                    // engine's first data callback, the stream header, calls openStream on that
                    // port.
                    boolean ret = startPlayer();
                    if (!ret)
                    {
                        mIsOnPlay = false;
                        mPlayerStatus = 2;
                        // When startPlayer itself failed it has already reset the port to -1, so
                        // stopPlayer returns at once.
                        stopPlayer();
                        // the failure was reported (msg 7): not started
                        return;
                    }

                    ret = startRtspEngine();
                    if (!ret)
                    {
                        mIsOnPlay = false;
                        mPlayerStatus = 2;
                        // Here the port is still held, so stopPlayer closes and frees it.
                        stopPlayer();
                        return;
                    }

                    // Status 5 unlocks audio and PTZ commands and lets a later stop thread move to
                    // 8.
                    mIsOnPlay = true;
                    mPlayerStatus = 5;
                    sendMessage(5);
                    CLog.e("LiveControl", "startLive() finish! ");
                }
            }
        }, "RealPlayStartThread");
        if (mLiveStartThread != null) {
			mLiveStartThread.start();
		}
		result = true;
        return result;
    }

    /**
     * Fills both URLs of realPlayUrl from the MAG stream server settings through
     * RtspClient.generateLiveUrl: url1 without transcoding and url2 with it. Needs initialize to
     * have set mRtspHandle, and returns true whenever server info, camera info and the target are
     * present.
     */
    private boolean generateLiveUrl(RealPlayURL realPlayUrl, int streamType)
	{
        boolean result = false;
        if (mServInfo == null || mCameraInfo == null || realPlayUrl == null)
        {
            return false;
        }

        CLog.d(TAG, "generateLiveUrl MagStreamSerAddr:" + mServInfo.getMagServer().getMagStreamSerAddr());
        CLog.d(TAG, "generateLiveUrl MagStreamSerPort:" + mServInfo.getMagServer().getMagStreamSerPort());
        CLog.d(TAG, "generateLiveUrl cameraId:" + mCameraInfo.getmCameraId());
        CLog.d(TAG, "generateLiveUrl streamType:" + streamType);
        CLog.d(TAG, "generateLiveUrl appNetId:" + mServInfo.getAppNetId());
        CLog.d(TAG, "generateLiveUrl deviceNetID:" + mCameraInfo.getDeviceNetID());
        CLog.d(TAG, "generateLiveUrl userAuthority:" + mServInfo.getUserAuthority());
        CLog.d(TAG, "generateLiveUrl cascadeFlag:" + mCameraInfo.getCascadeFlag());
        CLog.d(TAG, "generateLiveUrl internet:" + mServInfo.isInternet());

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

        // On an internet server both URLs carry isInternet 1; on a local network url1 uses 0 and
        // the transcoded url2 is still built with 1.
        if (mServInfo.isInternet())
        {
            liveInfo.setIsInternet(1);
            liveInfo.setbTranscode(false);
            String url = mRtspHandle.generateLiveUrl(liveInfo);

            // A cascaded camera (flag 1) gets the app net id appended as a cnid parameter, so net
            // id 7 adds &cnid=7 to each URL.
            if (mCameraInfo.getCascadeFlag() == 1)
            {
                url = url + ("&cnid=" + mServInfo.getAppNetId());
            }
            realPlayUrl.setUrl1(url);

            liveInfo.setbTranscode(true);
            url = mRtspHandle.generateLiveUrl(liveInfo);
            if (mCameraInfo.getCascadeFlag() == 1)
            {
                url = url + ("&cnid=" + mServInfo.getAppNetId());
            }
            realPlayUrl.setUrl2(url);
        }
        else
        {
            liveInfo.setIsInternet(0);
            liveInfo.setbTranscode(false);
            String url = mRtspHandle.generateLiveUrl(liveInfo);
            if (mCameraInfo.getCascadeFlag() == 1)
            {
                url = url + ("&cnid=" + mServInfo.getAppNetId());
            }
            realPlayUrl.setUrl1(url);

            liveInfo.setbTranscode(true);
            liveInfo.setIsInternet(1);
            url = mRtspHandle.generateLiveUrl(liveInfo);
            if (mCameraInfo.getCascadeFlag() == 1)
            {
                url = url + ("&cnid=" + mServInfo.getAppNetId());
            }
            realPlayUrl.setUrl2(url);
        }
        result = true;

        return result;
    }

    /**
     * 启动播放控件
     *
     * @return 是否成功启动
     */
    private boolean startPlayer()
    {
        // Returns true without changes while a port is already held, so repeated starts reuse it.
        // Otherwise it takes a port, sets stream open mode 0 and registers this object for decode
        // and display callbacks; each failed step frees the port, resets it to -1 and sends
        // message 7.
        boolean result = false;
        if (null == mPlayerHandle)
        {
            return false;
        }
        if (-1 != mPlayerPort)
        {
            result = true;
            return result;
        }

        mPlayerPort = mPlayerHandle.getPort();
        if (-1 == mPlayerPort)
        {
            sendMessage(7);
            return result;
        }

        boolean rej = mPlayerHandle.setStreamOpenMode(mPlayerPort, 0);
        if (!rej)
        {
            createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
            sendMessage(7);
            CLog.e(TAG, " startPlayer setStreamOpenMode(), Error is " + mPlayerHandle.getLastError(mPlayerPort));
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = -1;
            return result;
        }

        // The decode callback feeds onDecode, which measures frame size; MyHandler removes it
        // again once the size is known.
        rej = mPlayerHandle.setDecodeCB(mPlayerPort, this);
        if (!rej)
        {
            CLog.e(TAG, "startPlayer setDecodeCB fail");
            sendMessage(7);
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = -1;
            return result;
        }

        rej = mPlayerHandle.setDisplayCB(mPlayerPort, this);
        if (!rej)
        {
            CLog.e(TAG, "startPlayer setDisplayCB fail");
            sendMessage(7);
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = -1;
            return result;
        }
        result = true;

        return result;
    }

    /**
     * 启动RTSP客户端
     *
     * @return 是否成功启动客户端
     */
    private boolean startRtspEngine()
    {
        // Like startPlayer, it reuses an engine that already exists. A new engine gets this object
        // as its callback, then startRtspProc connects to mRTSPUrl with the login data from
        // mDeviceInfo. On failure the engine is released, the index reset, an R-prefixed
        // description stored and message 7 sent.
        boolean result = false;
        if (null == mRtspHandle)
        {
            return false;
        }

        if (-1 != mRtspEngineIndex)
        {
            result = true;
            return result;
        }

        CLog.e("RtspEngine", "before create:" + mRtspEngineIndex);
        mRtspEngineIndex = mRtspHandle.createRtspClientEngine(this, 3);
        CLog.e("RtspEngine", "create:" + mRtspEngineIndex);
        if (-1 == mRtspEngineIndex)
        {
            createErrorCodeDes("R" + mRtspHandle.getLastError());
            sendMessage(7);
            return result;
        }

        CLog.d(TAG, "startRtspEngine url:" + mRTSPUrl);
        CLog.d(TAG, "startRtspEngine login name:" + mDeviceInfo.getLoginName());
        CLog.d(TAG, "startRtspEngine device name:" + mDeviceInfo.getDeviceName());
        boolean ret = mRtspHandle.startRtspProc(mRtspEngineIndex, mRTSPUrl, mDeviceInfo.getLoginName(), mDeviceInfo.getLoginPsw());
        CLog.e("LiveControl", "startRtspEngine start:" + mRtspEngineIndex + " login name:" + mDeviceInfo.getLoginName());
        if (!ret)
        {
            createErrorCodeDes("R" + mRtspHandle.getLastError());
            sendMessage(7);
            mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
            mRtspEngineIndex = -1;
            return result;
        }
        result = true;

        return result;
    }

    /**
     * Only raises the stop flag, which makes a start waiting on a previous stop give up; it tears
     * nothing down.
     */
    public void stopInputData()
    {
        mIsProcessStop = true;
    }

    /**
     * 停止实时预览
     *
     * @return 是否成功停止预览
     */
    public boolean stopLive()
    {
        // Returns false and does nothing unless both a player port and an RTSP engine are held.
        // Otherwise the teardown runs on a new thread and this method returns true at once, before
        // the teardown completes.
        boolean result = false;
        boolean ret = checkPlayerHandle();
        if (!ret)
        {
            return result;
        }

        ret = checkRtspHandle();
        if (!ret)
        {
            return result;
        }

        mIsProcessStop = true;
        mLiveStopThread = new Thread(null, new Runnable()
        {
            @Override
            public void run()
            {
                // Waits out a start that is between 4 and its final 5 or 2, so the teardown does
                // not free a port or engine the start thread is still setting up.
                while (mPlayerStatus == 4)
                {
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Only a playing session is marked 8; a new startLive polling on 8 waits until
                // this teardown sets 9.
                if (mPlayerStatus == 5)
                {
                    mPlayerStatus = 8;
                }

                // The RTSP engine stops first so that no more data callbacks arrive for the port
                // stopPlayer is about to free.
                stopRtspEngine();

                CLog.d(TAG, "stopLive stopRtspEngine ");
                stopPlayer();

                CLog.d(TAG, "stopLive stopPlayer");
                mPlayerStatus = 9;
                mIsOnPlay = false;

                // 清理数据流量
                cleanStreamDataBlockNum();
            }

        }, "RealPlayStopThread");
        if (mLiveStopThread != null) {
			mLiveStopThread.start();
		}
        // Reset on the caller's thread right away, so the next session counts its first large
        // frame again and handles decode messages afresh.
        mIsDecodeCallBack = false;
        mBigResolutionCounted = false;
        result = true;

        return result;
    }



    /**
     * Finishes any recording, detaches each bound surface and the display callback, then stops,
     * closes and frees the port. Failures of these steps are only logged, and the port is reset to
     * -1 in any case; false is returned only when no port is held.
     */
    private boolean stopPlayer()
    {
        boolean result = false;
        boolean ret = checkPlayerHandle();
        if (!ret)
        {
            return false;
        }

        // Recording has to end while the port is still valid, because stopRecord calls
        // setPreRecordFlag on it.
        stopRecord();

        if (null != mMainSurfaceHolder)
        {
            CLog.d(TAG, "stopPlayer() setVideoWindow 0");
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
        }
        if (null != mSubSurfaceHolder)
        {
            CLog.d(TAG, "stopPlayer() setVideoWindow 1");
            mPlayerHandle.setVideoWindow(mPlayerPort, 1, null);
        }
        if (null != mThirdSurfaceHolder)
        {
            CLog.d(TAG, "stopPlayer() setVideoWindow 2");
            mPlayerHandle.setVideoWindow(mPlayerPort, 2, null);
        }
        boolean rei = mPlayerHandle.setDisplayCB(mPlayerPort, null);
        if (!rei)
        {
            CLog.e(TAG, "stop port ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
        }

        boolean rej = mPlayerHandle.stop(mPlayerPort);
        if (!rej)
        {
            CLog.e(TAG, "stop port ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
        }

        boolean rek = mPlayerHandle.closeStream(mPlayerPort);
        if (!rek)	
        {
            CLog.e(TAG, "closeStream ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
        }
        CLog.e(TAG,"mPlaerPort is "+ mPlayerPort);

        boolean reh = mPlayerHandle.freePort(mPlayerPort);
        if (!reh)
        {
            CLog.e(TAG, "ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
        }
        mPlayerPort = -1;
        result = true;

        return result;
    }

    /**
     * 停止RTSP客户端
     *
     * @return 是否成功停止客户端
     */
    private boolean stopRtspEngine()
    {
        // Returns false when no engine is held; otherwise stops and releases it and resets the
        // index, ignoring the SDK results.
        boolean ret = checkRtspHandle();
        if (!ret)
        {
            return false;
        }

        CLog.e("RtspEngine", "stop:" + mRtspEngineIndex);
        mRtspHandle.stopRtspProc(mRtspEngineIndex);
        CLog.e("RtspEngine", "realseas:" + mRtspEngineIndex);
        mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
        mRtspEngineIndex = -1;
        ret = true;

        return ret;
    }

    /**
     * 解除实时预览的暂停状态
     */
    public void resumePlayer()
    {
        // Unpauses the player (pause with 0) before resuming RTSP. mPausePlayer is cleared only
        // when both steps succeed; if the RTSP step fails, the player has already been unpaused.
        boolean ret = checkPlayerHandle();
        if (!ret)
        {
            CLog.e(TAG, "checkPlayerHandle() RealPlay mPlayerHandle is null or RealPlay mPlayerHandle error: -1");
            return;
        }
        ret = mPlayerHandle.pause(mPlayerPort, 0);
        if (!ret)
        {
            CLog.e(TAG, "resumePlayer failed!");
            return;
        }
        ret = checkRtspHandle();
        if (!ret)
        {
            CLog.e(TAG, "checkRtspHandle() failed!");
            return;
        }
        ret = mRtspHandle.resume(mRtspEngineIndex);
        if (!ret)
        {
            CLog.e(TAG, "resumePlayer Rtsp failed!");
            return;
        }
        mPausePlayer = false;
    }

    /**
     * 检查播放控件是否已被占用和播放控件句柄是否有效
     *
     * @return 播放控件是否已被占用和播放控件句柄是否有效
     */
    private boolean checkPlayerHandle()
    {
        // A port of -1 counts as not held even when the Player singleton exists.
        return null != mPlayerHandle && -1 != mPlayerPort;
    }

    /**
     * 检查RTSP客户端是否已被启动和RTSP客户端句柄是否有效
     *
     * @return RTSP客户端是否已被启动和RTSP客户端句柄是否有效
     */
    private boolean checkRtspHandle()
    {
        boolean result = true;
        if (null == mRtspHandle || -1 == mRtspEngineIndex)
        {
            CLog.e(TAG, "checkRtspHandle() mRtspHandle  is null or mRtspEngineIndex == -1");
            result = false;
            return result;
        }

        return result;
    }

    /**
     * 检查是否已开启播放
     *
     * @return 是否已开启播放
     */
    private boolean checkIsOnPlay()
    {
        return mIsOnPlay;
    }

    /**
     * 播放声音
     *
     * @return 是否成功播放声音
     */
    public boolean startAudio()
    {
        // Needs mIsOnPlay, a held port and status 5; a playSound failure sends message 16.
        boolean result = false;

        boolean ret = checkIsOnPlay();
        if (!ret)
        {
            return result;
        }
        ret = checkPlayerHandle();
        if (!ret)
        {
            return result;
        }
        if (5 != mPlayerStatus)
        {
            CLog.e(TAG, "startAudio() RealPlay mPlayerStatus error.");
            return result;
        }

        if (!mPlayerHandle.playSound(mPlayerPort))
        {
            sendMessage(16);
            CLog.e(TAG, "startAudio() mPlayerHandle.playSoundShare failed. And player port: " + mPlayerPort + "Error code: " + mPlayerHandle.getLastError(mPlayerPort));
            return result;
        }
        result = true;
        return result;
    }

    /**
     * 停止播放声音
     *
     * @return 是否成功停止播放声音
     */
    public boolean stopAudio()
    {
        // Returns true when nothing is playing, and false only when playing without a port;
        // stopSound takes no port argument.
        boolean result = true;
        boolean ret = checkIsOnPlay();
        if (!ret)
        {
            return result;
        }

        ret = checkPlayerHandle();
        if (!ret)
        {
            return false;
        }

        mPlayerHandle.stopSound();
        return result;
    }

    /**
     * PTZ commands use the RTSP engine's session on the new platform and the login session
     * otherwise; returns null before initialize.
     */
    private String getSessionId(String oriSession)
    {
        if (mVMSNetSDK == null)
        {
            return null;
        }

        if (mVMSNetSDK.isPlatformNew())
        {
            return mRtspHandle.getRtspSession(mRtspEngineIndex);
        }

        return oriSession;
    }

    /**
     * 云台控制
     * 
     * @param ptzCommand
     *            云台命令
     * @param speed
     *            速度
     * @param cascadeFlag
     *            级联标记，1为级联，0为本地
     * @return 是否成功开启
     */
    public boolean ptzControl(final Gesture ptzCommand, final int speed, final int cascadeFlag)
    {
        // Returns false only when checkPTZParams fails. Otherwise the command is queued on the
        // pool and true is returned before anything is sent, so the result says nothing about the
        // server's answer.
        boolean result = checkPTZParams();
        if (!result)
        {
            return result;
        }
        else
        {
            submitTask(new Runnable()
            {

                @Override
                public void run()
                {
                    boolean ret = false;
                    // Clamped to at most 7 with negatives turned into 1, so -2 sends 1 and 9 sends
                    // 7.
                    int tempSpeed = correctPTZSpeed(speed);
                    // Each direction or zoom gesture maps to its own start command number with the
                    // corrected speed and 600 as last parameter; GESTURE_STOP sends the stop
                    // command instead, and any other gesture sends nothing.
                    switch (ptzCommand)
                    {
                        case GESTURE_UP:
                           ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 1, tempSpeed, 600,
                                        cascadeFlag + "");
                            CLog.e(TAG, "GESTURE_UP!PTZServer: " + mPTZServerAddress + "port: " + mPTZPort + ret);
                            break;
    
                        case GESTURE_DOWN:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 2, tempSpeed, 600,
                                        cascadeFlag + "");
                            break;
    
                        case GESTURE_LEFT:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 3, tempSpeed, 600,
                                        cascadeFlag + "");
                            break;
    
                        case GESTURE_RIGHT:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 4, tempSpeed, 600,
                                        cascadeFlag + "");
                            break;
                        case GESTURE_UPLEFT:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 11, tempSpeed, 600,
                                        cascadeFlag + "");
                            break;
                        case GESTURE_DOWNLEFT:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 13, tempSpeed, 600,
                                        cascadeFlag + "");
                            break;
                        case GESTURE_UPRIGHT:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 12,
                                        tempSpeed, 600, cascadeFlag + "");
                            break;
                        case GESTURE_DOWNRIGHT:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 14,
                                        tempSpeed, 600, cascadeFlag + "");
                            break;
                        case GESTURE_ZOOMIN:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 7, tempSpeed, 600,
                                        cascadeFlag + "");
                            break;
    
                        case GESTURE_ZOOMOUT:
                            ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 8, tempSpeed, 600,
                                        cascadeFlag + "");
                            break;
    
                        case GESTURE_STOP:
                            ret = mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, cascadeFlag + "");
                            break;
    
                        default:
                            break;
                    }

                    CLog.d(TAG, "start PTZ result=" + ret + " PTZAddress=" + mPTZServerAddress + " port=" + mPTZPort);
                }
            });
        }
        result = true;

        return result;
    }

    /**
     * 分标准云台控制
     * 
     * @param functionName
     *            功能名称
     * @param IsAdd
     *            是否增加操作
     * @param cascadeFlag
     *            级联标记，1为级联，0为本地
     * @return 是否开启成功
     */
    public boolean ptzControl(final String functionName, final boolean IsAdd, final int cascadeFlag)
    {
        boolean result = checkPTZParams();
        if (!result)
        {
            return result;
        }
        else
        {
            submitTask(new Runnable()
            {
                
                @Override
                public void run()
                {
                    // Speed is fixed at 1 and the second parameter at 0. Each function has one
                    // command for increase and one for decrease, e.g. Focuse with IsAdd sends 10
                    // and without it 9; Stop sends the stop command instead.
                    int tempSpeed = 1;
                    int param2 = 0;
                    int PTZCmd = -1;
                    if (functionName.equals(PTZFunction.Focuse.toString()))
                    {
                        if (IsAdd)
                        {
                            PTZCmd = 10;
                        }
                        else
                        {
                            PTZCmd = 9;
                        }
                    }
                    else if (functionName.equals(PTZFunction.ChangeTargetDistance.toString()))
                    {
                        if (IsAdd)
                        {
                            PTZCmd = 7;
                        }
                        else
                        {
                            PTZCmd = 8;
                        }
                    }
                    else if (functionName.equals(PTZFunction.Capture.toString()))
                    {
                        if (IsAdd)
                        {
                            PTZCmd = 5;
                        }
                        else
                        {
                            PTZCmd = 6;
                        }
                    }
                    else if (functionName.equals(PTZFunction.Stop.toString()))
                    {
                        PTZCmd = 15;
                    }

                    if (!functionName.equals(PTZFunction.Stop.toString()))
                    {
                        mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, PTZCmd, tempSpeed, param2, cascadeFlag + "");
                    }
                    else
                    {
                        mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, cascadeFlag + "");
                    }

                    CLog.e(TAG, functionName + "----------PTZServer: " + mPTZServerAddress + "---port: " + mPTZPort + "---PTZCmd:" + PTZCmd
                    + "--param1:" + tempSpeed + "---param2:" + param2);

                }
            });
        }
        result = true;

        return result;
    }

    /**
     * 云台全自动
     * 
     * @param IsStop
     *            是否停止
     * @return 是否成功启动
     */
    public boolean ptzControl_Auto(final boolean IsStop, final int cascadeFlag)
    {
        // IsStop sends the stop command; otherwise start command 16 is sent with speed 1 and 600.
        boolean result = checkPTZParams();
        if (!result)
        {
            return result;
        }
        else
        {
            submitTask(new Runnable()
            {
                
                @Override
                public void run()
                {      
                    int tempSpeed = 1;
                    int  param2 = 600;
                    if (IsStop)
                    {
                        mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, cascadeFlag + "");
                    }
                    else
                    {
                        mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, 16, tempSpeed, param2, cascadeFlag + "");
                    }

                }
            });
            
        }
        result = true;

        return result;
    }

    /**
     * 云台预置点
     * 
     * @param pointIndex
     *            点位序号
     * @param IsCall
     *            是否调用
     * @return 是否成功启动
     */
    public boolean ptzControl_PresetPoint(final String pointIndex, final boolean IsCall, final int cascadeFlag)
    {
        // pointIndex is parsed on the pool thread, so a non-numeric value throws there and nothing
        // is sent, while this method has already returned true. IsCall sends command 18, otherwise
        // 17, with the point number as first parameter, e.g. "3" and IsCall send 18 with 3.
        boolean result = checkPTZParams();
        if (!result)
        {
            return result;
        }
        else
        {
            submitTask(new Runnable()
            {

                @Override
                public void run() 
                {
                    int pointNum = Integer.parseInt(pointIndex);
                    int param2 = 0;
                    int PTZCmd = 18;
                    if (!IsCall)
                    {
                        PTZCmd = 17;
                    }
                    mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), mCameraID, PTZCmd, pointNum, param2, cascadeFlag + "");
                }
            });
        }
        result = true;

        return result;
    }

    /**
     * 三维云台控制
     * 
     * @param userID
     *            用户ID
     * @param downX
     *            初始位置横坐标
     * @param downY
     *            初始位置纵坐标
     * @param upX
     *            最终位置横坐标
     * @param upY
     *            最终位置纵坐标
     * @return 是否成功执行三维云台控制
     */
    public boolean ptzControl_Zoom3D(final String userID, final int downX, final int downY, final int upX, final int upY, final int cascadeFlag)
    {
        // Sends command 99 with the press and release coordinates as four parameters plus the user
        // id, through the longer sendStartPTZCmd overload; the result is only logged.
        boolean result = checkPTZParams();
        if (!result)
        {
            return result;
        }
        else
        {
            submitTask(new Runnable()
            {
                
                @Override
                public void run()
                {
                    int param1 = downX;
                    int param2 = downY;
                    int param3 = upX;
                    int param4 = upY;
                    int PTZCmd = 99;
                    boolean result;

                    result = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort, getSessionId(mSessionID), userID, mCameraID, PTZCmd, param1, param2, param3, param4,
                            cascadeFlag + "");

                    CLog.e("send3D", "result:" + result + "-----downX:" + param1 + "----downY:" + param2 + "---- upx:" + param3 + "----  upY" + param4 + "---- CameraID:"
                            + mCameraID + "----userid:" + userID);
                }
            });
        }
        result = true;

        return result;
    }

    /**
     * 检查是否已开启预览，并且用于控制云台的会话ID和摄像头ID是否已被初始化
     *
     * @return 预览是否已开启，并且用于控制云台的会话ID和摄像头ID是否已被初始化
     */
    private boolean checkPTZParams()
    {
        // Requires the SDK, non-empty session and camera ids and status 5, so PTZ commands are
        // refused while a start or stop is still in progress.
        boolean result = false;
        if (null == mVMSNetSDK)
        {
            CLog.i(TAG, "checkPTZParams() mNetSDKHandle is null.");
        }
        else if (mSessionID.equals("") || mCameraID.equals(""))
        {
            CLog.i(TAG, "checkPTZParams() RealPlay mSessionID or mCameraID error.");
        }
        else if (5 != mPlayerStatus)
        {
            CLog.i(TAG, "checkPTZParams() mPlayerStatus error.");
        }
        else
        {
            result = true;
        }

        return result;
    }

    /**
     * 修正由业务层传入的云台速度，使其落在长驱动规定的范围内
     *
     * @param speed
     *            修正前的云台速度
     * @return 修正后的云台速度
     */
    private int correctPTZSpeed(int speed)
    {
        // Clamps to at most 7; negatives become 1 and 0 passes through, e.g. -1 gives 1, 0 gives
        // 0, 5 gives 5 and 12 gives 7.
        int tempSpeed = speed;
        if (tempSpeed < 0)
        {
            tempSpeed = 1;
        }

        if (tempSpeed > 7)
        {
            tempSpeed = 7;
        }
        return tempSpeed;
    }

    /**
     * Extracts the ACSIP and ACSPORT values from a query-style string. Keys are searched in an
     * upper-cased copy so their case does not matter, while values are cut from the original and
     * keep their case. A port that does not parse throws NumberFormatException, caught below,
     * which leaves mPTZPort unchanged.
     */
    private void parsePTZUrl(String ptzUrl)
    {
        try
        {
            if (null != ptzUrl && !ptzUrl.equals(""))
            {
                String tempPTZString = ptzUrl.toUpperCase(Locale.ENGLISH);
                int index = tempPTZString.indexOf("ACSIP");
                mPTZServerAddress = parseString(ptzUrl, tempPTZString, index);

                index = tempPTZString.indexOf("ACSPORT");
                String port = parseString(ptzUrl, tempPTZString, index).trim();
                if (null != port && !port.equals(""))
                {
                    mPTZPort = Integer.parseInt(port);
                }
                else
                {
                    mPTZPort = 0;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Scans from index for the first '=' and the first '&' and returns the text between them. For
     * "ACSIP=host&ACSPORT=80" at index 0, '=' is at 5 and '&' at 10, giving "host". A value must
     * be followed by '&' to be returned: ACSPORT at the end of the string yields "" and
     * parsePTZUrl then sets port 0; a '&' met before '=' also yields "".
     */
    private String parseString(String srcUrl, String url, int index)
    {
        boolean begin = false;
        boolean end = false;
        int beginIndex = 0;
        int endIndex = 0;
        String getString = "";
        if (index < 0 || null == srcUrl || null == url)
        {
            return "";
        }
        for (int i = index; i < url.length(); i++)
        {
            if (url.charAt(i) == '=' && !begin)
            {
                begin = true;
                beginIndex = i + 1;
            }
            if (url.charAt(i) == '&' && !end)
            {
                end = true;
                endIndex = i - 1;
            }
            if (beginIndex != 0 && beginIndex <= endIndex)
            {
                getString = srcUrl.substring(beginIndex, endIndex + 1);
                break;
            }
        }

        return getString;
    }

    /**
     * 捕获图片
     * 
     * @return 是否成功捕获
     */
    public boolean capture()
    {
        // Returns true immediately when a capture is already running. Otherwise it needs playing
        // state and a usable SD card, grabs a JPEG, creates the date-named files, gives the
        // listener the thumbnail path (message 34) before the files are written, and writes both.
        // Failures from the JPEG grab onwards send message 12, except a missing picture directory,
        // which returns false silently.
        boolean result = true;

        if (mCaptureMark)
        {
            return result;
        }
        mCaptureMark = true;

        boolean ret = checkIsOnPlay();
        if (!ret)
        {
            mCaptureMark = false;
            result = false;
            return result;
        }

        ret = checkSDCardUsable();
        if (!ret)
        {
            mCaptureMark = false;
            result = false;
            return result;
        }

        try
        {
            // 获得抓拍到内存中的图片大小
            int picSize = getPicSizeOnJPEG();
            // -1 comes from getPicSizeOnJPEG when no port is held, the frame size is unknown or
            // the player produced no JPEG.
            if (-1 == picSize)
            {
                createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
                sendMessage(12);
                mCaptureMark = false;
                return false;
            }

            // 获取图片文件夹路径
            File file = FilePathUtil.getPictureDirPath();
            if (file == null)
            {
                mCaptureMark = false;
                return false;
            }

            // 创建相应的文件
            ret = createPicFile(file.getAbsolutePath());
            if (!ret)
            {
                removePicFiles();
                sendMessage(12);
                mCaptureMark = false;
                return false;
            }

            // 发送抓拍对象
            sendMessage(34, mPicThumbnailFile.getAbsolutePath());

            // 写抓拍的图片
            ret = writePicToFile(mPicBuffer, picSize);
            if (!ret)
            {
                removePicFiles();
                mPicBuffer = null;
                sendMessage(12);
                mCaptureMark = false;
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendMessage(12);
            mPicBuffer = null;
            mCaptureMark = false;
            return false;
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            sendMessage(12);
            mPicBuffer = null;
            mCaptureMark = false;
            return false;
        }
        // The sound resource plays only after both files were written.
        AudioPlayUtil.playAudioFile(mContext, R.raw.paizhao);
        mCaptureMark = false;

        return result;
    }

    /**
     * 检查SD卡是否可使用
     *
     * @return SD卡是否可使用
     */
    private boolean checkSDCardUsable()
    {
        // Messages 13 and 14 separate an unusable card from one with less than 268435456 bytes
        // (256 MiB) free; 200 MiB free, for example, sends 14.
        boolean result = false;
        boolean ret = SDCardUtil.isSDCardUsable();
        if (!ret)
        {
            sendMessage(13);
            return result;
        }

        if (SDCardUtil.getSDCardRemainSize() < 268435456L)
        {
            sendMessage(14);
            return result;
        }
        result = true;

        return result;
    }

    /**
     * 将当前解码图片输出成JPEG格式图片数据
     * 
     * @return JPEG格式图片数据的长度
     */
    private int getPicSizeOnJPEG()
    {
        // The buffer is sized width × height × 3, e.g. 1280×720 gives 2764800 bytes, and getJPEG
        // fills it with the encoded picture and reports the real length through jpgSize. A buffer
        // already that large is reused; every failure drops it and returns -1.
        int jpegLenght = -1;
        boolean ret = checkPlayerHandle();
        if (!ret)
        {
            mPicBuffer = null;
            return jpegLenght;
        }

        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        mPlayerHandle.getPictureSize(mPlayerPort, width, height);
        int picSize = width.value * height.value * 3;
        if (picSize <= 0)
        {
            mPicBuffer = null;
            return jpegLenght;
        }

        if (null == mPicBuffer || mPicBuffer.length < picSize)
        {
            mPicBuffer = null;
            mPicBuffer = new byte[picSize];
        }

        Player.MPInteger jpgSize = new Player.MPInteger();
        mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, jpgSize);
        if (jpgSize.value <= 0)
        {
            mPicBuffer = null;
            return jpegLenght;
        }
        jpegLenght = jpgSize.value;
        return jpegLenght;
    }

    /**
     * 创建图片文件
     *
     * @param path
     *            创建图片文件的根路径
     * @return 是否成功创建图片文件
     */
    private boolean createPicFile(String path)
    {
        // Creates <path>/<yyyyMMdd>/<name>.jpg and a thumbnail of the same name in the thumbnails
        // subfolder, both named from one Calendar reading so they match. Files that already exist
        // count as success; an exception clears both fields.
        boolean result = false;
        if (null == path || path.equals(""))
        {
            return result;
        }

        Calendar calendar = Calendar.getInstance();
        if (null == calendar)
        {
            return result;
        }

        String dirPath = createFileDir(path, calendar);
        if (null == dirPath || dirPath.equals(""))
        {
            return result;
        }

        String fileNameString = getFileName(calendar);
        if (null == fileNameString || fileNameString.equals(""))
        {
            return result;
        }

        try
        {
            File tempFile = new File(dirPath + File.separator + THUMBNAILDIR);

            if (null != tempFile && !tempFile.exists())
            {
                boolean ret = tempFile.mkdirs();
                if (!ret)
                {
                    return result;
                }
            }
            mPicThumbnailFile = new File(tempFile.getAbsolutePath() + File.separator + fileNameString + ".jpg");
            if (null == mPicThumbnailFile || mPicThumbnailFile.exists())
            {
                result = true;
            }
            else
            {
                result = mPicThumbnailFile.createNewFile();
            }
            if (result)
            {
                CLog.e("onDraw", "picfile:" + dirPath + File.separator + fileNameString + ".jpg");
                mPicFile = new File(dirPath + File.separator + fileNameString + ".jpg");
                if (null == mPicFile || mPicFile.exists())
                {
                    result = true;
                }
                else
                {
                    result = mPicFile.createNewFile();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mPicThumbnailFile = null;
            mPicFile = null;
        }

        return result;
    }

    /**
     * 获取拍摄完成时间文件名
     */
    private String getFileName(Calendar calendar)
    {
        // Builds a 17-digit stamp of year, month, day, hour, minute, second and milliseconds, each
        // zero-padded, followed by '_' and the camera name. Two captures in the same millisecond
        // get the same name, and the second overwrites the first.
        String fileName = String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR),
        // Calendar的month期间为0到11
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                calendar.get(Calendar.MILLISECOND))
                + "_" + mCameraName;

        return fileName;
    }

    /**
     * 创建视频内容保存的文件夹
     * 
     * @param path
     *            创建文件夹的根路径
     * @param Time
     *            拍摄完成时间
     * @return 创建的文件夹路径
     */
    private String createFileDir(String path, Calendar Time)
    {
        // Returns "" for an empty root or an exception and null when mkdir fails, so callers test
        // both. mkdir creates only the last level, so the root directory must already exist.
        if (null == path || path.equals(""))
        {
            return "";
        }
        File tempFile;
        int year = Time.get(Calendar.YEAR);
        // Calendar月份是从0开始,所以month要加1
        int month = Time.get(Calendar.MONTH) + 1;
        int day = Time.get(Calendar.DAY_OF_MONTH);

        StringBuffer folderName = new StringBuffer();
        // Month and day below 10 get a leading zero, so month 3 and day 9 give the suffix 0309.
        folderName.append(year).append(month > 9 ? month : "0" + month).append(day > 9 ? day : "0" + day);
        CLog.e("onDraw", "folderpath:" + path + File.separator + folderName);
        try
        {
            tempFile = new File(path + File.separator + folderName);
            if (null != tempFile && !tempFile.exists())
            {
                boolean ret = tempFile.mkdir();
                if (!ret)
                {
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return tempFile.getAbsolutePath();
    }

    /**
     * 保存抓拍的图片
     * 
     * @param buffer
     *            图片数据
     * @param length
     *            图片长度
     * @return 是否成功保存抓拍的图片
     */
    private boolean writePicToFile(byte[] buffer, int length)
    {
        // Writes the full JPEG first, then a thumbnail decoded from the same bytes. A failed full
        // write deletes both files; a failed decode returns false and leaves both files for
        // capture's removePicFiles. Fields are set to null only when their delete succeeds.
        boolean result = false;
        if (null == buffer || length <= 0 || null == mPicFile || null == mPicThumbnailFile)
        {
            return result;
        }

        boolean ret = writeDataToFile(mPicFile, buffer, length);
        if (!ret)
        {
            if (mPicFile.delete())
            {
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete())
            {
                mPicThumbnailFile = null;
            }
            return result;
        }

        // buffer.length is passed as picture size, which exceeds this frame's width × height × 3
        // when the buffer was kept from a larger frame.
        Bitmap bitmap = getPicWatermorkBitmap(buffer, length, buffer.length);
        if (null == bitmap)
        {
            return result;
        }

        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(mPicThumbnailFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            result = true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            if (mPicFile.delete())
            {
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete())
            {
                mPicThumbnailFile = null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (null != fOut)
            {
                try
                {
                    fOut.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            if (mPicFile.delete())
            {
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete())
            {
                mPicThumbnailFile = null;
            }
        }
        finally
        {
            // The thumbnail bitmap is recycled on every path to release its pixel memory at once.
            if (null != bitmap && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }

        return result;
    }

    /**
     * 将数据写入文件
     *
     * @param dstfile
     *            目标文件对象
     * @param picData
     *            抓拍的图片数据
     * @param length
     *            抓拍的图片数据大小
     * @return 是否成功保存文件
     */
    private boolean writeDataToFile(File dstfile, byte[] picData, int length)
    {
        // Creates the file when needed, overwrites it with the first length bytes, then waits 50
        // ms before reporting success; an interrupt during that wait returns false although the
        // data is already written.
        boolean result = false;
        if (null == picData || length <= 0 || null == dstfile)
        {
            return result;
        }

        FileOutputStream fOut = null;

        try
        {
            if (!dstfile.exists())
            {
                if (!dstfile.createNewFile())
                {
                    return false;
                }
            }
            fOut = new FileOutputStream(dstfile);
            fOut.write(picData, 0, length);
            fOut.flush();
            fOut.close();
            fOut = null;
            Thread.sleep(50);
            result = true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            result = false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (null != fOut)
            {
                try
                {
                    fOut.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            result = false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Decodes the JPEG subsampled towards thumbnail size, scales it to exactly the live_watermark
     * dimensions and draws it on a white ARGB_4444 bitmap of that size; an empty buffer returns
     * null.
     */
    private Bitmap getPicWatermorkBitmap(byte[] picBuffer, int jpgSize, int picSize)
    {
        Bitmap newbmp = null;
        if (null != picBuffer && picBuffer.length > 0)
        {
            // 根据水印图片的文件大小，压缩
            int wbHeight = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_height);
            int wbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_width);

            BitmapFactory.Options tempOptions = new BitmapFactory.Options();
            // inSampleSize is |sqrt(picSize / (w·h·3)) − 0.5| truncated. A 1920×1080 frame
            // (6220800 bytes) and a 160×90 thumbnail give sqrt(144) − 0.5 = 11.5, so 11, which
            // BitmapFactory may round down to a power of two, 8.
            tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(picSize / (wbHeight * wbWidth * 3.0)) - 0.5);
            Bitmap bmp = BitmapFactory.decodeByteArray(picBuffer, 0, jpgSize, tempOptions);
            Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight, true);
            if (bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }

            if (null == scaleBmp)
            {
                return null;
            }

            // 转换为带水印的幻灯片图片
            newbmp = Bitmap.createBitmap(wbWidth + 0, wbHeight + 0, Bitmap.Config.ARGB_4444);
            if (null == newbmp)
            {
                if (scaleBmp != null && !scaleBmp.isRecycled())
                {
                    scaleBmp.recycle();
                }
                return null;
            }

            Canvas cv = new Canvas(newbmp);
            cv.drawColor(Color.WHITE);
            cv.drawBitmap(scaleBmp, 0, 0, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        }

        return newbmp;
    }

    /**
     * 删除文件
     *
     * @param file
     *            待删除的文件
     */
    private void removeFile(File file)
    {
        // Null or missing files are ignored and a failed delete is not reported.
        if (null == file || !file.exists())
        {
            return;
        }

        try
        {
            file.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获得播放控件是否开启播放
     *
     * @return 播放控件是否开启播放
     */
    public boolean getPlayerState()
    {
        return mIsOnPlay;
    }

    /**
     * 获得播放控件是否处于暂停状态
     *
     * @return 播放控件是否处于暂停状态
     */
    public boolean isPlayerPause()
    {
        return mPausePlayer;
    }

    /**
     * 重置解码数据的生成界面，程序退回到屏幕时，不用RTSP客户端，仅仅重新生成解码数据的界面
     *
     * @param surfaceHolder
     *            重构播放控件界面
     * @param type
     *            界面主辅属性
     */
    public void reSetPlayerView(SurfaceHolder surfaceHolder, int type)
    {
        // Types 0, 1 and 2 select the main, sub and third surface. The player window changes only
        // on a transition: holder to null detaches, null to holder attaches, and replacing one
        // holder with another only stores the new one, which is why refreshHolder passes null
        // first. Binding needs a held port; without one the holder is still stored and
        // processRealPlayData binds it when the header arrives. Types above 2 are ignored.
        CLog.d(TAG, "reSetPlayerView()");

        if (type < 0)
        {
            CLog.d(TAG, "reSetPlayerView() type < 0");
            return;
        }

        if (type == 0)
        {
            if (null == surfaceHolder && null != mMainSurfaceHolder)
            {
                if (null != mPlayerHandle && -1 != mPlayerPort)
                {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, null);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, null, 1);
                }
            }
            else if (null != surfaceHolder && null == mMainSurfaceHolder)
            {
                if (null != mPlayerHandle && -1 != mPlayerPort)
                {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, surfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, surfaceHolder, 1);
                }
            }
            else
            {
                CLog.d(TAG, "reSetPlayerView() type:" + type);
                CLog.d(TAG, "reSetPlayerView() mMainSurfaceHolder:" + mMainSurfaceHolder);
                CLog.d(TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
            }
            mMainSurfaceHolder = surfaceHolder;
        }
        else if (type == 1)
        {
            if (null == surfaceHolder && null != mSubSurfaceHolder)
            {
                if (null != mPlayerHandle && -1 != mPlayerPort)
                {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, null);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, null, 1);
                }
            }
            else if (null != surfaceHolder && null == mSubSurfaceHolder)
            {
                if (null != mPlayerHandle && -1 != mPlayerPort)
                {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, surfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, surfaceHolder, 1);
                }
            }
            else
            {
                CLog.d(TAG, "reSetPlayerView() type:" + type);
                CLog.d(TAG, "reSetPlayerView() mSubSurfaceHolder:" + mSubSurfaceHolder);
                CLog.d(TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
            }
            mSubSurfaceHolder = surfaceHolder;
        }
        else if (type == 2)
        {
            if (null == surfaceHolder && null != mThirdSurfaceHolder)
            {
                if (null != mPlayerHandle && -1 != mPlayerPort)
                {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, null);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, null, 1);
                }
            }
            else if (null != surfaceHolder && null == mThirdSurfaceHolder)
            {
                if (null != mPlayerHandle && -1 != mPlayerPort)
                {
                    mPlayerHandle.setVideoWindow(mPlayerPort, type, surfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, surfaceHolder, 1);
                }
            }
            else
            {
                CLog.d(TAG, "reSetPlayerView() type:" + type);
                CLog.d(TAG, "reSetPlayerView() mThirdSurfaceHolder:" + mThirdSurfaceHolder);
                CLog.d(TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
            }
            mThirdSurfaceHolder = surfaceHolder;
        }
        CLog.d(TAG, "reSetPlayerView() success");
    }

    /**
     * 注册消息回调
     *
     * @param messageObserver
     *            消息回调接口
     */
    public void setMessageListener(MessageListener messageObserver)
    {
        mMessageObserver = messageObserver;
    }

    /**
     * 处理RTSP客户端的消息回调
     *
     * @param messageType
     *            消息类型
     * @param messageParam
     *            消息参数
     */
    @Override
    public void onMessageCallBack(int messageType, int messageParam, int arg2, int arg3, int arg4)
    {
        // RTSP engine messages are forwarded with this controller's view index; the last three
        // arguments are dropped.
        if (mMessageObserver != null)
        {
            mMessageObserver.onReceiveMessage(messageType, messageParam, mPlayViewIndex);
        }
    }

    /**
     * 发送消息
     *
     * @param message
     *            消息
     */
    private void sendMessage(int message)
    {
        // Most status messages of this class go through here with parameter 0 and the view index;
        // without a listener they are lost.
        if (null != mMessageObserver)
        {
            mMessageObserver.onReceiveMessage(message, 0, mPlayViewIndex);
        }
    }

    /**
     * 发送消息
     * 
     * @param message
     *            消息类型
     * @param msgContent
     *            消息内容
     * 
     */
    private void sendMessage(int message, String msgContent)
    {
        // Capture and record notifications report operateFrameIndex, set by
        // setCaptureOrVideoIndex, instead of the view index, with the file path as content.
        if (null != mMessageObserver)
        {
            mMessageObserver.onReceiveMessage(message, 0, operateFrameIndex, msgContent);
        }
    }

    /**
     * 发送消息
     *
     * @param message
     *            消息类型
     * @param msgContent
     *            消息内容
     */
    private void sendMessage(int message,int msgContent)
    {
        // The int goes into the index argument with empty content; startLive uses this for message
        // 150 with the view index.
        if (null != mMessageObserver)
        {
            mMessageObserver.onReceiveMessage(message, 0, msgContent, "");
        }
    }

    /**
     * 开始录像
     *
     * @return 是否成功开始录像
     */
    public boolean startRecord()
    {
        // Order: playing and SD card checks, a date-named .mp4 and thumbnail, the thumbnail
        // picture from the current frame, then pre-recording on with this object as callback.
        // mRecordMark is set only after all of these succeed; each failure after the SD check
        // sends message 15, and failures from the thumbnail write onwards also delete the created
        // files.
        boolean result = false;
        boolean ret = checkIsOnPlay();
        if (!ret)
        {
            mPicBuffer = null;
            return result;
        }

        ret = checkSDCardUsable();
        if (!ret)
        {
            mPicBuffer = null;
            return result;
        }

        File file = FilePathUtil.getVideoDirPath();
        if (file == null)
        {
            mPicBuffer = null;
            sendMessage(15);
            return result;
        }

        ret = createRecordFile(file.getAbsolutePath());
        if (!ret)
        {
            mPicBuffer = null;
            sendMessage(15);
            return result;
        }

        try
        {
            ret = writeRecordPicToFile();
            if (!ret)
            {
                mPicBuffer = null;
                sendMessage(15);
                removeRecordFiles();
                return result;
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            mPicBuffer = null;
            sendMessage(15);
            removeRecordFiles();
            return result;
        }

        // From here the player delivers recorded data to onPreRecord, which opens mRecordFile on
        // its first chunk.
        ret = mPlayerHandle.setPreRecordFlag(mPlayerPort, true);
        mPlayerHandle.setPreRecordCallBack(mPlayerPort, this);
        if (!ret)
        {
            mPicBuffer = null;
            sendMessage(15);
            removeRecordFiles();
            return result;
        }
        mRecordMark = true;
        result = true;

        return result;
    }

    /**
     * 创建录像文件
     *
     * @param path
     *            创建录像文件的根路径
     * @return 是否成功创建录像文件
     */
    private boolean createRecordFile(String path)
    {
        // Same layout as createPicFile: <path>/<yyyyMMdd>/<name>.mp4 with <name>.jpeg in the
        // thumbnails subfolder. The final result comes from the thumbnail step, so an .mp4 that
        // already existed still succeeds once the thumbnail is ready.
        boolean result = false;
        if (null == path || path.equals(""))
        {
            return result;
        }

        Calendar calendar = Calendar.getInstance();
        if (null == calendar)
        {
            return result;
        }

        String dirPath = createFileDir(path, calendar);
        if (null == dirPath || dirPath.equals(""))
        {
            return result;
        }

        String fileNameString = getFileName(calendar);
        if (null == fileNameString || fileNameString.equals(""))
        {
            return result;
        }

        try
        {
            String s = dirPath + File.separator + fileNameString + ".mp4";
            mRecordFile = new File(s);
            if (mRecordFile == null)
            {
                return result;
            }
            if (!mRecordFile.exists())
            {
                result = mRecordFile.createNewFile();
                if (!result)
                {
                    CLog.e(TAG, "createRecordFile,mRecordFile.createNewFile failed");
                    return result;
                }

            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return result;
        }

        File tempFile = new File(dirPath + File.separator + THUMBNAILDIR);
        try
        {
            if (!tempFile.exists())
            {
                if (!tempFile.mkdirs())
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        try
        {
            String s = tempFile.getAbsolutePath() + File.separator + fileNameString + ".jpeg";
            mRecordThumbnailFile = new File(s);
            if (null == mRecordThumbnailFile || mRecordThumbnailFile.exists())
            {
                result = true;
            }
            else
            {
                result = mRecordThumbnailFile.createNewFile();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 保存录像抓拍的图片
     *
     * @return 是否成功保存
     */
    private boolean writeRecordPicToFile()
    {
        // Repeats the JPEG grab of getPicSizeOnJPEG and turns it into a thumbnail with
        // getRecordWatermarkBitmap; unlike capture it never writes the full JPEG. It needs the
        // thumbnail file from createRecordFile, and mPicBuffer is dropped on every path, so the
        // next capture allocates a new buffer.
        boolean result = false;
        boolean ret = checkPlayerHandle();
        if (!ret)
        {
            mPicBuffer = null;
            return false;
        }

        if (null == mRecordThumbnailFile || !mRecordThumbnailFile.exists())
        {
            mPicBuffer = null;
            return false;
        }

        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        mPlayerHandle.getPictureSize(mPlayerPort, width, height);
        int picSize = width.value * height.value * 3;
        int jpegSize;

        if (picSize <= 0)
        {
            mPicBuffer = null;
            return false;
        }

        if (null == mPicBuffer || mPicBuffer.length < picSize)
        {
            mPicBuffer = null;
            mPicBuffer = new byte[picSize];
        }

        Player.MPInteger jpgSize = new Player.MPInteger();
        mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, jpgSize);
        if (jpgSize.value <= 0)
        {
            mPicBuffer = null;
            return false;
        }
        jpegSize = jpgSize.value;

        Bitmap bitmap = getRecordWatermarkBitmap(mPicBuffer, jpegSize, picSize);
        if (null == bitmap)
        {
            mPicBuffer = null;
            return result;
        }

        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(mRecordThumbnailFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            result = true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if (null != fOut)
            {
                try
                {
                    fOut.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        finally
        {
            if (null != bitmap && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            mPicBuffer = null;
        }

        return result;
    }

    /**
     * Same sampling and scaling as getPicWatermorkBitmap, but the decoded bitmap is checked for
     * null, the output is ARGB_8888 and the scaled bitmap is recycled after drawing.
     */
    private Bitmap getRecordWatermarkBitmap(byte[] picBuffer, int jpgSize, int picSize)
    {
        Bitmap scaleBmp = null;
        if (null == picBuffer || picBuffer.length <= 0)
        {
            return null;
        }

        // 根据水印图片的文件大小，压缩
        int wbHeight = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_height);
        int wbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.live_watermark_width);

        BitmapFactory.Options tempOptions = new BitmapFactory.Options();
        tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(picSize / (wbHeight * wbWidth * 3.0)) - 0.5);
        Bitmap bmp = BitmapFactory.decodeByteArray(picBuffer, 0, jpgSize, tempOptions);
        if (null == bmp)
        {
            return null;
        }
        scaleBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight, true);
        if (bmp != null && !bmp.isRecycled())
        {
            bmp.recycle();
        }
        if (null == scaleBmp)
        {
            return null;
        }

        Bitmap newbmp = Bitmap.createBitmap(wbWidth + 0, wbHeight + 0, Bitmap.Config.ARGB_8888);
        if (null == newbmp)
        {
            if (scaleBmp != null && !scaleBmp.isRecycled())
            {
                scaleBmp.recycle();
            }
            return null;
        }
        Canvas cv = new Canvas(newbmp);
        cv.drawColor(Color.WHITE);
        cv.drawBitmap(scaleBmp, 0, 0, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        if (scaleBmp != null && !scaleBmp.isRecycled())
        {
            scaleBmp.recycle();
        }

        return newbmp;
    }

    /**
     * 删除图片文件
     */
    private void removePicFiles()
    {
        // Thumbnail first, then the full file; null fields are skipped inside removeFile.
        removeFile(mPicThumbnailFile);
        removeFile(mPicFile);
    }

    /**
     * 删除录像文件
     */
    private void removeRecordFiles()
    {
        removeFile(mRecordThumbnailFile);
        removeFile(mRecordFile);
    }

    /**
     * 停止录像
     *
     * @return 是否停止
     */
    public boolean stopRecord()
    {
        // Clears mRecordMark before anything else, so a repeated call returns true at once. While
        // still playing it closes the output, turns pre-recording off and sends message 35 with
        // the thumbnail path; the result is that of setPreRecordFlag.
        boolean result;
        if (!mRecordMark)
        {
            result = true;
            return result;
        }

        mRecordMark = false;
        boolean ret = checkIsOnPlay();
        if (!ret)
        {
            result = true;
            return result;
        }

        // Once an open stream is closed here mRecordFile is null, so a chunk arriving before the
        // flag is cleared is discarded by onPreRecord.
        stopWriteStreamData();
        result = mPlayerHandle.setPreRecordFlag(mPlayerPort, false);
        sendMessage(35, mRecordThumbnailFile.getAbsolutePath());

        return result;
    }

    /**
     * 停止写入视频数据
     */
    private synchronized void stopWriteStreamData()
    {
        // Flushes and closes the recording stream under the instance lock shared with onPreRecord.
        // The close runs even when flush fails, and both fields are cleared, so the next
        // startRecord needs a new file. Does nothing when no chunk has opened the stream yet.
        if (mRecordFileOutputStream != null)
        {
            try
            {
                mRecordFileOutputStream.flush();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (null != mRecordFileOutputStream)
                {
                    try
                    {
                        mRecordFileOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                mRecordFileOutputStream = null;
                mRecordFile = null;
            }
        }
    }

    //获取流量数据数目
    public long getFlowLength()
    {
        // Counts every byte received since the last clearFlow; unlike mStreamDataBlock it is not
        // reset by stopLive, so it spans sessions.
        return mFlowDataLength;
    }

    //清理流量数据数目
    public void clearFlow()
    {
        mFlowDataLength = 0;
    }
	
    /**
     * 处理RTSP客户端返回的数据
     *
     * @param connectHandle
     *            RTSP客户端句柄
     * @param recvType
     *            数据类型
     * @param recvData
     *            被通知的数据
     * @param recvSize
     *            数据长度
     */
    @Override
    public void onDataCallBack(int connectHandle, int recvType, byte[] recvData, int recvSize, int voPtr, int frameOrPacketNum, int frameType)
    {
        // Runs on the RTSP engine's thread. Both counters grow before the data is handled, so
        // header bytes are counted too.
        mStreamDataBlock += recvSize;

        mFlowDataLength += recvSize;

        processRealPlayData(recvType, recvData, recvSize);

    }

    /**
     * Type 1 carries the stream header, which opens the player stream and starts display; type 2
     * carries stream data for inputData; other types are ignored.
     */
    private void processRealPlayData(int recvType, byte[] recvData, int recvSize)
    {
        switch (recvType)
        {
            // 视频头信息数据
            case 1:
            {
                // openStream receives the header and a 2097152-byte (2 MiB) stream buffer; failure
                // stores a P-prefixed description and sends message 7 while the engine keeps
                // running.
                boolean ret = mPlayerHandle.openStream(mPlayerPort, recvData, recvSize, 2097152);
                if (!ret)
                {
                    createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
                    sendMessage(7);
                    return;
                }

                // Decoding draws into the main surface, or into the sub surface when there is no
                // main one; the sub and third surfaces are then bound as windows 1 and 2.
                ret = mPlayerHandle.play(mPlayerPort, null != mMainSurfaceHolder ? mMainSurfaceHolder : mSubSurfaceHolder);
                if (!ret)
                {
                    createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
                    sendMessage(7);
                    return;
                }

                if (null != mSubSurfaceHolder)
                {
                    CLog.e(TAG, "processRealPlayData setDisplayRegion(mPlayerPort, 1, null, mSubSurfaceHolder, 1)");
                    mPlayerHandle.setVideoWindow(mPlayerPort, 1, mSubSurfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, 1, null, mSubSurfaceHolder, 1);
                }
                if (null != mThirdSurfaceHolder)
                {
                    CLog.e(TAG, "processRealPlayData setDisplayRegion(mPlayerPort, 2, null, mSubSurfaceHolder, 1)");
                    mPlayerHandle.setVideoWindow(mPlayerPort, 2, mThirdSurfaceHolder);
                    mPlayerHandle.setDisplayRegion(mPlayerPort, 2, null, mThirdSurfaceHolder, 1);
                }

                mIsOnPlay = true;
                CLog.e(TAG, "Play success!");
                break;
            }
            // 码流数据
            case 2:
            {

                try
                {
                    do
                    {
                        // A refresh requested through refresh() runs here on the data thread,
                        // before the next packet, by rebinding the sub and third surfaces.
                        if (IsReset)
                        {
                            refreshHolder();
                            IsReset = false;
                        }
                        if (recvSize < 0)
                        {
                            return;
                        }
                        
                        // The stop thread may free the port between packets; a -1 port ends
                        // handling of this packet.
                        if (mPlayerPort == -1)
                        {
                            return;
                        }
                        
                        // A rejected packet is retried every 50 ms while mStreamInputTimes stays
                        // positive, i.e. up to 10 tries, about 500 ms. The counter is restored to
                        // 10 when the loop ends or throws, so one slow packet does not shorten the
                        // next packet's retries.
                        boolean ret = mPlayerHandle.inputData(mPlayerPort, recvData, recvSize);

                        if (ret)
                        {
                            break;
                        }

                        mStreamInputTimes--;

                        sleep(50);
                    }
                    while (mStreamInputTimes > 0);
                }
                catch (Exception ex)
                {
                    CLog.e("listenermemory", "proreplay error:" + ex.getMessage());
                }
                mStreamInputTimes = INPUT_STREAM_TIME;
                break;
            }
            default:
                break;
        }
    }

    // 刷新surface
    public void refresh()
    {
        // Only sets a flag; the rebinding happens in processRealPlayData on the next data packet,
        // so nothing changes while no data arrives.
        IsReset = true;
    }
	
    /**
     * Detaches and reattaches the sub and third surfaces, because reSetPlayerView rebinds only on
     * a transition through null; the main surface is left alone. Each holder is copied first
     * because the detaching call sets its field to null.
     */
    void refreshHolder()
    {
        SurfaceHolder subHolder = mSubSurfaceHolder;
        if (null != subHolder)
        {
            reSetPlayerView(null, 1);
            reSetPlayerView(subHolder, 1);
        }
        SurfaceHolder thirdHolder = mThirdSurfaceHolder;
        if (null != thirdHolder)
        {
            reSetPlayerView(null, 2);
            reSetPlayerView(thirdHolder, 2);
        }
    }
    
    private void sleep(int time)
    {
        try
        {
            Thread.sleep(time);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 返回异常信息
     * 
     * @return 返回错误代码
     */
    public String getErrorCode()
    {
        // Read-once: the description is cleared so the same error is not returned twice.
        String tempErrorString = mErrorCodeDes;
        mErrorCodeDes = "";

        return tempErrorString;
    }

    private void createErrorCodeDes(String errorCode)
    {
        // Formats as ",<localized description>(<code>)", where the code is prefixed N for the net
        // SDK, P for the player and R for the RTSP client, e.g. player error 5 gives "(P5)". A
        // later error overwrites one not yet read.
        mErrorCodeDes = String.format(",%s(%s)", mContext.getString(R.string.live_tip_error_description), errorCode);
    }

    /**
     * 返回收到的流数据
     * 
     * @return 返回流数据
     */
    public long getStreamDataBlockNum()
    {
        return mStreamDataBlock;
    }

    /**
     * 清理数据流量
     */
    public void cleanStreamDataBlockNum()
    {
        mStreamDataBlock = 0;

    }

    /**
     * Runs on the Looper of the thread that built the LiveControl and holds it only through a
     * SoftReference, so messages for a controller that has been collected are dropped. It applies
     * onDecode's decisions to the player on the handler's thread rather than inside the decode
     * callback.
     */
    static class MyHandler extends Handler
    {
        private SoftReference<LiveControl> mLiveControl;

        public MyHandler(LiveControl liveControl)
        {
            if (null != liveControl)
            {
                mLiveControl = new SoftReference<LiveControl>(liveControl);
            }
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (null == msg)
            {
                return;
            }
            if (null == mLiveControl)
            {
                return;
            }
            if (null == mLiveControl.get())
            {
                return;
            }

            LiveControl liveControl = mLiveControl.get();

            switch (msg.what)
            {
                // 不支持的分辨率
                case UN_SUPPORT:
                {
                    CLog.e("RtspEngine", "UN_SUPPORT:");

                    // Unsupported size: decode callbacks stop and the listener is asked through
                    // message 27 to close this window.
                    liveControl.mPlayerHandle.setDecodeCB(liveControl.mPlayerPort, null);
                    liveControl.mIsDecodeCallBack = true;
                    liveControl.finishCurrentWindow();
                    break;
                }
                case LARGE_RESOLUTION:
                {
                    CLog.e("RtspEngine", "LARGE_RESOLUTION:");

                    // Only the first LARGE_RESOLUTION message after a start acts; later ones,
                    // queued before the callback was removed, are ignored.
                    if (!liveControl.mIsDecodeCallBack)
                    {
                        // The display buffer setting and the sub and third regions are applied
                        // even when this window is about to be closed below.
                        liveControl.mPlayerHandle.setDisplayBuf(liveControl.mPlayerPort, 1);

                        // 关闭解码回调
                        liveControl.mPlayerHandle.setDecodeCB(liveControl.mPlayerPort, null);
                        if (liveControl.mSubSurfaceHolder != null)
                        {
                            liveControl.mPlayerHandle.setDisplayRegion(liveControl.mPlayerPort, 1, null, liveControl.mSubSurfaceHolder, 1);
                        }

                        if (liveControl.mThirdSurfaceHolder != null)
                        {
                            liveControl.mPlayerHandle.setDisplayRegion(liveControl.mPlayerPort, 2, null, liveControl.mThirdSurfaceHolder, 1);
                        }

                        // 大分辨率播放窗口如果大于2 ，关闭当前窗口
                        if (liveControl.mBigResolutionNum > 2)
                        {
                            // With more than two large-resolution views this one is closed and the
                            // count lowered, so a count of 3 closes this view and leaves 2.
                            liveControl.finishCurrentWindow();
                            liveControl.mBigResolutionNum--;
                        }
                        liveControl.mIsDecodeCallBack = true;
                    }
                    break;
                }
                case CANCEL_DECODE:
                {
                    // Normal-size streams only need the decode callback removed and the extra
                    // regions rebound; no window is closed.
                    liveControl.mPlayerHandle.setDecodeCB(liveControl.mPlayerPort, null);
                    if (liveControl.mSubSurfaceHolder != null)
                    {
                        liveControl.mPlayerHandle.setDisplayRegion(liveControl.mPlayerPort, 1, null, liveControl.mSubSurfaceHolder, 1);
                    }
                    if (liveControl.mThirdSurfaceHolder != null)
                    {
                        liveControl.mPlayerHandle.setDisplayRegion(liveControl.mPlayerPort, 2, null, liveControl.mThirdSurfaceHolder, 1);
                    }

                    liveControl.mIsDecodeCallBack = true;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 发送解码消息
     * 
     * @param decodeMessage
     *            消息类型
     */
    private void sendDecodeMessage(int decodeMessage)
    {
        // Message.obtain takes a pooled message; the handler queue carries the decision from the
        // decode callback's thread to the handler's thread.
        if (mMessageHandler != null)
        {
            Message msg = Message.obtain();
            msg.what = decodeMessage;
            mMessageHandler.sendMessage(msg);
        }

    }

    /**
     * 截图或录像轮询
     * 
     * @param index
     *            输出流号
     */
    public void setCaptureOrVideoIndex(int index)
    {
        // Sets the index reported with the capture and record path messages 34 and 35.
        operateFrameIndex = index;
    }
    
    /**
     * 是否关闭当前窗口
     */
    public void finishCurrentWindow()
    {
        // Sends message 27; closing the window is left to the listener.
        sendMessage(27);
    }

    /**
     * 数据显示回调方法，用于处理预览回传流数据 ，发送预览成功的信息
     * 
     */
    @Override
    public void onDisplay(int port, byte[] buffer, int length, int width, int height, int presentationTimeStamp, int arg6, int arg7)
    {
        // Called for each displayed frame; only the first after a start sends message 21, since
        // startLive clears isFirstDisplay.
        if (!isFirstDisplay)
        {
            sendMessage(21);
            isFirstDisplay = true;
        }
    }

    /**
     * 回调YUV信息，用于处理分辨率数据信息
     */
    @Override
    public void onDecode(int port, byte[] buf, int size, int width, int height, int timestamp, int arg6, int arg7)
    {
        // The pixel count is computed in long so width × height cannot overflow. At least 6000000
        // pixels, e.g. 3840×2160 = 8294400, is unsupported; above 921600, e.g. 1920×1080 =
        // 2073600, is large; 1280×720 is exactly 921600, so it is not large and only cancels the
        // decode callback.
        long tempInt = (long) width * (long) height;
        if (tempInt >= (long) 6000000)
        {
            sendDecodeMessage(UN_SUPPORT);
        }
        else if (tempInt > (long) 921600)
        {
            CLog.d(TAG, "onDecode  mBigResolutionNum:" + mBigResolutionNum);
            // This counter is bumped on the decoder thread once per session, on the first large
            // frame; later large frames only post the message.
            if (!mBigResolutionCounted)
            {
                mBigResolutionCounted = true;
                mBigResolutionNum++;
            }
            sendDecodeMessage(LARGE_RESOLUTION);
        }
        else
        {
            sendDecodeMessage(CANCEL_DECODE);
        }
    }

    /**
     * 设置大分辨率数量
     * 
     * @param bigResolutionNum
     */
    public void setmBigResolutionNum(int bigResolutionNum)
    {
        // Overwrites the large-view count that MyHandler compares with 2.
        this.mBigResolutionNum = bigResolutionNum;
    }

    // 调节码流
    public void setStreamType(int streamtype)
    {
        // Takes effect at the next startLive: getStreamType maps it to the request type, and the
        // value 1 selects url2.
        mStreamType = streamtype;
    }
    
    public int getStreamType()
    {
        return mStreamType;
    }

    public boolean getIsSupportMAG()
    {
        // True when the last URL lookup produced a non-blank second URL.
        return mRealPlayUrl != null && mRealPlayUrl.getUrl2() != null && !mRealPlayUrl.getUrl2().trim().equals("");
    }

    /**
     * Maps 3 to 0 and every other value, including 2, to 1.
     */
    private int getStreamType(int type){
        int requestStreamType = 1;
        if (type == 3)
        {
            requestStreamType = 0;
        }
        else if (type == 2)
        {
            requestStreamType = 1;
        }

        return requestStreamType;
    }
    
    /**
     * 新平台或者老平台有MAG都支持对讲
     * @return
     */
    public boolean isShowTalkBackBtn()
    {
        // Reads the SDK's platform flags; false before initialize.
        return mVMSNetSDK != null && (mVMSNetSDK.isPlatformNew() || mVMSNetSDK.isPlatformOldWithMag());
    }

    /**
     * Runs on the start thread. The server address comes from userInfo, and the session from
     * server info with userInfo as fallback when empty; the local mSessionID leaves the field of
     * the same name untouched. On failure only error 160 is reported, as -888 via onMessageShow;
     * on success the details are converted, the camera's device net id updated and message 1006
     * carries the data.
     */
    public boolean getCameraDetailInfo(String CameraID, int index)
    {
        CLog.d(TAG, "getCameraDetailInfo");
        CameraInfoEx outRes = new CameraInfoEx();
        outRes.setId(CameraID);
        
        // 服务器地址
        String mServerAddress = userInfo.getServerAddress();
         
        // 安全会话ID
        String mSessionID = "";
        if (mServInfo != null)
        {
            mSessionID = mServInfo.getSessionID();
        }
        if (mSessionID == null || mSessionID.equalsIgnoreCase(""))
        {
            mSessionID = userInfo.getSessionId();
        }
        
        if (mVMSNetSDK == null)
        {
            mVMSNetSDK = VMSNetSDK.getInstance();
        }
        boolean temp = mVMSNetSDK.getCameraInfoEx(mServerAddress, mSessionID, CameraID, outRes);
         
        if (!temp) // 获取失败，进行错误码判断
        {   
             
            int errorCode = mVMSNetSDK.getLastErrorCode();
            if (errorCode == 160)
            {
                sendMessage(-888, index, errorCode);
            }
        }
        else
        {
            mCameraListItemData = Convert2CameraListItemData(outRes);
            if (mCameraInfo != null && mCameraListItemData != null){
            	mCameraInfo.setDeviceNetID(mCameraListItemData.deviceNetId);
            }
            sendMessage(1006, index, mCameraListItemData);
        }
        return temp;
    }
    
    /**
     * Uses onMessageShow instead of onReceiveMessage, for messages that carry an object.
     */
    private void sendMessage(int msgId, int index, Object obj)
    {
        if (null != mMessageObserver)
        {
            mMessageObserver.onMessageShow(msgId, index, obj);
        }
    }
    
    /**
     * Copies each CameraInfoEx field into a new CameraListItemData marked dataType 3, turning the
     * id into a string by concatenation; null input returns null.
     */
    private CameraListItemData Convert2CameraListItemData(CameraInfoEx cameraInfo)
    {
        CLog.d(TAG, "Convert2CameraListItemData");
        CameraListItemData res = null;
        if (cameraInfo == null)
        {
            return null;
        }

        CLog.d(TAG,"Id:"+cameraInfo.getId());
        CLog.d(TAG,"DeviceId:"+cameraInfo.getDeviceId());
        CLog.d(TAG,"Name:"+cameraInfo.getName());
        CLog.d(TAG,"Type:"+cameraInfo.getType());
        CLog.d(TAG,"PTZControl:"+cameraInfo.isPTZControl());
        CLog.d(TAG,"isOnline:"+cameraInfo.isOnline());
        CLog.d(TAG, "RecordPos:" + cameraInfo.getRecordPos());
        CLog.d(TAG,"UserCapability:"+cameraInfo.getUserCapability()); 
        CLog.d(TAG,"AcsIP:"+cameraInfo.getAcsIP()); 
        CLog.d(TAG,"AcsPort:"+cameraInfo.getAcsPort());
        CLog.d(TAG,"ChannelNo:"+cameraInfo.getChannelNo());  
        CLog.d(TAG, "CollectedFlag:" + cameraInfo.getGroupId());
        CLog.d(TAG,":"+cameraInfo.getCollectedFlag());
        CLog.d(TAG,"DeviceNetId:"+cameraInfo.getDeviceNetId());
        CLog.d(TAG,"Latitude:"+cameraInfo.getLongitude());
        CLog.d(TAG, "Latitude:" + cameraInfo.getLatitude());
        CLog.d(TAG,"CascadeFlag:"+cameraInfo.getCascadeFlag());

        res = new CameraListItemData();
        res.dataType = 3;
        CLog.d(TAG,"Convert2CameraListItemData() data.dataType:"+res.dataType);
        res.cameraType                = cameraInfo.getType();
        res.id                              = cameraInfo.getId() + "";
        res.deviceID                    = cameraInfo.getDeviceId();
        res.name                        = cameraInfo.getName();
        res.isPTZControl                = cameraInfo.isPTZControl();
        res.isOnLine                = cameraInfo.isOnline();
        res.recordPos                   = cameraInfo.getRecordPos();
        res.userCapability            = cameraInfo.getUserCapability();
        res.acsIP                         = cameraInfo.getAcsIP();
        res.acsPort                     = cameraInfo.getAcsPort();
        res.channelNo                   = cameraInfo.getChannelNo();
        res.groupID                   = cameraInfo.getGroupId();
        res.collectedFlag          = cameraInfo.getCollectedFlag();
        res.deviceNetId              = cameraInfo.getDeviceNetId();
        res.longitude                   = cameraInfo.getLongitude();
        res.latitude                    = cameraInfo.getLatitude();
        res.cascadeFlag              = cameraInfo.getCascadeFlag();

        return res;
    }
    
    private String addHttpToAddress(String address)
    {
        String tempString = address;
        boolean hasHttpString = false;
        if ((tempString.length() >= "http://".length() && (tempString.subSequence(0, "http://".length()).equals("http://"))) || tempString.startsWith("https://"))
        {
            hasHttpString = true;
        }

        if (!hasHttpString)
        {
            tempString = "http://" + tempString.trim();
            tempString = tempString.trim();
        }

        return tempString;
    }

    /**
     * Called from onPreRecord while the instance lock is held; the lock is re-entrant, so
     * stopWriteStreamData can take it again. The file reference is taken first because
     * stopWriteStreamData sets mRecordFile to null, then that file and the thumbnail are deleted
     * before message 15. Clearing mRecordMark makes a later stopRecord return at once.
     */
    private void abortRecordOnWriteError()
    {
        File recordFile = mRecordFile;
        mRecordMark = false;
        stopWriteStreamData();
        mRecordFile = null;
        removeFile(recordFile);
        removeFile(mRecordThumbnailFile);
        sendMessage(15);
    }

    /**
     * The player thread delivers recorded data here. The output opens on the first chunk, which
     * truncates any existing file; without a record file, e.g. after stopRecord closed the stream,
     * the chunk is discarded through the caught MediaPlayerException and recording is not aborted.
     */
    @Override
    public synchronized void onPreRecord(int port, byte[] data, int dataLength)
    {
        try
        {
            if (null == mRecordFile)
            {
                throw new MediaPlayerException("startRecord() VodPlayer start record failed!, ", 8);
            }
            if (null == mRecordFileOutputStream)
            {
                mRecordFileOutputStream = new FileOutputStream(mRecordFile);
            }
            mRecordFileOutputStream.write(data, 0, dataLength);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            abortRecordOnWriteError();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            abortRecordOnWriteError();
        }
        catch (MediaPlayerException e)
        {
            e.printStackTrace();
        }
    }
}
