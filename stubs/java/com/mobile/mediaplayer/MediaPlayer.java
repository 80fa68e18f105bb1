// Stand-in for com.mobile.mediaplayer.MediaPlayer of the device SDK: the local file player. It
// plays a file in the stand-in stream format of org.MediaPlayer.PlayM4.Player (what live view's
// recording writes): the header gives size and frame rate, each record is one frame whose first
// three bytes are its colour. A player of an rtsp:// device address finds its file at start
// (MediaPlayerFactory.rtspStream). Played time follows the system clock while playing; frames are
// drawn as plain colour; captures are JPEGs of the current frame.
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static final int STATE_STOP = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;

    /** Message to the callback: the file has played to its end. */
    public static final int MSG_FILE_FINISHED = 1;

    /** MediaPlayerException codes. */
    public static final int ERROR_PARAMETER = 2;
    public static final int ERROR_FILE = 10;
    public static final int ERROR_ORDER = 12;
    public static final int ERROR_NOT_PLAYING = 14;

    /** PlayerException codes, as the PlayM4 player numbers them. */
    public static final int PLAYM4_PARA_OVER = 1;
    public static final int PLAYM4_BAD_HEADER = 5;
    public static final int PLAYM4_BAD_DATA = 6;
    public static final int PLAYM4_JPEG_ERROR = 7;

    private static final int HEADER_SIZE = 16;
    private static final float MAX_SPEED = 4f;
    private static final float MIN_SPEED = 0.25f;

    private File mFile;
    /** The rtsp:// device address whose stream file start finds, or null. */
    private final Uri mAddress;
    private final Handler mHandler;
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            onFileEnd();
        }
    };

    private int mWidth;
    private int mHeight;
    private int mFps;
    private final List<Integer> mFrameColors = new ArrayList<Integer>();
    private long mLengthMs = -1;

    private int mState = STATE_STOP;
    private long mPlayedMs;
    private long mSince;
    private float mSpeed = 1f;
    private boolean mAudioOn;
    private SurfaceHolder mHolder;
    private MediaPlayerMessageCallback mCallback;

    MediaPlayer(File file, Uri address) {
        mFile = file;
        mAddress = address;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Reads the file and starts playing it from the beginning on the view's surface. */
    public synchronized void start(SurfaceView view) throws PlayerException, PNetSDKException,
            DNetSDKException, MediaPlayerException {
        if (mState != STATE_STOP) {
            throw new MediaPlayerException("start: already started", ERROR_ORDER);
        }
        if (mAddress != null) {
            mFile = MediaPlayerFactory.rtspStream(mAddress);
        }
        readFile();
        mHolder = view == null ? null : view.getHolder();
        mPlayedMs = 0;
        mSpeed = 1f;
        mSince = SystemClock.uptimeMillis();
        mState = STATE_PLAYING;
        draw();
        scheduleEnd();
    }

    public synchronized void pause() throws PlayerException, PNetSDKException, DNetSDKException,
            MediaPlayerException {
        if (mState == STATE_STOP) {
            throw new MediaPlayerException("pause: not playing", ERROR_NOT_PLAYING);
        }
        if (mState == STATE_PLAYING) {
            mPlayedMs = playedMs();
            mState = STATE_PAUSE;
            mHandler.removeCallbacks(mFinish);
        }
    }

    public synchronized void resume() throws PlayerException, PNetSDKException, DNetSDKException,
            MediaPlayerException {
        if (mState == STATE_STOP) {
            throw new MediaPlayerException("resume: not playing", ERROR_NOT_PLAYING);
        }
        if (mState == STATE_PAUSE) {
            mSince = SystemClock.uptimeMillis();
            mState = STATE_PLAYING;
            draw();
            scheduleEnd();
        }
    }

    /** Moves to the given time in milliseconds; past the end means the end. */
    public synchronized void setPlayedTime(long playedTimeMs) throws PlayerException,
            PNetSDKException, DNetSDKException, MediaPlayerException {
        if (mState == STATE_STOP) {
            throw new MediaPlayerException("setPlayedTime: not playing", ERROR_NOT_PLAYING);
        }
        if (playedTimeMs < 0) {
            throw new MediaPlayerException("setPlayedTime: " + playedTimeMs, ERROR_PARAMETER);
        }
        mPlayedMs = Math.min(playedTimeMs, mLengthMs);
        mSince = SystemClock.uptimeMillis();
        draw();
        if (mState == STATE_PLAYING) {
            scheduleEnd();
        }
    }

    /** As setPlayedTime(long); done, when given, is told message 2 once the time is set. */
    public void setPlayedTime(long playedTimeMs, MediaPlayerMessageCallback done)
            throws PlayerException, PNetSDKException, DNetSDKException, MediaPlayerException {
        setPlayedTime(playedTimeMs);
        if (done != null) {
            done.onMessageCallback(2, (int) (playedTimeMs / 1000), 0);
        }
    }

    /** Doubles the speed, up to four times. */
    public synchronized void fast() throws PlayerException, PNetSDKException, DNetSDKException,
            MediaPlayerException {
        changeSpeed(2f);
    }

    /** Halves the speed, down to a quarter. */
    public synchronized void slow() throws PlayerException, PNetSDKException, DNetSDKException,
            MediaPlayerException {
        changeSpeed(0.5f);
    }

    private void changeSpeed(float factor) throws MediaPlayerException {
        if (mState != STATE_PLAYING) {
            throw new MediaPlayerException("speed: not playing", ERROR_NOT_PLAYING);
        }
        float speed = mSpeed * factor;
        if (speed > MAX_SPEED || speed < MIN_SPEED) {
            throw new MediaPlayerException("speed out of range: " + speed, ERROR_PARAMETER);
        }
        mPlayedMs = playedMs();
        mSince = SystemClock.uptimeMillis();
        mSpeed = speed;
        scheduleEnd();
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mFinish);
        mState = STATE_STOP;
        mPlayedMs = 0;
        mAudioOn = false;
    }

    public synchronized void startAudio() throws PlayerException, MediaPlayerException {
        if (mState != STATE_PLAYING) {
            throw new MediaPlayerException("startAudio: not playing", ERROR_NOT_PLAYING);
        }
        mAudioOn = true;
    }

    public synchronized void stopAudio() {
        mAudioOn = false;
    }

    public synchronized void createViewSurface(SurfaceHolder holder) throws PlayerException,
            MediaPlayerException {
        if (holder == null) {
            throw new PlayerException("createViewSurface: no holder", PLAYM4_PARA_OVER);
        }
        mHolder = holder;
        draw();
    }

    public synchronized void destroyViewSurface() {
        mHolder = null;
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized void setMessageCallback(MediaPlayerMessageCallback callback) {
        mCallback = callback;
    }

    /** Played time in seconds. */
    public synchronized long getPlayedTime() throws MediaPlayerException, PlayerException {
        if (mState == STATE_STOP) {
            throw new MediaPlayerException("getPlayedTime: not playing", ERROR_NOT_PLAYING);
        }
        return playedMs() / 1000;
    }

    /** Length of the file in seconds, rounded up; fails before the file has been read. */
    public synchronized long getFileLengthOfTime() throws PlayerException, MediaPlayerException {
        if (mLengthMs < 0) {
            throw new MediaPlayerException("getFileLengthOfTime: not started", ERROR_ORDER);
        }
        return (mLengthMs + 999) / 1000;
    }

    /** Writes a JPEG of the current frame at the stream's size to dir/fileName. */
    public synchronized void capture(String dir, String fileName) throws PlayerException,
            MediaPlayerException {
        writeFrame(dir, fileName, mWidth, mHeight);
    }

    /** Writes a quarter-size JPEG of the current frame to dir/fileName and returns that file. */
    public synchronized File captureThumbnailPicture(String dir, String fileName)
            throws PlayerException, MediaPlayerException {
        return writeFrame(dir, fileName, Math.max(1, mWidth / 4), Math.max(1, mHeight / 4));
    }

    private File writeFrame(String dir, String fileName, int width, int height)
            throws PlayerException, MediaPlayerException {
        if (mState == STATE_STOP) {
            throw new MediaPlayerException("capture: not playing", ERROR_NOT_PLAYING);
        }
        if (dir == null || fileName == null || fileName.length() == 0
                || !new File(dir).isDirectory()) {
            throw new PlayerException("capture: no folder " + dir, PLAYM4_PARA_OVER);
        }
        File out = new File(dir, fileName);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(currentColor());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                throw new PlayerException("capture: encode failed", PLAYM4_JPEG_ERROR);
            }
        } catch (IOException e) {
            throw new PlayerException("capture: " + e.getMessage(), PLAYM4_JPEG_ERROR);
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
        return out;
    }

    private void readFile() throws PlayerException, MediaPlayerException {
        byte[] data;
        try {
            data = readAll(mFile);
        } catch (IOException e) {
            throw new MediaPlayerException("start: cannot read " + mFile, ERROR_FILE);
        }
        if (data.length < HEADER_SIZE || data[0] != 'S' || data[1] != 'T' || data[2] != 'R'
                || data[3] != 'M') {
            throw new PlayerException("start: not a stream file", PLAYM4_BAD_HEADER);
        }
        mWidth = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
        mHeight = ((data[6] & 0xff) << 8) | (data[7] & 0xff);
        mFps = data[8] & 0xff;
        if (mWidth <= 0 || mHeight <= 0 || mFps <= 0) {
            throw new PlayerException("start: bad header", PLAYM4_BAD_HEADER);
        }
        mFrameColors.clear();
        int pos = HEADER_SIZE;
        while (pos < data.length) {
            if (pos + 2 > data.length) {
                throw new PlayerException("start: cut record", PLAYM4_BAD_DATA);
            }
            int n = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            pos += 2;
            if (n < 3 || pos + n > data.length) {
                throw new PlayerException("start: bad record", PLAYM4_BAD_DATA);
            }
            mFrameColors.add(Color.rgb(data[pos] & 0xff, data[pos + 1] & 0xff,
                    data[pos + 2] & 0xff));
            pos += n;
        }
        mLengthMs = mFrameColors.size() * 1000L / mFps;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private long playedMs() {
        long played = mPlayedMs;
        if (mState == STATE_PLAYING) {
            played += (long) ((SystemClock.uptimeMillis() - mSince) * mSpeed);
        }
        return Math.min(played, mLengthMs);
    }

    private int currentColor() {
        if (mFrameColors.isEmpty()) {
            return Color.BLACK;
        }
        int index = (int) (playedMs() * mFps / 1000);
        return mFrameColors.get(Math.min(index, mFrameColors.size() - 1));
    }

    private void draw() {
        SurfaceHolder holder = mHolder;
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(currentColor());
            }
        } catch (RuntimeException e) {
            // a surface going away while drawing: the next draw uses the next surface
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mFinish);
        long left = (long) ((mLengthMs - playedMs()) / mSpeed);
        mHandler.postDelayed(mFinish, Math.max(0, left));
    }

    private void onFileEnd() {
        MediaPlayerMessageCallback callback;
        synchronized (this) {
            if (mState != STATE_PLAYING) {
                return;
            }
            mPlayedMs = mLengthMs;
            mState = STATE_STOP;
            mAudioOn = false;
            callback = mCallback;
        }
        if (callback != null) {
            callback.onMessageCallback(MSG_FILE_FINISHED, 0, 0);
        }
    }
}
