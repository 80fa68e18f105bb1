// Stand-in for the PlayM4 decoder/renderer SDK (org.MediaPlayer.PlayM4.Player): reads the
// stand-in stream format below, draws each frame as one plain colour, captures plain JPEGs.
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;

/**
 * Player stand-in.
 * <p>
 * Stream format (the files under stubs/data/stream/ and what com.hik.mcrsdk.rtsp.RtspClient sends):
 * <pre>
 * header, 16 bytes (openStream):
 *   0  4  ASCII "STRM"
 *   4  2  width in pixels, big-endian
 *   6  2  height in pixels, big-endian
 *   8  1  frames per second (1..255)
 *   9  7  reserved, 0
 * then records (inputData takes one or more whole records):
 *   0  2  N, big-endian
 *   2  N  one frame; its first 3 bytes are the red, green, blue of the plain colour it shows
 * </pre>
 * A recording (pre-record callback) receives the header and then the input blocks as given, so a
 * recorded file is again a stream in this format.
 * <p>
 * Use: getPort, setStreamOpenMode, callbacks, openStream(header), play(holder), inputData(records)
 * ... stop, closeStream, freePort. Each frame given while playing and not paused is "decoded"
 * (decode callback with an I420 buffer of the frame's colour), drawn as a plain colour on the
 * windows set (0 from play/setVideoWindow, 1 and 2 from setVideoWindow/setDisplayRegion) and
 * reported through the display callback. Failures return false/-1 and set the port's error
 * (getLastError) to one of the PLAYM4_* codes.
 */
public class Player {

    public static final int PLAYM4_NOERROR = 0;
    /** A parameter is out of range (port, region, size, null buffer). */
    public static final int PLAYM4_PARA_OVER = 1;
    /** Call in the wrong order (e.g. inputData before openStream, capture before a frame). */
    public static final int PLAYM4_ORDER_ERROR = 2;
    /** All ports are in use. */
    public static final int PLAYM4_NO_FREE_PORT = 3;
    /** The stream header is not a "STRM" header. */
    public static final int PLAYM4_BAD_HEADER = 5;
    /** Input data is not a sequence of whole records. */
    public static final int PLAYM4_BAD_DATA = 6;
    /** The picture could not be encoded. */
    public static final int PLAYM4_JPEG_ERROR = 7;
    /** A buffer given by the caller is too small. */
    public static final int PLAYM4_BUF_OVER = 11;

    /** Header size of the stream format. */
    public static final int HEADER_SIZE = 16;

    private static final int MAX_PORTS = 32;
    private static final int MAX_REGIONS = 3;

    private static Player sInstance;

    private final PortState[] mPorts = new PortState[MAX_PORTS];
    private volatile int mLastError = PLAYM4_NOERROR;
    private int mSoundPort = -1;

    /** An int the player writes a result into. */
    public static class MPInteger {
        public int value;
    }

