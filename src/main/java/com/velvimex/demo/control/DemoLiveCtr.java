package com.velvimex.demo.control;

import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.util.CLog;
import com.velvimex.demo.control.DemoCameraCtrl.DemoCamera;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Live view of one demo camera: asks the platform for the camera's real-play URL, opens it with
 * the stream client and feeds what arrives to the player, which draws on the given surface.
 * Results reach the DemoLiveCallback: MSG_DISPLAY_SUCCESS on the first frame, MSG_OPEN_PLAY_FAIL
 * when the start fails, MSG_CONNECTION_EXCEPTION when the stream breaks off.
 */
public class DemoLiveCtr implements RtspClientCallback, PlayerCallBack.PlayerDisplayCB {

    private static final String TAG = "DemoLiveCtr";

    /** The first frame is on screen. */
    public static final int MSG_DISPLAY_SUCCESS = 1;
    /** The live view could not be started; errorCode says why (see ERROR_*). */
    public static final int MSG_OPEN_PLAY_FAIL = 2;
    /** The stream broke off; errorCode is the stream client's. */
    public static final int MSG_CONNECTION_EXCEPTION = 3;

    /** Error offsets: the errorCode is offset + the failing component's own code. */
    public static final int ERROR_PARAM = 1;
    public static final int ERROR_PLATFORM = 10000;
    public static final int ERROR_PLAYER = 20000;
    public static final int ERROR_STREAM = 30000;

    /** Sub stream (the demo view is small). */
    private static final int STREAM_TYPE_SUB = 1;
    /** Stream buffer of the player: 2 MiB. */
    private static final int PLAYER_BUFFER_SIZE = 2 * 1024 * 1024;
    /** Transport type asked of the stream client. */
    private static final int RTSP_TRANSPORT = 3;

    /**
     * Receives the live results, on the stream client's or the starting thread.
     */
    public interface DemoLiveCallback {
        void onLiveCallback(int code, int errorCode);
    }

    private final DemoLiveCallback mCallback;
    private Player mPlayer;
    private RtspClient mRtspClient;
    private int mPlayerPort = -1;
    private int mEngineIndex = -1;
    private SurfaceHolder mHolder;
    private volatile boolean mIsFirstFrame;
    private volatile boolean mIsOpenFailed;

    public DemoLiveCtr(DemoLiveCallback callback) {
        mCallback = callback;
    }

    /**
     * Starts the live view (blocking: call it off the main thread). A session still running is
     * stopped first.
     *
     * @return whether the stream client and player were started
     */
    public synchronized boolean startLive(DemoCamera camera, SurfaceHolder holder) {
        stopLive();
        if (camera == null || holder == null || TextUtils.isEmpty(camera.getId())) {
            CLog.e(TAG, "startLive, camera or holder is null");
            sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_PARAM);
            return false;
        }

        VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
        RealPlayURL realPlayURL = new RealPlayURL();
        boolean ret = vmsNetSDK.getRealPlayURL(camera.getServerAddress(), camera.getSessionId(), camera.getId(),
                STREAM_TYPE_SUB, realPlayURL);
        if (!ret) {
            CLog.e(TAG, "startLive, getRealPlayURL fail, errorCode:" + vmsNetSDK.getLastErrorCode());
            sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_PLATFORM + vmsNetSDK.getLastErrorCode());
            return false;
        }
        String url = realPlayURL.getUrl1();
        if (TextUtils.isEmpty(url)) {
            url = realPlayURL.getUrl2();
        }
        if (TextUtils.isEmpty(url)) {
            CLog.e(TAG, "startLive, no url");
            sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_PLATFORM);
            return false;
        }
        CLog.d(TAG, "startLive url:" + url);

        mPlayer = Player.getInstance();
        mRtspClient = RtspClient.getInstance();
        mHolder = holder;
        mIsFirstFrame = true;
        mIsOpenFailed = false;

        mPlayerPort = mPlayer.getPort();
        if (mPlayerPort == -1) {
            sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_PLAYER + mPlayer.getLastError(mPlayerPort));
            return false;
        }
        if (!mPlayer.setStreamOpenMode(mPlayerPort, 0) || !mPlayer.setDisplayCB(mPlayerPort, this)) {
            int error = mPlayer.getLastError(mPlayerPort);
            stopPlayer();
            sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_PLAYER + error);
            return false;
        }

        mEngineIndex = mRtspClient.createRtspClientEngine(this, RTSP_TRANSPORT);
        if (mEngineIndex == -1) {
            int error = mRtspClient.getLastError();
            stopPlayer();
            sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_STREAM + error);
            return false;
        }
        // The demo platform's streams need no device login.
        if (!mRtspClient.startRtspProc(mEngineIndex, url, null, null)) {
            int error = mRtspClient.getLastError();
            mRtspClient.releaseRtspClientEngineer(mEngineIndex);
            mEngineIndex = -1;
            stopPlayer();
            sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_STREAM + error);
            return false;
        }
        return true;
    }

    /**
     * Stops the stream client (no data arrives after it) and then the player.
     */
    public synchronized void stopLive() {
        if (mRtspClient != null && mEngineIndex != -1) {
            mRtspClient.stopRtspProc(mEngineIndex);
            mRtspClient.releaseRtspClientEngineer(mEngineIndex);
            mEngineIndex = -1;
        }
        stopPlayer();
        mHolder = null;
    }

    private void stopPlayer() {
        if (mPlayer == null || mPlayerPort == -1) {
            return;
        }
        mPlayer.setDisplayCB(mPlayerPort, null);
        mPlayer.stop(mPlayerPort);
        mPlayer.closeStream(mPlayerPort);
        mPlayer.freePort(mPlayerPort);
        mPlayerPort = -1;
    }

    @Override
    public void onDataCallBack(int handle, int dataType, byte[] data, int length, int timeStamp, int packetNo,
            int reserved) {
        Player player = mPlayer;
        int port = mPlayerPort;
        if (player == null || port == -1 || mIsOpenFailed) {
            return;
        }
        if (dataType == RtspClient.DATATYPE_HEADER) {
            if (!player.openStream(port, data, length, PLAYER_BUFFER_SIZE) || !player.play(port, mHolder)) {
                CLog.e(TAG, "onDataCallBack, open or play fail:" + player.getLastError(port));
                mIsOpenFailed = true;
                sendCallback(MSG_OPEN_PLAY_FAIL, ERROR_PLAYER + player.getLastError(port));
            }
        } else if (dataType == RtspClient.DATATYPE_STREAM) {
            if (!player.inputData(port, data, length)) {
                CLog.e(TAG, "onDataCallBack, inputData fail:" + player.getLastError(port));
            }
        }
    }

    @Override
    public void onMessageCallBack(int messageType, int handle, int errorCode, int reserved1, int reserved2) {
        if (messageType == RtspClient.RTSPCLIENT_MSG_CONNECTION_EXCEPTION) {
            CLog.e(TAG, "onMessageCallBack, connection exception:" + errorCode);
            sendCallback(MSG_CONNECTION_EXCEPTION, ERROR_STREAM + errorCode);
        }
    }

    @Override
    public void onDisplay(int port, byte[] buffer, int size, int width, int height, int timeStamp, int frameType,
            int reserved) {
        if (mIsFirstFrame) {
            mIsFirstFrame = false;
            sendCallback(MSG_DISPLAY_SUCCESS, 0);
        }
    }

    private void sendCallback(int code, int errorCode) {
        if (mCallback != null) {
            mCallback.onLiveCallback(code, errorCode);
        }
    }
}
