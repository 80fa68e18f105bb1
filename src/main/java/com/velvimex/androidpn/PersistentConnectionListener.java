package com.velvimex.androidpn;

import com.velvimex.base.util.CLog;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Watches the push connection (XMPP or Mag) and starts the reconnection thread when it is lost.
 */
public class PersistentConnectionListener implements ConnectionListener {

    private static final String TAG = "PersistentConnectionListener";

    private final XmppManager xmppManager;
    /** True after the connection reported that it came back, false once it is lost again. */
    private volatile boolean reconnected = false;

    public PersistentConnectionListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void connectionClosed() {
        CLog.d(TAG, "connectionClosed()...");
        reconnected = false;
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        CLog.d(TAG, "connectionClosedOnError()...");
        reconnected = false;
        xmppManager.startReconnectionThread();
    }

    @Override
    public void reconnectingIn(int seconds) {
        CLog.d(TAG, "reconnectingIn()..." + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        CLog.d(TAG, "reconnectionFailed()...");
        reconnected = false;
        xmppManager.startReconnectionThread();
    }

    @Override
    public void reconnectionSuccessful() {
        CLog.d(TAG, "reconnectionSuccessful()...");
        reconnected = true;
    }

    /**
     * Whether the connection came back after a loss and has not been lost since.
     */
    public boolean isReconnected() {
        return reconnected;
    }
}
