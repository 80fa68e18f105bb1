package com.velvimex.message;

import static com.velvimex.message.MessageTestSupport.logIn;
import static com.velvimex.message.MessageTestSupport.open;
import static com.velvimex.message.MessageTestSupport.openMessages;
import static com.velvimex.message.MessageTestSupport.startMessages;
import static com.velvimex.message.MessageTestSupport.toastIs;
import static com.velvimex.message.MessageTestSupport.useData;
import static com.velvimex.message.MessageTestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.TestPlatform;
import com.velvimex.base.GlobalApplication;
import com.velvimex.message.module.PushMsg;
import com.velvimex.stubs.http.StandInHttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules and error paths the message jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @After
    public void tearDown() {
        StandInHttpServer.stop();
    }

    private static PushMsg msg(String id, long createTime) {
        PushMsg msg = new PushMsg();
        // Only the id and create time are set, which is all that the sort and the assertions read.
        msg.setId(id);
        msg.setCreateTime(createTime);
        return msg;
    }

    /** Newest first, also for millisecond times further apart than an int holds (the mended slip). */
    @Test
    public void bulletinsSortNewestFirstWithMillisecondTimes() {
        // The gaps used below are 30 days (2,592,000,000 ms) and 40 days (3,456,000,000 ms). Both
        // exceed 2,147,483,647, so their difference would wrap sign if it were held in an int.
        long now = 1760000000000L;
        List<PushMsg> list = new ArrayList<PushMsg>();
        // The items are added out of order, old then new then mid, so the sort has to move them.
        list.add(msg("old", now - 40L * 24 * 3600 * 1000));
        list.add(msg("new", now));
        list.add(msg("mid", now - 30L * 24 * 3600 * 1000));
        // A bare PushMsg serves as the comparator, which means PushMsg implements
        // Comparator<PushMsg>.
        Collections.sort(list, new PushMsg());
        assertEquals("new", list.get(0).getId());
        assertEquals("mid", list.get(1).getId());
        assertEquals("old", list.get(2).getId());
        // Comparing the oldest with the newest gives a positive value, so older items sort after
        // newer ones.
        assertTrue(new PushMsg().compare(list.get(2), list.get(0)) > 0);
    }

    @Test
    public void userWithoutBulletinsSeesTheEmptyList() throws Exception {
        useData("message.json");
        logIn("bob", "Bob#2024");
        // startMessages is used rather than openMessages, because openMessages waits for rows that
        // never come.
        final BulletinMgtActivity list = startMessages();
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(list, R.id.no_bullentin_iv);
            }
        });
        // The reload prompt stays hidden, which tells an empty result apart from a failed load.
        assertFalse(visible(list, R.id.reload_tv));
        assertTrue(MessageTestSupport.titles(list).isEmpty());
    }

    @Test
    public void alarmGoneFromThePlatformShowsReloadAndTheCode() throws Exception {
        useData("message.json");
        logIn("alice", "Alice#2024");
        BulletinMgtActivity list = openMessages();
        // The alarm is deleted on the platform after the list has loaded, so the list still shows
        // the row that is opened next.
        assertTrue(VMSNetSDK.getInstance().deleteMsgByID(
                GlobalApplication.getInstance().getUserInformation().getServerAddress(),
                GlobalApplication.getInstance().getUserInformation().getSessionId(), "am-11"));
        final AlarmBulletinDetailActivity detail = open(list, "Line crossing", AlarmBulletinDetailActivity.class);
        TestPlatform.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(detail, R.id.reload_tv);
            }
        });
        // The toast is the load-failure text followed by the platform's error code in parentheses.
        TestPlatform.waitFor(toastIs(detail.getString(R.string.alarm_bulletin_list_load_fail_toast) + "(160)"));
        assertFalse(visible(detail, R.id.area_ryt));
    }
}