    /** A display rectangle in picture pixels (setDisplayRegion; null = whole picture). */
    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    /** @return a free port, or -1 (getLastError(-1) gives PLAYM4_NO_FREE_PORT) */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (mPorts[i] == null) {
                mPorts[i] = new PortState();
                mLastError = PLAYM4_NOERROR;
                return i;
            }
        }
        mLastError = PLAYM4_NO_FREE_PORT;
        return -1;
    }

    public boolean freePort(int port) {
        synchronized (this) {
            if (getState(port) == null) {
                mLastError = PLAYM4_PARA_OVER;
                return false;
            }
            mPorts[port] = null;
            if (mSoundPort == port) {
                mSoundPort = -1;
            }
        }
        return true;
    }

    /** @param mode 0 real-time stream, 1 file stream; only before openStream */
    public boolean setStreamOpenMode(int port, int mode) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (mode != 0 && mode != 1) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            if (state.open) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            state.streamMode = mode;
            return state.ok();
        }
    }

    public boolean setDecodeCB(int port, PlayerCallBack.PlayerDecodeCB callback) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            state.decodeCB = callback;
            return state.ok();
        }
    }

    public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callback) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            state.displayCB = callback;
            return state.ok();
        }
    }

    /** Reads the stream header; bufferSize is the most input data one inputData call may carry. */
    public boolean openStream(int port, byte[] header, int size, int bufferSize) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (header == null || size < HEADER_SIZE || size > header.length || bufferSize < HEADER_SIZE) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            if (state.open) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            if (header[0] != 'S' || header[1] != 'T' || header[2] != 'R' || header[3] != 'M') {
                return state.fail(PLAYM4_BAD_HEADER);
            }
            int width = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
            int height = ((header[6] & 0xff) << 8) | (header[7] & 0xff);
            int fps = header[8] & 0xff;
            if (width <= 0 || height <= 0 || fps <= 0) {
                return state.fail(PLAYM4_BAD_HEADER);
            }
            state.header = new byte[HEADER_SIZE];
            System.arraycopy(header, 0, state.header, 0, HEADER_SIZE);
            state.width = width;
            state.height = height;
            state.fps = fps;
            state.bufferSize = bufferSize;
            state.frames = 0;
            state.open = true;
            state.recordHeaderSent = false;
            return state.ok();
        }
    }

    /** Starts showing frames on the given window (window 0; may be null to decode only). */
    public boolean play(int port, SurfaceHolder holder) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (!state.open) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            state.windows[0] = holder;
            state.playing = true;
            state.paused = false;
            return state.ok();
        }
    }

    /**
     * Takes one or more whole records. While pre-record is on, the block goes to the pre-record
     * callback; while playing and not paused, every frame is decoded, drawn and reported.
     */
    public boolean inputData(int port, byte[] data, int size) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        byte[] recordHeader = null;
        int[] colors;
        synchronized (state) {
            if (!state.open) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            if (data == null || size <= 0 || size > data.length) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            if (size > state.bufferSize) {
                return state.fail(PLAYM4_BUF_OVER);
            }
            // Check the block first, so a bad block changes nothing.
            int count = 0;
            int offset = 0;
            while (offset < size) {
                if (offset + 2 > size) {
                    return state.fail(PLAYM4_BAD_DATA);
                }
                int length = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
                if (offset + 2 + length > size) {
                    return state.fail(PLAYM4_BAD_DATA);
                }
                offset += 2 + length;
                count++;
            }
            colors = new int[count];
            offset = 0;
            for (int i = 0; i < count; i++) {
                int length = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
                if (length >= 3) {
                    state.color = ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 8)
                            | (data[offset + 4] & 0xff);
                }
                colors[i] = state.color;
                offset += 2 + length;
            }
            preRecordCB = state.preRecord ? state.preRecordCB : null;
            if (preRecordCB != null && !state.recordHeaderSent) {
                recordHeader = state.header;
                state.recordHeaderSent = true;
            }
            state.ok();
        }
        if (preRecordCB != null) {
            if (recordHeader != null) {
                preRecordCB.onPreRecord(port, recordHeader, recordHeader.length);
            }
            preRecordCB.onPreRecord(port, data, size);
        }
        for (int i = 0; i < colors.length; i++) {
            showFrame(port, state, colors[i]);
        }
        return true;
    }

    private void showFrame(int port, PortState state, int color) {
        PlayerCallBack.PlayerDecodeCB decodeCB;
        PlayerCallBack.PlayerDisplayCB displayCB;
        SurfaceHolder[] windows;
        byte[] yuv;
        int width;
        int height;
        int timeStamp;
        synchronized (state) {
            if (!state.open || !state.playing || state.paused) {
                return;
            }
            width = state.width;
            height = state.height;
            timeStamp = (int) (state.frames * 1000L / state.fps);
            state.frames++;
            state.shownColor = color;
            yuv = state.yuvFor(color);
            decodeCB = state.decodeCB;
            displayCB = state.displayCB;
            windows = state.windows.clone();
        }
        if (decodeCB != null) {
            decodeCB.onDecode(port, yuv, yuv.length, width, height, timeStamp, 0, 0);
        }
        for (SurfaceHolder holder : windows) {
            draw(holder, color);
        }
        if (displayCB != null) {
            displayCB.onDisplay(port, yuv, yuv.length, width, height, timeStamp, 0, 0);
        }
    }

    private static void draw(SurfaceHolder holder, int color) {
        if (holder == null) {
            return;
        }
        try {
            Surface surface = holder.getSurface();
            if (surface == null || !surface.isValid()) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(0xff000000 | color);
            holder.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            // the surface went away while drawing: the frame is dropped
        }
    }

    public boolean stop(int port) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            state.playing = false;
            state.paused = false;
            return state.ok();
        }
    }

    public boolean closeStream(int port) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (!state.open) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            state.open = false;
            state.playing = false;
            state.paused = false;
            state.frames = 0;
            return state.ok();
        }
    }

    /** @param pause 1 pauses the display, 0 resumes it */
    public boolean pause(int port, int pause) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (!state.playing) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            state.paused = pause != 0;
            return state.ok();
        }
    }

    /** Sound from this port (the stand-in streams carry no audio; only the state is kept). */
    public boolean playSound(int port) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (!state.playing) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            state.ok();
        }
        synchronized (this) {
            mSoundPort = port;
        }
        return true;
    }

    public synchronized boolean stopSound() {
        if (mSoundPort == -1) {
            mLastError = PLAYM4_ORDER_ERROR;
            return false;
        }
        mSoundPort = -1;
        return true;
    }

    /** The error of the port's last call; for an invalid port, of the last call that had none. */
    public int getLastError(int port) {
        PortState state = getState(port);
        if (state == null) {
            return mLastError;
        }
        synchronized (state) {
            return state.lastError;
        }
    }

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (width == null || height == null) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            if (!state.open) {
                width.value = 0;
                height.value = 0;
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            width.value = state.width;
            height.value = state.height;
            return state.ok();
        }
    }

    /**
     * Writes a JPEG of the last shown frame (the stream's size, its plain colour) into buffer.
     * jpegSize gets its length; 0 on failure.
     */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        int width;
        int height;
        int color;
        synchronized (state) {
            if (jpegSize == null || buffer == null || bufferSize <= 0 || bufferSize > buffer.length) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            jpegSize.value = 0;
            if (!state.open || state.frames == 0) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            width = state.width;
            height = state.height;
            color = state.shownColor;
        }
        byte[] jpeg = null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff000000 | color);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                jpeg = out.toByteArray();
            }
            bitmap.recycle();
        } catch (RuntimeException e) {
            jpeg = null;
        }
        synchronized (state) {
            if (jpeg == null || jpeg.length == 0) {
                return state.fail(PLAYM4_JPEG_ERROR);
            }
            if (jpeg.length > bufferSize) {
                return state.fail(PLAYM4_BUF_OVER);
            }
            System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
            jpegSize.value = jpeg.length;
            return state.ok();
        }
    }

    /** Sets (or with null clears) display window 0, 1 or 2. */
    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (region < 0 || region >= MAX_REGIONS) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            state.windows[region] = holder;
            return state.ok();
        }
    }

    /**
     * Shows (enable 1) or hides (enable 0) the picture on window region; rect null = whole
     * picture (a plain frame looks the same in any part).
     */
    public boolean setDisplayRegion(int port, int region, MPRect rect, SurfaceHolder holder, int enable) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (region < 0 || region >= MAX_REGIONS) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            if (rect != null && (rect.right <= rect.left || rect.bottom <= rect.top)) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            state.windows[region] = enable != 0 ? holder : null;
            return state.ok();
        }
    }

    /** Number of decoded frames to keep for display (at least 1). */
    public boolean setDisplayBuf(int port, int frames) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (frames < 1) {
                return state.fail(PLAYM4_PARA_OVER);
            }
            state.displayBuf = frames;
            return state.ok();
        }
    }

    /** Turns pre-record on (needs an open stream) or off. */
    public boolean setPreRecordFlag(int port, boolean flag) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            if (flag && !state.open) {
                return state.fail(PLAYM4_ORDER_ERROR);
            }
            state.preRecord = flag;
            state.recordHeaderSent = false;
            return state.ok();
        }
    }

    public boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB callback) {
        PortState state = getState(port);
        if (state == null) {
            mLastError = PLAYM4_PARA_OVER;
            return false;
        }
        synchronized (state) {
            state.preRecordCB = callback;
            return state.ok();
        }
    }

    private synchronized PortState getState(int port) {
        if (port < 0 || port >= MAX_PORTS) {
            return null;
        }
        return mPorts[port];
    }

    /** Everything one port holds. */
    private static class PortState {
        int lastError = PLAYM4_NOERROR;
        int streamMode = 0;
        boolean open;
        boolean playing;
        boolean paused;
        byte[] header;
        int width;
        int height;
        int fps;
        int bufferSize;
        int frames;
        int color;
        int shownColor;
        int displayBuf = 1;
        boolean preRecord;
        boolean recordHeaderSent;
        PlayerCallBack.PlayerDecodeCB decodeCB;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        final SurfaceHolder[] windows = new SurfaceHolder[MAX_REGIONS];
        private byte[] yuv;
        private int yuvColor = -1;

        boolean ok() {
            lastError = PLAYM4_NOERROR;
            return true;
        }

        boolean fail(int error) {
            lastError = error;
            return false;
        }

        /** An I420 picture of the stream's size in one colour (kept while the colour stays). */
        byte[] yuvFor(int color) {
            int lumaSize = width * height;
            int chromaSize = ((width + 1) / 2) * ((height + 1) / 2);
            int total = lumaSize + 2 * chromaSize;
            if (yuv == null || yuv.length != total) {
                yuv = new byte[total];
                yuvColor = -1;
            }
            if (yuvColor != color) {
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                java.util.Arrays.fill(yuv, 0, lumaSize, (byte) y);
                java.util.Arrays.fill(yuv, lumaSize, lumaSize + chromaSize, (byte) u);
                java.util.Arrays.fill(yuv, lumaSize + chromaSize, total, (byte) v);
                yuvColor = color;
            }
            return yuv;
        }
    }
}
