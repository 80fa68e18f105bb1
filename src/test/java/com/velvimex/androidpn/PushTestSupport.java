/*
 * Shared steps for the push tests: choosing platform data, logging in as a new user through the
 * loading and login screens, running the push service the login requested, and reading what the
 * user sees (tab badge, message list titles, status bar notifications). host and service are
 * static state: logIn sets host, which badge and openMessages need, and startPushService sets
 * service, which stop destroys. Tests call start first and stop in tearDown. Background push
 * threads are detected by name across the whole JVM, and the waits idle the main looper so posted
 * UI work runs while those threads work.
 */
package com.velvimex.androidpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.login.LoadingActivity;
import com.velvimex.login.LoginActivity;
import com.velvimex.message.BulletinMgtActivity;
import com.velvimex.message.control.manage.PushMsgManager;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.ui.BulletinMgtAdapter;
import com.velvimex.tab.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging in as a new user does, running the push service the login starts, what the user sees. */
final class PushTestSupport {

    /**
     * The notify endpoint the gateway is told about; pushClientRunning builds the poller thread
     * name from it.
     */
    static final String NOTIFY_IP = "127.0.0.1";
    static final int NOTIFY_PORT = 8641;
    /**
     * The name the reconnection thread carries; liveness checks match on it exactly.
     */
    static final String RECONNECTION_THREAD = "Xmpp Reconnection Thread";

    /**
     * Set by logIn; badge() and openMessages fail on null if logIn has not run.
     */
    static TabHostActivity host;
    /**
     * Set by startPushService and cleared by stop or by a test that destroys the service itself,
     * so it is destroyed at most once.
     */
    static ServiceController<NotificationService> service;

    private PushTestSupport() {
    }

    /** A new start of the app on the test's platform data. */
    static void start(String platform) throws Exception {
        TestPlatform.use(platform);
        // Resetting the statics keeps a test from reaching an activity or service left by an
        // earlier one.
        host = null;
        service = null;
        // no bulletins kept from an earlier test
        PushMsgManager.getInstance().clearBulletinList();
    }

    /** Stops the service a test runs and waits until its push channel and retries are gone. */
    static void stop() throws Exception {
        // service is null when a test never started the service or has already destroyed it.
        if (service != null) {
            service.destroy();
            service = null;
        }
        // Waits even without a service, because a reconnection thread can outlive it.
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pushClientRunning() && !threadAlive(RECONNECTION_THREAD);
            }
        });
    }

    static UserInformation user() {
        return GlobalApplication.getInstance().getUserInformation();
    }

    /** From the start command, as a new user: the login screen, then the tabs. */
    static void logIn() throws Exception {
        // Not a first start, so the loading screen leads to LoginActivity, as TestPlatform.next
        // below expects.
        user().setIsFirstStart(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginActivity login = TestPlatform.next(loading, LoginActivity.class);
        // The server address is set on the user record before the login click, so the login
        // request goes to the test platform.
        user().setServerAddress("127.0.0.1:8640");
        ((EditText) login.findViewById(R.id.userNameEdt)).setText("alice");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("Alice#2024");
        login.findViewById(R.id.loginBtn).performClick();
        // The click leads to the tab host, kept for badge and tab lookups.
        host = TestPlatform.next(login, TabHostActivity.class);
    }

    /** Runs the service the login asked for, with the intent it was started with. */
    static NotificationService startPushService() throws Exception {
        // A one-slot array holds the result, because the anonymous Callable can only capture final
        // locals.
        final Intent[] started = new Intent[1];
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService removes the intent it returns, so each poll sees a new
                // request; the loop ends at the first one the login issued.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return started[0] != null;
            }
        });
        assertEquals(NotificationService.class.getName(), started[0].getComponent().getClassName());
        // Creates the service and calls onStartCommand with flags 0 and start id 1, using the
        // app's own intent.
        service = Robolectric.buildService(NotificationService.class, started[0]).create().startCommand(0, 1);
        return service.get();
    }

    static void waitForBulletin(final String id) throws Exception {
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PushMsgManager.getInstance().getBulletinById(id) != null;
            }
        });
    }

    static BulletinMgtActivity openMessages() throws Exception {
        final BulletinMgtActivity list = (BulletinMgtActivity) TestPlatform.openTab(host, "message").get();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least one title, so callers always get a list that has loaded.
                return titles(list).size() > 0;
            }
        });
        return list;
    }

    static List<String> titles(Activity list) {
        // The pull-to-refresh list wraps the bulletin adapter in a HeaderViewListAdapter, so it is
        // unwrapped to reach the items.
        BulletinMgtAdapter adapter = (BulletinMgtAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) list
                .findViewById(R.id.pull_refresh_scrollview)).getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((PushMsg) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** The unread count the tab's badge shows. */
    static int badge() throws Exception {
        TextView badge = (TextView) host.findViewById(R.id.message_num_tv);
        // A hidden badge counts as 0; a shown one is parsed, and non-numeric text throws
        // NumberFormatException.
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    /** The status bar notifications shown. */
    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns every notification posted through this manager.
        return shadowOf(manager).getAllNotifications();
    }

    static XmppManager xmppManager(NotificationService running) throws Exception {
        // Reads the private field mXmppManager by name, so renaming that field breaks this helper.
        Field f = NotificationService.class.getDeclaredField("mXmppManager");
        f.setAccessible(true);
        return (XmppManager) f.get(running);
    }

    /** The push channel's poller (the PushClient stand-in's worker) is running. */
    static boolean pushClientRunning() {
        // The poller thread is named "PushClient <ip>:<port>" from the two constants above.
        return threadAlive("PushClient " + NOTIFY_IP + ":" + NOTIFY_PORT);
    }

    static boolean threadAlive(String name) {
        // Scans a snapshot of all live JVM threads; any thread with the exact name counts,
        // whichever test started it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (name.equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** As TestPlatform.waitFor, for the reconnection thread's waits (10 s before each try). */
    static void waitLong(Callable<Boolean> condition) throws Exception {
        // A 25 s limit covers two 10 s reconnection waits and leaves some margin.
        long end = System.currentTimeMillis() + 25000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass idles the main looper, so callbacks that push threads post to it run while
            // the condition is polled.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
