package com.velvimex.androidpn;

import android.content.Context;

import com.velvimex.base.util.CLog;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Tries the push connection again after a failure, waiting longer after each try (10 s, then
 * 30 s, 60 s, at most 5 min). While the connection is up it only waits. It runs until it is
 * interrupted (logout) or the push service is gone; a Thread starts only once, so it does not end
 * on success.
 */
public class ReconnectionThread extends Thread {

    private static final String TAG = "ReconnectionThread";

    private final XmppManager xmppManager;
    private volatile boolean stoped = true;
    private int waiting = 0;

    public ReconnectionThread(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    /**
     * True before the thread starts and after its loop has ended.
     */
    public boolean isStoped() {
        return stoped;
    }

    @Override
    public synchronized void start() {
        stoped = false;
        super.start();
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                int seconds = waitingSeconds();
                CLog.d(TAG, "Trying to reconnect in " + seconds + " seconds");
                Thread.sleep(seconds * 1000L);
                if (isServiceGone()) {
                    break;
                }
                if (isConnectionUp()) {
                    // Connected again: the next loss is retried after the shortest wait.
                    waiting = 0;
                    continue;
                }
                xmppManager.connect();
                waiting++;
            }
        } catch (InterruptedException e) {
            CLog.d(TAG, "ReconnectionThread interrupted");
        } finally {
            stoped = true;
        }
    }

    private int waitingSeconds() {
        if (waiting < 3) {
            return 10;
        } else if (waiting < 6) {
            return 30;
        } else if (waiting < 10) {
            return 60;
        }
        return 300;
    }

    private boolean isConnectionUp() {
        XMPPConnection connection = xmppManager.getConnection();
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return true;
        }
        PersistentConnectionListener listener = xmppManager.getConnectionListener();
        return listener != null && listener.isReconnected();
    }

    private boolean isServiceGone() {
        Context context = xmppManager.getContext();
        if (context instanceof NotificationService) {
            TaskSubmitter submitter = ((NotificationService) context).getTaskSubmitter();
            return submitter == null || submitter.isShutdown();
        }
        return context == null;
    }
}
