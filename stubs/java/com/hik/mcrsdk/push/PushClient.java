// Stand-in for the platform's push channel client (com.hik.mcrsdk.push.PushClient, the "Mag" path
// of the push service): no network; it asks the platform stand-in (VMSNetSDK) in this process.
package com.hik.mcrsdk.push;

import android.util.Log;

import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push channel of the platform's gateway. connect succeeds when the platform answers at the
 * given notify address for the session (VMSNetSDK.isMagNotifyAddress: the gateway's notify
 * address of the platform data, a live session registered with registerMag). While connected, a
 * thread asks the platform every second for the notifications waiting for the session
 * (VMSNetSDK.takeMagNotifications) and hands each to the packet listeners as an IQ with the child
 * &lt;notification xmlns="androidpn:iq:notification"&gt; (id, title, message = type description,
 * uri = bulletin type), parsed by the IQ provider registered for that element in Smack's
 * ProviderManager when there is one. When the platform stops answering (session gone) the
 * connection closes on error; a connect after a failure or loss reports reconnectionSuccessful.
 */
public class PushClient {
    private static final String TAG = "PushClient";

    private static final String ELEMENT = "notification";
    private static final String NAMESPACE = "androidpn:iq:notification";
    private static final long POLL_MS = 1000;

    private static PushClient sInstance = null;
    private static volatile boolean sLibReady = false;

    private final List<PacketListener> mPacketListeners = new CopyOnWriteArrayList<PacketListener>();
    private final List<ConnectionListener> mConnectionListeners =
            new CopyOnWriteArrayList<ConnectionListener>();

    private String mIp = null;
    private int mPort = 0;
    private String mSessionId = null;
    private Thread mWorker = null;
    /** A connect failed or the connection was lost, and no connect has succeeded since. */
    private boolean mLost = false;

    private PushClient() {
    }

    public static synchronized void initLib() {
        sLibReady = true;
    }

    /** Closes the connection, drops the listeners and the instance. */
    public static void finiLib() {
        PushClient client;
        synchronized (PushClient.class) {
            client = sInstance;
            sInstance = null;
            sLibReady = false;
        }
        // Closed outside the class lock: connect holds the instance lock and must not wait for it.
        if (client != null) {
            client.disConnect();
            client.mPacketListeners.clear();
            client.mConnectionListeners.clear();
        }
    }

    public static synchronized PushClient getInstance() {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    /**
     * @return 0 when connected (also when already connected to that address and session), -1 when
     *         the library is not initialised, an argument is empty or the platform does not answer
     */
    public synchronized int connect(String ip, int port, String sessionId) {
        if (!sLibReady || isEmpty(ip) || port <= 0 || port > 65535 || isEmpty(sessionId)) {
            Log.w(TAG, "connect: library not initialised or bad address " + ip + ":" + port);
            mLost = true;
            return -1;
        }
        if (mWorker != null) {
            if (ip.equals(mIp) && port == mPort && sessionId.equals(mSessionId)) {
                return 0;
            }
            disConnect();
        }
        if (!VMSNetSDK.getInstance().isMagNotifyAddress(ip, port, sessionId)) {
            Log.w(TAG, "connect: the platform does not answer at " + ip + ":" + port);
            mLost = true;
            return -1;
        }
        mIp = ip;
        mPort = port;
        mSessionId = sessionId;
        mWorker = new Worker(ip, port, sessionId);
        mWorker.start();
        Log.i(TAG, "connected to " + ip + ":" + port);
        if (mLost) {
            mLost = false;
            for (ConnectionListener listener : mConnectionListeners) {
                listener.reconnectionSuccessful();
            }
        }
        return 0;
    }

    public synchronized void disConnect() {
        if (mWorker == null) {
            return;
        }
        mWorker.interrupt();
        mWorker = null;
        mLost = false;
        Log.i(TAG, "disconnected from " + mIp + ":" + mPort);
        for (ConnectionListener listener : mConnectionListeners) {
            listener.connectionClosed();
        }
    }

    public void addNotifyPacketLister(PacketListener listener) {
        if (listener != null && !mPacketListeners.contains(listener)) {
            mPacketListeners.add(listener);
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Ends the connection of worker if it is still the current one. */
    private synchronized boolean lose(Thread worker, Exception cause) {
        if (mWorker != worker) {
            return false;
        }
        mWorker = null;
        mLost = true;
        Log.w(TAG, "connection lost: " + cause.getMessage());
        for (ConnectionListener listener : mConnectionListeners) {
            listener.connectionClosedOnError(cause);
        }
        return true;
    }

    private synchronized boolean isCurrent(Thread worker) {
        return mWorker == worker;
    }

    private class Worker extends Thread {
        private final String ip;
        private final int port;
        private final String sessionId;

        Worker(String ip, int port, String sessionId) {
            super("PushClient " + ip + ":" + port);
            this.ip = ip;
            this.port = port;
            this.sessionId = sessionId;
            setDaemon(true);
        }

        @Override
        public void run() {
            VMSNetSDK platform = VMSNetSDK.getInstance();
            while (!isInterrupted() && isCurrent(this)) {
                List<SDKBulletin> notifications = null;
                if (platform.isMagNotifyAddress(ip, port, sessionId)) {
                    notifications = platform.takeMagNotifications(sessionId);
                }
                if (notifications == null) {
                    lose(this, new IOException("the platform no longer answers for the session"));
                    return;
                }
                for (SDKBulletin bulletin : notifications) {
                    if (!isCurrent(this)) {
                        return;
                    }
                    Packet packet = toPacket(bulletin);
                    for (PacketListener listener : mPacketListeners) {
                        listener.processPacket(packet);
                    }
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static Packet toPacket(SDKBulletin bulletin) {
        final String xml = "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">"
                + element("id", bulletin.getId())
                + element("title", bulletin.getTitle())
                + element("message", bulletin.getTypeDescribe())
                + element("uri", bulletin.getType())
                + "</" + ELEMENT + ">";
        IQ iq = null;
        Object provider = ProviderManager.getInstance().getIQProvider(ELEMENT, NAMESPACE);
        if (provider instanceof IQProvider) {
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(new StringReader(xml));
                parser.nextTag();
                iq = ((IQProvider) provider).parseIQ(parser);
            } catch (Exception e) {
                Log.w(TAG, "notification not parsed: " + e);
            }
        }
        if (iq == null) {
            iq = new IQ() {
                @Override
                public String getChildElementXML() {
                    return xml;
                }
            };
        }
        iq.setType(IQ.Type.SET);
        return iq;
    }

    private static String element(String name, String value) {
        if (value == null) {
            return "";
        }
        return "<" + name + ">" + StringUtils.escapeForXML(value) + "</" + name + ">";
    }
}
