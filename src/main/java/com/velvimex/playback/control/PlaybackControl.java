/*
 * Plays one recorded stream by feeding chunks from a stream-client engine into a player port that
 * draws on the given surface. startPlayback first calls stopPlayback, then creates and starts the
 * engine. The first header chunk opens the port, and later chunks are pushed into it. The first
 * frame drawn moves the state from starting to playing. Pause, sound, capture and record all act
 * on that port, and the recording is written from the player's pre-record callback. stopPlayback
 * tears down the engine, then the recording, then the port.
 */
package com.velvimex.playback.control;

import android.view.SurfaceHolder;

import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.velvimex.base.util.CLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Plays one recording URL: the stream client hands the stream to the player, which draws it on
 * the surface. Pause/resume, capture, record and sound work on the playing stream. Results come
 * back through PlaybackCallback on the stream client's thread.
 */
public class PlaybackControl implements RtspClientCallback, PlayerCallBack.PlayerDisplayCB,
        PlayerCallBack.PlayerPreRecordCB {

    private static final String TAG = "PlaybackControl";

    /** The first frame is shown. */
    public static final int MSG_PLAY_SUCCESS = 1;
    /** The stream could not be started; error code in the callback. */
    public static final int MSG_PLAY_FAIL = 2;
    /** The stream broke off. */
    public static final int MSG_CONNECTION_EXCEPTION = 3;

    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /** Player buffer for the input data of one call. */
    private static final int STREAM_BUFFER_SIZE = 2 * 1024 * 1024;
    private static final String THUMBNAIL_DIR = "thumbnails";

    /** Told what happened to the playback. */
    public interface PlaybackCallback {
        void onPlaybackMessage(int message, int errorCode);
    }

    private final RtspClient mRtspClient;
    private final Player mPlayer;
    private final PlaybackCallback mCallback;

    /**
     * Engine handle, -1 when none; stream callbacks compare their handle with it and drop anything
     * from an engine that was stopped or replaced.
     */
    private volatile int mEngine = -1;
    private volatile int mLastError;
    /**
     * Player port, -1 until a header chunk opens it and again after stopPlayback frees it; most
     * player calls check it first and store the order error without a port.
     */
    private int mPort = -1;
    private SurfaceHolder mHolder;
    private volatile int mState = STATE_STOPPED;
    /**
     * Set by the first onDisplay; capture and record refuse to grab a frame before there is one on
     * screen.
     */
    private volatile boolean mFirstFrameShown;
    private volatile long mStreamBytes;
    private boolean mAudioOn;

    private FileOutputStream mRecordStream;
    private File mRecordFile;
    private File mRecordThumbnail;
    private long mRecordStartTime;
    /**
     * Set from the pre-record callback when a write fails; stopRecord then deletes the video and
     * thumbnail and returns null.
     */
    private volatile boolean mRecordFailed;

    public PlaybackControl(PlaybackCallback callback) {
        mCallback = callback;
        mRtspClient = RtspClient.getInstance();
        mPlayer = Player.getInstance();
    }

    /**
     * Starts playing the URL on the surface.
     *
     * @return false when the stream client refuses it (its error in getLastError)
     */
    public boolean startPlayback(String url, SurfaceHolder holder) {
        // Clears any earlier engine, recording and port, so the new stream's header opens a fresh
        // port.
        stopPlayback();
        synchronized (this) {
            mHolder = holder;
            mStreamBytes = 0;
            mFirstFrameShown = false;
            // Data callbacks take the same lock, so they cannot run their handle check until this
            // block has stored the handle and set the state.
            mEngine = mRtspClient.createRtspClientEngine(this, 0);
            if (mEngine < 0) {
                mLastError = mRtspClient.getLastError();
                return false;
            }
            // Set before the stream starts because the data callback drops chunks while the state
            // is stopped.
            mState = STATE_STARTING;
            if (!mRtspClient.startRtspProc(mEngine, url, "", "")) {
                mLastError = mRtspClient.getLastError();
                // A failed start releases the engine and goes back to stopped, leaving only
                // mLastError behind.
                mRtspClient.releaseRtspClientEngineer(mEngine);
                mEngine = -1;
                mState = STATE_STOPPED;
                return false;
            }
            return true;
        }
    }

    /** @return the stream client's error of the last failed start, or the player's of a failed call */
    public int getLastError() {
        return mLastError;
    }

    /** Stops the stream, the recording and the player. */
    public void stopPlayback() {
        int engine;
        synchronized (this) {
            engine = mEngine;
            // Clearing the handle first makes chunks and messages still arriving from the old
            // engine return early.
            mEngine = -1;
            mState = STATE_STOPPED;
        }
        // Outside the lock: stopping waits for the stream thread, which may be waiting for it.
        if (engine >= 0) {
            mRtspClient.stopRtspProc(engine);
            mRtspClient.releaseRtspClientEngineer(engine);
        }
        synchronized (this) {
            // The recording is closed while the port still exists, since stopRecord clears the
            // port's pre-record flag.
            stopRecord();
            if (mPort >= 0) {
                if (mAudioOn) {
                    mPlayer.stopSound();
                    mAudioOn = false;
                }
                // Stop, close stream, free, in that order; resetting mPort makes later calls fail
                // with the order error.
                mPlayer.stop(mPort);
                mPlayer.closeStream(mPort);
                mPlayer.freePort(mPort);
                mPort = -1;
            }
        }
    }

    public int getState() {
        return mState;
    }

    /** @return bytes received since the start */
    public long getStreamBytes() {
        return mStreamBytes;
    }

    public synchronized boolean pause() {
        // Only a playing stream can pause (flag 1; resume passes 0); without a port the order
        // error is stored instead of asking the player.
        if (mState != STATE_PLAYING || !mPlayer.pause(mPort, 1)) {
            mLastError = mPort >= 0 ? mPlayer.getLastError(mPort) : Player.PLAYM4_ORDER_ERROR;
            return false;
        }
        mState = STATE_PAUSED;
        return true;
    }

    public synchronized boolean resume() {
        if (mState != STATE_PAUSED || !mPlayer.pause(mPort, 0)) {
            mLastError = mPort >= 0 ? mPlayer.getLastError(mPort) : Player.PLAYM4_ORDER_ERROR;
            return false;
        }
        mState = STATE_PLAYING;
        return true;
    }

    public boolean isAudioOn() {
        return mAudioOn;
    }

    /** Turns the sound on or off. */
    public synchronized boolean setAudio(boolean on) {
        // Sound may change only on an open port while playing or paused.
        if (mPort < 0 || (mState != STATE_PLAYING && mState != STATE_PAUSED)) {
            mLastError = Player.PLAYM4_ORDER_ERROR;
            return false;
        }
        boolean ok = on ? mPlayer.playSound(mPort) : mPlayer.stopSound();
        if (!ok) {
            mLastError = mPlayer.getLastError(mPort);
            return false;
        }
        mAudioOn = on;
        return true;
    }

    /**
     * Writes the shown frame as a JPEG into the pictures folder: dir/yyyyMMdd/name.jpg and the
     * same in its thumbnails folder, as the pictures screen reads them.
     *
     * @return the picture file, or null
     */
    public synchronized File capture(File dir, String cameraName) {
        // The same JPEG bytes are written as picture and thumbnail, both named after the same
        // instant.
        byte[] jpeg = takeJpeg();
        if (jpeg == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        File[] files = createFiles(dir, now, cameraName, ".jpg", ".jpg");
        if (files == null || !write(files[0], jpeg) || !write(files[1], jpeg)) {
            return null;
        }
        return files[0];
    }

    /**
     * Starts writing the stream into dir/yyyyMMdd/name.mp4, with a thumbnail name.jpeg in the
     * thumbnails folder, as the pictures screen reads them.
     */
    public synchronized boolean startRecord(File dir, String cameraName) {
        // Calling it again while recording keeps the running recording and reports success.
        if (mRecordStream != null) {
            return true;
        }
        // The thumbnail is the frame on screen, so recording needs the first frame to have been
        // shown.
        byte[] jpeg = takeJpeg();
        if (jpeg == null) {
            return false;
        }
        File[] files = createFiles(dir, Calendar.getInstance(), cameraName, ".mp4", ".jpeg");
        // The thumbnail is written before the video file is opened; each later failure deletes the
        // files created so far.
        if (files == null || !write(files[1], jpeg)) {
            return false;
        }
        mRecordFailed = false;
        try {
            mRecordStream = new FileOutputStream(files[0]);
        } catch (IOException e) {
            files[1].delete();
            return false;
        }
        mRecordFile = files[0];
        mRecordThumbnail = files[1];
        // The file stream is opened before the flag is set, so the first chunk sent to onPreRecord
        // has somewhere to go.
        mPlayer.setPreRecordCallBack(mPort, this);
        if (!mPlayer.setPreRecordFlag(mPort, true)) {
            mLastError = mPlayer.getLastError(mPort);
            closeRecord();
            files[0].delete();
            files[1].delete();
            return false;
        }
        mRecordStartTime = System.currentTimeMillis();
        return true;
    }

    /** @return the file recorded into, or null when not recording or a write failed (it is then deleted) */
    public synchronized File stopRecord() {
        if (mRecordStream == null) {
            return null;
        }
        // The port may already be freed; the file is still closed and returned.
        if (mPort >= 0) {
            mPlayer.setPreRecordFlag(mPort, false);
        }
        File file = mRecordFile;
        // Taken before closeRecord, which clears the record fields.
        boolean failed = mRecordFailed;
        closeRecord();
        if (failed) {
            file.delete();
            mRecordThumbnail.delete();
            return null;
        }
        return file;
    }

    public boolean isRecording() {
        return mRecordStream != null;
    }

    /** @return milliseconds since the recording started, 0 when not recording */
    public long getRecordDuration() {
        return mRecordStream == null ? 0 : System.currentTimeMillis() - mRecordStartTime;
    }

    /**
     * Closes the stream and clears the stream and file fields; mRecordThumbnail keeps its value
     * until the next recording sets it.
     */
    private void closeRecord() {
        try {
            mRecordStream.close();
        } catch (IOException e) {
            CLog.e(TAG, "closeRecord: " + e.getMessage());
        }
        mRecordStream = null;
        mRecordFile = null;
    }

    private byte[] takeJpeg() {
        if (mPort < 0 || !mFirstFrameShown) {
            mLastError = Player.PLAYM4_ORDER_ERROR;
            return null;
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        // A zero or negative area counts as no picture.
        if (!mPlayer.getPictureSize(mPort, width, height) || width.value * height.value <= 0) {
            mLastError = mPlayer.getLastError(mPort);
            return null;
        }
        // Three bytes per pixel give the player room for the encoded picture: 1280 x 720 gives
        // 2,764,800 bytes, of which only jpegSize bytes are copied out.
        int size = width.value * height.value * 3;
        byte[] buffer = new byte[size];
        Player.MPInteger jpegSize = new Player.MPInteger();
        if (!mPlayer.getJPEG(mPort, buffer, size, jpegSize) || jpegSize.value <= 0) {
            mLastError = mPlayer.getLastError(mPort);
            return null;
        }
        byte[] jpeg = new byte[jpegSize.value];
        System.arraycopy(buffer, 0, jpeg, 0, jpegSize.value);
        return jpeg;
    }

    /** @return {file, thumbnail} under dir/yyyyMMdd, or null */
    private File[] createFiles(File dir, Calendar time, String cameraName, String ext, String thumbnailExt) {
        if (dir == null) {
            return null;
        }
        // Calendar months count from 0, so +1 gives folder names yyyyMMdd with months 01 to 12.
        File dayDir = new File(dir, String.format(Locale.US, "%04d%02d%02d", time.get(Calendar.YEAR),
                time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH)));
        File thumbnailDir = new File(dayDir, THUMBNAIL_DIR);
        // mkdirs on the thumbnails folder also creates the day folder that the main file goes
        // into.
        if (!thumbnailDir.isDirectory() && !thumbnailDir.mkdirs()) {
            return null;
        }
        // The time down to the millisecond plus the camera name; picture and thumbnail share it
        // and differ only by folder and extension.
        String name = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d%03d", time.get(Calendar.YEAR),
                time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE), time.get(Calendar.SECOND), time.get(Calendar.MILLISECOND))
                + "_" + cameraName;
        return new File[] {new File(dayDir, name + ext), new File(thumbnailDir, name + thumbnailExt)};
    }

    /**
     * A failed write deletes the partial file; the stream is closed in every case.
     */
    private static boolean write(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    CLog.e(TAG, "write: " + e.getMessage());
                }
            }
        }
    }

    // stream client

    @Override
    public void onDataCallBack(int handle, int dataType, byte[] data, int length, int timeStamp, int packetNo,
            int reserved) {
        int error = 0;
        synchronized (this) {
            // Drops chunks from an old engine and anything arriving after stopPlayback.
            if (handle != mEngine || mState == STATE_STOPPED) {
                return;
            }
            // Every chunk is counted, the header included.
            mStreamBytes += length;
            // A header chunk opens a port: stream mode, display callback, openStream with the
            // header and a 2 MB buffer, then play on the surface; the chain stops at the first
            // step that fails.
            if (dataType == RtspClient.DATATYPE_HEADER) {
                mPort = mPlayer.getPort();
                if (mPort < 0
                        || !mPlayer.setStreamOpenMode(mPort, 1)
                        || !mPlayer.setDisplayCB(mPort, this)
                        || !mPlayer.openStream(mPort, data, length, STREAM_BUFFER_SIZE)
                        || !mPlayer.play(mPort, mHolder)) {
                    error = mPlayer.getLastError(mPort);
                }
            } else if (mPort >= 0) {
                // Chunks that arrive before a port exists are dropped.
                mPlayer.inputData(mPort, data, length);
            }
        }
        // The failure is reported after the lock is released.
        if (error != 0) {
            mLastError = error;
            mCallback.onPlaybackMessage(MSG_PLAY_FAIL, error);
        }
    }

    @Override
    public void onMessageCallBack(int messageType, int handle, int errorCode, int reserved1, int reserved2) {
        // Only connection exceptions from the current engine are reported; the state stays as it
        // is.
        if (handle == mEngine && messageType == RtspClient.RTSPCLIENT_MSG_CONNECTION_EXCEPTION) {
            mLastError = errorCode;
            mCallback.onPlaybackMessage(MSG_CONNECTION_EXCEPTION, errorCode);
        }
    }

    // player

    @Override
    public void onDisplay(int port, byte[] buf, int size, int width, int height, int timeStamp, int frameType,
            int reserved) {
        // Only the first frame after a start reports success, and it turns a starting stream into
        // a playing one.
        if (!mFirstFrameShown) {
            mFirstFrameShown = true;
            if (mState == STATE_STARTING) {
                mState = STATE_PLAYING;
            }
            mCallback.onPlaybackMessage(MSG_PLAY_SUCCESS, 0);
        }
    }

    @Override
    public void onPreRecord(int port, byte[] data, int length) {
        // The field is read once into a local because stopRecord may clear it on another thread.
        FileOutputStream out = mRecordStream;
        if (out == null) {
            return;
        }
        try {
            out.write(data, 0, length);
        } catch (IOException e) {
            CLog.e(TAG, "onPreRecord: " + e.getMessage());
            mRecordFailed = true;
        }
    }
}
