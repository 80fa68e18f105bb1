// Stand-in for the RTSP stream client SDK (com.hik.mcrsdk.rtsp.RtspClient): no network, the
// stream comes from a file under stubs/data/stream/.
package com.hik.mcrsdk.rtsp;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stream client stand-in. An engine (createRtspClientEngine) is started on a URL (startRtspProc);
 * the URL names a stream file: the last path segment of the URL (query dropped) is looked up in
 * the stream folder, as is, with ".stream" added, or in the folder's {@value #STREAM_INDEX}
 * ("name=file" lines, e.g. a camera id and the file it streams). The folder is the system property
 * {@value #STREAM_DIR_PROPERTY}, by default stubs/data/stream under the working directory.
 * <p>
 * The file's format is described in org.MediaPlayer.PlayM4.Player: a 16-byte header, then
 * records of a 2-byte big-endian length and that many bytes. The engine's own thread hands the
 * header to {@link RtspClientCallback#onDataCallBack} as {@link #DATATYPE_HEADER}, then one record
 * (length prefix included) per frame interval as {@link #DATATYPE_STREAM}, reading the file again
 * from its first record when it ends, until stopped. When the file can no longer be read the
 * engine reports {@link #RTSPCLIENT_MSG_CONNECTION_EXCEPTION} and its thread ends.
 */
public class RtspClient {

    /** System property naming the folder of stream files. */
    public static final String STREAM_DIR_PROPERTY = "rtspclient.stream.dir";

    /** Index file of the stream folder: lines "name=stream file". */
    public static final String STREAM_INDEX = "streams.properties";

    /** Data type of the stream header block. */
    public static final int DATATYPE_HEADER = 1;
    /** Data type of a stream record. */
    public static final int DATATYPE_STREAM = 2;

    /** Message: the stream broke off (the engine's thread has ended). */
    public static final int RTSPCLIENT_MSG_CONNECTION_EXCEPTION = 258;

    public static final int RTSPCLIENT_NO_ERROR = 0;
    /** Null callback, engine index out of range or not created, empty URL. */
    public static final int RTSPCLIENT_INVALID_PARAM = 1;
    /** All engines are in use. */
    public static final int RTSPCLIENT_NO_FREE_ENGINE = 2;
    /** startRtspProc on an engine that is already running. */
    public static final int RTSPCLIENT_ALREADY_STARTED = 3;
    /** The URL names no stream file. */
    public static final int RTSPCLIENT_STREAM_NOT_FOUND = 4;
    /** The stream file has no valid header. */
    public static final int RTSPCLIENT_BAD_STREAM = 5;
    /** The engine is not running. */
    public static final int RTSPCLIENT_NOT_STARTED = 6;
    /** The stream file could not be read. */
    public static final int RTSPCLIENT_READ_ERROR = 7;

    private static final int MAX_ENGINES = 16;

    private static RtspClient sInstance;

    private final Engine[] mEngines = new Engine[MAX_ENGINES];
    private volatile int mLastError = RTSPCLIENT_NO_ERROR;

    public static synchronized RtspClient getInstance() {
        if (sInstance == null) {
            sInstance = new RtspClient();
        }
        return sInstance;
    }

    /**
     * Builds a live URL: rtsp://magIp:magPort/live/cameraIndexCode?streamtype=..&transcode=0|1
     * &internet=0|1&mcunetid=..&devnetid=..&priority=..&cascade=..&token=..; "" without a gateway
     * address or camera.
     */
    public String generateLiveUrl(LiveInfo liveInfo) {
        if (liveInfo == null || isEmpty(liveInfo.magIp) || isEmpty(liveInfo.cameraIndexCode)) {
            mLastError = RTSPCLIENT_INVALID_PARAM;
            return "";
        }
        StringBuilder url = new StringBuilder("rtsp://");
        url.append(liveInfo.magIp.trim());
        if (liveInfo.magPort > 0) {
            url.append(':').append(liveInfo.magPort);
        }
        url.append("/live/").append(liveInfo.cameraIndexCode.trim());
        url.append("?streamtype=").append(liveInfo.streamType);
        url.append("&transcode=").append(liveInfo.bTranscode ? 1 : 0);
        url.append("&internet=").append(liveInfo.isInternet);
        url.append("&mcunetid=").append(liveInfo.mcuNetID);
        url.append("&devnetid=").append(liveInfo.deviceNetID);
        url.append("&priority=").append(liveInfo.iPriority);
        url.append("&cascade=").append(liveInfo.cascadeFlag);
        if (!isEmpty(liveInfo.token)) {
            url.append("&token=").append(liveInfo.token);
        }
        mLastError = RTSPCLIENT_NO_ERROR;
        return url.toString();
    }

    /**
     * @param type transport type (kept, not used by the stand-in)
     * @return the engine index, or -1 (see getLastError)
     */
    public synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
        if (callback == null) {
            mLastError = RTSPCLIENT_INVALID_PARAM;
            return -1;
        }
        for (int i = 0; i < MAX_ENGINES; i++) {
            if (mEngines[i] == null) {
                mEngines[i] = new Engine(i, callback, type);
                mLastError = RTSPCLIENT_NO_ERROR;
                return i;
            }
        }
        mLastError = RTSPCLIENT_NO_FREE_ENGINE;
        return -1;
    }

    /**
     * Opens the stream file the URL names, checks its header and starts the engine's thread. The
     * stand-in has no device to log into, so user name and password are not checked.
     */
    public boolean startRtspProc(int engineIndex, String url, String userName, String password) {
        Engine engine = getEngine(engineIndex);
        if (engine == null || isEmpty(url)) {
            mLastError = RTSPCLIENT_INVALID_PARAM;
            return false;
        }
        synchronized (engine) {
            if (engine.thread != null) {
                mLastError = RTSPCLIENT_ALREADY_STARTED;
                return false;
            }
            File file = resolveStreamFile(url);
            if (file == null) {
                mLastError = RTSPCLIENT_STREAM_NOT_FOUND;
                return false;
            }
            byte[] header = new byte[HEADER_SIZE];
            int fps;
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                readFully(in, header, HEADER_SIZE);
                fps = checkHeader(header);
            } catch (IOException e) {
                mLastError = RTSPCLIENT_READ_ERROR;
                return false;
            } finally {
                closeQuietly(in);
            }
            if (fps <= 0) {
                mLastError = RTSPCLIENT_BAD_STREAM;
                return false;
            }
            engine.file = file;
            engine.header = header;
            engine.frameInterval = Math.max(1, 1000 / fps);
            engine.session = Integer.toHexString(url.hashCode() * 31 + engineIndex)
                    + Long.toHexString(System.currentTimeMillis());
            engine.running = true;
            engine.thread = new Thread(engine, "RtspClientEngine-" + engineIndex);
            engine.thread.start();
        }
        mLastError = RTSPCLIENT_NO_ERROR;
        return true;
    }

    /** Stops the engine's thread; no data callback runs after this returns. */
    public boolean stopRtspProc(int engineIndex) {
        Engine engine = getEngine(engineIndex);
        if (engine == null) {
            mLastError = RTSPCLIENT_INVALID_PARAM;
            return false;
        }
        Thread thread;
        synchronized (engine) {
            thread = engine.thread;
            if (thread == null) {
                mLastError = RTSPCLIENT_NOT_STARTED;
                return false;
            }
            engine.running = false;
            engine.thread = null;
            engine.session = null;
        }
        thread.interrupt();
        if (thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mLastError = RTSPCLIENT_NO_ERROR;
        return true;
    }

    /** Stops the engine if it runs and frees its index. */
    public boolean releaseRtspClientEngineer(int engineIndex) {
        Engine engine = getEngine(engineIndex);
        if (engine == null) {
            mLastError = RTSPCLIENT_INVALID_PARAM;
            return false;
        }
        if (engine.thread != null) {
            stopRtspProc(engineIndex);
        }
        synchronized (this) {
            mEngines[engineIndex] = null;
        }
        mLastError = RTSPCLIENT_NO_ERROR;
        return true;
    }

    /** True when the engine's stream is running (the stand-in has no pause, so nothing to undo). */
    public boolean resume(int engineIndex) {
        Engine engine = getEngine(engineIndex);
        if (engine == null) {
            mLastError = RTSPCLIENT_INVALID_PARAM;
            return false;
        }
        if (engine.thread == null || !engine.running) {
            mLastError = RTSPCLIENT_NOT_STARTED;
            return false;
        }
        mLastError = RTSPCLIENT_NO_ERROR;
        return true;
    }

    /** The session of a running engine (made when it started), null otherwise. */
    public String getRtspSession(int engineIndex) {
        Engine engine = getEngine(engineIndex);
        if (engine == null) {
            mLastError = RTSPCLIENT_INVALID_PARAM;
            return null;
        }
        return engine.session;
    }

    public int getLastError() {
        return mLastError;
    }

    private synchronized Engine getEngine(int engineIndex) {
        if (engineIndex < 0 || engineIndex >= MAX_ENGINES) {
            return null;
        }
        return mEngines[engineIndex];
    }

    /** Size of the stream header, see org.MediaPlayer.PlayM4.Player. */
    private static final int HEADER_SIZE = 16;

    /** @return the frame rate of a valid header, 0 otherwise */
    private static int checkHeader(byte[] header) {
        if (header[0] != 'S' || header[1] != 'T' || header[2] != 'R' || header[3] != 'M') {
            return 0;
        }
        int width = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
        int height = ((header[6] & 0xff) << 8) | (header[7] & 0xff);
        if (width <= 0 || height <= 0) {
            return 0;
        }
        return header[8] & 0xff;
    }

    static File resolveStreamFile(String url) {
        String path = url.trim();
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            path = path.substring(scheme + 3);
            int slash = path.indexOf('/');
            path = slash >= 0 ? path.substring(slash + 1) : "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.length() == 0 || name.equals("..") || name.equals(".")) {
            return null;
        }
        File dir = new File(System.getProperty(STREAM_DIR_PROPERTY, "stubs/data/stream"));
        File file = new File(dir, name);
        if (file.isFile()) {
            return file;
        }
        file = new File(dir, name + ".stream");
        if (file.isFile()) {
            return file;
        }
        // The folder's index names the stream file of a name (e.g. several cameras, one file).
        File index = new File(dir, STREAM_INDEX);
        if (!index.isFile()) {
            return null;
        }
        Properties streams = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(index);
            streams.load(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
        String mapped = streams.getProperty(name);
        if (mapped == null || mapped.trim().length() == 0) {
            return null;
        }
        file = new File(dir, new File(mapped.trim()).getName());
        return file.isFile() ? file : null;
    }

    private static void readFully(InputStream in, byte[] buf, int length) throws IOException {
        readFully(in, buf, 0, length);
    }

    private static void readFully(InputStream in, byte[] buf, int offset, int length) throws IOException {
        int read = 0;
        while (read < length) {
            int n = in.read(buf, offset + read, length - read);
            if (n < 0) {
                throw new EOFException();
            }
            read += n;
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** One engine: its callback, and while started, the stream file and the sending thread. */
    private class Engine implements Runnable {

        final int index;
        final RtspClientCallback callback;
        final int type;
        volatile boolean running;
        Thread thread;
        File file;
        byte[] header;
        int frameInterval;
        volatile String session;

        Engine(int index, RtspClientCallback callback, int type) {
            this.index = index;
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void run() {
            callback.onDataCallBack(index, DATATYPE_HEADER, header, header.length, 0, 0, 0);
            int packetNo = 0;
            int timeStamp = 0;
            while (running) {
                InputStream in = null;
                int sentThisPass = 0;
                try {
                    in = new BufferedInputStream(new FileInputStream(file));
                    byte[] fileHeader = new byte[HEADER_SIZE];
                    readFully(in, fileHeader, HEADER_SIZE);
                    if (checkHeader(fileHeader) <= 0) {
                        throw new IOException("bad stream header");
                    }
                    while (running) {
                        int hi = in.read();
                        if (hi < 0) {
                            break; // end of file: start again from the first record
                        }
                        int lo = in.read();
                        if (lo < 0) {
                            throw new EOFException();
                        }
                        int length = (hi << 8) | lo;
                        byte[] record = new byte[length + 2];
                        record[0] = (byte) hi;
                        record[1] = (byte) lo;
                        readFully(in, record, 2, length);
                        if (!running) {
                            break;
                        }
                        callback.onDataCallBack(index, DATATYPE_STREAM, record, record.length, timeStamp, packetNo, 0);
                        packetNo++;
                        sentThisPass++;
                        timeStamp += frameInterval;
                        Thread.sleep(frameInterval);
                    }
                    if (sentThisPass == 0 && running) {
                        Thread.sleep(frameInterval); // a file without records: do not spin
                    }
                } catch (InterruptedException e) {
                    break;
                } catch (IOException e) {
                    if (running) {
                        mLastError = RTSPCLIENT_READ_ERROR;
                        running = false;
                        callback.onMessageCallBack(RTSPCLIENT_MSG_CONNECTION_EXCEPTION, index, RTSPCLIENT_READ_ERROR, 0, 0);
                    }
                    break;
                } finally {
                    closeQuietly(in);
                }
            }
        }
    }
}
