/*
 * Tests of the rules that push depends on: which notification types become bulletins, that a
 * repeated id is stored and shown only once, and that nothing connects when there is no gateway.
 * Each test picks its own platform data through PushTestSupport.start, so there is no @Before.
 * tearDown stops any running service and waits for the push threads to end. Delivery runs on
 * background threads, so results are polled with TestPlatform.waitFor or waitLong.
 */
package com.velvimex.androidpn;

import static com.velvimex.androidpn.PushTestSupport.RECONNECTION_THREAD;
import static com.velvimex.androidpn.PushTestSupport.badge;
import static com.velvimex.androidpn.PushTestSupport.logIn;
import static com.velvimex.androidpn.PushTestSupport.notifications;
import static com.velvimex.androidpn.PushTestSupport.pushClientRunning;
import static com.velvimex.androidpn.PushTestSupport.startPushService;
import static com.velvimex.androidpn.PushTestSupport.threadAlive;
import static com.velvimex.androidpn.PushTestSupport.waitForBulletin;
import static com.velvimex.androidpn.PushTestSupport.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Notification;

import com.velvimex.TestPlatform;
import com.velvimex.message.control.manage.PushMsgManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The rules the push jobs rest on: what counts as a bulletin, no double count, no gateway. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    /**
     * Runs after every test, even one that failed early, so that a failed test leaves no push
     * thread alive.
     */
    @After
    public void tearDown() throws Exception {
        PushTestSupport.stop();
    }

    @Test
    public void onlySystemPlatformAndAlarmNotificationsAreBulletins() throws Exception {
        // This data delivers a "TM" notification "tm-1" and a system one "sm-1".
        PushTestSupport.start("push-rules.json");
        logIn();
        // The badge before push is the baseline; only a rise of exactly one is expected.
        final int before = badge();
        startPushService();
        // the gateway hands out the "other" (TM) notification first, then the system one
        waitForBulletin("sm-1");
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return badge() == before + 1;
            }
        });
        // tm-1 was processed but never stored, so only the system, platform and alarm types become
        // bulletins.
        assertNull(PushMsgManager.getInstance().getBulletinById("tm-1"));
        // A single notification means the TM item also raised nothing in the status bar.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("System message", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Password policy", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theSameBulletinSentAgainIsCountedOnce() throws Exception {
        PushTestSupport.start("push-rules.json");
        logIn();
        final int start = badge();
        NotificationService running = startPushService();
        waitForBulletin("sm-1");
        // stored first, then shown and told to the tabs
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return badge() == start + 1;
            }
        });
        // Baselines are taken only after sm-1 is fully shown, so the duplicate below is compared
        // with a settled state.
        int before = badge();
        int kept = PushMsgManager.getInstance().getBulletinCount();

        // as a gateway sends it again after a reconnection
        NotificationIQ again = new NotificationIQ();
        again.setId("sm-1");
        again.setUri("SM");
        again.setTitle("Password policy");
        again.setMessage("System message");
        PushTestSupport.xmppManager(running).getNotificationPacketListener().processPacket(again);
        // Idling the main looper runs any UI work the duplicate posted, so the assertions would
        // see a second count or notification.
        ShadowLooper.idleMainLooper();

        // Badge, stored count and notification count all stay the same: the repeated id is dropped
        // before storing.
        assertEquals(before, badge());
        assertEquals(kept, PushMsgManager.getInstance().getBulletinCount());
        assertEquals(1, notifications().size());
    }

    @Test
    public void withoutAGatewayNothingConnectsAndTheThreadRetries() throws Exception {
        // This platform data has no gateway, so registering the notify address fails.
        PushTestSupport.start("push-nomag.json");
        logIn();
        startPushService();
        // the gateway registration fails: the reconnection thread takes over, no channel opens
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reconnection thread being alive shows the failed registration was handed
                // over to retries.
                return threadAlive(RECONNECTION_THREAD);
            }
        });
        // Waits 1.5 s so a channel that did open would have its poller thread running by now.
        Thread.sleep(1500);
        assertFalse(pushClientRunning());
        // No bulletin arrives without a channel.
        assertNull(PushMsgManager.getInstance().getBulletinById("pm-1"));
    }
}
