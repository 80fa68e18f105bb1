package com.velvimex.androidpn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hikvision.vmsnetsdk.ServInfo;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.base.util.CLog;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Keeps the push connection of the logged-in user while it runs: started after a login, stopped
 * on logout. The connection work runs one task at a time on the task submitter.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";

    private TaskSubmitter mTaskSubmitter = null;
    private TaskTracker mTaskTracker = null;
    private XmppManager mXmppManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        CLog.d(TAG, "onCreate()...");
        mTaskSubmitter = new TaskSubmitter();
        mTaskTracker = new TaskTracker();
        // Both push paths hand the <notification> element to the packet listener, so the parser
        // is registered before any connection is made.
        ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT_NAME,
                NotificationIQ.NAMESPACE, new NotificationIQProvider());
        mXmppManager = new XmppManager(this);
        mXmppManager.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.d(TAG, "onStartCommand()...");
        // The connection needs the session of a login, so the system must not restart the
        // service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        CLog.d(TAG, "onDestroy()...");
        if (mXmppManager != null) {
            mXmppManager.disconnect(true);
        }
        if (mTaskSubmitter != null) {
            mTaskSubmitter.shutdown();
        }
        super.onDestroy();
    }

    public TaskSubmitter getTaskSubmitter() {
        return mTaskSubmitter;
    }

    public TaskTracker getTaskTracker() {
        return mTaskTracker;
    }

    /**
     * The login result of the current session, or null when there is none.
     */
    public ServInfo getServInfo() {
        GlobalApplication application = GlobalApplication.getInstance();
        if (application == null) {
            return null;
        }
        ServiceInfo serviceInfo = application.getServiceInfo();
        if (serviceInfo == null) {
            return null;
        }
        return serviceInfo.getServiceInfo();
    }
}
