/*
 * Robolectric tests of the push flow. Each test logs in through the real screens, runs the
 * NotificationService that the login started, and waits for bulletin "pm-2" to reach
 * PushMsgManager, the message tab's badge and the list. setUp loads "push.json" as platform data.
 * tearDown stops the service and waits until the push channel thread and the reconnection thread
 * have ended, so no thread carries into the next test. The tests cover the notification's
 * contents, the push switch, shutdown on logout, and reconnection after the gateway drops the
 * session's registration.
 */
package com.velvimex.androidpn;

import static com.velvimex.androidpn.PushTestSupport.NOTIFY_IP;
import static com.velvimex.androidpn.PushTestSupport.NOTIFY_PORT;
import static com.velvimex.androidpn.PushTestSupport.RECONNECTION_THREAD;
import static com.velvimex.androidpn.PushTestSupport.badge;
import static com.velvimex.androidpn.PushTestSupport.logIn;
import static com.velvimex.androidpn.PushTestSupport.notifications;
import static com.velvimex.androidpn.PushTestSupport.openMessages;
import static com.velvimex.androidpn.PushTestSupport.pushClientRunning;
import static com.velvimex.androidpn.PushTestSupport.startPushService;
import static com.velvimex.androidpn.PushTestSupport.threadAlive;
import static com.velvimex.androidpn.PushTestSupport.titles;
import static com.velvimex.androidpn.PushTestSupport.user;
import static com.velvimex.androidpn.PushTestSupport.waitForBulletin;
import static com.velvimex.androidpn.PushTestSupport.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.message.BulletinMgtActivity;
import com.velvimex.message.control.manage.PushMsgManager;
import com.velvimex.message.module.PushMsg;
import com.velvimex.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Push: the platform's gateway (the MAG path, the one push.json's new platform selects)
 * hands the bulletin waiting for alice to the push service her login started.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The pushed bulletin's text; it is looked for both as a list title and as the status bar
     * notification's text.
     */
    private static final String PUSHED = "Gate closed tonight";

    @Before
    public void setUp() throws Exception {
        // start also empties PushMsgManager, a singleton whose bulletins would otherwise outlive a
        // test.
        PushTestSupport.start("push.json");
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the service if a test still holds it, then blocks for up to 25 s until neither
        // push thread is alive.
        PushTestSupport.stop();
    }

    // job 1

    @Test
    public void pushedBulletinRaisesTheBadgeAndShowsInTheList() throws Exception {
        // Before the push service runs, the badge already counts one unread item and the pushed
        // title is absent, so a later rise to 2 is caused by the push.
        logIn();
        final BulletinMgtActivity list = openMessages();
        assertEquals(1, badge());
        assertFalse(titles(list).contains(PUSHED));

        // startPushService waits for the start intent the login issued, then creates and starts
        // the service with that intent.
        startPushService();
        // Badge and list are updated asynchronously by the push thread, so both conditions are
        // polled together rather than asserted at once.
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return badge() == 2 && titles(list).contains(PUSHED);
            }
        });
        // Reads the view itself as well, because badge() turns a hidden badge into 0; this checks
        // that it is shown and that it reads "2".
        TextView badgeView = (TextView) PushTestSupport.host.findViewById(R.id.message_num_tv);
        assertEquals(View.VISIBLE, badgeView.getVisibility());
        assertEquals("2", badgeView.getText().toString());
        // "pm-2" is the id the pushed bulletin is stored under; type "PM" with checked false is
        // what makes it count as unread.
        PushMsg msg = PushMsgManager.getInstance().getBulletinById("pm-2");
        assertEquals("PM", msg.getType());
        assertFalse(msg.isChecked());

        // Exactly one status bar notification. Its text is the bulletin text and its title is the
        // platform heading.
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals(PUSHED, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Platform bulletin", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void withThePushSwitchOffNoNotificationIsShown() throws Exception {
        logIn();
        // The push switch is assumed on after login; one click must turn it off, which the next
        // assertion confirms on the user record.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.push_btn).performClick();
        assertFalse(user().getIsMessagePush());
        final BulletinMgtActivity list = openMessages();

        startPushService();
        // the switch is about the status bar: the bulletin still reaches the list and the badge
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return badge() == 2 && titles(list).contains(PUSHED);
            }
        });
        // Only the status bar notification is suppressed by the switch.
        assertTrue(notifications().isEmpty());
    }

    // job 2

    @Test
    public void logoutStopsTheServiceAndNothingMoreArrives() throws Exception {
        logIn();
        // The session id is read before logout because the gateway check at the end needs the id
        // that the registration used.
        final String session = user().getSessionId();
        NotificationService running = startPushService();
        // Waiting for the bulletin proves the channel is connected and delivering before logout is
        // triggered.
        waitForBulletin("pm-2");
        assertTrue(pushClientRunning());

        Activity more = TestPlatform.openTab(PushTestSupport.host, "more").get();
        // Logout asks for confirmation. The positive button accepts it, and idling the main looper
        // runs the work it posts.
        more.findViewById(R.id.logOut).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the app asks for the service to stop; the test stops the one it runs
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
        PushTestSupport.service.destroy();
        PushTestSupport.service = null;
        // The service's task submitter must be shut down, so no queued job can reconnect.
        assertTrue(running.getTaskSubmitter().isShutdown());

        // the push channel closes and no reconnection try is left to open it again
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pushClientRunning() && !threadAlive(RECONNECTION_THREAD);
            }
        });
        // The gateway must no longer hold the notify address for the old session.
        assertFalse(VMSNetSDK.getInstance().isMagNotifyAddress(NOTIFY_IP, NOTIFY_PORT, session));
        assertTrue(PushMsgManager.getInstance().isEmpty());
        // After 1.5 s the channel must still be closed and no bulletin stored, which shows nothing
        // restarted behind the wait.
        Thread.sleep(1500);
        assertFalse(pushClientRunning());
        assertTrue(PushMsgManager.getInstance().isEmpty());
    }

    // job 3

    @Test
    public void lostConnectionIsRetriedByTheReconnectionThread() throws Exception {
        logIn();
        final String session = user().getSessionId();
        NotificationService running = startPushService();
        waitForBulletin("pm-2");
        // The listener is taken from the service's private XmppManager via reflection, so its
        // reconnected flag can be watched.
        final PersistentConnectionListener listener = PushTestSupport.xmppManager(running).getConnectionListener();
        assertFalse(listener.isReconnected());

        // the gateway drops the session's registration: the channel's next poll loses it
        assertTrue(VMSNetSDK.getInstance().reLogoutMag(session));
        // The channel must close and the reconnection thread must start. waitLong is used because
        // the thread waits before each try.
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pushClientRunning() && threadAlive(RECONNECTION_THREAD);
            }
        });
        assertFalse(VMSNetSDK.getInstance().isMagNotifyAddress(NOTIFY_IP, NOTIFY_PORT, session));

        // the thread's try registers the session again and connects
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reconnected flag and a new poller thread together show that the retry
                // succeeded.
                return listener.isReconnected() && pushClientRunning();
            }
        });
        assertTrue(VMSNetSDK.getInstance().isMagNotifyAddress(NOTIFY_IP, NOTIFY_PORT, session));
        // the bulletin it had already is not counted again
        assertEquals(1, PushMsgManager.getInstance().getBulletinCount());
    }
}
